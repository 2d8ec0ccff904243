/*
 * Runs a Drools KieSession as the rules engine behind a choice component. initializeEngine creates
 * the session, inserts choice, required-choice, rule, missing-choice and effectivity facts, and
 * fires the rules once. Later calls (userSelect, clearAll, reset, effectivity) change facts and
 * fire again, and a ResultGatheringWorkingMemoryEventListener attached only for that call gathers
 * the affected choices. When the listener reports a need to undo, a localized conflict message is
 * returned instead. The session, initial effectivity date and selection sets are shared across
 * calls, so initializeEngine must run before the other operations, and reInitializeEngine disposes
 * the session and builds it again.
 */
package com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools;

import com.lorlevik.core.ui.componentRB;
import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.bean.RuleMemberInfo;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.builder.RulesBuilderFactory;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.EffectivityInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RequiredChoicesInfo;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.actions.ChoiceComponentActionType;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.ForgetReselectAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.LoopingDetected;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleStatus;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.RuleTrigger;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.actions.UserAction;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.listener.LoggingWorkingMemoryEventListener;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.listener.ResultGatheringWorkingMemoryEventListener;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ActionFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceRuleFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.EngineFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.OptionFact;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.RuleFact;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.kie.api.runtime.KieContainer;
import org.kie.api.runtime.KieSession;
import org.kie.api.runtime.ObjectFilter;
import org.kie.api.runtime.rule.FactHandle;

import wt.log4j.LogR;
import wt.util.WTMessage;

/**
 * Registers this session under the action type key "choicecomp.init", which is the same value
 * getName returns.
 */
@ChoiceComponentActionType("choicecomp.init")
public class DroolsEngineSession extends RulesEngineSession {

	private static final long serialVersionUID = 1L;	
	/**
	 * Working memory holding every fact of this component; it stays null until initializeEngine
	 * creates it.
	 */
	private KieSession session;	
	private static final Logger logger = LogR.getLogger(DroolsEngineSession.class.getName());
	/**
	 * Stops a repeated initializeEngine call from creating a second session; reInitializeEngine
	 * clears it so the session can be rebuilt.
	 */
	private boolean engineInitialized = false;

	/**
	 * Ids of the choices that were already selected when their facts were first inserted, filled
	 * by insertEngineFacts.
	 */
	private Set<String> initialSelections = new HashSet<String>();
	/**
	 * Ids of choices the user left selected; userMultiSelect removes each changed id and adds it
	 * back only if the choice is still selected.
	 */
	private Set<String> userSelections = new HashSet<String>();
	
	/**
	 * Effectivity date captured at initialization; reset writes it back into the EffectivityInfo
	 * fact.
	 */
	private Timestamp initialEffectivity;
	
	/**
	 * Handles of marker facts that exist only while one firing runs in initializeEngine or reset;
	 * they are set to null afterwards.
	 */
	private FactHandle forgetReselectAction;
	private FactHandle actionFact;

	/**
	 * Creates and fills the session only on the first call. The ForgetReselectAction and
	 * ActionFact markers are present during the first firing and deleted after it, so rules
	 * matching them run only in this initial pass. If the engine is already initialized, a default
	 * RulesEngineResult is returned without firing anything.
	 */
	@Override
	public RulesEngineResult initializeEngine() throws Exception {
		RulesEngineResult result = new RulesEngineResult();
		logger.trace("Begin DroolsEngineSession.initializeEngine");
		long start = System.currentTimeMillis();
		if (!engineInitialized)
		{
			KieContainer kContainer = DroolsEngineHelper.getKieContainer();
			
			long sessionStart = System.currentTimeMillis();
			session =  kContainer.newKieSession();	
			OptionHelper.timer(sessionStart, "DroolsEngineSession.initializeEngine --> initialize StatefulKnowledgeSession");
		
			// The logging listener is added only at debug level and stays attached for the whole
			// life of the session.
			if(logger.isDebugEnabled()) {
				LoggingWorkingMemoryEventListener loggingListener = new LoggingWorkingMemoryEventListener();
				session.addEventListener(loggingListener);
			}
			// Markers are inserted before the engine facts, so they are already in working memory
			// when fireAllRules runs.
			forgetReselectAction = session.insert(new ForgetReselectAction());
			actionFact = session.insert(new ActionFact("initializeEngine"));
			insertEngineFacts();
			// Captured after insertion but before firing, so it lists the selections that came
			// from the data; conflictingRules uses them as the undo data.
			Collection initSelections = getInitSelections();
			
			// With rules disabled, the facts are inserted but never fired, and the default result
			// is returned.
			if(!isRulesDisabled()) {
				
				ResultGatheringWorkingMemoryEventListener eventListener = new ResultGatheringWorkingMemoryEventListener();
				session.addEventListener(eventListener);
				
				long fireStart = System.currentTimeMillis();
				session.fireAllRules();
				OptionHelper.timer(fireStart, "DroolsEngineSession.initializeEngine --> fireAllRules");
				// Removing the listener right after firing keeps later operations from adding
				// events to this result.
				session.removeEventListener(eventListener);
				if (eventListener.needsUndo()) {
					// build the conflict message
					result = conflictingRules(initSelections, eventListener);
				}
				else
				{
					result = eventListener.getRulesEngineResult();
				}
				// On failure the LoopingDetected facts are deleted, so they are not in working
				// memory the next time rules fire.
				if(RulesEngineResult.RulesEngineResultStatus.FAILURE.equals(result.getResultStatus())) {
					Collection<FactHandle> loopingDetectedFactHandles = session.getFactHandles(new LoopingDetectedFilter());
					for(FactHandle handle : loopingDetectedFactHandles)
					{
						session.delete(handle);
					}
				}
			}
			session.delete(forgetReselectAction);
			session.delete(actionFact);
			engineInitialized = true;
		}
		// Both handles are nulled even when the engine was already initialized.
		forgetReselectAction = null;
		actionFact = null;
		OptionHelper.timer(start, "DroolsEngineSession.initializeEngine --> engine session initialization complete");
		logger.trace("End DroolsEngineSession.initializeEngine");
		return result;	
			
	}
	
	/**
	 * Inserts every ChoiceFact and records which ones start selected. For each required option, it
	 * groups its choice ids into one RequiredChoicesInfo; for example, required option O with
	 * choices c1 and c2 yields a single RequiredChoicesInfo(O, {c1, c2}). It then builds and
	 * inserts rule facts, inserts the facts for missing choices, and inserts the effectivity fact.
	 */
	private void insertEngineFacts() throws Exception {
		
		long st = System.currentTimeMillis();
		Collection choiceFacts = getChoiceFacts(null);
		// Keyed by OptionFact, so choices whose OptionFact objects are equal share one set.
		Map requiredChoicesByOptionMap = new HashMap();
		for(Object fact : choiceFacts)
		{
			ChoiceFact choiceFact = (ChoiceFact)fact;
			session.insert(choiceFact);
			if(choiceFact.isSelected())
			{
				initialSelections.add(choiceFact.getChoiceId());
			}
			OptionFact option = choiceFact.getOption();
			if(option.isRequired())
			{
				Set requiredChoices = (Set) requiredChoicesByOptionMap.get(option);
				if(requiredChoices == null)
				{
					requiredChoices = new HashSet();
					requiredChoicesByOptionMap.put(option,  requiredChoices);
				}
				requiredChoices.add(choiceFact.getChoiceId());			
			}
		
		}
		Set choiceMapEntries = requiredChoicesByOptionMap.keySet();
		for(Object optionFactObj : choiceMapEntries)
		{
			OptionFact optionFact = (OptionFact)optionFactObj;
			Set requiredChoices = (Set) requiredChoicesByOptionMap.get(optionFact);
			 session.insert(new RequiredChoicesInfo(optionFact,requiredChoices));
		}
		OptionHelper.timer(st, "DroolsEngineSession.initializeEngine --> insert choice facts >> " + choiceFacts.size());
		st = System.currentTimeMillis();
		Collection rules = getRules();

		OptionHelper.timer(st, "DroolsEngineSession.getRules --> " + rules.size());
		// Must run before the loop below, because it fills missingChoiceMap, whose values are
		// inserted after the rule facts.
		setMissingChoiceInfo(rules);
		st = System.currentTimeMillis();
		for(Object info : rules)
		{
			 RuleInfoBean ruleInfo = (RuleInfoBean)info;
			 // A builder is chosen per rule bean; a null RuleFact means no fact is inserted for
			 // that rule.
			 RuleFact fact = RulesBuilderFactory.getRulesBuilder((ruleInfo)).buildRule(ruleInfo, this);
			 if(fact != null)
				 session.insert(fact);
				
		}
		if(missingChoiceMap != null && !missingChoiceMap.isEmpty()) {
			Collection missingChoiceFacts = missingChoiceMap.values();
			for(Object fact : missingChoiceFacts) {
				session.insert(fact);
			}
		}
		//Clear out the loaded rules and the missing choice mappings once their facts are inserted.
		setRuleContainer(null);
		// After this point the missing-choice mappings are null, so later reads must handle null.
		missingChoiceMap = null;
		missingChoiceSiblings = null;
		OptionHelper.timer(st, "DroolsEngineSession.initializeEngine --> insert Rule facts >> " + rules.size());
		st = System.currentTimeMillis();
		session.insert(getEffectivityInfo());
		// Remembered so reset can restore the date that was in effect at initialization.
		initialEffectivity = getEffectivityInfo().getDate();
		OptionHelper.timer(st, "DroolsEngineSession.initializeEngine --> insert effectivity fact");
	
	}

	/**
	 * Returns only the selected ChoiceFacts; the list is empty when getChoiceFacts returns null or
	 * nothing is selected.
	 */
	private Collection<ChoiceFact> getInitSelections() {
		Collection initSelections = new ArrayList();
		Collection choiceFacts = getChoiceFacts(null);
		if(choiceFacts != null)
		{
			for(Object fact : choiceFacts)
			{
				ChoiceFact choiceFact = (ChoiceFact)fact;
				if(choiceFact.isSelected())
				{
					initSelections.add(choiceFact);
				}
			}
		}
		return initSelections;
	}
	
	/**
	 * Releases the Drools session. The field is not cleared, so reInitializeEngine calls this and
	 * then rebuilds the session.
	 */
	@Override
	public void disposeSession() throws Exception {
		logger.trace("Begin DroolsEngineSession.disposeSession");
		session.dispose();
		logger.trace("Eng DroolsEngineSession.disposeSession");
	}

	/**
	 * clear all selections
	 * @throws Exception 
	 */
	@Override
	public RulesEngineResult clearAll(String optionId) throws Exception {
		// Deletes every RuleAction and RuleTrigger fact, plus each RequiredChoicesInfo owned by a
		// ChoiceRuleFact, then marks each choice of the given option as UnselectedByUser and fires
		// the rules. No undo check is made: the status is SUCCESS whenever firing completes, and
		// FAILURE with the exception message otherwise.
		synchronized (this) {
			RulesEngineResult result = new RulesEngineResult();
			logger.trace("Begin DroolsEngineSession.clearAll");
			ResultGatheringWorkingMemoryEventListener eventListener = null;
			try {
				eventListener = new ResultGatheringWorkingMemoryEventListener();
				session.addEventListener(eventListener);
				// The matches are copied into a list before deleting, so the loop does not walk a
				// collection that the deletes change.
				for(Object choiceActionObj : new ArrayList<Object>(session.getObjects(new ClearAllObjectFilter())))
				{
					if(choiceActionObj != null )
					{
						FactHandle factHandle = session.getFactHandle(choiceActionObj);
						session.delete(factHandle);
					}
				}
	
				Collection<ChoiceFact> choiceFacts = getChoiceFacts(optionId);
				for(ChoiceFact cInfo : choiceFacts)
				{
					// Only choices whose status actually changes are updated, which avoids
					// re-evaluating facts that are already unselected.
					if(!cInfo.getRuleStatus().equals(RuleStatus.UnselectedByUser))
					{
						FactHandle factHandle = session.getFactHandle(cInfo);
						cInfo.setRuleStatus(RuleStatus.UnselectedByUser);
						session.update(factHandle, cInfo);
					}
				}
				session.fireAllRules();
				result.setResultStatus(RulesEngineResult.RulesEngineResultStatus.SUCCESS);
				result.setAffectedChoiceFacts(eventListener.getAffectedChoices());
			} catch (Exception e){
				e.printStackTrace();
				result.setResultStatus(RulesEngineResult.RulesEngineResultStatus.FAILURE);
				result.setErrorMessage(e.getLocalizedMessage());
			} finally {
				// The listener is removed in finally, so it never stays attached after an
				// exception.
				if(eventListener != null)
					session.removeEventListener(eventListener);
			}
	
			logger.trace("End DroolsEngineSession.clearAll");
			return result;
		}
	}

	/**
	 * clears all values, and forgets user selections during reset.
	 */
	@Override
	public RulesEngineResult reset() throws Exception {
		// Walks every fact in working memory. Choices become UnselectedByUser, the effectivity
		// date returns to initialEffectivity, RuleActions that carry a rule fact are deleted, and
		// RuleTriggers are deleted. The rules then fire once with a ForgetReselectAction marker
		// present, and the marker is retracted afterwards.
		synchronized (this) {

			logger.trace("Begin DroolsEngineSession.reset");
			RulesEngineResult result = new RulesEngineResult();
			ResultGatheringWorkingMemoryEventListener eventListener = null;
			try {
				
				eventListener = new ResultGatheringWorkingMemoryEventListener();
				session.addEventListener(eventListener);
				// A copy is iterated because this loop deletes some of the facts.
				for(Object object : new ArrayList<Object>(session.getObjects()))
				{
					if(object != null)
					{
						FactHandle parentFact = session.getFactHandle(object);
						if(object instanceof ChoiceFact)
						{
							ChoiceFact cInfo = (ChoiceFact)object;
							cInfo.setRuleStatus(RuleStatus.UnselectedByUser);
							session.update(parentFact, cInfo);
						}
						else if(object instanceof EffectivityInfo)
						{
							EffectivityInfo effInfo = (EffectivityInfo) object;
							effInfo.setDate(initialEffectivity);
							session.update(parentFact, effInfo);
						}
						else if(object instanceof RuleAction && hasRuleFact(object))
						{
							session.delete(parentFact);
						}
						else if(object instanceof RuleTrigger)
						{
							session.delete(parentFact);
						}
					}
				}
				forgetReselectAction = session.insert(new ForgetReselectAction());
				session.fireAllRules();
				session.retract(forgetReselectAction);
				forgetReselectAction = null;
				result.setResultStatus(RulesEngineResult.RulesEngineResultStatus.SUCCESS);
				result.setAffectedChoiceFacts(eventListener.getAffectedChoices());
			} catch(Exception e) {
				e.printStackTrace();
				result.setResultStatus(RulesEngineResult.RulesEngineResultStatus.FAILURE);
				result.setErrorMessage(e.getLocalizedMessage());
			} finally {
				if(eventListener != null)
					session.removeEventListener(eventListener);
			}
	
			logger.trace("End DroolsEngineSession.reset");
			return result;
		}
	}
	

	/**
	 * this will run the rules and return the currently selected non-excluded and write the results back and return them 
	 * based on the new target date
	 */
	@Override
	public RulesEngineResult effectivity(Timestamp target) throws Exception {

		// Moves the effectivity fact to the target date and fires the rules. A conflict produces
		// an effectivity message built from the formatted target date. On failure, LoopingDetected
		// facts are deleted, the previous date is restored and the rules fire again, so working
		// memory returns to the state of the earlier date.
		synchronized (this) {

			logger.trace("Begin DroolsEngineSession.effectivity");
			RulesEngineResult result = null;
			ResultGatheringWorkingMemoryEventListener eventListener = null;
			try {

				eventListener = new ResultGatheringWorkingMemoryEventListener();
				session.addEventListener(eventListener);
				EffectivityInfo effInfo = getEffectivityInfo();
				// This local shadows the field: it holds the date in effect just before this call,
				// not the date from initialization.
				Timestamp initialEffectivity = effInfo.getDate();
				effInfo.setDate(target);				
				FactHandle factHandle = session.getFactHandle(effInfo);
				session.update(factHandle, effInfo);
				session.fireAllRules();
				if (eventListener.needsUndo()) {
					// build the conflict message
					result = conflictingRules(target, eventListener);
				}
				else
				{
					result = eventListener.getRulesEngineResult();
				}
				if(RulesEngineResult.RulesEngineResultStatus.FAILURE.equals(result.getResultStatus())) {
					Collection<FactHandle> loopingDetectedFactHandles = session.getFactHandles(new LoopingDetectedFilter());
					for(FactHandle handle : loopingDetectedFactHandles)
					{
						session.delete(handle);
					}
					effInfo.setDate(initialEffectivity);
					session.update(factHandle, effInfo);
					session.fireAllRules();
				}
			} catch(Exception e) {
				e.printStackTrace();
				// The result is created here because an exception may occur before result is
				// assigned.
				result = new RulesEngineResult();
				result.setResultStatus(RulesEngineResult.RulesEngineResultStatus.FAILURE);
				result.setErrorMessage(e.getLocalizedMessage());
			} finally {
				if(eventListener != null)
					session.removeEventListener(eventListener);
			}
	
			logger.trace("End DroolsEngineSession.effectivity");
			return result;
		}
	}
	
	/**
	 * Checks are made in order: an unknown id gives choiceNotFound; a disabled or read-only choice
	 * gives a not-changeable result with that fact as the affected choice; a choice already in the
	 * requested state returns a default result without firing. For example, checked=true on a
	 * selected choice returns at once. Only the last branch changes facts and fires rules.
	 */
	@Override
	public RulesEngineResult userSelect(String choiceId, boolean checked) throws Exception {
		RulesEngineResult result;
		ChoiceFact cInfo  = getChoiceFact(choiceId);
		if(logger.isTraceEnabled())
			logger.trace("Begin DroolsEngineSession.userSelect cInfo=" + (cInfo != null ? cInfo.getChoiceName() : choiceId) + " selected=" + checked);
		try {		
			if(cInfo == null)
			{
				result = choiceNotFound(choiceId);
				logger.trace("End DroolsEngineSession.userSelect cInfo == null");
				return result;
			}
			else if(!cInfo.isEnabled() || cInfo.isReadonly()) // this check should be done in the UI at least for checked.
			{
				result = choiceNotChangeable(cInfo.getChoiceName());
				result.setAffectedChoiceFacts(Collections.singletonList(cInfo));
				logger.trace("End DroolsEngineSession.userSelect !cInfo.isEnabled");
				return result;
			}
			else if(cInfo.isSelected() == checked){
				result = new RulesEngineResult();
				logger.trace("End DroolsEngineSession.userSelect cInfo.isSelected() == selected");
				return result;
			}
			else
			{
				Set<ChoiceFact> choices = new HashSet<ChoiceFact>();
				choices.add(cInfo);
				result = selectChoicesAndFireRules(choices , checked);
				// LoopingDetected facts left by a failed selection are deleted so they do not
				// affect the next firing.
				if(RulesEngineResult.RulesEngineResultStatus.FAILURE.equals(result.getResultStatus())) {
					Collection<FactHandle> loopingDetectedFactHandles = session.getFactHandles(new LoopingDetectedFilter());
					for(FactHandle handle : loopingDetectedFactHandles)
					{
						session.delete(handle);
					}
				}
				logger.trace("End DroolsEngineSession.userSelect");
				return result;
			}
		} catch(Exception ex){
			ex.printStackTrace();
			result = new RulesEngineResult(ex.getLocalizedMessage());
			logger.trace("End DroolsEngineSession.userSelect with Exception");
			return result;
		}
	}
	
	/**
	 * The caller must pass a RuleAction; any other type fails the cast.
	 */
	private boolean hasRuleFact(Object actionObj) {
		return ((RuleAction)actionObj).getRuleFact() != null;
	}
	
	/**
	 * Returns the conflict result when the listener needs an undo, with the changed choices as
	 * undo data; otherwise it returns the listener's gathered result.
	 */
	private RulesEngineResult selectChoicesAndFireRules(Collection<ChoiceFact> choices, boolean selected) throws Exception {
		
		RulesEngineResult result = new RulesEngineResult();

		ResultGatheringWorkingMemoryEventListener eventListener = userMultiSelect(choices, selected);
		// get undo information if needed
		if (eventListener.needsUndo()) {
			// there was a failure, return the error message
			result = conflictingRules(choices, eventListener);
		}
		else
		{
			result = eventListener.getRulesEngineResult();
		}
		return result;
	}
	
	
	/**
	 * For each changed choice, sets the user status, updates its fact, and inserts a UserAction
	 * marker. It then fires the rules unless they are disabled, deletes the markers, and removes
	 * RuleActions the user has unselected. The listener is built with the changed choices and is
	 * detached in finally, and the returned listener carries the gathered results.
	 */
	private ResultGatheringWorkingMemoryEventListener userMultiSelect(Collection<ChoiceFact> changedNodeIds, boolean checked) throws Exception 
	{
		synchronized (this) {
			ResultGatheringWorkingMemoryEventListener eventListener = new ResultGatheringWorkingMemoryEventListener(changedNodeIds);
			session.addEventListener(eventListener);
			try {
				Collection<FactHandle> insertedHandles = new HashSet<FactHandle>();
			
				for(ChoiceFact cInfo : changedNodeIds)
				{
					cInfo.setRuleStatus(checked ? RuleStatus.SelectedByUser : RuleStatus.UnselectedByUser);
					FactHandle factHandle = session.getFactHandle(cInfo);
					session.update(factHandle, cInfo);
					insertedHandles.add(session.insert(new UserAction(cInfo)));
					userSelections.remove(cInfo.getChoiceId());
					// isSelected is read after the status change, so userSelections follows the
					// state the user just set.
					if(cInfo.isSelected())
						userSelections.add(cInfo.getChoiceId());
				}
				// With rule checking disabled, as at initialization, only the user's choice changes.
				if(!isRulesDisabled())
					session.fireAllRules();
			
				// UserAction markers are deleted after firing so they only influence the firing
				// for this selection.
				for(FactHandle handle : insertedHandles)
				{
					session.delete(handle);
				}
				//Remove the rule actions whose status is UnselectedByUser.
				cleanupRuleActions();
			} finally {
				session.removeEventListener(eventListener);
			}
			return eventListener;
		} 
	}

	/**
	 * Deletes every RuleAction whose status is UnselectedByUser, working from a copied list
	 * because deletes change working memory.
	 */
	private void cleanupRuleActions() {
		
		for(Object obj : new ArrayList<Object>(session.getObjects(new RuleActionCheckedStatusFilter(RuleStatus.UnselectedByUser)))) 
		{
			if(obj instanceof RuleAction)
			{
				RuleAction action = (RuleAction) obj;
				FactHandle handle = session.getFactHandle(action);
				session.delete(handle);
			}
				
		}
	}
	
	
	@Override
	public String getName() {
		return "choicecomp.init";	
	}	

	/**
	 * Matches RequiredChoicesInfo facts for getRequiredChoicesInfo.
	 */
	public class RequiredChoicesInfoFilter implements ObjectFilter
	{
		public boolean accept(Object obj) {
			return obj instanceof RequiredChoicesInfo;
		}
		
	}
	
	/**
	 * Matches RuleActions whose status is the same reference as the given status; any other object
	 * is rejected.
	 */
	public class RuleActionCheckedStatusFilter implements ObjectFilter
	{
		RuleStatus status;
		
		public RuleActionCheckedStatusFilter(RuleStatus ruleStatus)
		{
			status = ruleStatus;
		}
			
		public boolean accept(Object actionObj) 
		{
			boolean accept = false;
			if(actionObj instanceof RuleAction)
			{
				accept = ((RuleAction) actionObj).getRuleStatus() == status;
			}
			return accept;
		}
	}
	
	/**
	 * Selects the facts clearAll deletes. RequiredChoicesInfo facts are matched only when their
	 * owner is a ChoiceRuleFact, so those with other owners survive clearAll.
	 */
	public class ClearAllObjectFilter implements ObjectFilter
	{
		@Override
		public boolean accept(Object actionObj) 
		{
			boolean accept = false;
			if(actionObj instanceof RuleAction) {
				accept = true;
			} else if(actionObj instanceof RuleTrigger) {
				accept = true;
			} else if(actionObj instanceof RequiredChoicesInfo) {
				accept = ((RequiredChoicesInfo) actionObj).getOwner() instanceof ChoiceRuleFact;
			}
		
			return accept;
		}		
	}
	
	/**
	 * Matches LoopingDetected facts, which failed operations delete.
	 */
	public class LoopingDetectedFilter implements ObjectFilter
	{
		RuleStatus status;
		
		@Override
		public boolean accept(Object obj) {
			return obj instanceof LoopingDetected;
		}
		
	}
	
	/**
	 * Logs the statement only at debug level.
	 */
	public static void debug(String statement) {
		if (logger.isDebugEnabled()) {
			logger.debug(statement);
		}
	}

	/**
	 * display a conflicting rule based on the listener results
	 * 
	 * @param rulesUndoData
	 * @param eventListener
	 */
	private RulesEngineResult conflictingRules(Collection<ChoiceFact> rulesUndoData, ResultGatheringWorkingMemoryEventListener eventListener) {
		// Takes the loop-detected rule names and the executed rule names from the listener and
		// passes them to the message builder.
		String expRuleNames = eventListener.getLoopDetectedRuleNames();
		String ruleNames = eventListener.getRuleNames();
		return conflictingRules(rulesUndoData, expRuleNames, ruleNames);
	}

	/**
	 * Starts with the no-rules conflict message for the choice names. When loop rule names exist,
	 * it replaces that message with the one naming those rules, and when executed rule names
	 * exist, it appends the executed-rules message. For example, choices A and B with loop rule R1
	 * and executed R1, R2 give the error message for A, B and R1, followed by the executed message
	 * for R1 and R2.
	 */
	private RulesEngineResult conflictingRules(Collection<ChoiceFact> rulesUndoData, String expRuleNames, String ruleNames) {
		String choiceName = getChoiceList(rulesUndoData);

		String mesg = WTMessage.getLocalizedMessage(RESOURCE, "RULE_CONFLICT_NORULESERRORMSG", new Object[] { choiceName}, getLocale());
		if (expRuleNames!= null && !expRuleNames.isEmpty()) 
		{
			Object[] mesgAry = { choiceName, expRuleNames };
			mesg = WTMessage.getLocalizedMessage(RESOURCE, "RULE_CONFLICT_ERRORMSG", mesgAry, getLocale());
		}
		if (ruleNames != null && !ruleNames.isEmpty()) 
		{
			Object[] temp = { ruleNames };
			String dupMesg = WTMessage.getLocalizedMessage(RESOURCE, "RULES_EXECUTED_ERRORMSG", temp, getLocale());
			mesg+=dupMesg;
		}
		return new RulesEngineResult(mesg, rulesUndoData);
		
	}

	/**
	 * display a conflicting rule based on the listener results
	 * 
	 * @param target
	 * @param eventListener
	 */
	private RulesEngineResult conflictingRules(Timestamp target, ResultGatheringWorkingMemoryEventListener eventListener) {
		// Same gathering as the choice variant, but the message is built around the target date.
		String expRuleNames = eventListener.getLoopDetectedRuleNames();
		String ruleNames = eventListener.getRuleNames();
		return conflictingRules(target,expRuleNames, ruleNames);
	}

	/**
	 * Builds the message the same way as the choice variant, using the formatted date in place of
	 * choice names. The result carries an empty undo list because no choices were changed.
	 */
	private RulesEngineResult conflictingRules(Timestamp target, String expRuleNames, String ruleNames) {
		String effectiveDate = getEffectivity(target, getLocale());

		String mesg = WTMessage.getLocalizedMessage(RESOURCE, "EFF_RULE_CONFLICT_NORULESERRORMSG", new Object[] { effectiveDate}, getLocale());
		if (expRuleNames!= null && !expRuleNames.isEmpty()) 
		{
			Object[] mesgAry = { effectiveDate, expRuleNames };
			mesg = WTMessage.getLocalizedMessage(RESOURCE, "EFF_RULE_CONFLICT_ERRORMSG", mesgAry, getLocale());
		}
		if (ruleNames != null && !ruleNames.isEmpty()) 
		{
			Object[] temp = { ruleNames };
			String dupMesg = WTMessage.getLocalizedMessage(RESOURCE, "RULES_EXECUTED_ERRORMSG", temp, getLocale());
			mesg+=dupMesg;
		}
		return new RulesEngineResult(mesg, new ArrayList());
	}
	
	/**
	 * format the effectivity
	 * 
	 * @param effectiveDate
	 * @param locale
	 * @return the formatted date
	 */
	private static String getEffectivity(Timestamp effectiveDate, Locale locale) {
		// The pattern is read from the componentRB resource under STANDARD_DATE_DISPLAY_FORMAT and
		// applied with the given locale; effectiveDate must not be null.
		Date date = new Date(effectiveDate.getTime());

		String dateFormatStringKey = componentRB.class.getName();
		String dateFormatName = "STANDARD_DATE_DISPLAY_FORMAT";

		String pattern = WTMessage.getLocalizedMessage(dateFormatStringKey, dateFormatName, null, locale);
		SimpleDateFormat dateFormat = new SimpleDateFormat(pattern, locale);
		String formattedDate = dateFormat.format(date);
		return formattedDate;
	}

	/**
	 * get the string representation of the choices
	 * 
	 * @return the comma separated choice names
	 */
	private static String getChoiceList(Collection<ChoiceFact> changedNodeIds) {
		
		// Joins choice names with ", ", so [A, B, C] becomes "A, B, C". No separator is added
		// while the text built so far is blank, so a blank first name followed by B gives "B". A
		// null collection gives an empty string.
		StringBuilder list = new StringBuilder();
		if(changedNodeIds != null)
		{
			for(ChoiceFact cInfo : changedNodeIds)
			{
				if(!list.toString().trim().isEmpty())
					list.append(", ");
				list.append(cInfo.getChoiceName());
			}
		}
		return list.toString();
	}

	@Override
	public Object insertEngineFact(EngineFact fact) throws Exception {
		return session.insert(fact);
	}

	@Override
	public Collection<RequiredChoicesInfo> getRequiredChoicesInfo() {
		Collection<RequiredChoicesInfo> requiredChoicesInfo = new HashSet<RequiredChoicesInfo>();
		Collection requiredChoicesObjs = session.getObjects(new RequiredChoicesInfoFilter());
		
		for(Object obj : requiredChoicesObjs) {
			if(obj instanceof RequiredChoicesInfo) requiredChoicesInfo.add((RequiredChoicesInfo) obj);
		}
		return requiredChoicesInfo;
	}

	@Override
	public RulesEngineResult reInitializeEngine(ATONavigationFilter navigationFilter) throws Exception {
		logger.trace("Begin DroolsEngineSession.reInitializeEngine");
		disposeSession();
		engineInitialized = false;
		setRuleContainer(null);

		initializeData(navigationFilter);
		synchronousInitialization();
		logger.trace("End DroolsEngineSession.reInitializeEngine");
		return getSessionInitializationResult();
	}
	
	/**
	 * Collects expression keys that start with "C" and whose member id has no ChoiceFact in this
	 * session. It looks those choices up and creates a new OptionFact and ChoiceFact for each, and
	 * records the sibling choices of each choice's option. The shared fields are replaced only
	 * when at least one choice is missing; otherwise they keep their current values.
	 */
	private void setMissingChoiceInfo(Collection<RuleInfoBean> rules) throws Exception {

		Set<String> missingChoices = new HashSet<String>();
		if(rules != null) {
			if(!rules.isEmpty()) {
				for(RuleInfoBean ruleInfo : rules) {
					Map expressionMemberMap = ruleInfo.getExpressionMemberMap();
					if(expressionMemberMap!=null)
					{
						Iterator iter = expressionMemberMap.entrySet().iterator();
						while (iter.hasNext()) {
							Map.Entry entry = (Map.Entry) iter.next();
							RuleMemberInfo memberInfo = (RuleMemberInfo) entry.getValue();
							String memberIdString = memberInfo.getMemberIdString();
							ChoiceFact cFact = getChoiceFact(memberIdString);
							String expMemberString = (String) entry.getKey();
							if(cFact == null) {
								if(expMemberString.startsWith("C")) {
									missingChoices.add(expMemberString);
								}
							}
						}
					}
				}
				if(!missingChoices.isEmpty()) {
					Map choiceMap = ChoiceComponentUtility.getChoiceMap(missingChoices);
					Map missingChoiceSiblingsLocal = new HashMap();
					Map missingChoiceMapLocal = new HashMap();
					for(Iterator iter = choiceMap.entrySet().iterator(); iter.hasNext();) {
						Map.Entry entry = (Map.Entry)iter.next();
						String cid = (String) entry.getKey();
						ChoiceInfoBean cInfo = (ChoiceInfoBean) entry.getValue();
						String optionId = cInfo.getOptionId();
						Collection siblings = getChoicesForOption(optionId);
						// Siblings are recorded only when the option has at least one choice here.
						if(siblings != null && !siblings.isEmpty())  missingChoiceSiblingsLocal.put(cid,siblings);
						OptionFact option = new OptionFact(cInfo);
						ChoiceFact cFact = new ChoiceFact(cInfo,option);
						missingChoiceMapLocal.put(cid, cFact);
					}
					missingChoiceMap = missingChoiceMapLocal;
					missingChoiceSiblings = missingChoiceSiblingsLocal;
				}
			}
		}
		
		
	}

}
