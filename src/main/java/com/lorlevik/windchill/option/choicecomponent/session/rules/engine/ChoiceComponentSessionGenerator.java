package com.lorlevik.windchill.option.choicecomponent.session.rules.engine;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceSelectionStatus;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.choicecomponent.builders.RulesBasedChoiceDataFactory;
import com.lorlevik.windchill.option.choicecomponent.session.manager.StandardEngineSessionManager;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.ChoiceComponentAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.ChoiceComponentActionFactory;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.ChoiceSelectAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.EffectivityChangeAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.RequiredChoiceValidateAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.model.OptionSet;

import java.util.Collection;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONException;
import org.json.JSONObject;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * This class is responsible for creating a ChoiceComponentSession and processing
 * action requests based on the action parameter in the request.
 */

public class ChoiceComponentSessionGenerator {

   private static final String TYPE_IDENTITY = "typeIdentity";
   private static final String UPDATE_OPTIONS = "updateOptions";
   private static final String RULES_ENABLED = "rulesEnabled";
   private static final String RULES_SESSION_ID = "rulesSessionId";

   protected static final String OPTION_OID = "optionOid";
   protected static final String OID = "oid";
   protected static final String HAS_AFFECTED_CHOICES = "hasAffectedChoices";

   public static final String SESSION_ID = "sessionId";
   private NmCommandBean formData;
   private static final Logger logger = LogR.getLogger(ChoiceComponentSessionGenerator.class.getName());

   private StandardEngineSessionManager getSessionsService() {
      return StandardEngineSessionManager.getEngineSessionManager();
   }

   /**
    * Constructor taking a NmCommandBean
    *
    * @param formData
    */
   public ChoiceComponentSessionGenerator(NmCommandBean formData) {
      this.formData = formData;
   }

   /**
    * Access method for all the choices in the rules session.
    *
    * @return A collection of ChoiceInfoBean objects.
    */
   public Collection<ChoiceInfoBean> getChoices() throws Exception {
      RulesEngineSession session = getRulesSession(getSessionId());
      return session.getChoicesByType(getTypeIdentityString());
   }

   /**
    * Access method for the session identified in the getSessionId.
    *
    * @param sessionId
    * @return RulesEngineSession object
    */
   private RulesEngineSession getRulesSession(String sessionId) throws Exception {
      // -1 marks a missing id, so a null or blank id ends in "invalid session". A non-numeric id
      // throws NumberFormatException from parseLong instead.
      long sessionIdLong = -1;
      if (sessionId != null && !sessionId.trim().isEmpty()) {
         sessionIdLong = Long.parseLong(sessionId);
      }
      if (sessionIdLong == -1) {
         throw new Exception("invalid session");
      }
      StandardEngineSessionManager manager = getSessionsService();
      return (RulesEngineSession) manager.getEngineSession(sessionIdLong);
   }

   /**
    * This method is used to create the ChoiceComponentSession with the client
    * supplied parameter information and return its ID to the client.
    *
    * @return The long value of the session ID.
    */
   private long loadChoiceComponentSession() throws Exception {
      // The session is configured and run before it is registered. The id assigned by the manager
      // is then stored back on the session.
      RulesEngineSession session = newChoiceComponentSession();
      long sessionId = getSessionsService().addEngineSession(session);
      session.setSessionId(sessionId);
      return session.getSessionId();
   }

   /**
    * Logical method to get the updateOptions parameter from the command.
    *
    * @return true if "updateOptions = true" was found in the command form data.
    */
   private boolean updateOptions() {
      String updateOption = formData.getTextParameter(UPDATE_OPTIONS);
      // Boolean.valueOf is true only for "true", ignoring case. A missing parameter or any other
      // text gives false.
      return Boolean.valueOf(updateOption).booleanValue();
   }

   /**
    * Logical method to get the rulesEnabled parameter from the command.
    *
    * @return true if "rulesEnabled = true" was found in the command form data.
    */
   private boolean isRulesEnabled() {
      String rulesEnabled = formData.getTextParameter(RULES_ENABLED);
      return Boolean.valueOf(rulesEnabled).booleanValue();
   }

   /**
    * Access method for the sessionId parameter from the command.
    *
    * @return String representing a sessionId.
    */
   private String getSessionId() {
      // Requests name the session with rulesSessionId. Responses use the SESSION_ID key instead.
      return formData.getTextParameter(RULES_SESSION_ID);
   }

   /**
    * Access method for the typeIdentity parameter from the command.
    *
    * @return String representing a typeIdentity.
    */
   private String getTypeIdentityString() {
      String typeIdentity = formData.getTextParameter(TYPE_IDENTITY);
      // A missing typeIdentity is passed to getChoicesByType as an empty string rather than null.
      if (typeIdentity == null) {
         typeIdentity = "";
      }
      return typeIdentity;
   }

   /**
    * This method is called to process an action on the ChoiceComponent, the type
    * of action is determined from the action parameter.
    *
    * @return JSONObject that will be returned to the requestor.
    */
   public JSONObject processAction() throws Exception {
      JSONObject response = new JSONObject();
      // The action class picks the path. A RulesEngineSession class means a new session is created
      // and its id returned. Any other class is run as a ChoiceComponentAction against the session
      // named by rulesSessionId.
      Class cls = ChoiceComponentActionFactory.getActionClass(formData);
      if (!RulesEngineSession.class.isAssignableFrom(cls)) {
         ChoiceComponentAction action = (ChoiceComponentAction) cls.newInstance();
         action.processParameters(formData);
         // Throws if rulesSessionId is missing, after processParameters has already run.
         RulesEngineResult result = action.doAction(getRulesSession(getSessionId()), formData.getLocale());
         response.put("RESULT_STATUS", result.getResultStatus());
         response.put("STATUS_MESSAGE", result.getErrorMessage());

         // With updateOptions set, the response gets hasAffectedChoices plus data that depends on
         // the action type. Without it, only the affected-choice array is returned.
         if (updateOptions()) {
            logger.debug("updateOptions was true");
            RulesEngineSession session = getRulesSession(getSessionId());
            setAffectedChoicesJSON(response, result);
            if (action instanceof EffectivityChangeAction) {
               // if rules are enabled then do nothing in java script it will use cached
               // ChoiceInfoBeans
               if (!isRulesEnabled()) {
                  setUserSelectionJSON(response, session);
               }
            } else if (action instanceof ChoiceSelectAction) {
               // Choices are filtered by typeIdentity. The option reference is null when optionId
               // is absent.
               Collection<ChoiceInfoBean> choices = getChoices();
               WTReference option = getOptionReference();
               RulesBasedChoiceDataFactory choiceDataFactory = new RulesBasedChoiceDataFactory();
               choiceDataFactory.setFormData(formData);
               // Returning choiceData
               if (OptionDataType.NUMERIC.toString().equalsIgnoreCase(formData.getTextParameter("optionDataType"))) {
                  response.put("choiceData", choiceDataFactory.getChoiceData(option, session, choices, true));
               }else {
                  response.put("choiceData", choiceDataFactory.getChoiceData(option, session, choices, true));
               }

               response.put("optionData", choiceDataFactory.getOptionData(option, result, session, choices));
            }
         } else {
            response.put("AFFECTED_CHOICES", result.getAffectedChoiceJSONArray());
         }
      } else {
         // A new session reports its status from its initialization result, since no action result
         // exists yet. An asynchronous initialization has none yet: pingengine waits for it.
         long sessionId = loadChoiceComponentSession();
         response.put(SESSION_ID, String.valueOf(sessionId));
         RulesEngineResult initResult = getRulesSession(Long.toString(sessionId)).getSessionInitializationResult();
         if (initResult != null) {
            response.put("RESULT_STATUS", initResult.getResultStatus());
            response.put("STATUS_MESSAGE", initResult.getErrorMessage());
         }

      }
      if (logger.isDebugEnabled()) {
         logger.debug("The response ChoiceComponentSessionGenerator response is : " + response.toString());
      }
      return response;
   }

   /**
    * Method to set JSON object property for hasAffectedChoices.
    *
    * @param response
    * @param result
    * @throws JSONException
    */
   protected void setAffectedChoicesJSON(JSONObject response, RulesEngineResult result) throws JSONException {
      // RulesEngineResult replaces a null collection with an empty list, so isEmpty() is safe
      // here.
      boolean hasAffectedChoices = !(result.getAffectedChoiceFacts()).isEmpty();
      if (logger.isDebugEnabled()) {
         logger.debug("hasAffectedChoices: " + hasAffectedChoices);
      }
      response.put(HAS_AFFECTED_CHOICES, hasAffectedChoices);
   }

   /**
    * Adds each selected choice, marked CHECKED, to updateUserSelections. When no choice is
    * selected, nothing is appended.
    */
   public void setUserSelectionJSON(JSONObject jsonObject, RulesEngineSession session) throws JSONException, WTException {
      Collection<ChoiceInfoBean> choices = session.getChoiceInfoBeans();

      if (logger.isDebugEnabled()) {
         logger.debug("choiceFacts size: " + choices.size());
      }

      SelectableChoiceBean choice = null;
      WTContainerRef containerRef = ChoiceComponentHelper.getWTContainerRef(formData);
      for (ChoiceInfoBean choiceInfoBean : choices) {
         ChoiceFact choiceFact = session.getChoiceFact(choiceInfoBean.getChoiceId());
         if (choiceFact.isSelected()) {
            choice = new SelectableChoiceBean(choiceInfoBean, containerRef);
            choice.setChoiceSelectionStatus(ChoiceSelectionStatus.CHECKED);
            jsonObject.append("updateUserSelections", choice.toJSONObject());
         }
      }
   }

   /**
    * The method invokes rules engine and perform mandatory actions to get the
    * rules evaluated for selections loaded from database.
    *
    * @param optionSet
    * @param atoFilter
    * @param choiceSelections
    * @throws Exception
    */
   public Collection<ChoiceFact> processRulesEngineSessionForLoad(OptionSet optionSet, ATONavigationFilter atoFilter,
         Map<String, Set<String>> choiceSelections) throws Exception {
      // Evaluates rules for stored selections in a temporary session, which the finally block
      // disposes of on success and on failure. Returns the facts affected by initialization and by
      // each selection. The HashSet drops duplicates by ChoiceFact equality.
      Collection<ChoiceFact> choiceFacts = new HashSet<ChoiceFact>();
      RulesEngineSession session = RulesEngineFactory.getRulesEngine();
      try {
         session.initializeLoadParameters(optionSet, atoFilter, choiceSelections);
         // Passing the session as its own action runs its initialization with the load parameters.
         session.doAction(session, SessionHelper.getLocale());
         RulesEngineResult engineResult = session.getSessionInitializationResult();
         if (engineResult.getResultStatus().equals(RulesEngineResult.RulesEngineResultStatus.SUCCESS)) {
            if (engineResult.getAffectedChoiceFacts() != null) {
               choiceFacts.addAll(engineResult.getAffectedChoiceFacts());
            }
         } else if (engineResult.getResultStatus().equals(RulesEngineResult.RulesEngineResultStatus.FAILURE)) {
            throw new WTException(engineResult.getErrorMessage());
         }
         long sessionId = getSessionsService().addEngineSession(session);
         session.setSessionId(sessionId);
         // The map values hold the choice ids to select. The keys are used only to reach those
         // values.
         if (choiceSelections != null && choiceSelections.size() > 0) {
            Set<String> selections = null;
            Set<String> choiceIds = choiceSelections.keySet();
            for (String choiceId : choiceIds) {
               selections = choiceSelections.get(choiceId);
               if (selections != null && selections.size() > 0) {
                  ChoiceFact fact = null;
                  for (String string : selections) {
                     fact = session.getChoiceFact(string);
                     // A choice that was already affected in this load and is now selected by rule
                     // or by user is skipped, so it is not selected twice. Any other id, including
                     // one with no fact, goes through userSelect.
                     if (fact != null && choiceFacts.contains(fact)
                           && (fact.getRuleStatus().equals(RuleStatus.SelectedByRule)
                                 || fact.getRuleStatus().equals(RuleStatus.SelectedByUser))) {
                        continue;
                     } else {
                        engineResult = session.userSelect(string, true);
                        if (engineResult.getResultStatus().equals(RulesEngineResult.RulesEngineResultStatus.SUCCESS)) {
                           if (engineResult.getAffectedChoiceFacts() != null) {
                              choiceFacts.addAll(engineResult.getAffectedChoiceFacts());
                           }
                        } else if (engineResult.getResultStatus().equals(RulesEngineResult.RulesEngineResultStatus.FAILURE)) {
                           throw new WTException(engineResult.getErrorMessage());
                        }
                     }
                  }
               }
            }
         }
         // Required-choice validation runs only after all stored selections are applied. A FAILURE
         // aborts the load.
         engineResult = new RequiredChoiceValidateAction().doAction(session, SessionHelper.getLocale(), true);
         if (engineResult.getResultStatus().equals(RulesEngineResult.RulesEngineResultStatus.FAILURE)) {
            throw new WTException(engineResult.getErrorMessage());
         }
      } finally {
         if (null != session) {
            session.disposeSession();
         }
      }
      return choiceFacts;
   }

   /**
    * This method gets the option reference from the optionId parameter in the
    * request and returns a WTReference for it.
    *
    * @return WTReference for the object that was referenced by the optionId
    *         parameter
    * @throws WTException
    */
   private WTReference getOptionReference() throws WTException {
      // Returns null when the request has no optionId.
      WTReference ref = null;
      ReferenceFactory rf = new ReferenceFactory();
      String oid = formData.getTextParameter("optionId");
      if (oid != null) {
         ref = rf.getReference(oid);
      }
      return ref;
   }

   /**
    * This method returns an implementation specific instance of the engine
    * session.
    *
    * @return RulesEngineSession, assumes drools by default
    * @throws Exception
    */
   private RulesEngineSession newChoiceComponentSession() throws Exception {
      // Creates a session configured from the form data and runs its initialization by passing the
      // session itself as the action.
      RulesEngineSession session = RulesEngineFactory.getRulesEngine();
      session.processParameters(formData);
      session.doAction(session, SessionHelper.getLocale());
      return session;
   }
}
