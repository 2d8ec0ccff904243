package com.lorlevik.ddl.util;

import com.lorlevik.ddl.util.locale.LocalizedRBException;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.Locale;

/**
 * A general purpose exception class that can contain a source exception.
 * If printStackTrace of this class is called the nested exception's stack
 * trace is printed out as well.
 */
public abstract class ChainedException extends Exception {


	/**
	 * May be null, in which case this behaves as a plain exception.
	 */
	private Throwable mSource = null;
	
	/**
	 * Retrieve the source exception.
	 * @return The {@link Throwable} source, if available, and <code>null</code> if not.
	 */
	public Throwable getSource() {
		return mSource;
	}

	/**
	 * Constructor.
	 * @param source   Original exception, may be <code>null</code>, in which case
	 * this object can be used as a "simple" exception.
	 * @param message  Exception message.
	 */
	protected ChainedException(Throwable source, String message) {
		super(message);
		mSource=source;
	}
	
	
	/**
	 * Create a new exception rethrowing or "nesting" a previous exception.
	 * @param t Exception to be rethrown.
	 */
	protected ChainedException(Throwable t) {
		// The message is null, so getLocalizedMessage relies entirely on the source.
		this(t,null);
	}

	/**
	 * Constructs a new ChainedException with the specified detail string. A
	 * detail message is a String that describes this particular exception.
	 * 
	 * @param s the detail message
	 */
	protected ChainedException(String s) {
		this(null, s);
	}

	/**
	 * Print a stack dump.  This automatically prints the nested exception  
	 */
	public void printStackTrace() {
		printStackTrace(System.err);
	}

	public void printStackTrace(PrintStream ps) {
		// PrintWriter buffers, so the flush below is what gets the text onto ps. The writer is not
		// closed, so ps stays open.
		PrintWriter pw = new PrintWriter(ps);
		printStackTrace(pw);
		pw.flush();
	}

	public void printStackTrace(PrintWriter pw) {
		pw.println(">>> Exception:");
		// The source is not passed to super as a cause, so the standard trace omits it; it is
		// printed separately below.
		super.printStackTrace(pw);
		if (mSource != null) {
			pw.println(">>> Nested exception is:");
			mSource.printStackTrace(pw);
		}
	}

	/**
	 * Overrides the Java default method to report the localized message 
	 * @return String the localized message for this exception
	 */
	public String getLocalizedMessage() {
		// A non-null source always wins, even when its own message is null.
		return (mSource != null) ? mSource.getLocalizedMessage() : super.getLocalizedMessage();
	}
	
	/**
	 * Report the localized message for the given locale.
	 * @return String the localized message for this exception
	 * @param locale   The Locale for producing the localized message.  If <code>null</code>,
	 * the result of {@link #getLocalizedMessage()} is used.
	 */
	public String getLocalizedMessage(Locale locale) {
		Object                  source=null;
		String					message=null;

		// Only a LocalizedRBException source can use the locale; any other source falls back to
		// getLocalizedMessage() and the locale is ignored.
		if (locale != null && mSource instanceof LocalizedRBException ) {
			final LocalizedRBException localizedException = (LocalizedRBException) mSource;
			message = localizedException.getLocalizedMessage(locale);
		}
		else {
			message = getLocalizedMessage();
		}

		return message;
	}
	
}
