package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;

import java.util.ArrayList;
import java.util.Collection;

import org.json.JSONArray;
import org.json.JSONException;

/**
 * This class encapsulates the result of an action performed by the rules engine
 * to include the affectedChoices and any Exception messages that occured during
 * the action.
 */

public class RulesEngineResult {

   // Error message if something blew up during an action
   private String errorMessage;

   // Collection of affected choice facts after an action
   private Collection<ChoiceFact> affectedChoiceFacts = new ArrayList<ChoiceFact>();
   /**
    * A result is FAILURE only when it is built with an error message, even if that message is
    * null. setResultStatus can still change it later.
    */
   private RulesEngineResultStatus resultStatus = RulesEngineResultStatus.SUCCESS;

   // Constructors
   public RulesEngineResult() {
      super();
      setResultStatus(RulesEngineResultStatus.SUCCESS);
   }

   public RulesEngineResult(String errorMessage) {
      super();
      setErrorMessage(errorMessage);
      setResultStatus(RulesEngineResultStatus.FAILURE);
   }

   /**
    * The facts are stored as clones, so later changes to the engine's facts do not show in this
    * result.
    */
   public RulesEngineResult(Collection<ChoiceFact> affectedChoiceFacts) {
      super();
      setAffectedChoiceFacts(affectedChoiceFacts);
      setResultStatus(RulesEngineResultStatus.SUCCESS);
   }

   public RulesEngineResult(String errorMessage, Collection<ChoiceFact> affectedChoiceFacts) {
      super();
      setErrorMessage(errorMessage);
      setAffectedChoiceFacts(affectedChoiceFacts);
      setResultStatus(RulesEngineResultStatus.FAILURE);
   }

   /*
    * Access methods for instance variables
    */

   public String getErrorMessage() {
      return errorMessage;
   }

   public void setErrorMessage(String errorMessage) {
      this.errorMessage = errorMessage;
   }

   public Collection<ChoiceFact> getAffectedChoiceFacts() {
      return affectedChoiceFacts;
   }

   /**
    * Stores clones of the given affected choice facts.
    *
    * @param affectedChoiceFacts
    */
   public void setAffectedChoiceFacts(Collection<ChoiceFact> affectedChoiceFacts) {
      this.affectedChoiceFacts = getClonedCollection(affectedChoiceFacts);
   }

   /**
    * Null or empty input gives an empty list, never null. A null element throws when clone() is
    * called on it.
    */
   private static Collection<ChoiceFact> getClonedCollection(Collection<ChoiceFact> affectedFacts) {
      ChoiceFact fact = null;
      int size = (null == affectedFacts ? 0 : affectedFacts.size());
      Collection<ChoiceFact> affectedList = new ArrayList<ChoiceFact>(size);
      if (size > 0) {
         for (ChoiceFact choiceFact : affectedFacts) {
            fact = (ChoiceFact) choiceFact.clone();
            affectedList.add(fact);
         }
      }
      return affectedList;

   }

   /**
    * Method to populate the affected choices in to an JSON Array.
    *
    * @return JSONArray
    * @throws JSONException
    */
   @Deprecated
   public JSONArray getAffectedChoiceJSONArray() throws JSONException {
      JSONArray arr = new JSONArray();
      if (affectedChoiceFacts != null) {
         for (ChoiceFact fact : affectedChoiceFacts) {
            arr.put(fact.getJSONObject());
         }
      }
      return arr;
   }

   /**
    * @return the resultStatus
    */
   public RulesEngineResultStatus getResultStatus() {
      return resultStatus;
   }

   /**
    * @param resultStatus
    *           the resultStatus to set
    */
   public void setResultStatus(RulesEngineResultStatus resultStatus) {
      this.resultStatus = resultStatus;
   }

   /**
    * This is the enum of the Statuses of the Rules Engine Result.
    */
   public static enum RulesEngineResultStatus {
      SUCCESS(0), FAILURE(1);

      int status = 0;

      RulesEngineResultStatus(int status) {
         this.status = status;
      }

   }
}
