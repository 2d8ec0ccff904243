package com.lorlevik.ddl.util;

/**
 * AssertionFailedException is a runtime exception that is thrown when
 * 'assertion failed' error is detected.
 */
public class AssertionFailedException extends RuntimeException {
        /**
         * Constructs a new AssertionFailedException with the
         * specified detail string.  A detail message is a String
         * that describes this particular exception.
         * @param message the detail message
         */
        public AssertionFailedException(String message)
        {
          // Unchecked, so DebugTools.abort can throw it from any method without a throws clause.
          super(message);
        }
        /**
         * Constructs a new AssertionFailedException.
         * If a message is desired the one argument constructor should be used.
         */        
        public AssertionFailedException()
        {
          // getMessage returns null for this form.
          super();
        }
}
