/*
 * Base for factories that turn choice metadata (ChoiceInfoBean) into SelectableChoiceBean lists
 * and JSON for the client, and that read current selections back. Selection state comes from one
 * of three sources: ChoiceFacts in a rules engine session, a posted "selectedChoices" form
 * parameter, or per-option JSON stored in a TableDataManagerBean under "selectedOptionChoices".
 * getChoiceData runs getSelectableChoices, applySelectionStatus, an optional sort and toJSON in
 * that order. getOptionData collects the checked choices for the options a rules result touched,
 * plus the options left with nothing checked. formData must be set before the methods that read
 * it, and subclasses can adjust each new bean through overrideSelectionCriteria.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.TableDataManagerBean;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.choicecomponent.CheckedStatus;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceSelectionStatus;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineResult;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.facts.ChoiceFact;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

/**
 * Root class for factories that process checkbox data
 * for a given use scenarios.
 */
public abstract class AbstractChoiceSelectionFactory {

	private static final Logger		logger									= LogR.getLogger(AbstractChoiceSelectionFactory.class.getName());
	/**
	 * A key in the stored option JSON that holds no choice, so getSelectedChoices skips it.
	 */
	private static final String		CHOICE_OIDS_INDEX_KEY					= "choices";
	private static final String		EXCLUDE_STATUS							= "excludeStatus";
	private static final String		CLEAR_OPTIONS							= "clearOptions";
	private static final String		IMPACTED_CHOICES						= "impactedChoices";
	/**
	 * Package-visible so other builders in this package use the same key.
	 */
	static final String		SELECTION_STATUS						= "selectionStatus";
	private static final String		SEL_OPT_CHOICES							= "selectedOptionChoices";
	protected static final String 	SELECTED_CHOICES 						= "selectedChoices";
	/**
	 * Shared by every method that reads the form; when it is null, applySelectionStatus skips the
	 * posted-form path.
	 */
	protected FormDataHolder formData									= null;
	
	public FormDataHolder getFormData() {
		return formData;
	}

	public void setFormData(FormDataHolder formData) {
		this.formData = formData;
	}

	public boolean isChecked(final String selectedChoiceId, final NmOid option, final TableDataManagerBean tableDataBean, final String tableModelId) throws WTException
	{
		boolean checked = false;

		// Returns false when the option has no stored data or the choice id is absent; a bad
		// selectionStatus value becomes a WTException.
		final JSONObject optionData = (JSONObject) tableDataBean.getData(SEL_OPT_CHOICES, tableModelId, option);
		if (optionData != null)
		{
			try
			{
				if (optionData.has(selectedChoiceId))
				{
					checked = optionData.getJSONObject(selectedChoiceId).getBoolean(SELECTION_STATUS);
				}
			}
			catch (JSONException je)
			{
				throw new WTException(je);
			}
		}
		return checked;
	}
	
	protected List<SelectableChoiceBean> applySelectionStatus(List<SelectableChoiceBean> choices,
															  RulesEngineSession engine,
															  final Collection<ChoiceInfoBean> beans) throws WTException {
		
		// Rules path: each status comes from the engine fact keyed by the choice reference string,
		// and a missing fact gives UNCHECKED.
		if (ChoiceComponentHelper.isRulesEnabled(getFormData()) && engine != null){
			for(SelectableChoiceBean choice : choices) {
				String key = choice.getWtRef().toString();
				choice.setChoiceSelectionStatus(getSelectionStatusFromFact(engine.getChoiceFact(key)));
			}
		}
		else { // Get the selection data from the form object if that exists.
			if (getFormData() != null) {
				final String stringify = getFormData().getTextParameter(SELECTED_CHOICES);
				
				// Ids are in reference-string form so they can be matched against
				// choice.getReferenceString() below.
				final Collection<String> disabledChoices = getChoicesToDisable(beans);
				
				// When no choice is disabled and nothing was posted, the beans keep their current
				// status; the literal "null" counts as nothing posted.
				if (!disabledChoices.isEmpty() || (stringify != null && !stringify.isEmpty() && !"null".equals(stringify))) {
					try {
						JSONObject postedSelections = null;
						if (stringify != null && !stringify.isEmpty() && !"null".equals(stringify))
							postedSelections = new JSONObject(stringify);
						
						for(SelectableChoiceBean choice : choices) {
							String choiceId = choice.getReferenceString();
							boolean disabled = disabledChoices.contains(choiceId);
							JSONObject data = null;
							// Posted data takes precedence. A disabled choice with no posted entry
							// is judged by its own current JSON, and a choice with neither gets
							// UNCHECKED because data is null.
							if (postedSelections != null && postedSelections.has(choiceId))
								data = postedSelections.getJSONObject(choiceId);
							else if (disabled)
								data = choice.toJSONObject();
							choice.setChoiceSelectionStatus(getSelectionStatusFromJson(data, disabled));
						}
					} 
					catch (JSONException e) {
						throw new WTException(e);
					}
				}
			}
		}
		
		return choices;
	}

	protected Collection<String> getChoicesToDisable(final Collection<ChoiceInfoBean> beans) throws WTException {
		final Collection<String> disable = new java.util.HashSet<String>();
		final ReferenceFactory factory = new ReferenceFactory();
		for(ChoiceInfoBean choice : beans) {
			// Only choices with isEnabled false are collected, each converted through
			// ReferenceFactory to reference-string form.
			if (choice.isEnabled() == false)
				disable.add(factory.getReferenceString(factory.getReference(choice.getChoiceId())));
		}
		return disable;
	}

	protected ChoiceSelectionStatus getSelectionStatusFromFact(final ChoiceFact fact) {
		ChoiceSelectionStatus status = ChoiceSelectionStatus.UNCHECKED;
		if (fact != null) 
		{
			final boolean isEnabled = fact.isEnabled();
			final boolean readonly = fact.isReadonly();
			boolean selected = isChecked(fact);
			
			// Set checkbox status.
			status = (selected) ? ChoiceSelectionStatus.CHECKED : ChoiceSelectionStatus.UNCHECKED;
			
			// Not enabled and not selected gives DISABLED, and enabled, selected and readonly
			// gives DISABLED_CHECKED; every other combination keeps the plain checked flag, so a
			// disabled but selected choice stays CHECKED.
			if (!isEnabled && !selected) {
				// Disabled/cleared.
				status = ChoiceSelectionStatus.DISABLED;
			}
			else if (isEnabled && selected && readonly) {
				//Selected and Readonly
				status = ChoiceSelectionStatus.DISABLED_CHECKED;
			}
		}
		
		return status;
	}

	protected ChoiceSelectionStatus getSelectionStatusFromJson(final JSONObject data, final boolean disabled) throws JSONException {
		ChoiceSelectionStatus status = ChoiceSelectionStatus.UNCHECKED;
		if (data != null) 
		{
			// Counts as selected when the value is the CHECKED or DISABLED_CHECKED name or parses
			// as true, so "false", "UNCHECKED" and "DISABLED" are unselected; a missing key throws
			// JSONException to the caller.
			final boolean selected = data.getString(SELECTION_STATUS).equals(ChoiceSelectionStatus.CHECKED.toString()) ||
									 data.getString(SELECTION_STATUS).equals(ChoiceSelectionStatus.DISABLED_CHECKED.toString()) ||									 
									 Boolean.parseBoolean(data.getString(SELECTION_STATUS));
			
			// Setup the status data.
			if (disabled == false && selected == false) {
				status = ChoiceSelectionStatus.UNCHECKED;
			}
			else if (disabled == false && selected == true) {
				status = ChoiceSelectionStatus.CHECKED;
			}
			else if (disabled == true && selected == true) {
				status = ChoiceSelectionStatus.DISABLED_CHECKED;
			}
			else if (disabled == true && selected == false) {
				status = ChoiceSelectionStatus.DISABLED;
			}
			
		}
		
		return status;
	}
	
	public boolean isChecked(final ChoiceInfoBean infoBean, final RulesEngineSession engine) {
		
		// With no engine nothing is checked; otherwise the fact is looked up by the choice id.
		if (engine == null) {
			return false;
		}
		return isChecked(engine.getChoiceFact(infoBean.getChoiceId()));
	}
	
	private boolean isChecked(final ChoiceFact fact) {
		// Only CheckedStatus.CHECKED counts as checked.
		final CheckedStatus status = fact.getCheckedStatus();
		return CheckedStatus.CHECKED.equals(status);
	}

	/**
	 * Converts a list of choices to a JSON array.
	 * 
	 * @param choices
	 * @return
	 */
	private JSONArray toJSON(final List<SelectableChoiceBean> choices) throws WTException {
		
		final JSONArray list = new JSONArray();
		for (final SelectableChoiceBean choice : choices) {
			list.put(choice.toJSONObject());
		}
		return list;
	}
	
	/**
	 * Obtains the selected choices from the rules engine session with the given key.
	 * 
	 * 
	 * @param sessionKey
	 * @return
	 */
	public Set<ChoiceInfoBean> getSelectedChoicesForSession(final String sessionKey) { 
		final RulesEngineSession engine = ChoiceComponentHelper.getRuleEngineSesssion(sessionKey);
		return getSelectedChoicesForSession(engine);
	}
		
	/**
	 * Obtains the selected choices from the given rules engine session.
	 * 
	 * 
	 * @param engine
	 * @return
	 */
	public Set<ChoiceInfoBean> getSelectedChoicesForSession(RulesEngineSession engine) {

		logger.debug("getting choices from rules session.");
		final Set<ChoiceInfoBean> choices = new HashSet<ChoiceInfoBean>();
		
		// A null engine yields an empty set.
		final Collection<ChoiceInfoBean> beans = (engine != null) ? engine.getChoiceInfoBeans() : Collections.emptyList();
		final boolean debug = logger.isDebugEnabled();
		//Query the engine session for the set of selected choices...
		for(final ChoiceInfoBean bean : beans) {
			if (isChecked(bean, engine)) {
				if (debug) {
					logger.debug("adding selected choice: " + bean.getChoiceId());
				}
				choices.add(bean);
			}
		}
		
		return choices;
	}

	/**
	 * Obtains a list of choices from the TableDataManager bean
	 * 
	 * 
	 * @return
	 * @throws WTException
	 */
	public Set<ChoiceInfoBean> getSelectedChoices() throws WTException {

		return getSelectedChoices(null);
	}
	
	public Set<ChoiceInfoBean> getSelectedChoices(final String tableId) throws WTException {

		final Set<ChoiceInfoBean> choices = new HashSet<ChoiceInfoBean>();
		final TableDataManagerBean tableDataManagerBean = TableDataManagerBean.newInstance(getFormData());
		// The table id comes from the form unless the caller passes one.
		String tableModelId = ChoiceComponentHelper.getTableId(getFormData());
		if (tableId != null) {
			tableModelId = tableId;
		}

		final List<NmOid> selectedOptions = tableDataManagerBean.getOids(tableModelId);

		// With no option oids in the table, an empty set is returned.
		if (selectedOptions == null) {
			logger.debug("No options found.");
			return choices;
		}

		final boolean debug = logger.isDebugEnabled();

		for (final NmOid option : selectedOptions) {

			final JSONObject selectedChoices = (JSONObject) tableDataManagerBean.getData(SEL_OPT_CHOICES, tableModelId, option);
			if (debug) {
				logger.debug("processing option: " + selectedChoices);
			}

			if (selectedChoices == null)
				continue;

			// Each key except "choices" is a choice id mapped to its details; only entries whose
			// selectionStatus is true become beans carrying the id, the option reference string,
			// an optional name and number, and an exclude flag.
			final Iterator<?> keys = selectedChoices.keys();
			while (keys.hasNext()) {
				final String key = (String) keys.next();
				if (CHOICE_OIDS_INDEX_KEY.equals(key)) {
					continue;
				}

				JSONObject selectedChoiceDetails = null;
				try {
					selectedChoiceDetails = selectedChoices.getJSONObject(key);

					if (selectedChoiceDetails.getBoolean(SELECTION_STATUS)) {
						if (debug) {
							logger.debug("adding selected choice: " + key);
						}
						final ChoiceInfoBean choice = new ChoiceInfoBean();
						choice.setChoiceId(key);
						choice.setOptionId(option.getReferenceString());

						if (selectedChoiceDetails.has("name")) {
							choice.setChoiceName(selectedChoiceDetails.getString("name"));
						}

						if (selectedChoiceDetails.has("number")) {
							choice.setChoiceNumber(selectedChoiceDetails.getString("number"));
						}

						// The exclude status is set to UNCHECKED first so it is always set; an
						// excludeStatus of true then turns it into CHECKED.
						CheckedStatus status = CheckedStatus.UNCHECKED;
						choice.setExcludeStatus(status);
						if (selectedChoiceDetails.has(EXCLUDE_STATUS)) {
							status = (selectedChoiceDetails.getBoolean(EXCLUDE_STATUS)) ? CheckedStatus.CHECKED : CheckedStatus.UNCHECKED;
							choice.setExcludeStatus(status);
						}
						choices.add(choice);
						if (debug) {
							logger.debug("choice id: " + choice.getChoiceId());
							logger.debug("choice name: " + choice.getChoiceName());
							logger.debug("choice number: " + choice.getChoiceNumber());
							logger.debug("choice option id: " + choice.getOptionId());
							logger.debug("choice exclude status: " + choice.getExcludeStatus());
						}
					}
				} catch (JSONException e) {
					// A malformed entry is logged and skipped, and the remaining keys are still
					// processed.
					logger.error("Unable to process choice for option." + key, e);
					continue;
				}
			}
		}

		return choices;
	}
	
	/**
	 * Gets the set of configurable choices for this option reference.
	 * @param ref
	 * @param allChoices
	 * @return
	 * @throws wt.util.WTException
	 */
	public List<SelectableChoiceBean> getSelectableChoices(final WTReference ref, final Collection<ChoiceInfoBean> allChoices) throws wt.util.WTException {
		final List<SelectableChoiceBean> selectableChoices = new ArrayList<SelectableChoiceBean>();
		// Choices match the option only when their option id equals ref.toString(), so both must
		// use the same string form.
		final String id = ref.toString();
		
		final WTContainerRef container = ChoiceComponentHelper.getWTContainerRef(formData);
		
		for(final ChoiceInfoBean opt : allChoices) {
			if (id.equals(opt.getOptionId())) {
				final SelectableChoiceBean bean = new SelectableChoiceBean(opt, container);
				// The subclass hook runs on each bean after construction and before it is added.
				overrideSelectionCriteria(bean);
				selectableChoices.add(bean);
			}
		}
		
		return selectableChoices;
	}
	
	/**
	 * No-op by default.
	 */
	protected void overrideSelectionCriteria(final SelectableChoiceBean bean) { }

	
	/**
	 * Method for creating JSON data describing choices.
	 * 
	 * @param engine
	 * @param allChoices collection of ChoiceInfoBeans that define metadata for all choices.
	 * @return
	 * @throws WTException
	 */
	public JSONArray getChoiceData(final WTReference ref, final RulesEngineSession engine, final Collection<ChoiceInfoBean> allChoices) throws WTException {
		// Sorting is on by default.
		return getChoiceData(ref, engine, allChoices, true);
	}
	
	public JSONArray getChoiceData(final WTReference ref, final RulesEngineSession engine, final Collection<ChoiceInfoBean> allChoices, final boolean sort) throws WTException {
		final List<SelectableChoiceBean> list = getSelectableChoices(ref, allChoices);
		// Status is applied before sorting; the list is changed in place and then ordered by
		// SelectableChoiceBean.compareTo.
		applySelectionStatus(list, engine, allChoices);
		if (sort) {
			Collections.sort(list);
		}
		final JSONArray data = this.toJSON(list);
		if (logger.isDebugEnabled()) {
			logger.debug("choice data: " + data.toString());
		}
		return data;
	}
	
	/**
	 * Method for creating JSON data describing options.
	 * 
	 * @param option
	 * @param engine
	 * @param bean collection of ChoiceInfoBeans that define metadata for all choices.
	 * @return
	 * @throws WTException
	 */
	public JSONObject getOptionData(final WTReference option, 
									final RulesEngineResult result, 
									final RulesEngineSession engine, 
									final Collection<ChoiceInfoBean> bean) throws WTException {
		final JSONObject data = new JSONObject();
		final List<SelectableChoiceBean> choices = new ArrayList<SelectableChoiceBean>();
		
		// A null collection gives an empty object with neither impactedChoices nor clearOptions;
		// otherwise result must be non-null, since its facts are read next.
		if (bean == null) {
			logger.debug("no affected choices found");
			return data;
		}
		final Collection<ChoiceFact> affectedChoices = result.getAffectedChoiceFacts();
		final Set<String> options = new HashSet<String>();

		//Identify affected options.
		if (option != null) {
			logger.debug("add the option for the selected choice");
			options.add(option.getKey().toString());
		}
		
		for(ChoiceFact fact : affectedChoices) {
			options.add(fact.getOptionId());
		}
		
		// clear starts with every affected option, and an option is removed as soon as one of its
		// choices is checked. Example: if options A and B are affected and only A has a checked
		// choice, impactedChoices holds A's checked choices and clearOptions lists B.
		final Set<String> clear = new HashSet<String>(options);
		final WTContainerRef container = ChoiceComponentHelper.getWTContainerRef(formData);
		if (!options.isEmpty()) {
			for(final ChoiceInfoBean choice : bean) {
				
				if (options.contains(choice.getOptionId()) && isChecked(choice, engine)) {
					final SelectableChoiceBean selection = new SelectableChoiceBean(choice, container);
					selection.setChoiceSelectionStatus(ChoiceSelectionStatus.CHECKED);
					choices.add(selection);
					clear.remove(choice.getOptionId());
				} 
			}
		}
		else {
			logger.debug("options was empty.");
		}
		
		try {
			data.put(IMPACTED_CHOICES, toJSON(choices));
			final ReferenceFactory factory = new ReferenceFactory();
			for(String id : clear) {
				// append builds a JSON array under clearOptions; when nothing needs clearing, the
				// key is absent.
				data.append(CLEAR_OPTIONS, factory.getReferenceString(factory.getReference(id)));
			}
		}
		catch (JSONException je) {
			throw new WTException(je);
		}

		if (logger.isDebugEnabled()) {
				logger.debug("option data: " + data.toString());
		}
		
		return data;
	}
}
