package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

/**
 * This type extends an exception and creates a chain if there is already an
 * exception inline.
 */
public class RulesEngineException extends Exception {

   // required serial id
   private static final long serialVersionUID = 1L;

   // variable to hold target exception
   private Throwable target = null;

   /**
    * Constructor is protected and should not be used directly.
    */
   protected RulesEngineException() {
      // The superclass cause and message stay null. The wrapped exception lives only in target.
      super((Throwable) null);
   }

   /**
    * Creates an exception wrapping the given target.
    *
    * @param target
    *           Throwable variable that is the exception that we would like to
    *           package in this exception for better error handling.
    */
   public RulesEngineException(Throwable target) {
      // getCause() is overridden to return target, so standard chaining and stack traces still
      // show the wrapped exception.
      this();
      this.target = target;
   }

   /**
    * Access method to get the target exception variable.
    *
    * @return Throwable variable targetted by the constructor.
    */
   public Throwable getTargetException() {
      return this.target;
   }

   @Override
   public Throwable getCause() {
      return this.target;
   }

   /**
    * Returns the locale appropriate version of the throwable exception this
    * exception threw.
    *
    * @return String message of the target exception.
    */
   public String getLocalizedException() {
      // Returns an empty string when there is no target. It can still be null if the target's own
      // localized message is null.
      String result = "";

      if (this.target != null) {
         result = this.target.getLocalizedMessage();
      }

      return result;

   }

}
