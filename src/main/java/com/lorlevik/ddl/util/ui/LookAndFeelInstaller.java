package com.lorlevik.ddl.util.ui;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

import javax.swing.UIManager;
import javax.swing.UnsupportedLookAndFeelException;

/** Procedure to install the default L&F, preferring the L&F of wt.clients.checker.SwingLookAndFeelSetter
when that class is available */
public class LookAndFeelInstaller {

	/** Installs the Swing L&F that this application should use
	 */
	public static void install() {
		// The system L&F, and with it the multiline tooltip UI, is installed only when the
		// reflective call fails.
		if (!setSwingLookAndFeel()) setSystemLookAndFeel(); 
	}

	/** Attempts to set the system L&F */
	private static void setSystemLookAndFeel() {
		String lafClassName = UIManager.getSystemLookAndFeelClassName();
		try {
			UIManager.setLookAndFeel(lafClassName); // Use the system L&F
		} catch (ClassNotFoundException exc) {
			System.err.println("LookAndFeelInstaller: the LookAndFeel class "+lafClassName+" could not be found.");
		} catch (InstantiationException exc) {
			System.err.println("LookAndFeelInstaller: a new instance of the class "+lafClassName+" couldn't be created.");
		} catch (IllegalAccessException exc) {
			System.err.println("LookAndFeelInstaller: the LookAndFeel class "+lafClassName+" or initializer isn't accessible.");
		} catch (UnsupportedLookAndFeelException exc) {
			System.err.println("LookAndFeelInstaller: the LookAndFeel "+lafClassName+" is not supported on this platform.");
		}

		// Runs whether or not setLookAndFeel succeeded.
		MultiLineToolTipUI.initialize(); // Set the multiline tooltip UI
	}

	/** Attempts to set the Swing L&F listed in wt/clients/checker/SwingLookAndFeelSetter. 
	@return true if successful setting the L&F, false otherwise
	*/
	private static boolean setSwingLookAndFeel() {
		try {
			// Looked up by name, so the class is optional at run time. If it is absent, only a
			// message is printed and false is returned.
			Class swingLnFSetter = Class.forName("wt.clients.checker.SwingLookAndFeelSetter");
			Method setLnF = swingLnFSetter.getMethod("setLookAndFeel", (Class[])null);
			// The target is null, so setLookAndFeel must be a static, no-argument method.
			setLnF.invoke(null, (Object[])null);
			return true;

		} catch (ClassNotFoundException exc) {
			System.err.println("Class not found: "+exc.getLocalizedMessage());
		} catch (NoSuchMethodException exc) {
			System.err.println("No such method: "+exc.getLocalizedMessage());
		} catch (InvocationTargetException exc) {
			// Prints the message of the exception thrown inside setLookAndFeel, not that of the
			// wrapper.
			System.err.println("Invocation exception: "+exc.getTargetException().getLocalizedMessage());
		} catch (IllegalAccessException exc) {
			System.err.println("Illegal access: "+exc.getLocalizedMessage());
		} 
		return false;
	}

}
