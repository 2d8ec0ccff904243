package com.lorlevik.ddl.util.ui;

import java.awt.Component;
import java.awt.Insets;
import java.util.Enumeration;
import java.util.Hashtable;

import javax.swing.Action;
import javax.swing.JButton;
import javax.swing.JMenu;
import javax.swing.JMenuItem;
import javax.swing.JPopupMenu;
import javax.swing.JToolBar;
import javax.swing.KeyStroke;

/** Creates menus & menu items from the Actions that the user sees as menu commands.
The Actions are stored in the Hashtable and Actions referred to by name.
Indicate the menu and items on the menu in an Object[] and names are used to retrieve the 
corresponding Action and add them to the menu. Special cases:
1) null or an empty String "" as an Object[] element is a menu separator
2) an Object[] element with no stored value requests a submenu of items; it holds two elements, 
the submenu name and an Object[] of the submenu's items.
3) a name whose stored value is a JMenuItem (or a Component, for toolbars) has that value simply 
added, so it can be a component such as a JCheckBoxMenuItem.

<b>Action properties used for menus:</b>
<UL><LI><tt>description</tt>. For accessible descriptions
	<LI><tt>accelerator</tt>. A KeyStroke for the keyboard accelerator on the menu command
	<LI><tt>mnemonic</tt>. A Character for a non-accelerator keyboard enabling of a menu command
	<LI>Application-defined name - <tt>help_topic</tt>. If set as an Object, it must be a String that is a topic 
	to display in help. Sets the name of the menu item.
        <LI>Application-defined attribute - <tt>requests_focus</tt>. If set, must be a Boolean specifying if the component
	of the menu item can have focus.
</UL>
*/
public class MenuBuilder extends Hashtable {

	// Action properties
	public static final String DESCRIPTION = "description"; // in addition to SHORT_DESCRIPTION
	public static final String MNEMONIC = "mnemonic";
	public static final String ACCELERATOR = "accelerator";
	public static final String HELP_TOPIC = "help_topic";
	public static final String REQUESTS_FOCUS = "requests_focus";

	/** Forces all of the registered menu Actions and Components to reevaluate their enablement and visibility */
	public void updateMenus() {
		Enumeration elms = elements();
		while (elms.hasMoreElements()) {
			Object elm = elms.nextElement();
			// An AbstractAction fires a change here only when isEnabled() returns something other
			// than its stored flag.
			if (elm instanceof Action) { // Re-set the enabled state to get the menu item to pick up on the change
				Action action = (Action) elm;
				action.setEnabled(action.isEnabled());
			} else if (elm instanceof Component) {
				Component comp = (Component) elm;
				comp.setEnabled(comp.isEnabled());
				comp.setVisible(comp.isVisible());
			}
		}
	}

	/** Build the contents on the toolbar
	@param items the items to put on the toolbar. Elements matching Action names will be retrieved from this and put on the toolbar
	@param toolBar the toolbar to put these buttons on
	*/
	public void buildToolBar(Object[] items, JToolBar toolBar) {
		Insets margin = new Insets(0,0,0,0);

		for (int i=0; i<items.length; i++) {
			// Null is tested first because get(null) on a Hashtable throws NullPointerException.
			if (items[i]==null || "".equals(items[i])) {
				toolBar.addSeparator();
				continue;
			}
			
			// Names with no stored value, and submenu arrays, are skipped on toolbars.
			Object value = get(items[i]);
			if (value instanceof Action) {
				Action action = (Action) value;
				JButton button = toolBar.add(action);
				// The button shows only its icon, and the short description becomes its tooltip.
				button.setText("");
				button.setToolTipText((String) action.getValue(Action.SHORT_DESCRIPTION));
				button.setMargin(margin);
				
				// Property values are cast, so DESCRIPTION and HELP_TOPIC must be Strings and
				// REQUESTS_FOCUS a Boolean, or a ClassCastException is thrown.
				String description = (String) action.getValue(DESCRIPTION);
				if (description != null) button.getAccessibleContext().setAccessibleDescription(description);

				String helpKey = (String) action.getValue(HELP_TOPIC);
				if (helpKey != null) button.setName(helpKey);
				
				Boolean req_focus = (Boolean) action.getValue(REQUESTS_FOCUS);
				if (req_focus != null) button.setRequestFocusEnabled(req_focus.booleanValue());

			} else if (value instanceof Component) {
				toolBar.add((Component) value);
			}
		}
	}

	/** Build a menu (referenced by the JMenu) 
	@param items the names of the items to put on the menu, separators and submenu specifications
	@param menu the menu to add the items to
	*/
	public void buildMenu(Object[] items, JMenu menu) {
		for (int i=0; i<items.length; i++) {
			if (items[i]==null || "".equals(items[i])) {
				menu.addSeparator();
				continue;
			}
			
			// Arrays hash by identity, so a submenu array normally finds no stored value and falls
			// through to the submenu branch.
			Object value = get(items[i]);
			if (value instanceof Action) {
				Action action = (Action) value;
				JMenuItem menuItem = menu.add(action);
				// Menu items show text only, even when the Action has an icon.
				menuItem.setIcon(null);
				// MNEMONIC must be a Character and ACCELERATOR a KeyStroke.
				Character mnemonic = (Character) action.getValue(MNEMONIC);
				if (mnemonic != null) menuItem.setMnemonic(mnemonic.charValue());
				
				KeyStroke accel = (KeyStroke)action.getValue(ACCELERATOR);
				if (accel != null) menuItem.setAccelerator(accel);
				
				String description = (String) action.getValue(DESCRIPTION);
				if (description != null) menuItem.getAccessibleContext().setAccessibleDescription(description);

				String helpKey = (String) action.getValue(HELP_TOPIC);
				if (helpKey != null) menuItem.setName(helpKey);
				
				Boolean req_focus = (Boolean) action.getValue(REQUESTS_FOCUS);
				if (req_focus != null) menuItem.setRequestFocusEnabled(req_focus.booleanValue());

			} else if (value instanceof JMenuItem) {
				menu.add((JMenuItem) value);
			} else if (value == null && items[i] instanceof Object[]) {  // A submenu has been specified
				Object[] subMenu = (Object[]) items[i];
				// A malformed submenu spec is skipped silently. Its label is
				// subMenu[0].toString(), not a looked-up name.
				if (subMenu.length == 2 && subMenu[0]!=null && subMenu[1] instanceof Object[]) {
					JMenu newMenu = new JMenu(subMenu[0].toString());
					buildMenu((Object[])subMenu[1], newMenu);
					menu.add(newMenu);
				}
			}
		}
	}

	/** Build a popup menu, referenced by the JPopupMenu
	@param items the names of the items to put on the popup menu, separators and submenu specifications
	@param menu the popup menu to add the items to
	*/
	public void buildPopupMenu(Object[] items, JPopupMenu menu) {
		for (int i=0; i<items.length; i++) {
			if (items[i]==null || "".equals(items[i])) {
				menu.addSeparator();
				continue;
			}
			
			Object value = get(items[i]);
			if (value instanceof Action) {
				Action action = (Action) value;
				JMenuItem menuItem = menu.add(action);
				menuItem.setIcon(null);
				Character mnemonic = (Character) action.getValue(MNEMONIC);
				if (mnemonic != null) menuItem.setMnemonic(mnemonic.charValue());
				
				String description = (String) action.getValue(DESCRIPTION);
				if (description != null) menuItem.getAccessibleContext().setAccessibleDescription(description);

				String helpKey = (String) action.getValue(HELP_TOPIC);
				if (helpKey != null) menuItem.setName(helpKey);
				
				Boolean req_focus = (Boolean) action.getValue(REQUESTS_FOCUS);
				if (req_focus != null) menuItem.setRequestFocusEnabled(req_focus.booleanValue());

			} else if (value instanceof JMenuItem) {
				menu.add((JMenuItem) value);
			} else if (value == null && items[i] instanceof Object[]) {  // A submenu has been specified
				Object[] subMenu = (Object[]) items[i];
				if (subMenu.length == 2 && subMenu[0]!=null && subMenu[1] instanceof Object[]) {
					JMenu newMenu = new JMenu(subMenu[0].toString());
					// Submenus of a popup are plain JMenus built by buildMenu, so their items do
					// get accelerators.
					buildMenu((Object[])subMenu[1], newMenu);
					menu.add(newMenu);
				}
			}
		}
	}
}
