package com.lorlevik.ddl.util.io;

import com.lorlevik.ddl.util.DebugTools;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.util.Enumeration;
import java.util.Hashtable;
import java.util.Properties;

/**
 * Class IniFile reads the INI file format.
 * 
 */
public class IniFile
{
	public static final
		String COMMENT_STARTER = ";";

	public static final
		String PROP_NAME_VALUE_SEPARATOR = "=";

	/**
	  * Each IniFile section is a string key (section
	  * name) to a Properties object (section contents).
	  */
	private
		Hashtable<String,Properties> sections = new Hashtable<String, Properties>();

	private
		String currentSectionName;

    private File loadedFile = null;

	protected WPCAccess wpcAccess;

	/**
	  * Constructor for build a blank ini file.
	  */
	public IniFile() throws IniException
	{
		currentSectionName = null;
		try{
			// Every instance, including a blank one, needs file access, so a failure here aborts
			// construction.
			this.wpcAccess = WPCAccess.newWPCAccess();
		}catch (Exception ex){
			throw new IniException("Excption getting WPCAccess.", ex);
		}
	}

	/**
	  * Constructor for an IniFile.
	  */
	public IniFile(File file) throws FileNotFoundException, IOException, IniException
	{
		this();
		load(file);
	}

	/**
	  * Returns an Enumeration containing the names of all section names.
	  * @return the <code>Enumeration</code> of section names
	  */
	public Enumeration<String> getSectionNames()
	{
		return sections.keys();
	}

	/**
	  * Returns the Properties object referenced by sectionName.
	  * 
	  * @param sectionName - String name of a section.
	  * @return The Properties object referenced by sectionName, null if section does not exist
	  */
	public Properties getSection(final String sectionName)
	{
		return sections.get(sectionName);
	}

	/**
	  * Loads the named IniFile.
	  * @param file - the <code>File</code> referencing the IniFile.
	  */
	public void load(final File file) throws FileNotFoundException, IOException, IniException
	{
		if(null == file)
		{
			throw new IniException(Resources.inst.get("iniCannotLoadNullFile"));
		}

		// new table for each new load...
		sections = new Hashtable<String, Properties>();
		currentSectionName = null;
		loadedFile = null;

		// locals
		FileInputStream is = null;
		try
		{
			is = (FileInputStream) this.wpcAccess.getFileInputStream(file);
			// A null stream is reported as file-not-found.
			if (is == null) throw new IniException(Resources.inst.format("iniFileNotFound", new Object[] {file.getAbsolutePath()} ));
			load(is);
		}
		finally
		{
			close(is);
		}
		// keep reference to the loaded file
		loadedFile = file;
	}

	/**
	  * Loads the IniFile using provided BufferedReader.
	  */
	private void load(BufferedReader br) throws IOException, IniException
	{
		for (String line = null; null != (line = br.readLine()); )
		{
			processLine(line);
		}
	}

	/**
	  * Loads the IniFile using provided input stream. This method may be used to load
	  * an internal ini file from a package resource, for instance:
	  * <pre><code>
	  *    IniFile loadedIniFile = new IniFile();
	  *    loadedIniFile.load(<ClassName>.class.getResourceAsStream("<ini-file-name>.ini"));
	  * </code></pre>
	  * 
	  * @param is - the <code>InputStream</code>
	  */
	public void load(final InputStream is) throws IOException, IniException
	{
		if(null == is)
		{
			throw new IniException(Resources.inst.get("iniInputStreamIsNull"));
		}

		BufferedReader br = null;
		try
		{
			// Lines are decoded with the platform default charset.
			br = new BufferedReader(new InputStreamReader(is));
			load(br);
		}
		finally
		{
			close(br);
		}
	}

	/**
	  * Process a line of text.
	  */
	private void processLine(final String theLine) throws IniException
	{
		// Everything from the first ';' onward is dropped, even inside a value, so values cannot
		// contain ';'.
		int c = theLine.indexOf(COMMENT_STARTER);

		// strip off any comment
		final String line = 0 <= c ? theLine.substring(0, c) : theLine;

		// parse the line and process the contents
		String trimmedLine = line.trim();
		if (trimmedLine.startsWith("[") && trimmedLine.endsWith("]"))
		{
			// Text between the brackets is not trimmed, so "[ a ]" names the section " a ".
			String sectionName = trimmedLine.substring(1, trimmedLine.length()-1);
			addSection(sectionName);
		}
		else if (0 < trimmedLine.length())
		{
			addProperty(trimmedLine);
		}
	}

	/**
	  * Adds a new section named sectionName.
	  */
	private void addSection(final String sectionName) throws IniException
	{
		// A repeated section name fails the whole load instead of merging the two sections.
		if (getSection(sectionName) != null)
		{
			throw new IniException(Resources.inst.format("iniDuplicateSection", new Object[] {sectionName}));
		}

		currentSectionName = sectionName;
		sections.put(sectionName, new Properties());
	}

	/**
	  * Adds a new property to the current section, if the current section is null
	  * an exception is thrown.
	  */
	private void addProperty(final String prop) throws IniException
	{
		// read the property name
		int posNVS = prop.indexOf(PROP_NAME_VALUE_SEPARATOR);
		// Name and value are not trimmed around '=', so "a = b" stores "a " mapped to " b". A line
		// without '=' stores the whole line with an empty value.
		String name = 0 > posNVS ? prop : prop.substring(0, posNVS);

		// read the property value
		String value = 0 > posNVS ? "" : prop.substring(posNVS+1);

		// add to property object
		getCurrentSection().put(name, value);
	}

	private Properties getCurrentSection() throws IniException
	{
		// A property line that appears before any section header fails the load.
		if(null == currentSectionName)
		{
			throw new IniException(Resources.inst.get("iniNoCurrentSection"));
		}
		return getSection(currentSectionName);
	}

	/**
	  * Returns a String describing the loaded file and all sections with their contents.
	  */
	public String toString()
	{
		StringBuffer sb = new StringBuffer(getClass().getName());
		sb.append(": ");
		sb.append(null == loadedFile ? "" : loadedFile.toString());

		for (Enumeration e = getSectionNames(); e.hasMoreElements(); )
		{
			String section = (String)e.nextElement();
			sb.append("\t[");
			sb.append(section);
			sb.append("]\n");

			Properties props = getSection(section);
				for (Enumeration e2 = props.propertyNames(); e2.hasMoreElements(); )
				{
					String key = (String)e2.nextElement();
					String value = props.getProperty(key);
					sb.append("\t\t");
					sb.append(key);
					sb.append(PROP_NAME_VALUE_SEPARATOR);
					sb.append(null == value ? "" : value);
					sb.append("\n");
				}
		}
		return sb.toString();
	}

	private static void close( Reader reader )
	{
		try
		{
		  if( reader != null ) reader.close();
		}
		catch ( Exception e )
		{
		  // Close failures are only printed, so they never hide the exception from the read.
		  System.out.println( DebugTools.printException(e) );
		}
	}

	private static void close( InputStream stream )
	{
		try
		{
		  if( stream != null ) stream.close();
		}
		catch ( Exception e )
		{
		  System.out.println( DebugTools.printException(e) );
		}
	}
}
