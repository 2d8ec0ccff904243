package com.lorlevik.ddl.util;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.Properties;

/**
 * This class extends the standard properties class to handle a true tree structure. So
 * while it keeps all the interfaces and the storage behavior, it becomes possible to
 * have sub-trees in the table.
 * <p>
 * You can construct the tree with ordinary simple <code>put()</code> command. The
 * <code>put()</code> method provides a way to specify a delimiter (default is the '.'
 * character) inside the name to control the decisions for sub-level nodes. Note that
 * the separator string can be arbitrary long as it is intended for names.
 */
public class TreeProperties
	extends Properties
{
	/**
	 * Path separator. delimLen lets put() step over it however long it is.
	 */
	protected String delim;
	protected int delimLen;

	/**
	 * Constructor with fixed delimiter '.' for naming nodes.
	 */
	public
	TreeProperties () { this("."); }

	/**
	 * Constructor with explicit delimiter for naming nodes.
	 * @param delim Delimiter used to compose flat names down from a tree structure.
	 * @exception NullPointerException if <code>delim</code> is <code>null</code>.
	 */
	public
	TreeProperties (String delim) {
		super();
		this.delim= delim;
		// A null delim throws NullPointerException here. An empty delim matches at index 0 of
		// every name, so put() rejects every String key.
		this.delimLen= this.delim.length();
	}

	/**
	 * Collapses the tree hierarchy into a single level.
	 * @return The collapsed Properties object.
	 */
	public Properties
	getFlatProperties () {
		// The flat copy shares this object's defaults, which are neither flattened nor copied.
		Properties props= new Properties(this.defaults);
		getFlatPropertiesImpl(null, props);
		return props;
	}

    /**
     * Get the sub-tree stored under a key.
     * @param  key  The node name
     * @return The sub-tree, or <code>null</code> if there is none.
     */
    public TreeProperties
    getSubTree (String key)
    {
		// Throws ClassCastException if key holds a plain value instead of a subtree.
		return (TreeProperties)super.get(key);
    }

	/**
	 * Put a new value into a field. The method creates path down the tree if needed.
	 * This property will be saved when <code>save()</code> is called. The
	 * <code>delim</code> delimiter is used to tell apart tree separators from plain
	 * ordinary characters. For example a name like 'Hello.world' specifies a 'Hello'
	 * subtree with key 'world'.
	 * @param key Name that should be added
	 * @param value Value associated with that name.
	 * @return The previous value of the specified key in this property list, or
	 *         <code>null</code> if it did not have one.
	 * @exception InvalidPropertyNameException on an invalid name i.e. name containing
	 *            empty components
	 */
	public synchronized Object
	put (Object key, Object value)
		throws InvalidPropertyNameException
	{
		// Non-String keys are stored as they are and never split into a path.
		if (!(key instanceof String))
			return super.put(key, value);

		// handle name bypassing Properties.setProperty() and Properties.getProperty()
		String name= (String)key;
		int nameLen= name.length();
		if (nameLen == 0)
			throw new InvalidPropertyNameException(name, "empty name");
		int dotPos= name.indexOf(this.delim);

		// handle non-composite names like Properties.setProperty()
		if (dotPos == -1) {
			// A plain name may replace a plain value but not a subtree of the same name.
			if (super.get(name) instanceof TreeProperties)
				throw new InvalidPropertyNameException(name,
					"subtree and value have same name \"" + name + "\"");
			// name has no delimiter so we can shortcut directly
			return super.put(name, value);
		}

		// handle '.foo'
		if (dotPos == 0)
			throw new InvalidPropertyNameException(name, "empty node name");
		String nodeName= name.substring(0, dotPos);
		// E.g. 'Hello.world' gives node 'Hello' and qualifier 'world'. 'a..b' leaves '.b' and
		// 'foo.' leaves an empty qualifier, and both are rejected one level down.
		String qualifier= name.substring(dotPos + this.delimLen);
		Object obj= super.get(nodeName);
		TreeProperties nextNode;

		// null -> create node with name before '.'
		if (obj == null) {
			nextNode= new TreeProperties(this.delim);
			super.put(nodeName, nextNode);
		}

		// handle 'foo.bar'
		else if (obj instanceof TreeProperties)
			nextNode= (TreeProperties)obj;

		// sanity check
		else // non-null but not a TreeProperties
			throw new InvalidPropertyNameException(name,
				"subtree and value have same name \"" + nodeName + "\"");

		// recurse to next node to handle qualifier
		try { return nextNode.put(qualifier, value); }
		catch (InvalidPropertyNameException e) {
			// Rethrown with the full name, so the caller sees which composite key failed.
			throw new InvalidPropertyNameException(name, e);
		}
	} // put ()

	/**
	 * Get the value stored under a name; a composite name like 'Hello.world' is looked up
	 * down the tree.
	 * @param key Name of the value or subtree.
	 * @return The value or subtree, or <code>null</code> if there is none.
	 */
	public synchronized Object
	get (Object key) {
		int dotPos= (key instanceof String) ? ((String)key).indexOf(this.delim) : -1;
		if (dotPos <= 0)
			return super.get(key);
		Object node= super.get(((String)key).substring(0, dotPos));
		return (node instanceof TreeProperties)
			? ((TreeProperties)node).get(((String)key).substring(dotPos + this.delimLen)) : null;
	}

	/**
	 * Get a string value by name, looked up like <code>get()</code>.
	 */
	public String
	getProperty (String key) {
		Object value= get(key);
		return (value instanceof String) ? (String)value : super.getProperty(key);
	}

	/**
	 * Entry point to load the tree structure hidden inside the Java standard properties
	 * object.
	 * @param in Stream to be loaded, containing a serialized Properties file.
	 * @exception IOException if any I/O problem occurs reading the properties stream.
	 */
	public synchronized void
	load (InputStream in)
		throws IOException
	{
		// Parsed flat first, then each key goes through put(), so dotted names become subtrees.
		// Existing entries are kept and merged, and the defaults are not copied in.
		Properties props= new Properties(this.defaults);
		props.load(in);
		copyFlatProperties(props);
	}

	/**
	 * Save the tree properties as flat list into a regular stream. Catches exception
	 * and prints stack trace to the stderr output.
	 * @param out Stream to write flattened property list to.
	 * @param header Some self describing text that can accompany the stream.
	 */
	public synchronized void
	save (OutputStream out, String header) {
		// I/O errors are printed, not propagated, so callers cannot tell that a save failed.
		try { getFlatProperties().store(out, header); }
		catch (IOException x) {
			x.printStackTrace();
		}
	}

	/**
	 * Prints this property list out to the specified output stream. This method is
	 * useful for debugging. Call to tree implementation.
	 * @param out an output stream.
	 */
	public void
	list (PrintStream out) {
		list(out, "", "  ");
	}

	/**
	 * Prints this property list out to the specified output stream. This method is
	 * useful for debugging. Call to tree implementation.
	 * @param out an output stream.
	 */
	public void
	list (PrintWriter out) {
		list(out, "", "  ");
	}

	/**
	 * Recursively list all key-value pairs in the hierarchy.
	 * @param out Stream to print this list on.
	 * @param indent Value of the current indentation.
	 * @param delta Additional offset when we entering a sub-tree.
	 */
	protected void
	list (Object out, String indent, String delta) {
		// super.keys() and super.get() read this node only. Subtrees print themselves one indent
		// deeper.
		Enumeration keys= super.keys();
		while (keys.hasMoreElements()) {
			Object key= keys.nextElement();
			Object value= super.get(key);
			if (!(key instanceof String)) {
				printlnList(out, indent + key + " = " + value);
				continue;
			}
			if (!(value instanceof TreeProperties)) {
				printlnList(out, indent + key + " = " + value);
				continue;
			}
			printlnList(out, indent + key + ':');
			TreeProperties sub= (TreeProperties)value;
			sub.list(out, indent + delta, delta);
		}
	}

	private void
	printlnList (Object out, String s) {
		// out must be a PrintStream or a PrintWriter; anything else throws ClassCastException.
		if (out instanceof PrintStream)
			((PrintStream)out).println(s);
		else
			((PrintWriter)out).println(s);
	}

	/**
	 * Insert properties, which are taken from another Properties object, into the
	 * current instance.
	 * @param props Flat properties the are the source for creating a tree.
	 */
	protected void
	copyFlatProperties (Properties props) {
		Enumeration keys= props.keys();
		while (keys.hasMoreElements()) {
			Object key= keys.nextElement();
			// Goes through put(), so a key clashing with an existing subtree or value throws
			// InvalidPropertyNameException.
			put(key, props.get(key));
		}
	}

	/**
	 * Create a flat copy of a tree property. The <code>delim</code> field is used to
	 * compose the flat names again. Keys that are not of type <code>String</code>
	 * are stored as they are.
	 * @param prefix Name prefix of this node, or <code>null</code> at the root.
	 * @param target The (probably empty) target for the map operation.
	 */
	protected void
	getFlatPropertiesImpl (String prefix, Properties target) {
		// With delim '.', a root key 'Hello' holding a subtree with key 'world' is written as
		// 'Hello.world'.
		Enumeration keys= keys();
		while (keys.hasMoreElements()) {
			Object suffix= keys.nextElement();
			Object value= get(suffix);
			if (!(suffix instanceof String)) {
				// Non-String keys get no prefix, even when they sit in a subtree.
				target.put(suffix, value);
				continue;
			}
			String keyName= (String)suffix;
			if (prefix != null)
				keyName= prefix + keyName;
			if (value instanceof TreeProperties) {
				TreeProperties sub= (TreeProperties)value;
				// The child prefix already ends with the delimiter, so children only append their
				// own key.
				sub.getFlatPropertiesImpl(keyName + this.delim, target);
			} else
				target.put(keyName, value);
		}
	}

} // TreeProperties
