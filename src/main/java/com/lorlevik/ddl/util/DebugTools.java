package com.lorlevik.ddl.util;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.lang.reflect.InvocationTargetException;
import java.text.NumberFormat;
import java.util.MissingResourceException;

public class DebugTools {

	public static void trace(Object info) {
		System.out.println("TRACE: " + info);
	}

	/**
	 * Abort the execution with an AssertionFailedException.
	 * 
	 * @param message
	 *            String to be reported with the exception.
	 * @throws AssertionFailedException
	 *             always
	 */
	public static void abort(String message) {
		// Never returns, but callers still need a return or throw after it to satisfy the
		// compiler.
		throw new AssertionFailedException(message);
	}

	/**
	 * Check for programming bugs. Use this method for tests that should NEVER
	 * break in production binaries.
	 * 
	 * @param test
	 *            Expression that should be true
	 * @param message
	 *            The error message; usual wording: "assertion failed"
	 */
	public static void assure(boolean test, String message) {
		if (!test) {
			abort(message);
		}
	}

	/** Assertion without a message. */
	public static void assure(boolean test) {
		assure(test, "Unknown Internal Error");
	}

	/** Assert that an object is not NULL. */
	public static void assure(Object obj, String message) {
		assure(obj != null, message);
	}

	/** Assert that an object is not NULL. */
	public static void assure(Object obj) {
		assure(obj != null);
	}
	
	/** Call this in place of a method that is not implemented. */
	public static void methodNotImplemented() {
		abort("This method is not implemented.");
	}
	
	/**
	 * Report this exception as an "unexpected exception".
	 */
	public static void unexpectedException(Exception xcp) {
		// The full report, stack included outside test mode, becomes the message; xcp is not
		// attached as a cause.
		abort("Unexpected exception: " + printException(xcp));
	}
	
	/**
	 * Return the stack trace dump as a String.
	 */
	public static String printStackTrace(Throwable xcp) {
		StringWriter sw = new StringWriter();
		PrintWriter pw = new PrintWriter(sw);

		xcp.printStackTrace(pw);
		pw.flush();

		return sw.toString();
	}

	/**
	 * Create a String with the exception information. To be used for
	 * debugging.
	 */
	public static String printException(Throwable xcp) {
		// A null argument aborts with AssertionFailedException instead of failing with a
		// NullPointerException further down.
		assure(xcp, "null exception object");
		StringBuffer sb = new StringBuffer("Exception: ");
		sb.append(xcp.getClass().getName());
		sb.append("\nMessage: ");
		sb.append(xcp.getLocalizedMessage());
		if (!isTestDriverMode()) {
			// The stack trace is left out in test driver mode:
			sb.append("\nStack:\n");
			sb.append(printStackTrace(xcp));
		}
		if (xcp instanceof InvocationTargetException) {
			Throwable t = ((InvocationTargetException) xcp).getTargetException();
			sb.append("\nTarget Exception:\n");
			// Each nested exception gets its own full report, recursively.
			sb.append(printException(t));
		} else if (xcp instanceof MissingResourceException) {
			MissingResourceException mrEx = (MissingResourceException) xcp;
			sb.append("\nClass: ");
			sb.append(mrEx.getClassName());
			sb.append(" Key: ");
			sb.append(mrEx.getKey());
		} else if (xcp instanceof ChainedException) {
			Throwable t = ((ChainedException) xcp).getSource();
			if (t != null) {
				sb.append("\nChained Exception:\n");
				sb.append(printException(t));
			}
		} else if (xcp instanceof ExceptionInInitializerError) {
			Throwable t = ((ExceptionInInitializerError) xcp).getException();
			if (t != null) {
				sb.append("\nInitializer Exception:\n");
				sb.append(printException(t));
			}
		}
		// Take care of general Nested stuff:
		if (xcp instanceof Nested){
			Object t = ((Nested)xcp).getNested();
			if (t instanceof Throwable){
				sb.append("Nested Exception:\n");
				sb.append(printException((Throwable)t));
			}
		}
		return sb.toString();
	}

	// Test driver mode flag; false unless a test driver turns it on.
	private static boolean TEST_MODE = false;

	/**
	 * Are we in a (disconnected) test driver test case?
	 * 
	 * @return boolean if <i>true </i> then 'DebugTools.setTestDriverMode()'
	 *         has been called.
	 */
	public static boolean isTestDriverMode() {
		// XmlEngineProperties reads this once when it loads, so later changes do not reach its
		// flags.
		return TEST_MODE;
	}

	/**
	 * Set the test driver mode to <i>true </i>. By default it is <i>false </i>.
	 */
	public static void setTestDriverMode() {
		setTestDriverMode(true);
	}

	/**
	 * Set the test driver mode to the given value.
	 */
	public static void setTestDriverMode(boolean b) {
		TEST_MODE = b;
	}

	private static long mLastUsedMemory;
	private static long mLastTotalMemory;

	private static NumberFormat numberFormat =null;

	/** Print the amount of "used" and "free" memory in the heap. */
	public static void dumpMemoryUsage(String msg) {
		// The formatter is built lazily on the first call and reused afterwards.
		if (numberFormat == null) {

			numberFormat = NumberFormat.getInstance();
			numberFormat.setGroupingUsed(true);
		}

		long freeMemory = Runtime.getRuntime().freeMemory();
		long totalMemory = Runtime.getRuntime().totalMemory();

		StringBuffer sb = new StringBuffer(256);

		sb.append("(M)");
		if (msg != null) {
			sb.append(" [");
			sb.append(msg);
			sb.append(']');
		}
		sb.append(" JVM Memory: ");
		// Integer percentage: 30,000,000 free of 120,000,000 total gives 25.
		sb.append(numberFormat.format(freeMemory * 100 / totalMemory));
		sb.append("% free.");

		// The stored values start at 0, so the first call always reports the total and shows all
		// used memory as the change.
		if (mLastTotalMemory != totalMemory) {
			sb.append(" (*) Total memory changed to: ");
			sb.append(numberFormat.format(totalMemory));
			mLastTotalMemory = totalMemory;
		}

		long usedMemory = totalMemory - freeMemory;

		sb.append(" Used memory change: ");

		sb.append(numberFormat.format(usedMemory - mLastUsedMemory));
		sb.append(" bytes");

		mLastUsedMemory = usedMemory;
		trace(sb.toString());
	}

	public static String printArray(Object[] array) {
		if (array == null) {
			return "null";
		}

		// Prefixed with the array's JVM class name, such as "[Ljava.lang.String;". Null elements
		// print as "null".
		StringBuffer sb = new StringBuffer(array.getClass().getName());
		sb.append("[");
		if (array.length > 0) {
			sb.append(array[0]);
			for (int i = 1; i < array.length; i++) {
				sb.append(", ");
				sb.append(array[i]);
			}
		}
		sb.append("]");

		return sb.toString();
	}

}
