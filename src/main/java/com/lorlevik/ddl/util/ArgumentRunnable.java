package com.lorlevik.ddl.util;

/**
 * Like a <code>Runnable</code>, but you provide the argument separately (via the sole constructor).
 */

public abstract class ArgumentRunnable implements Runnable {

	/**
	 * Holds whatever the constructor or setArgument was given, null included; it is visible to
	 * subclasses.
	 */
	protected Object	argument;

	public ArgumentRunnable( Object argument ) {
		setArgument(argument);
	}

	public Object getArgument() {
		return argument;
	}

	public void setArgument( Object argument ) {
		this.argument = argument;
	}
}
