package com.lorlevik.ddl.util.ui;

import com.lorlevik.ddl.util.UsefulMethods;

import java.applet.Applet;
import java.awt.Component;
import java.awt.Container;
import java.awt.event.ContainerEvent;
import java.awt.event.ContainerListener;
import java.awt.event.KeyEvent;
import java.awt.event.KeyListener;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeSupport;
import java.io.IOException;
import java.net.MalformedURLException;
import java.util.Enumeration;
import java.util.MissingResourceException;
import java.util.ResourceBundle;
import java.util.Vector;

import javax.swing.JComponent;
import javax.swing.JMenu;

/**
 * Implements context-sensitive help for the components of an application.
 * The help registers each of the components for different user events and
 * presents information regarding the component.
 */
public class HelpSystem 
	extends MouseAdapter
	implements KeyListener, ContainerListener
{
	public static final String DESCRIPTION = "HelpSystem.Description";
	public static final String DELIMITER = "/";
	/**
	 * Resource keys are a prefix followed by a component's name path. For example,
	 * "Help/dialog/panel/button" holds help, "Desc/..." holds descriptions and "Tip/..." holds
	 * tool tips.
	 */
	public static final String HELP_TAG = "Help" + DELIMITER;
	public static final String DESC_TAG = "Desc" + DELIMITER;
	public static final String TIP_TAG = "Tip" + DELIMITER;
	
	private PropertyChangeSupport mChangeSupport;
	private ResourceBundle mHelpRB;
	private String mHelpFolder;
	private BrowserLauncher mLauncher;
	
	private Component mSelectedComponent;
	private String mDescription;
	
	private String mDefaultTopic = "";
	
	/**
	 * Constructs a help system using an existing instance of a 
	 * {@link BrowserLauncher <code>BrowserLauncher</code>} to display the help information.
	 */
	public HelpSystem(ResourceBundle helpRB, BrowserLauncher launcher)
	{
		mChangeSupport = new PropertyChangeSupport(this);
		// The bundle must contain "helpFolder", otherwise MissingResourceException is thrown. A
		// null launcher throws NullPointerException from the constructor.
		setResourceBundle(helpRB);
		setHelpLauncher(launcher);
	}
	
	/**
	 * Constructs a help system using an applet to display the help information.
	 */
	public HelpSystem(ResourceBundle helpRB, Applet applet, String targetFrame)
	{
		this(helpRB, new BrowserLauncher(applet, targetFrame));
	}
	
	/**
	 * Constructs a help system using a launcher command to display the help information.
	 */
	public HelpSystem(ResourceBundle helpRB, String launcherCmd)
	{
		this(helpRB, new BrowserLauncher(launcherCmd, null));
	}
	
	/**
	 * Sets the launcher used to display the help system. The launcher must
	 * not be <code>null</code>.
	 */
	public void setHelpLauncher(BrowserLauncher launcher)
	{
		if (launcher == null)
			throw new NullPointerException("HelpSystem.setHelpLauncher: launcher is null");
		mLauncher = launcher;
	}
	
	/**
	 * Gets the launcher used to display the help system.
	 */
	public BrowserLauncher getHelpLauncher()
	{
		return mLauncher;
	}
	
	/**
	 * Sets the resource bundle which contains the help information.
	 */
	public void setResourceBundle(ResourceBundle helpRB)
	{
		mHelpRB = helpRB;
		
		//Read the help folder and make sure a non-empty folder ends with the delimiter.
		String folder = mHelpRB.getString("helpFolder").trim();
		// "docs" becomes "docs/". An empty folder stays empty, so help paths resolve directly
		// against the launcher's document base.
		if (folder.length() > 0)
		{
			if (!folder.endsWith(DELIMITER))
				folder += DELIMITER;
		}
		mHelpFolder = folder;
	}
	
	/**
	 * Gets the resource bundle which contains the help information.
	 */
	public ResourceBundle getResourceBundle()
	{
		return mHelpRB;
	}
	
	/**
	 * Obtains the registered component the mouse cursor last entered.
	 */
	public Component getFocusOwner()
	{
		return mSelectedComponent;
	}

	/**
	 * Registers a listener on the descriptions that are presented to the user.
	 * The listener will be called whenever the description for the help system
	 * changes.
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener)
	{
		mChangeSupport.addPropertyChangeListener(listener);
	}

	/**
	 * Removes a listener from this help system. If the listener is not registered,
	 * this method is a no-op.
	 */
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		mChangeSupport.removePropertyChangeListener(listener);
	}
	
	/**
	 * Callback when the mouse cursor leaves the registered component.
	 */
	public void mouseExited(MouseEvent e)
	{
		// Listeners receive a change to null when the cursor leaves.
		setDescription(null);
	}

	/**
	 * Callback when the mouse cursor enters the registered component.
	 */
	public void mouseEntered(MouseEvent e)
	{
		// Kept after the cursor leaves, so F1 shows help for the last component entered.
		mSelectedComponent = e.getComponent();
		// Descriptions use only the full name path, without the fallback that showHelp uses.
		setDescription(getComponentResource(mSelectedComponent, mHelpRB, DESC_TAG));
	}

	/**
	 * Sets the description for the component under the mouse cursor.
	 */
	protected void setDescription(String description)
	{
		if (!UsefulMethods.xequals(mDescription, description))
		{
			String oldDescription = mDescription;
			mDescription = description;
			
			//Fire the property change so that any client listeners can react to it.
			mChangeSupport.firePropertyChange(DESCRIPTION, oldDescription, description);
		}
	}
	
	/**
	 * Gets the current description for the component under the mouse cursor.
	 */
	public String getDescription()
	{
		return mDescription;
	}
	
	public void keyPressed(KeyEvent e)
	{
	}
	
	public void keyTyped(KeyEvent e)
	{
	}
	
	/**
	 * Callback when a key is released.
	 * Releasing F1 shows the help.
	 */
	public void keyReleased(KeyEvent e)
	{
		// Acts on release, not press. Exceptions are printed so a failed launch does not propagate
		// out of key dispatch.
		if (e.getKeyCode() == KeyEvent.VK_F1)
		{
			try
			{
				showHelp();
			} catch (Exception ex)
			{
				ex.printStackTrace();
			}
		}
	}
	
	/**
	 * Display the help on the component the mouse cursor last entered.
	 */
	public void showHelp()
		throws IOException, MalformedURLException
	{
		//Locate the resource for the component's name path, dropping the innermost
		//names one by one until a resource is found.
		
		//If no resource was found, load the default topic.
		
		//Display the document relative to the help folder.
		String docPath = getResource(mSelectedComponent, mHelpRB, HELP_TAG);
		// Also null before any component is entered, since an empty name path finds nothing. The
		// fallback key must exist, or MissingResourceException is thrown.
		if (docPath == null)
			docPath = mHelpRB.getString(HELP_TAG + mDefaultTopic);
		// For example, folder "help/" and path "intro.html" give "help/intro.html", resolved
		// against the launcher's document base.
		mLauncher.launch(mHelpFolder + docPath);
	}

	public void componentAdded(ContainerEvent e)
	{
		Component comp = e.getChild();
		// Components added later are registered here, along with their descendants.
		registerComponentTree(comp);
	}

	public void componentRemoved(ContainerEvent e)
	{
		Component comp = e.getChild();
		unregisterComponentTree(comp);
	}
	
	/**
	 * Registers the component and all of its sub-components with this help system.
	 */
	public void registerComponentTree(Component comp)
	{
		// Nothing checks for an existing registration, so registering a tree twice adds each
		// listener twice.
		Enumeration components = enumerateComponents(comp);
		Component child;
		while(components.hasMoreElements())
		{
			child = (Component) components.nextElement();
			child.addMouseListener(this);
			child.addKeyListener(this);
			if (child instanceof Container)
				((Container) child).addContainerListener(this);
		}
	}

	/**
	 * Unregisters the component and all of its sub-components from this help system.
	 */
	public void unregisterComponentTree(Component comp)
	{
		Enumeration components = enumerateComponents(comp);
		Component child;
		while(components.hasMoreElements())
		{
			child = (Component) components.nextElement();
			child.removeMouseListener(this);
			child.removeKeyListener(this);
			if (child instanceof Container)
				((Container) child).removeContainerListener(this);
		}
	}

	/**
	 * Enumerates the component and all of the component's sub-components.
	 */
	public static Enumeration enumerateComponents(Component comp)
	{
		Vector v = new Vector();
		collectComponents(comp, v);
		return v.elements();
	}
	
	/**
	 * Collects the component and all of the component's sub-components into a supplied vector.
	 */
	public static void collectComponents(Component comp, Vector v)
	{
		if (comp != null)
		{
			// Pre-order: a container comes before its descendants. A null component adds nothing.
			v.addElement(comp);
			
			if (comp instanceof Container)
			{
				final Container container = (Container) comp;
				
				//If the component is a menu, handle the menu items. Otherwise handle
				//the container's components.
				final JMenu menu = (comp instanceof JMenu) ? (JMenu) comp : null;
				final int compCount = (menu != null) ? menu.getItemCount() :
						container.getComponentCount();
				
				Component child;
				for (int i = 0; i < compCount; i++)
				{
					child = (menu != null) ? menu.getItem(i) : container.getComponent(i);
					collectComponents(child, v);
				}
			}
		}
	}

	/**
	 * Sets the tool tips of a component and its sub-components with the corresponding text that
	 * is to be presented to the user.  The tool tip key of a component is the tip prefix
	 * followed by the component's full name path, such as "Tip/dialog/panel/button".
	 */
	public static void setToolTips(Component comp, ResourceBundle helpRB)
	{
		Enumeration components = enumerateComponents(comp);
		Component c;
		while (components.hasMoreElements())
		{
			c = (Component) components.nextElement();
			if ((c instanceof JComponent) && isValidComponentName(c.getName()))
			{
				// A missing key yields null, which clears any existing tool tip.
				final String text = getComponentResource(c, helpRB, TIP_TAG);
				((JComponent) c).setToolTipText(text);
			}
		}
	}

	/**
	 * Gets the resource for the component. The resource is located by using a resource prefix
	 * and the longest name path of the component that has a resource, dropping the
	 * innermost names one at a time. Returns <code>null</code> if none is found.
	 */
	public static String getResource(Component comp, ResourceBundle rb, String prefix)
	{
		final String[] path = getComponentNamePath(comp);
		
		String text = null;
		int length = path.length;
		String name;
		// For example, path {"dialog","panel","button"} with "Help/" tries
		// "Help/dialog/panel/button", then "Help/dialog/panel", then "Help/dialog". The outermost
		// name is never dropped.
		while (length > 0)
		{
			name = prefix + makeName(path, 0, length);
			try
			{
				text = rb.getString(name);
				return text;
			} catch (MissingResourceException ex)
			{
			}
			length--;
		}
		return text;
	}
	
	/**
	 * Gets the resource for the component. The key used to fetch the resource
	 * is the prefix followed by the component's full name path only.
	 */
	public static String getComponentResource(Component comp, ResourceBundle rb, String prefix)
	{
		String text = null;
		// An unnamed component gets null even when its ancestors are named.
		if ((comp == null) || !isValidComponentName(comp.getName()))
			return text;
		final String[] path = getComponentNamePath(comp);
		String name = makeName(path, 0, path.length);
		try
		{
			// An empty name path gives no key.
			if (name == null) return null;
			text = rb.getString(prefix + name);
		} catch (MissingResourceException ex)
		{
		}
		return text;
	}
	
	/**
	 * The indices may come in either order. The lower one is inclusive, and the higher one is
	 * exclusive and must not exceed path.length. For example, ({"a","b","c"},0,2) and (2,0) both
	 * give "a/b", and an empty range gives null.
	 */
	public static String makeName(String[] path, int index1, int index2)
	{
		//Simplify the indices to a sequential list for slightly better readability.
		final boolean reverse = (index1 > index2);
		final int start = reverse ? index2 : index1;
		final int end = reverse ? index1 : index2;
		
		//Join the names from start up to (not including) end with the delimiter.
		if ((start == end) || (path.length <= start)) return null;
		StringBuffer buffer = new StringBuffer(path[start]);
		for (int i = start+1; i < end; i++)
			buffer.append(DELIMITER).append(path[i]);
		return buffer.toString();
	}
	
	public static String[] getComponentNamePath(Component comp)
	{
		final Vector valid = new Vector();
		String name;
		Component parent = comp;
		// Unnamed ancestors are skipped, so the path holds only valid names, with the innermost
		// last after reversal.
		while (parent != null)
		{
			name = parent.getName();
			if (isValidComponentName(name))
				valid.addElement(name);
			parent = parent.getParent();
		}
		
		//Reverse the order so that the top-level parent comes first.
		int count = valid.size();
		String[] path = new String[count];
		for (int i = 0, vi = count - 1; i < count; i++, vi--) path[i] = (String) valid.elementAt(vi);

		return path;
	}
	
	public static boolean isValidComponentName(String name)
	{
		// Names beginning with "null" count as unnamed.
		return (name != null) && (!name.startsWith("null"));
	}
}
