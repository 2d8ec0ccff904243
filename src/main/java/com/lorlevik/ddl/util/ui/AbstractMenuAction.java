package com.lorlevik.ddl.util.ui;

import java.awt.event.InputEvent;
import java.util.ResourceBundle;

import javax.swing.AbstractAction;
import javax.swing.Action;
import javax.swing.ImageIcon;
import javax.swing.KeyStroke;

/**
 * Common class that initializes <code>Action</code> properties of icon, mnemonic, name,
 * short description, description, accelerator and help topic ID.
 */
public abstract class AbstractMenuAction 
	extends AbstractAction
{
	/**
	 * Constructor that passes <code>Action</code> properties of icon, mnemonic, name,
	 * description,accelerator and help topic ID. The accelerator is specified through a
	 * key value in the form "ctrl+<code>acceleratorKeyValue</code>".
	 */
	public AbstractMenuAction(ResourceBundle resBundle,
		String name, ImageIcon icon, String shortDesc, String description, String mnemonicKey,
		String accelerator, String helpTopicID)
	{
		// The accelerator argument is a resource key, not the key itself. null means no
		// accelerator, and a key missing from the bundle throws MissingResourceException.
		KeyStroke acceleratorKey = null;
		if (accelerator != null)
		{
			String accVal = resBundle.getString(accelerator);
			// An empty value leaves no accelerator. Otherwise the first character is widened to an
			// int key code, so "S" selects VK_S and gives ctrl+S.
			if (accVal.length() > 0)
				acceleratorKey = KeyStroke.getKeyStroke(accVal.charAt(0),
					InputEvent.CTRL_MASK);
		}
		setProperties(this, resBundle, name, icon, shortDesc, description, mnemonicKey, acceleratorKey,
			helpTopicID);
		
		putValue("requests_focus", Boolean.FALSE);
	}

	/**
	 * Constructor that passes <code>Action</code> properties of icon, mnemonic, name,
	 * description, accelerator and help topic ID.
	 */
	public AbstractMenuAction(ResourceBundle resBundle, String name,
		ImageIcon icon, String shortDesc, String description, String mnemonicKey,
		KeyStroke accelerator, String helpTopicID)
	{
		setProperties(this, resBundle, name, icon, shortDesc, description, mnemonicKey, accelerator,
			helpTopicID);
		
		putValue("requests_focus", Boolean.FALSE);
	}

	/**
	 * Sets the <code>Action</code> properties and returns it.
	 */
	public static Action setProperties(Action action, ResourceBundle resBundle,
		String name, ImageIcon icon, String shortDesc, String description, String mnemonicKey,
		KeyStroke accelerator, String helpTopicID)
	{
		// Only the name key is required. The other keys may be null, and each then stores null.
		action.putValue(Action.NAME, resBundle.getString(name));
		action.putValue(Action.SMALL_ICON, icon);
		action.putValue(Action.SHORT_DESCRIPTION,
			(shortDesc == null) ? null : resBundle.getString(shortDesc));
		action.putValue("description",
			(description == null) ? null : resBundle.getString(description));
		Character mnemonic = null;
		if (mnemonicKey != null)
		{
			String mnemStr = resBundle.getString(mnemonicKey);
			// An empty mnemonic value stores null instead of failing on charAt.
			if (mnemStr.length() > 0)
				mnemonic = Character.valueOf(mnemStr.charAt(0));
		}
		action.putValue("mnemonic", mnemonic);
		action.putValue("accelerator", accelerator);
		action.putValue("help_topic", helpTopicID);
		return action;
	}
}
