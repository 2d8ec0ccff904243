package com.lorlevik.ddl.servlet.speced;

import com.lorlevik.ddl.util.DebugTools;

import java.io.BufferedInputStream;
import java.io.InputStream;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.List;
import java.util.Properties;

/**
 * <p>Definitions for the xmlengineservlet properties, including tracing flags,
 * for development.
 *
 */
public class XmlEngineProperties {

	/**
	 * This is the resource path of the properties file for these flags.
	 * Normally, the properties files should be packaged along the class files.
	 */

	protected static final String	XML_ENGINE_PROPERTY_PATH = "/com/lorlevik/ddl/servlet/speced/xmlengineservlet.properties";


	/**
	 * Trace flags, to have these properties keep this name convention:
	 * 1) have the name start with an 'm';
	 * 2) have all lowercase except with the first letter of following words capitalized.
	 *
	 * See the initializeTraceFlags() method for details.
	 */
	public static boolean mTraceEngineRequestResponse;

	public static boolean mTraceEngineAnalyzer;

	public static boolean mTraceEngineThinker;

	public static boolean mTraceEngineProlog;

	public static boolean mBulkLoadDisabled;

	public static boolean mXmlTabulated;

	public static boolean mThinkerUsesMultiGraphBasedAlgorithm;

	public static boolean mTraceGraphSplitter;

	public static boolean mTracePrologQueryTimings;

	public static boolean mPrologProgramUsesUncheckedAllowedValues;

	public static boolean mXmlGpsShowsAnyParameters;

	public static boolean mXmlShowsNonInputParameters;

	public static boolean mXmlShowsTrueDefaults;

	public static boolean mXmlShowsDefaultOverride;

	public static boolean mEngineDisallowNegativeQuantityValues;

	public static boolean mEngineDisallowExtraUrlParameters;

	/*
	 * Static initializer; placed after the declarations of the static fields.
	 */

	static {
		// Runs on first load of the class, after the field declarations, so every flag holds its
		// property value before other code reads it. Test driver mode must be set before this
		// class loads to affect the flags.
		initializeTraceFlags(XmlEngineProperties.class);
	}

	/**
	 * Initialize the 'trace flags'.  These flags use a naming convention tied to
	 * the .properties file format.  In the resource file a flag
	 * might appear as
	 * <code>
	 * this.is.a.flag=false
	 * </code>
	 * This flag would be defined as
	 * <code>
	 * public static boolean mThisIsAFlag;
	 * </code>
	 */
	protected static void initializeTraceFlags(Class<?> c) {
		try {
			Properties p = new Properties();
			// With no resource file, every flag keeps the Java default false, and postProcessFlags
			// is skipped too, so test driver mode changes nothing.
			InputStream inStream = c.getResourceAsStream( XML_ENGINE_PROPERTY_PATH );
			if ( inStream != null ) {
				BufferedInputStream buffStream = new BufferedInputStream( inStream );
				try {
					p.load(buffStream);
				} finally {
					buffStream.close();
					inStream.close();
				}

				// Flags are loaded first so that postProcessFlags ORs its overrides onto the file
				// values rather than having them overwritten.
				loadFlags( p, c );
				postProcessFlags();
			}
		} catch ( Exception xcp ) {
			// A failure part way through leaves the flags set so far in place and the rest false.
			xcp.printStackTrace();
		}
	}

	private static void loadFlags( Properties p, Class<?> c ) {
		for ( Field f: listTraceFlags(c) ) {
			final String		prop = getPropertyName( f.getName() );
			// A flag missing from the file becomes false, as does any value other than "true"
			// (case ignored).
			final String		val = p.getProperty( prop, "false" );
			final Boolean		bool = Boolean.valueOf( val );
			try {
				// The null target works because only static fields are listed; Field.set unwraps
				// the Boolean into the primitive field.
				f.set( null, bool );
			} catch ( IllegalAccessException xcp ) {
				xcp.printStackTrace();
			}
		}

	}

	private static List<Field> listTraceFlags( Class<?> c ) {
		List<Field> result = new ArrayList<Field>(5);
		for ( Field f: c.getFields() ) {
			// getFields returns public fields only, inherited ones included. A field must be
			// public, static, primitive boolean and start with 'm' to be loaded.
			if ( boolean.class.equals(f.getType()) && Modifier.isStatic(f.getModifiers()) && f.getName().charAt(0) == 'm' ) {
				result.add( f );
			}
		}
		return result;
	}

	/**
	 * Drops the leading 'm', lowercases each capital and puts a dot before it, except for the
	 * first one. For example, "mTraceEngineProlog" becomes "trace.engine.prolog" and
	 * "mXmlGpsShowsAnyParameters" becomes "xml.gps.shows.any.parameters".
	 */
	private static String getPropertyName( String fieldName ) {
		StringBuffer sb = new StringBuffer( 5 + fieldName.length() );
		for ( int i = 1; i < fieldName.length(); i++ ) {
			char ch = fieldName.charAt(i);
			if ( Character.isUpperCase(ch) ) {
				if ( i > 1 ) {
					sb.append( '.' );
				}
				ch = Character.toLowerCase( ch );
			}
			sb.append( ch );
		}
		return sb.toString();
	}

	/**
	 * Perform any final fixing to the system flags.
	 */
	private static void postProcessFlags() {
		// XML debugging tied to the DebugTools test driver mode:
		mXmlShowsNonInputParameters |= DebugTools.isTestDriverMode();

		// Auxiliary tied to mXmlShowsDefaultOverride
		mXmlShowsTrueDefaults |= mXmlShowsDefaultOverride;

		// Test driver mode forces tabulated XML format.
		mXmlTabulated |= DebugTools.isTestDriverMode();
	}

}
