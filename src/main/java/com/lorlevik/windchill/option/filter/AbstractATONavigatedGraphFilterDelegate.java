/*
 * Filters navigated product-structure graphs against an ATO option filter, and also turns that
 * filter into JSON, builds it back from JSON, copies it and saves it. The filter entry points take
 * a batch of navigation units and pick one of two paths. One path uses variant-spec structure maps
 * keyed by part number and component id. The other checks choices, then expressions, then the
 * missing-expression policy, and can also check part-use occurrences. Rejected filterables or
 * occurrences are reported through the abstract markAsFilteredOut, and later passes read those
 * statuses back to skip units already filtered out. Subclasses supply the filterables, supporting
 * choice holders, choice data and on/off switches, while a static member getter, created once from
 * server properties, decides which objects hold choices or expressions.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.ChoiceFilterData;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.RulesEngineSession;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expression.LogicalExpressionInfo;
import com.lorlevik.windchill.option.model.ATONavigationBean;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionsDelegateUtility;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;
import com.lorlevik.wpcfg.engine2.model.ModelOccurrenceBean;
import com.lorlevik.wpcfg.logic.ValueSubstitutionExpressionTraverser;

import java.io.Serializable;
import java.lang.reflect.Array;
import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Map.Entry;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

import javax.vecmath.Matrix4d;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.json.JSONStringer;

import wt.fc.ObjectReference;
import wt.fc.ObjectToObjectLink;
import wt.fc.PersistInfo;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.filter.AbstractNavigationFilterDelegate2;
import wt.filter.FilterCache;
import wt.filter.Filterable;
import wt.filter.FilteredStatus;
import wt.filter.NavCriteriaContext;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationFilter2;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.GenericizableMaster;
import wt.generic.GenericizableUsageLink;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.navigation.NavigationCache;
import wt.navigation.NavigationCacheWorker;
import wt.navigation.NavigationUnit;
import wt.option.ChoiceMappable;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionAssignable;
import wt.option.IndependentExpressionAssignable;
import wt.part.PartUsesOccurrence;
import wt.part.Quantity;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartUsageLink;
import wt.pds.PersistenceCloner;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTProperties;
import wt.util.WTPropertyVetoException;

/**
 * Concrete subclasses must implement six abstract hooks: getSupportingChoiceHolders,
 * getUnitFilterables, canFilterWithExpressions, markAsFilteredOut, shouldFilter and getChoiceData.
 * They may also override shouldEnableDelegate to turn filtering off per container. Each instance
 * keeps only the navigation cache it was given; everything else used while filtering is read from
 * the filter passed in or from the static member getter.
 */
public abstract class AbstractATONavigatedGraphFilterDelegate extends AbstractNavigationFilterDelegate2 implements
		NavigationCacheWorker {

	/**
	 * When this key is present in incoming JSON, the selected choices are resolved through the
	 * rules engine session it names instead of being read literally from the choice array.
	 */
	private static final String RULE_SESSION_ID = "RULE_SESSION_ID";
	/**
	 * Server property that names the ATOFilterDelegateMemberGetter implementation loaded by
	 * getDelegateMemberGetter; when it is blank, missing or unusable, the default expression
	 * member getter is used instead.
	 */
	public final static String MEMBER_GETTER_PROPERTY = "ato.filter.delegate.member.getter";

	private static final long serialVersionUID = 1L;
	/**
	 * The four lower-case keys below are the ones getJSONObject writes for each option-choice
	 * pair; the JSON-array reader also accepts the upper-case spellings OPTION_ID, CHOICE_ID,
	 * OPTION_LBL and CHOICE_LBL and checks those first.
	 */
	private static final String CHOICE_LBL = "choiceName";
	private static final String CHOICE_ID = "choiceId";
	private static final String OPTION_LBL = "optionName";
	private static final String OPTION_ID = "optionId";
	/**
	 * The keys from OPTION_SET to FILTER_MODE are the top-level fields written by
	 * getJSONFromFilter and read back by getFilterFromJSON and updateFilterFromJSON; OPTION_SET is
	 * the only one whose absence raises an error.
	 */
	private static final String OPTION_SET = "OPTION_SET";
	private static final String JSON_CHOICES = "CHOICE_MAP";
	private static final String RULE_CHECKING_DISABLED = "RULECHECKINGDISABLED";
	private static final String DATE_EFFECTIVITY = "DATE_EFFECTIVITY";
	private static final String CONFIGSPECS = "CONFIGSPECS";
	private static final String FILTER_MODE = "FILTER_MODE";
	/**
	 * Boolean read from the nested config-spec JSON object; populateConfigSpecs uses getBoolean,
	 * so a config-spec string without this key fails with a JSONException wrapped in WTException.
	 */
	private static final String USEDEFAULTFORUNREASOLVED = "useDefaultForUnresolved";
	private static final Logger logger = LogR.getLogger(ATONavigatedGraphFilterDelegate.class.getName());
	/**
	 * Shared by every instance and every subclass, created on first use by getDelegateMemberGetter
	 * and kept for the life of the class once set.
	 */
	private static ATOFilterDelegateMemberGetter memberGetter;
	/**
	 * Injected through setNavigationCache and copied onto each ATO filter at the start of
	 * filtering, so that the occurrence-mode check can see the cache's feature switches.
	 */
	private NavigationCache navigationCache;

	@Override
	public NavigationFilter2 deepCopy(NavigationFilter2 source) throws WTException {
		// Delegates with a null container context, so ATO filters take the same cloning path and
		// other filters reach the superclass with no context.
		return deepCopy(source, null);
	}

	@Override
	public NavigationFilter2 deepCopy(NavigationFilter2 source, WTContainerRef inCtx) throws WTException {

		if (logger.isDebugEnabled()) {
			logger.debug("deepCopy Source = " + source);
		}
		NavigationFilter2 copy = null;
		// ATO filters are cloned here instead of in the superclass. The clone gets a fresh
		// PersistInfo, and every config spec is cloned separately with its own fresh PersistInfo,
		// so the copy does not carry the persistence identity of the source or its specs.
		if (source instanceof ATONavigationFilter) {
			ATONavigationFilter filter = (ATONavigationFilter) source;
			PersistenceCloner cloner;
			cloner = new PersistenceCloner(filter);
			ATONavigationFilter clone = (ATONavigationFilter) cloner.getClone();
			// Replacing the cloned PersistInfo keeps the copy from pointing at the same stored row
			// as the source.
			clone.setPersistInfo(PersistInfo.newPersistInfo());
			try {
				Map<String, Set<String>> choiceMap = filter.getChoiceMap();
				// The choice map is passed on through the setter and is not cloned at this step.
				clone.setChoiceMap(choiceMap);

				List<ATORuleConfigSpec> configSpecs = filter.getConfigSpecs();
				if (configSpecs != null) {
					List<ATORuleConfigSpec> newSpecs = new ArrayList<>();
					// The running index only appends, so the cloned specs keep the same order as
					// the source list; that order matters because earlier config specs take
					// precedence when aliases are resolved.
					int i = 0;
					for (ATORuleConfigSpec configSpec : configSpecs) {
						PersistenceCloner configCloner = new PersistenceCloner(configSpec);
						ATORuleConfigSpec configSpecClone = (ATORuleConfigSpec) configCloner.getClone();
						configSpecClone.setPersistInfo(PersistInfo.newPersistInfo());
						newSpecs.add(i++, configSpecClone);
					}
					clone.setConfigSpecs(newSpecs);
				}
				if (logger.isDebugEnabled()) {
					logger.debug("deepCopy Clone = " + clone);
				}
				if (logger.isTraceEnabled()) {
					logger.trace("Clone ChoiceMap = " + clone.getChoiceMap());
				}
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}
			copy = clone;
		} else {
			// Filters of any other type use the superclass copy unchanged, with the given
			// container context.
			copy = super.deepCopy(source, inCtx);
		}

		return copy;
	}

	@Override
	public NavigationFilter2 retrieveFromDB(NavigationFilter2 source) throws WTException {
		if (logger.isDebugEnabled()) {
			logger.debug("retrieveFromDB = " + source);
		}
		// On a persistent ATO filter the in-memory choice map and config specs are cleared before
		// the same object is handed back; non-persistent ATO filters and other filter types pass
		// through untouched.
		if (source instanceof ATONavigationFilter) {
			if (PersistenceHelper.isPersistent(source)) {
				ATONavigationFilter filter = (ATONavigationFilter) source;
				filter.setChoiceMap(null);
				try {
					// setConfigSpecs can veto the change, so the veto is wrapped in WTException
					// like the other setter failures in this class.
					filter.setConfigSpecs(null);
				} catch (WTPropertyVetoException e) {
					throw new WTException(e);
				}
			}
		}

		return source;
	}

	@Override
	public NavigationFilter2 saveInDB(NavigationFilter2 source) throws WTException {
		NavigationFilter2 filter;
		logger.debug("Saving ATONavigationFilter in DB");
		// ATO filters are saved through the ATO filter service together with the choice references
		// to link and unlink, computed as set differences between the in-memory choice map and
		// what is stored.
		if (source instanceof ATONavigationFilter) {
			ATONavigationFilter atoSor = (ATONavigationFilter) source;

			Set<String> toBeAdded = new HashSet<>();
			Set<String> toBeDeleted = new HashSet<>();
			Map<String, Set<String>> choiceMap = null;

			// The map is dereferenced in both branches below, so saving an ATO filter needs a
			// non-null choice map.
			choiceMap = atoSor.getChoiceMap();
			if (PersistenceHelper.isPersistent(atoSor)) {
				// For a stored filter, slot 0 of the maps rebuilt from its existing choice links
				// is compared both ways. Example: in memory {O1:[c1,c2]} and stored {O1:[c2,c3]}
				// gives c1 to add and c3 to delete; an unchanged map gives two empty sets.
				Map<String, Set<String>>[] choiceMaps = OptionsDelegateUtility.getChoiceValueMaps(OptionsDelegateUtility
						.getChoiceLinks(atoSor));
				Map<String, Set<String>> inDB = choiceMaps[0];
				toBeAdded = getDifference(choiceMap, inDB);
				toBeDeleted = getDifference(inDB, choiceMap);
			} else {
				// A filter that is not yet stored has nothing to delete, so every choice id in
				// every option's set is added.
				Collection<Set<String>> c = choiceMap.values();
				Iterator<Set<String>> it = c.iterator();
				while (it.hasNext()) {
					toBeAdded.addAll(it.next());
				}
			}

			// Both id sets become references before the service call; an id that ReferenceFactory
			// cannot resolve stops the save with a WTException.
			WTCollection delColn = getChoiceReferences(toBeDeleted);
			WTCollection addColn = getChoiceReferences(toBeAdded);

			ATONavigationFilterHelper.service.saveATONavigationFilter(atoSor, addColn, delColn);
			filter = atoSor;
		} else {
			// Filters of other types are saved directly through the persistence manager, and the
			// returned object replaces the argument.
			filter = (NavigationFilter2) PersistenceHelper.manager.save(source);
		}

		return filter;
	}

	@Override
	public String getJSONFromFilter(NavigationFilter2 filter) {
		JSONStringer jsonFilter = new JSONStringer();
		if (logger.isDebugEnabled()) {
			try {
				// Debug-only logging; a WTException while reading the choice map is printed to the
				// error stream and otherwise ignored.
				logger.debug("Choice Map = " + ((ATONavigationFilter) filter).getChoiceMap());
			} catch (WTException e1) {
				e1.printStackTrace();
			}
		}
		try {
			ATONavigationFilter atoFilter = (ATONavigationFilter) filter;
			// An empty string stands for no effectivity date, which the readers treat as "leave
			// the date unset" or "clear it".
			String effectivityDate = getEffectivityDateString(atoFilter);
			JSONArray choices = getChoiceMapJSON(atoFilter);
			// The config specs travel as a string value rather than a nested object, and
			// populateConfigSpecs parses that string again with new JSONObject.
			String configSpecsJSON = ATONavigationFilterHelper.getATORuleConfigSpecsJSON(atoFilter);

			// The option set reference is written with toString so that populateOptionSet can
			// resolve it through ReferenceFactory. Any failure is logged and rethrown.
			jsonFilter.object().key("type").value(ATONavigationFilter.class.getName()).key(OPTION_SET)
					.value(atoFilter.getOptionSetReference().toString()).key(JSON_CHOICES).value(choices)
					.key(RULE_CHECKING_DISABLED).value(atoFilter.isRuleCheckingDisabled()).key(DATE_EFFECTIVITY)
					.value(effectivityDate).key(FILTER_MODE).value(atoFilter.getFilterMode()).key(CONFIGSPECS)
					.value(configSpecsJSON).endObject();
		} catch (Exception e) {
			logger.error("JSONException for ATONavigationFilter", e);
			// Any failure here, including a filter that is not an ATONavigationFilter, turns into
			// an unchecked IllegalStateException, so callers get no partial JSON.
			throw new IllegalStateException("Unable to write ATONavigationFilter as JSON", e);
		}

		if (logger.isTraceEnabled()) {
			logger.trace(jsonFilter.toString());
		}

		return jsonFilter.toString();
	}

	@Override
	public NavigationFilter2 getFilterFromJSON(String json) throws WTException {

		logger.trace(json);

		ATONavigationFilter filter = ATONavigationFilter.newATONavigationFilter();

		try {
			JSONObject jObj = new JSONObject(json);
			// A missing session key passes null to the rules engine helper; populateAliases then
			// does nothing when no session comes back.
			RulesEngineSession ruleEngineSession = ChoiceComponentHelper.getRuleEngineSesssion(jObj
					.has(RULE_SESSION_ID) ? jObj.getString(RULE_SESSION_ID) : null);
			populateConfigSpecs(filter, jObj);

			populateOptionSet(filter, jObj);
			populateAliases(filter, ruleEngineSession);
			// Choices, rule-checking flag, effectivity date and filter mode are applied only when
			// "type" names ATONavigationFilter; for any other or missing type the filter carries
			// just its config specs and option set.
			if (jObj.has("type")) {
				String className = jObj.getString("type");
				if (className.equals(ATONavigationFilter.class.getName())) {
					HashMap<String, String> nameMap = new HashMap<>();
					HashMap<String, Map<String, String>> variantNameMap = new HashMap<>();
					// The label map is handed to the filter while still empty and is filled
					// afterwards by getChoiceMap with option labels keyed by option id and choice
					// labels keyed by choice id.
					filter.setLabels(nameMap);
					Map<String, Set<String>> choiceMap;
					try {
						choiceMap = getChoiceMap(jObj, nameMap, filter.getOptionSetReference());
						filter.setChoiceMap(choiceMap);
					} catch (Exception e) {
						throw new WTException(e);
					}
					if (logger.isTraceEnabled()) {
						logger.trace("OptionSet = " + filter.getOptionSetReference().toString());
						logger.trace("Choice Map = " + choiceMap);
					}
					// optBoolean returns false when the key is absent, so rule checking stays
					// enabled unless the JSON says otherwise.
					filter.setRuleCheckingDisabled(jObj.optBoolean(RULE_CHECKING_DISABLED));

					// optString gives an empty string for a missing key; getParsedDate then
					// returns null and the effectivity date is not set, while an unparseable date
					// surfaces as WTException.
					String dateEffectivity = jObj.optString(DATE_EFFECTIVITY);
					try {
						Date date = getParsedDate(dateEffectivity);

						if (date != null) {
							filter.setEffectivityDate(new Timestamp(date.getTime()));
						}

						// A missing or non-numeric FILTER_MODE falls back to mode 0.
						filter.setFilterMode(jObj.optInt(FILTER_MODE, 0));
					} catch (Exception e) {
						throw new WTException(e);
					}
				}
			}
		} catch (JSONException e) {
			logger.error("Failed to construct filter from json string", e);
		}

		return filter;
	}

	/**
	 * The OPTION_SET value is required, and a missing key becomes a WTException. A string that
	 * names the OptionSet class is resolved directly as the option set reference. Any other
	 * reference string is treated as an object with an assigned option set: OptionHelper is asked
	 * for that assignment and its option-set value for the object becomes the reference.
	 */
	private void populateOptionSet(ATONavigationFilter filter, JSONObject json) throws WTException {

		String csStr = null;
		try {
			csStr = json.getString(OPTION_SET);
		} catch (JSONException e) {
			throw new WTException(e);
		}
		ObjectReference ref = null;
		if (csStr.contains("com.lorlevik.windchill.option.model.OptionSet")) {
			ref = (ObjectReference) new ReferenceFactory().getReference(csStr);
		} else {
			WTReference str = new ReferenceFactory().getReference(csStr);
			ref = ObjectReference.newObjectReference(OptionHelper.service.getAssignedOptionSet(str, null)
					.getOptionSetValue(str));
		}
		try {
			filter.setOptionSetReference(ref);
		} catch (WTPropertyVetoException e) {
			throw new WTException(e);
		}
	}

	private void populateConfigSpecs(ATONavigationFilter filter, JSONObject json) throws WTException {
		// optString returns an empty string when the key is missing, so a filter without config
		// specs keeps whatever specs it already had.
		String csStr = json.optString(CONFIGSPECS);
		if (logger.isTraceEnabled()) {
			logger.trace("csStr = " + csStr);
		}
		if (csStr != null && !csStr.isEmpty()) {
			List<ATORuleConfigSpec> configSpecs;
			try {
				JSONObject csObj = new JSONObject(csStr);
				configSpecs = ATONavigationFilterHelper.getATORuleConfigSpecsFromJSON(csObj);
				// The nested object must contain the useDefaultForUnresolved flag as well as the
				// specs, otherwise the whole call fails.
				filter.setUseDefaultForUnresolved(csObj.getBoolean(USEDEFAULTFORUNREASOLVED));
			} catch (JSONException e) {
				throw new WTException(e);
			}
			if (logger.isTraceEnabled()) {
				logger.trace("configSpecs = " + configSpecs);
			}
			try {
				filter.setConfigSpecs(configSpecs);
			} catch (WTPropertyVetoException e) {
				throw new WTException(e);
			}
		}
	}

	private static void populateAliases(ATONavigationFilter filter, RulesEngineSession ruleEngineSession)
			throws WTException {
		// Alias info is computed only when a session exists and has no alias map yet, so each
		// rules engine session is filled once and later filters built for the same session reuse
		// it.
		if (ruleEngineSession != null && null == ruleEngineSession.getAliasInfoMap()) {

			if (filter != null) {

				OptionSet optionSet = filter.getOptionSet();
				List<ATORuleConfigSpec> configSpecs = filter.getConfigSpecs();

				Map<String, AliasInfoBean> availableAliases = populateAliasInfo(optionSet, configSpecs);

				ruleEngineSession.setAliasInfoMap(availableAliases);
			}

		}
	}

	protected static Map<String, AliasInfoBean> populateAliasInfo(OptionSet optionSet, List<ATORuleConfigSpec> configSpecs)
			throws WTException {
		// Maps each expression identifier to the alias bean that the highest-precedence config
		// spec supplies for the given option set.
		Map<String, AliasInfoBean> availableAliases = new HashMap<>();
		// With no specs at all, a single spec marked latest-active is used, so aliases always
		// resolve against some configuration.
		if (configSpecs == null || configSpecs.isEmpty()) {
			configSpecs = new ArrayList<>(1);
			ATORuleConfigSpec latestSpec = ATORuleConfigSpec.newATORuleConfigSpec();
			latestSpec.setLatestActive(true);
			configSpecs.add(latestSpec);
		}
		// We iterate in reverse order, so that earlier entries in the
		// configSpecs list will take precedence over later entries when it
		// comes to assigning actual values to aliases.
		for (int i = configSpecs.size() - 1; i >= 0; --i) {
			ATORuleConfigSpec configSpec = configSpecs.get(i);
			Collection<AliasInfoBean> aliasInfo = ExpressionHelper.service.getImplicitOptionSetMemberAliases(optionSet, configSpec);
			// Example: with specs [A, B] both defining alias x, B is applied first and then A
			// overwrites it, so x ends up with A's bean.
			updateAliasMap(availableAliases, aliasInfo);
		}
		return availableAliases;
	}

	/**
	 * Entries are keyed by expression identifier and a later put replaces an earlier one; a null
	 * collection adds nothing.
	 */
	private static void updateAliasMap(Map<String, AliasInfoBean> aliasMap, Collection<AliasInfoBean> aliasInfo) {
		if (aliasInfo != null) {
			for (AliasInfoBean infoBean : aliasInfo) {
				aliasMap.put(infoBean.getExpressionIdentifier(), infoBean);
			}
		}
	}

	/**
	 * Uses the localized STANDARD_DATE_DISPLAY_FORMAT pattern and the session locale, the same
	 * pair getParsedDate uses, so a string written here parses back there as long as the session
	 * locale does not change in between.
	 */
	private String getEffectivityDateString(ATONavigationFilter filter) throws Exception {

		String date = "";
		Timestamp effDate = filter.getEffectivityDate();

		if (effDate != null) {
			Locale sessionLocale = SessionHelper.getLocale();
			String localizedformatPattern = WTMessage.getLocalizedMessage(
					"com.lorlevik.core.ui.componentRB", "STANDARD_DATE_DISPLAY_FORMAT",
					null, sessionLocale);
			SimpleDateFormat formatter = new SimpleDateFormat(localizedformatPattern, sessionLocale);
			date = formatter.format(new java.util.Date(effDate.getTime()));
		}

		return date;
	}

	/**
	 * Null or empty input gives null; text that does not match the localized pattern makes
	 * SimpleDateFormat throw ParseException, which callers wrap in WTException.
	 */
	private Date getParsedDate(String dateEffectivity) throws Exception {
		Date date = null;
		if (dateEffectivity != null && !dateEffectivity.isEmpty()) {
			Locale sessionLocale = SessionHelper.getLocale();
			String localizedformatPattern = WTMessage.getLocalizedMessage(
					"com.lorlevik.core.ui.componentRB", "STANDARD_DATE_DISPLAY_FORMAT",
					null, sessionLocale);
			SimpleDateFormat formatter = new SimpleDateFormat(localizedformatPattern, sessionLocale);
			date = formatter.parse(dateEffectivity);
			if (logger.isTraceEnabled()) {
				logger.trace("converted date '" + date + "' for locale '" + sessionLocale + "'.");
			}
		}

		return date;
	}

	@Override
	public NavigationFilter2 getDefaultFilter(WTCollection start, NavCriteriaContext context) throws WTException {
		// No default ATO filter is produced for any start collection, so the framework gets null
		// from this delegate.
		logger.trace("returning null from getDefaultFilter()");
		return null;
	}

	@Override
	public NavigationFilter2 updateFilterFromJSON(NavigationFilter2 filter, String json) throws WTException {
		if (logger.isTraceEnabled()) {
			logger.trace("JSON = " + json);
		}
		if (filter instanceof ATONavigationFilter) {
			try {
				ATONavigationFilter atoFilter = (ATONavigationFilter) filter;

				JSONObject jObj = new JSONObject(json);

				HashMap<String, String> nameMap = new HashMap<>();
				// This overload passes a null option set reference, so getChoiceDisplayValue
				// always uses the choice name in this path.
				Map<String, Set<String>> choiceMap = getChoiceMap(jObj, nameMap);

				atoFilter.setChoiceMap(choiceMap);
				atoFilter.setLabels(nameMap);
				atoFilter.setRuleCheckingDisabled(jObj.optBoolean(RULE_CHECKING_DISABLED));
				// The option set is set only after the choice map; a missing OPTION_SET key here
				// raises WTException after the choices have already been replaced.
				populateOptionSet(atoFilter, jObj);
				// The date text is trimmed, so blank or whitespace-only input counts as no date
				// and clears any effectivity date the filter had.
				String dateEffectivity = jObj.optString(DATE_EFFECTIVITY).trim();

				try {
					Date date = null;

					if (!dateEffectivity.isEmpty()) {
						date = getParsedDate(dateEffectivity);

						if (date != null) {
							// The parsed date is rewrapped as a Timestamp inside the Date variable
							// so the cast to Timestamp below succeeds; a null date stays null and
							// clears the field.
							date = new Timestamp(date.getTime());
						}
					}

					atoFilter.setEffectivityDate((Timestamp) date);
					// A missing FILTER_MODE resets the mode to 0 instead of keeping the previous
					// one.
					atoFilter.setFilterMode(jObj.optInt(FILTER_MODE, 0));
				} catch (Exception e) {
					throw new WTException(e);
				}
			} catch (JSONException e) {
				e.printStackTrace();
				return filter;
			}
		}

		if (logger.isTraceEnabled()) {
			logger.trace("Choice Map = " + ((ATONavigationFilter) filter).getChoiceMap());
		}
		return filter;
	}

	@Override
	public void filter(NavigationUnit navigationUnit, NavigationFilter2 filter, FilterCache graphCache,
			String navigationClassId) throws WTException {
		logger.debug("START: filter( NavigationUnit )");
		// A single unit is wrapped in a one-element list so that all filtering runs through the
		// collection overload.
		Collection<NavigationUnit> navigationUnits = new ArrayList<>();
		navigationUnits.add(navigationUnit);
		filter(navigationUnits, filter, graphCache, navigationClassId);
		logger.debug("END: filter( NavigationUnit )");
	}

	@Override
	public <T extends NavigationUnit> void filter(Collection<T> navigationUnitCollection, NavigationFilter2 filter,
			FilterCache graphCache, String navigationClassId) throws WTException {

		logger.debug("START: filter( Collection<NavigationUnit> )");
		// Only the first unit is inspected: when its start node is a link, the link's role-A
		// object stands in as the context, and only a WTContained context lets the subclass veto
		// through shouldEnableDelegate.
		boolean enableDelegate = true;
		NavigationCriteria navCri = filter.getNavCriteria();
		if (!navigationUnitCollection.isEmpty() && navigationUnitCollection.iterator().hasNext()) {
			NavigationUnit navigationUnit = navigationUnitCollection.iterator().next();
			Persistable context = null;
			if (navigationUnit.getStartNode() instanceof ObjectToObjectLink) {
				context = (Persistable) ((ObjectToObjectLink) navigationUnit.getStartNode()).getRoleAObject();
			} else {
				context = navigationUnit.getStartNode();
			}
			if (context instanceof WTContained) {
				WTContained contained = (WTContained) context;
				WTContainer container = contained.getContainer();
				enableDelegate = shouldEnableDelegate(container);
			}
		}

		// Variant spec filtering is used when structure maps are available for
		// the start node of the first unit
		boolean isConfigurableModuleFiltering = navigationUnitCollection != null && !navigationUnitCollection.isEmpty()
				&& isApplicableFilter(filter)
				&& populateStructuralMaps(navCri, (ATONavigationFilter) filter, (navigationUnitCollection.iterator().next()));

		// Nothing is filtered for an empty batch, a filter of another type, or a container for
		// which shouldEnableDelegate returned false.
		if (!navigationUnitCollection.isEmpty() && isApplicableFilter(filter) && enableDelegate) {
			ATONavigationFilter atoFilter = (ATONavigationFilter) filter;

			// Set the navigation cache
			if (navigationCache != null) {
				// Copying the delegate's cache onto the filter makes it visible to
				// isOccurrenceMode; when this delegate has no cache the filter keeps whatever
				// cache it already held.
				atoFilter.setNavigationCache(navigationCache);
			}

			// When structure maps exist, only the variant-spec pass runs: choices, expressions and
			// the separate occurrence pass are skipped in that case.
			if (isConfigurableModuleFiltering) {
				filterWithVariantSpec(navigationUnitCollection, atoFilter);
			} else {

				// If structural variants do not need to be handled then do the
				// normal traversal filtering with choices and options
				Collection<? extends NavigationUnit> allFiltered = new ModuleVariantSelectionFilteringLogic(this).filter(navigationUnitCollection, atoFilter);
				// Every filterable of the original batch starts out as unmatched. The choice and
				// expression passes remove each one they find choices or expression data for, and
				// whatever is left goes to the missing-expression policy.
				Map<Filterable, NavigationUnit> filterablesRemainingMap = new HashMap<>(getUnitFilterableMap(navigationUnitCollection));
				// shouldFilter is the subclass switch for the choice and expression passes; when
				// it is false, only occurrence filtering can still happen.
				if (shouldFilter(atoFilter)) {
					filterWithChoices(allFiltered, atoFilter, filterablesRemainingMap);
					if (canFilterWithExpressions()) {
						filterWithExpressions(allFiltered, atoFilter, filterablesRemainingMap);
						// Must run after both earlier passes so that only filterables with neither
						// choices nor expression data are judged by the missing-expression policy.
						filterUnitsWithMissingExpressionMode(filterablesRemainingMap, atoFilter);
					}
				}

				// Occurrence filtering runs only when the filter's navigation cache has the
				// include_occurrences feature enabled.
				if (isOccurrenceMode(atoFilter)) {
					// Perform additional filtering for non-configurable
					// components under configurable parts
					filterOccurrences(allFiltered, atoFilter);
				}
			}

			Iterator<T> iterator = navigationUnitCollection.iterator();
			if (iterator.hasNext()) {
				NavigationUnit navUnit = navigationUnitCollection.iterator().next();
				Persistable rootObject = navUnit.getStartNode();
				// The event is raised once per call, for the first unit's start node only, and
				// only after filtering has been done.
				ATONavigationFilterHelper.service.dispatchVetoableEvent("FILTER_CONFIGURABLE_STRUCTURES", rootObject);
			}

		}
		logger.debug("END: filter( Collection<NavigationUnit> )");
	}

	protected boolean shouldEnableDelegate(WTContainer context) throws WTException {
		// Default: filtering is enabled in every container.
		return true;
	}

	/**
	 * Applies the variant-spec check to each filterable of one unit; a null or empty filterable
	 * set leaves the unit unchanged.
	 */
	private void filterWithVariantSpec(NavigationUnit navUnit, ATONavigationFilter atoFilter) throws WTException {
		Set<Filterable> units = getUnitFilterables(navUnit);
		if (units != null && !units.isEmpty()) {
			for (Filterable filterable : units) {
				filterWithVariantSpec(navUnit, filterable, atoFilter);
			}
		}
	}

	private void filterWithVariantSpec(NavigationUnit navUnit, Filterable filterable,
			ATONavigationFilter atoFilter) throws WTException {
		// Only usage links whose parent master is configurable are checked; every other filterable
		// and every link under a non-configurable parent keeps its current status. The start node
		// must be a Genericizable for the cast below.
		if (filterable instanceof GenericizableUsageLink) {
			GenericizableUsageLink link = (GenericizableUsageLink) filterable;
			String componentID = link.getComponentId();
			Genericizable genericizable = (Genericizable) navUnit.getStartNode();
			GenericizableMaster genericizableMaster = (GenericizableMaster) genericizable.getMaster();
			if (GenericHelper.isConfigurable(genericizableMaster)) {
				// A master that is not a WTPartMaster gives a null part number, and such a link is
				// always filtered out by the test below.
				String partNumber = getPartNumber(genericizableMaster);
				if (logger.isDebugEnabled()) {
					logger.debug("Filtering usage link object using VariantSpec:");
					printFilterObject(link);
				}
				// Check whether the component ID is present in the unique or
				// multiple occurrence maps of the part
				if (partNumber != null && (presentInUniqueOccurrences(partNumber, componentID, atoFilter)
						|| presentInMultipleOccurrences(partNumber, componentID, atoFilter))) {
					if (logger.isDebugEnabled()) {
						logger.debug("Link with component id = " + componentID
								+ " SATISFIES VARIANTSPEC CRITERIA - > RETAINED.");
					}
					// A retained link still has its individual occurrences compared with the beans
					// recorded for its component id.
					filterOccurrencesWithVariantSpec(link, navUnit, atoFilter);
				} else {
					if (logger.isDebugEnabled()) {
						logger.debug("Link with component id = " + componentID
								+ " VIOLATES VARIANTSPEC CRITERIA -> FILTERED OUT.");
					}
					// A link whose component id is found in neither the unique nor the multiple
					// occurrence map is rejected as a whole.
					markAsFilteredOut(link, navUnit);
				}
			}
		}
	}

	private void filterOccurrencesWithVariantSpec(GenericizableUsageLink link, NavigationUnit navUnit,
			ATONavigationFilter filter) throws WTException {
		// Find occurrences for the object
		Set<PartUsesOccurrence> occurrences = getLinkOccurrences(link, navUnit);
		if (!occurrences.isEmpty()) {
			// Get the component ID from the link
			String componentID = link.getComponentId();
			// Now get the part
			Genericizable parent = (Genericizable) navUnit.getStartNode();
			GenericizableMaster master = (GenericizableMaster) parent.getMaster();
			String parentNumber = getPartNumber(master);
			// For the part number and componentID, get the occurrenceBeans
			// based on
			// VariantSpec
			Collection<? extends Serializable> occurrenceBeans = getVariantSpecOccurrenceBeans(parentNumber,
					componentID, filter);
			// The beans come from the unique map first and from the multiple-occurrence map only
			// if none are found there; an empty bean list makes every occurrence unsatisfied.
			Collection<PartUsesOccurrence> unsatisfied = getFilteredOccurrences(occurrences, occurrenceBeans);
			if (!unsatisfied.isEmpty()) {
				for (PartUsesOccurrence occurrence : unsatisfied) {
					markAsFilteredOut(occurrence, navUnit);
				}
			}
		}
	}

	/**
	 * Returns the occurrences that no bean accounts for. Each bean is copied into a local list and
	 * removed when it matches, so it can satisfy only one occurrence. Example: one bean B and two
	 * occurrences that both build a bean equal to B leave the second occurrence unsatisfied. A
	 * null bean collection marks every occurrence unsatisfied, and the caller's collection is
	 * never changed.
	 */
	static Collection<PartUsesOccurrence> getFilteredOccurrences(Collection<PartUsesOccurrence> allOccurrences,
			Collection<? extends Serializable> varaiantSpecOccurrenceBeans) {
		ArrayList<Serializable> variantSpecOccurrenceBeans = new ArrayList<>();
		if (varaiantSpecOccurrenceBeans != null) {
			variantSpecOccurrenceBeans.addAll(varaiantSpecOccurrenceBeans);
		}
		Collection<PartUsesOccurrence> filteredOccurrences = new ArrayList<>();
		for (PartUsesOccurrence occurrence : allOccurrences) {
			ModelOccurrenceBean bean = getLinkOccurrenceBean(occurrence);
			if (!variantSpecOccurrenceBeans.remove(bean)) {
				filteredOccurrences.add(occurrence);
			}
		}
		return filteredOccurrences;
	}

	private void filterWithChoices(Collection<? extends NavigationUnit> navUnits, ATONavigationFilter atoFilter,
			Map<Filterable, NavigationUnit> unmatchedChoiceHoldersMap) throws WTException {
		// get the filter template
		OptionSet optionSet = atoFilter.getOptionSet();
		// get the filter strategy
		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(atoFilter);
		// Only the supporting-options flag changes the result; the exclusion-options flag is read
		// just for the debug log.
		boolean useSupportingOptions = optionSet.isSupportItemChoiceFiltering();
		boolean useExclusionOptions = optionSet.isSupportExclusionOptionChoices();
		if (logger.isDebugEnabled()) {
			logger.debug("Template attributes: useSupportingOptions: " + useSupportingOptions + ", useExclusionOptions: "
					+ useExclusionOptions);
		}
		// Get the list of choice holders (filterables and supporting objects)
		List<Persistable> filterableChoiceHolders = new ArrayList<>();
		List<Persistable> supportingObjectChoiceHolders = new ArrayList<>();
		// In independent-expression mode, IndependentExpressionAssignable objects count as choice
		// holders in place of ChoiceMappable ones; isChoiceMappable applies the same switch.
		boolean indAssignedExpression = OptionHelper.isIndAssignedExp();
		for (NavigationUnit navUnit : navUnits) {

			Set<Filterable> choiceMappables = getUnitFilterables(navUnit);
			if (choiceMappables != null && !choiceMappables.isEmpty()) {
				for (Filterable mappable : choiceMappables) {
					if (isChoiceMappable((Persistable) mappable, indAssignedExpression)) {
						filterableChoiceHolders.add((Persistable) (ChoiceMappable) mappable);
					}
				}
			}
			// Supporting holders are collected from every unit here so their choice data is
			// included in the single batch lookup below.
			Collection<Persistable> supportingChoiceHolders = getSupportingChoiceHolders(navUnit,
					useSupportingOptions);
			supportingObjectChoiceHolders.addAll(supportingChoiceHolders);
		}

		// When no filterable in the batch can hold choices, the pass ends here and every
		// filterable stays in the unmatched map for the later passes.
		if (filterableChoiceHolders.isEmpty()) {
			return;
		}
		if (logger.isDebugEnabled()) {
			printChoiceMappable(filterableChoiceHolders, "Filterable choice holders:");
			printChoiceMappable(supportingObjectChoiceHolders, "Supporting objects:");
		}

		// An advanced member getter can replace this list with its own per-unit holders; otherwise
		// the list is returned filtered by isChoiceMappable.
		Collection<Persistable> filterableChoiceHolderList = getFilterableChoiceHolders(navUnits,
				filterableChoiceHolders, indAssignedExpression);
		int len = filterableChoiceHolderList.size() + supportingObjectChoiceHolders.size();
		if (len == 0) {
			return;
		}
		List<Persistable> allChoiceHolders = new ArrayList<>(len);
		if (len > 0) {
			allChoiceHolders.addAll(filterableChoiceHolderList);
			allChoiceHolders.addAll(supportingObjectChoiceHolders);
		}

		// get the choice data (master-option mappings) for the
		// filterable/supporting objects
		Map<ObjectReference, Set<ChoiceFilterData>[]> filterChoiceDataMap = getChoiceData(allChoiceHolders, atoFilter);

		for (NavigationUnit navUnit : navUnits) {
			Set<Filterable> choiceMappables = getUnitFilterables(navUnit);
			Persistable start = navUnit.getStartNode();
			Persistable end = navUnit.getEndNode();
			if (choiceMappables != null && !choiceMappables.isEmpty()) {
				for (Filterable filterable : choiceMappables) {
					Persistable choiceMappable = (Persistable) filterable;

					// Every filterable is matched, including ones that are not choice holders;
					// those simply find no entry in the choice data and get empty maps.
					if (logger.isDebugEnabled() && isChoiceMappable(choiceMappable, indAssignedExpression)) {
						logger.debug("Matching the following filterable against the filter: ");
						printFilterObject((ChoiceMappable) filterable);
					}

					// Get the supporting objects that have choices
					Collection<Persistable> supportingObjects = getSupportingChoiceHolders(navUnit, useSupportingOptions);

					// Get the matching set of choices
					Map<String, Set<String>>[] filterableOptionChoiceMap = getOptionChoiceMap(choiceMappable,
							filterChoiceDataMap);

					// Union the option->choice maps of all supporting objects
					Map<String, Set<String>> supportingOptionChoiceMap = getOptionChoiceMap(supportingObjects,
							filterChoiceDataMap);

					// The filterable's policy takes the unit's start and end nodes. The
					// supporting-object policy comes from the first supporting holder collected
					// across the whole batch, not from this unit's supporting objects.
					FilterExpressionPolicy filterableObjectExpressionPolicy = getFilterableExpressionPolicy(
							choiceMappable, start, end, filterStrategy);
					FilterExpressionPolicy supportingObjectExpressionPolicy = getSupportingObjectExpressionPolicy(
							supportingObjectChoiceHolders, filterStrategy);

					// A filterable counts as having choices when either its included map (slot 0)
					// or its excluded map (slot 1) is non-empty.
					boolean hasChoices = (filterableOptionChoiceMap != null && ((filterableOptionChoiceMap[0] != null && !filterableOptionChoiceMap[0].isEmpty()) || (filterableOptionChoiceMap[1] != null && !filterableOptionChoiceMap[1].isEmpty())));
					boolean supportingObjectHasChoices = (supportingOptionChoiceMap != null && !supportingOptionChoiceMap.isEmpty());
					// Removing it here keeps the missing-expression policy from later rejecting a
					// filterable that did have choice data.
					if (hasChoices || supportingObjectHasChoices) {
						unmatchedChoiceHoldersMap.remove(filterable);
					}
					// Supporting-object choices take part in the match when the option set enables
					// them or when this unit's supporting objects actually carry choices.
					boolean applySupportingObjectOptions = useSupportingOptions || supportingObjectHasChoices;
					if (!accept(filterableOptionChoiceMap, supportingOptionChoiceMap, atoFilter,
							filterableObjectExpressionPolicy, supportingObjectExpressionPolicy, applySupportingObjectOptions)) {
						markAsFilteredOut(filterable, navUnit);
					}
				}
			}
		}
	}

	private void filterWithExpressions(Collection<? extends NavigationUnit> navUnits, ATONavigationFilter filter,
			Map<Filterable, NavigationUnit> unmatchedChoiceHoldersMap) throws WTException {
		// get the filter template
		OptionSet optionSet = filter.getOptionSet();
		// get the filter strategy
		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(filter);
		boolean useSupportingOptions = optionSet.isSupportItemChoiceFiltering();
		boolean indAssignedExpression = OptionHelper.isIndAssignedExp();

		// Get the list of supporting objects
		List<Persistable> expHolders = new ArrayList<>();
		List<Filterable> allFilterables = new ArrayList<>();
		for (NavigationUnit navUnit : navUnits) {

			Set<Filterable> units = getUnitFilterables(navUnit);
			if (units != null && !units.isEmpty()) {
				allFilterables.addAll(units);
			}
			Collection<Persistable> filterableExpHolders = getExpressionHolders(navUnit, useSupportingOptions,
					indAssignedExpression);
			expHolders.addAll(filterableExpHolders);
		}
		// Uses the advanced expression member getter when one is configured, otherwise the
		// filterables that pass isExpressionAssignable.
		Collection<Persistable> filterableExpHolders = getFilterableExpressionHolders(navUnits, allFilterables,
				indAssignedExpression);

		if (filterableExpHolders != null && !filterableExpHolders.isEmpty()) {
			expHolders.addAll(filterableExpHolders);
		}

		// With no expression holders at all, nothing is evaluated and every filterable still
		// unmatched stays in the map for the missing-expression policy.
		if (expHolders.isEmpty()) {
			return;
		}
		// get the map of objects and their parsed and unwraped expressions
		Map<ObjectReference, LogicalExpressionInfo> expressionDataMap = ATOFilterDelegateHelper.getExpressionData(
				expHolders, filter);

		for (NavigationUnit navUnit : navUnits) {
			Persistable start = navUnit.getStartNode();
			Persistable end = navUnit.getEndNode();
			Set<Filterable> filterables = getUnitFilterables(navUnit);
			if (filterables != null && !filterables.isEmpty()) {
				for (Filterable filterable : filterables) {
					// no need to go further if the unit is already filtered out
					if (isUnitFilteredOut(navUnit, filterable)) {
						continue;
					}

					if (logger.isDebugEnabled()) {
						if (filterable instanceof Persistable) {
							logger.debug("Matching the following filterable against the filter using expressions: ");
							printFilterObject((Persistable) filterable);
						}
					}

					// Get the supporting objects that have expressions
					Collection<Persistable> supportingObjects = getExpressionHolders(navUnit,
							useSupportingOptions, indAssignedExpression);

					// add the filterable to the supporting objects
					if (isExpressionAssignable((Persistable) filterable, indAssignedExpression)) {
						// getExpressionHolders returns a new list on each call, so adding the
						// filterable here does not change any shared collection.
						supportingObjects.add((Persistable) filterable);
					}

					// iterate through the supporting objects and their
					// expressions to get the
					// ATOMatchingAlgorithm inputs
					for (Persistable supporting : supportingObjects) {
						// Start and end nodes are passed only when the filterable's own expression
						// is evaluated; supporting objects are looked up with null nodes.
						FilterExpressionPolicy expressionPolicy = filterStrategy.getApplicableExpressionPolicy(supporting,
								(supporting == filterable ? start : null), (supporting == filterable ? end : null));
						LogicalExpressionInfo info = expressionDataMap.get(ObjectReference.newObjectReference(supporting));

						// Having expression data counts as matched, even when no policy applies or
						// the expression text turns out to be blank below.
						if (info != null) {
							unmatchedChoiceHoldersMap.remove(filterable);
						}

						// No applicable policy means this holder's expression is not evaluated at
						// all.
						if (expressionPolicy == null || info == null) {
							continue;
						}
						ComplexExpressionData expData = info.getExpressionData();
						String expression = expData != null ? expData.getExpression() : null;
						// A blank expression neither accepts nor rejects; the loop moves on to the
						// next holder.
						if (expression == null || expression.trim().isEmpty()) {
							continue;
						}

						boolean filterUndefinedExpression = expressionPolicy.filterUndefinedExpression();
						if (!accept(info, filter, navUnit, filterUndefinedExpression)) {
							markAsFilteredOut(filterable, navUnit);
							// One failing expression is enough to reject the filterable, so the
							// remaining holders are not evaluated.
							break;
						}
					}
				}
			}
		}
	}

	private void filterUnitsWithMissingExpressionMode(Map<Filterable, NavigationUnit> unmatchedChoiceHoldersMap,
			ATONavigationFilter filter) throws WTException {
		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(filter);
		Set<Entry<Filterable, NavigationUnit>> entrySet = unmatchedChoiceHoldersMap.entrySet();
		for (Entry<Filterable, NavigationUnit> entry : entrySet) {
			Filterable filterable = entry.getKey();
			NavigationUnit navUnit = entry.getValue();
			Persistable start = navUnit.getStartNode();
			Persistable end = navUnit.getEndNode();
			boolean isExpHolderFiltered = filterStrategy.isMissingExpressionPolicyApplicable((Persistable) filterable, start, end);
			if (isExpHolderFiltered) {
				markAsFilteredOut(filterable, navUnit);
			}
		}
	}

	private void filterOccurrences(Collection<? extends NavigationUnit> navUnits, ATONavigationFilter atoFilter)
			throws WTException {

		Map<PartUsesOccurrence, NavigationUnit> occMap = new HashMap<>();
		for (NavigationUnit navUnit : navUnits) {
			// Units whose relevant filterables are all filtered out already are skipped, so their
			// occurrences are never checked.
			if (shouldSkipFilteringUnitOccurrences(navUnit)) {
				continue;
			}
			occMap.putAll(getUnitOccurrenceMap(navUnit));
		}
		if (!occMap.isEmpty()) {
			// First do choice based filtering
			filterOccurrencesWithChoices(occMap, atoFilter);
			if (canFilterWithExpressions()) {
				// Each later pass runs only when earlier passes left occurrences unhandled.
				if (!occMap.isEmpty()) {
					// Get remaining filterables and do expression based
					// filtering
					filterOccurrencesWithExpressions(occMap, atoFilter);
				}
				if (!occMap.isEmpty()) {
					// Get remaining filterables and filter according to the
					// expression missing mode
					filterOccurrencesWithMissingExpressionMode(occMap, atoFilter);
				}
			}
		}
	}

	private void filterOccurrencesWithChoices(Map<PartUsesOccurrence, NavigationUnit> occMap,
			ATONavigationFilter filter) throws WTException {

		Map filterChoiceMasterMap = filter.getChoiceMasterMap();
		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(filter);
		Map<ObjectReference, Set<ChoiceFilterData>[]> choiceData = ATOFilterDelegateHelper.getChoiceData(
				occMap.keySet(), filter);

		Set<PartUsesOccurrence> filtered = new HashSet<>();
		for (Map.Entry<PartUsesOccurrence, NavigationUnit> entry : occMap.entrySet()) {
			NavigationUnit navUnit = entry.getValue();
			PartUsesOccurrence occ = entry.getKey();
			Map<String, Set<String>>[] occOptionChoiceMaps = getOptionChoiceMap(occ, choiceData);
			if (occOptionChoiceMaps == null || occOptionChoiceMaps.length <= 0 || occOptionChoiceMaps[0] == null
					|| occOptionChoiceMaps[0].isEmpty()) {
				continue;
			}

			// An occurrence with choices counts as handled whether it passes or not, so later
			// passes never look at it again.
			filtered.add(occ);
			Map<String, Set<String>> occIncludedChoiceMap = occOptionChoiceMaps[0];
			FilterExpressionPolicy expPolicy = filterStrategy.getApplicableExpressionPolicy(occ,
					navUnit.getStartNode(), navUnit.getEndNode());
			if (!ATOMatchingAlgorithm.match(filterChoiceMasterMap, occIncludedChoiceMap, null, expPolicy)) {
				markAsFilteredOut(occ, navUnit);
			}
		}
		// Handled occurrences are removed after the loop, because removing them while iterating
		// the entry set would break the iteration.
		occMap.keySet().removeAll(filtered);
	}

	private void filterOccurrencesWithExpressions(Map<PartUsesOccurrence, NavigationUnit> occMap,
			ATONavigationFilter filter) throws WTException {

		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(filter);
		Map<ObjectReference, LogicalExpressionInfo> expressionDataMap = ATOFilterDelegateHelper.getExpressionData(
				occMap.keySet(), filter);

		Set<PartUsesOccurrence> filtered = new HashSet<>();
		for (Map.Entry<PartUsesOccurrence, NavigationUnit> entry : occMap.entrySet()) {
			NavigationUnit navUnit = entry.getValue();
			PartUsesOccurrence occ = entry.getKey();
			FilterExpressionPolicy expPolicy = filterStrategy.getApplicableExpressionPolicy(occ,
					navUnit.getStartNode(), navUnit.getEndNode());
			LogicalExpressionInfo info = expressionDataMap.get(ObjectReference.newObjectReference(occ));
			if (info != null) {
				filtered.add(occ);
			}
			if (expPolicy == null || info == null) {
				continue;
			}

			ComplexExpressionData expData = info.getExpressionData();
			String expression = expData != null ? expData.getExpression() : null;
			if (expression == null || expression.trim().isEmpty()) {
				continue;
			}

			boolean filterUndefinedExpression = expPolicy.filterUndefinedExpression();
			if (!accept(info, filter, navUnit, filterUndefinedExpression)) {
				markAsFilteredOut(occ, navUnit);
			}
		}
		occMap.keySet().removeAll(filtered);
	}

	private void filterOccurrencesWithMissingExpressionMode(Map<PartUsesOccurrence, NavigationUnit> occMap,
			ATONavigationFilter filter) {
		FilterStrategy filterStrategy = FilterStrategyHelper.getFilterStrategy(filter);
		for (Map.Entry<PartUsesOccurrence, NavigationUnit> entry : occMap.entrySet()) {
			PartUsesOccurrence occ = entry.getKey();
			NavigationUnit navUnit = entry.getValue();
			if (filterStrategy.isMissingExpressionPolicyApplicable(occ, navUnit.getStartNode(), navUnit.getEndNode())) {
				markAsFilteredOut(occ, navUnit);
			}
		}
	}

	/**
	 * False when the filter has no navigation cache, so occurrences are then never filtered in the
	 * choice and expression path.
	 */
	private boolean isOccurrenceMode(ATONavigationFilter filter) {
		boolean utilizeOccurrenceMode = false;
		NavigationCache navCache = filter.getNavigationCache();
		if (navCache != null) {
			utilizeOccurrenceMode = navCache.isFeatureEnabled("include_occurrences");
		}
		return utilizeOccurrenceMode;
	}

	/**
	 * Returns true, meaning skip, unless some counted filterable of the unit is not filtered out.
	 * Usage links under a Genericizable start node that is not configurable are never counted. A
	 * unit with a null or empty filterable set, or with only such links, is skipped. Example: a
	 * configurable parent with one live link returns false.
	 */
	private boolean shouldSkipFilteringUnitOccurrences(NavigationUnit navUnit) throws WTException {
		boolean unitFilteredOut = true;

		Set<Filterable> filterables = getUnitFilterables(navUnit);
		Persistable start = navUnit.getStartNode();
		if (filterables != null) {
			for (Filterable filterable : filterables) {
				// Occurrence filtering is done only for usage links in a
				// configurable parent
				if (GenericizableUsageLink.class.isAssignableFrom(filterable.getClass())
						&& Genericizable.class.isAssignableFrom(start.getClass())) {
					if (!GenericHelper.isConfigurable((Genericizable) start)) {
						continue;
					}
				}
				unitFilteredOut = isUnitFilteredOut(navUnit, filterable);
				if (!unitFilteredOut) {
					break;
				}
			}
		}
		return unitFilteredOut;
	}

	/**
	 * Only the FILTERED status counts; any other or null status means the filterable is still
	 * live.
	 */
	private static boolean isUnitFilteredOut(NavigationUnit navUnit, Filterable filterable) {
		// Check whether the unit is already filtered out
		FilteredStatus status = navUnit.getFilteredStatus(filterable);
		boolean isFilteredOut = FilteredStatus.FILTERED.equals(status);
		return isFilteredOut;
	}

	/**
	 * Evaluates the expression with value substitution from an ATONavigationBean built for this
	 * filter and unit, then maps the three-valued result to accept or reject.
	 */
	private static boolean accept(LogicalExpressionInfo info, ATONavigationFilter filter, NavigationUnit navUnit,
			boolean filterUndefinedExpression) throws WTException {
		ATONavigationBean navBean = new ATONavigationBean(filter, navUnit);
		ValueSubstitutionExpressionTraverser valueSubstitutor = new ValueSubstitutionExpressionTraverser(navBean);
		Boolean result = ExpressionFilterHelper.getExpressionValue(info, filter, valueSubstitutor, filterUndefinedExpression);
		// FALSE always rejects. TRUE always accepts. An undefined (null) result is rejected when
		// filterUndefinedExpression is set and accepted otherwise.
		boolean accept = (filterUndefinedExpression && (result != null && result == true)
				|| (!filterUndefinedExpression && (result == null || result == true)));
		return accept;
	}

	/**
	 * Only WTPartMaster has a number here; any other master gives null.
	 */
	private static String getPartNumber(GenericizableMaster genericizableMaster) {
		String partNumber = null;
		if (genericizableMaster instanceof WTPartMaster) {
			// Get the part number
			WTPartMaster master = (WTPartMaster) genericizableMaster;
			partNumber = master.getNumber();
		}
		return partNumber;
	}

	private void filterWithVariantSpec(Collection<? extends NavigationUnit> navigationUnitCollection,
			ATONavigationFilter atoFilter) throws WTException {
		if (navigationUnitCollection != null && logger.isDebugEnabled()) {
			logger.debug("Filtering " + navigationUnitCollection.size()
					+ " navigation units using VariantSpec");
		}
		// Each unit is handled on its own; the structure maps were already cached on the filter by
		// populateStructuralMaps.
		for (NavigationUnit navUnit : navigationUnitCollection) {
			filterWithVariantSpec(navUnit, atoFilter);
		}
	}

	/**
	 * The unique map is keyed by parent part number, and its inner keys are component ids;
	 * presence of the component id key alone decides the result.
	 */
	private boolean presentInUniqueOccurrences(String parentNumber, String componentID,
			ATONavigationFilter atoFilter) {
		boolean present = false;
		Map<String, Map<String, Collection<? extends Serializable>>> uniqueMap = getUniqueStructureMap(atoFilter);
		// Check wether the map containes the part
		Map<String, Collection<? extends Serializable>> part = (uniqueMap == null ? null : uniqueMap.get(parentNumber));
		if (logger.isDebugEnabled()) {
			logger.debug("Available unique child component ids of the part " + parentNumber);
			if (part != null) {
				for (String id : part.keySet()) {
					logger.debug(id);
				}
			}
		}
		present = (part != null && part.keySet().contains(componentID));
		if (present) {
			if (logger.isDebugEnabled()) {
				logger.debug("Link with component id = " + componentID + " found in the unique occurrence map for part "
						+ parentNumber);
			}
		}
		return present;
	}

	/**
	 * Unlike the unique map, multiple-occurrence keys are matched by prefix: every key that begins
	 * with the parent number is checked, and the first one whose inner map holds the component id
	 * returns true.
	 */
	private boolean presentInMultipleOccurrences(String parentNumber, String componentID,
			ATONavigationFilter atoFilter) {
		// Check the multiple occurrence map entries whose key starts with the
		// part number for the componentID
		boolean present = false;
		Map<String, Map<String, Collection<? extends Serializable>>> multipleMap = getMultipleOccurrenceMap(atoFilter);
		if (multipleMap != null) {
			for (String number : multipleMap.keySet()) {
				// present is reset on every key, so the method ends false when no prefix-matching
				// key contains the component id.
				present = number.startsWith(parentNumber);
				if (present) {
					Map<String, Collection<? extends Serializable>> linksWithChildIDs = multipleMap.get(number);
					present = (linksWithChildIDs != null && linksWithChildIDs.keySet().contains(componentID));
					if (present) {
						return present;
					}
				}
			}
		}
		return present;
	}

	private static Collection<? extends Serializable> getVariantSpecOccurrenceBeans(String parentNumber,
			String componentID, ATONavigationFilter atoFilter) {
		Collection<? extends Serializable> occurrenceBeans = new ArrayList<>();
		// First check in unique structure map for the parent
		Map<String, Map<String, Collection<? extends Serializable>>> uniqueMap = getUniqueStructureMap(atoFilter);
		Map<String, Collection<? extends Serializable>> part = (uniqueMap == null ? null : uniqueMap.get(parentNumber));
		if (part != null) {
			Collection<? extends Serializable> bunch = part.get(componentID);
			if (bunch != null) {
				occurrenceBeans = bunch;
			}
		}
		// An empty collection stored in the unique map also falls through to the
		// multiple-occurrence search.
		if (occurrenceBeans.isEmpty()) {
			Map<String, Map<String, Collection<? extends Serializable>>> multipleMap = getMultipleOccurrenceMap(atoFilter);
			if (multipleMap != null && !multipleMap.isEmpty()) {
				// When the maps were built by convertMaps they are TreeMaps, so prefix-matching
				// keys are visited in sorted order and the lowest key with an entry wins.
				for (String number : multipleMap.keySet()) {
					if (number.startsWith(parentNumber)) {
						Map<String, Collection<? extends Serializable>> linksWithChildIDs = multipleMap.get(number);
						if (linksWithChildIDs != null) {
							Collection<? extends Serializable> beans = linksWithChildIDs.get(componentID);
							if (beans != null) {
								// If found, get the list and break
								occurrenceBeans = beans;
								break;
							}
						}
					}
				}
			}
		}

		return occurrenceBeans;
	}

	/**
	 * Slot 0 of the filter's variant-spec structure maps is the unique map; a missing or empty
	 * array gives null.
	 */
	private static Map<String, Map<String, Collection<? extends Serializable>>> getUniqueStructureMap(
			ATONavigationFilter atoFilter) {
		Map<String, Map<String, Collection<? extends Serializable>>> uniqueMap = null;
		Map<String, Map<String, Collection<? extends Serializable>>>[] vsMaps = atoFilter.getVariantSpecStructureMaps();
		if (vsMaps != null && vsMaps.length > 0) {
			uniqueMap = vsMaps[0];
		}
		return uniqueMap;
	}

	/**
	 * Slot 1 is the multiple-occurrence map; an array with fewer than two slots gives null.
	 */
	private static Map<String, Map<String, Collection<? extends Serializable>>> getMultipleOccurrenceMap(
			ATONavigationFilter atoFilter) {
		Map<String, Map<String, Collection<? extends Serializable>>> multipleMap = null;
		Map<String, Map<String, Collection<? extends Serializable>>>[] vsMaps = atoFilter.getVariantSpecStructureMaps();
		if (vsMaps != null && vsMaps.length > 1) {
			multipleMap = vsMaps[1];
		}
		return multipleMap;
	}

	/**
	 * Unions the included choices (slot 0) of all given holders into one option-id keyed TreeMap;
	 * excluded choices of supporting objects are not taken into account. Null or empty input gives
	 * an empty map.
	 */
	public static Map<String, Set<String>> getOptionChoiceMap(Collection<Persistable> choiceHolders,
			Map<ObjectReference, Set<ChoiceFilterData>[]> filterChoiceDataMap) throws WTException {
		Map<String, Set<String>> optionChoiceMap = new TreeMap<>();
		if (choiceHolders != null && !choiceHolders.isEmpty()) {
			for (Persistable obj : choiceHolders) {
				Map<String, Set<String>>[] choiceMaps = getOptionChoiceMap(obj, filterChoiceDataMap);
				// Each call to the single-holder overload builds new sets, so mergeChoices adding
				// into them never changes the shared choice data map.
				mergeChoices(optionChoiceMap, choiceMaps[0]);
			}
		}
		return optionChoiceMap;
	}

	/**
	 * Builds two option-id keyed maps: slot 0 holds included choice master ids and slot 1 excluded
	 * ones, each collected into a set per option. Example: data [{(O1,m1),(O1,m2)}, {(O2,m3)}]
	 * gives [{O1:[m1,m2]}, {O2:[m3]}]. A holder with no entry gets two empty maps.
	 */
	public static Map<String, Set<String>>[] getOptionChoiceMap(Persistable optionChoiceMappable,
			Map<ObjectReference, Set<ChoiceFilterData>[]> filterChoiceDataMap) throws WTException {
		Set<ChoiceFilterData>[] choiceData = filterChoiceDataMap.get(ObjectReference.newObjectReference(optionChoiceMappable));
		@SuppressWarnings("unchecked")
		Map<String, Set<String>>[] choiceMaps = (Map<String, Set<String>>[]) Array.newInstance(Map.class, 2);
		for (int i = 0; i < choiceMaps.length; i++) {
			choiceMaps[i] = new TreeMap<>();
			if (choiceData != null && choiceData.length > i) {
				for (ChoiceFilterData fd : choiceData[i]) {
					String optionId = fd.getOptionId();
					String masterId = fd.getMasterId();
					// Union the choices for the given option id
					Set<String> choices = choiceMaps[i].get(optionId);
					if (choices == null) {
						choices = new HashSet<>();
						choiceMaps[i].put(optionId, choices);
					}
					choices.add(masterId);
				}
			}
		}
		return choiceMaps;
	}

	/**
	 * When an option is new to the merged map, the object's own set is stored as it is and may
	 * later be extended by addAll, so callers must pass sets they do not need to keep unchanged.
	 */
	public static void mergeChoices(Map<String, Set<String>> mergedOptionChoiceMap,
			Map<String, Set<String>> objOptionChoiceMap) {
		if (objOptionChoiceMap != null) {
			for (Entry<String, Set<String>> objChoiceSet : objOptionChoiceMap.entrySet()) {
				String optionId = objChoiceSet.getKey();
				Set<String> objChoiceIdSet = objChoiceSet.getValue();
				Set<String> mergedOptionSet = mergedOptionChoiceMap.get(optionId);
				if (mergedOptionSet == null) {
					mergedOptionChoiceMap.put(optionId, objChoiceIdSet);
				} else {
					mergedOptionSet.addAll(objChoiceIdSet);
				}
			}
		}
	}

	static boolean accept(Map<String, ? extends Set<String>>[] optionIdInChoiceMapAndExcChoiceMap,
			Map<String, ? extends Set<String>> excOptionIdChoiceMap, ATONavigationFilter filter,
			FilterExpressionPolicy filterableObjectExpressionPolicy,
			FilterExpressionPolicy supportingObjectExpressionPolicy, boolean useSupportingOptions)
			throws WTException {

		Map filterChoiceMasterMap = filter.getChoiceMasterMap();
		if (logger.isDebugEnabled()) {
			printDebugInfo(optionIdInChoiceMapAndExcChoiceMap, excOptionIdChoiceMap, filterChoiceMasterMap,
					useSupportingOptions, false);
		}

		// Match the filter choices using the filterable object attributes and,
		// in part attribute mode, the supporting object attributes
		boolean partAttributeMode = useSupportingOptions;
		boolean result = false;
		result = match(filterChoiceMasterMap, optionIdInChoiceMapAndExcChoiceMap[0],
				optionIdInChoiceMapAndExcChoiceMap[1], excOptionIdChoiceMap, filterableObjectExpressionPolicy,
				supportingObjectExpressionPolicy, partAttributeMode);
		if (logger.isDebugEnabled()) {
			logger.debug("Result of the filtering: " + result);
		}
		return result;
	}

	public static boolean match(Map<String, ? extends Set<String>> filterChoiceMasterMap,
			Map<String, ? extends Set<String>> optionIdInChoiceMap,
			Map<String, ? extends Set<String>> optionIdExcChoiceMap,
			Map<String, ? extends Set<String>> excOptionIdChoiceMap,
			FilterExpressionPolicy filterableObjectExpressionPolicy,
			FilterExpressionPolicy supportingObjectExpressionPolicy, boolean partAttributeMode) {
		Map<String, ? extends Set<String>> excChoiceMap = optionIdExcChoiceMap;
		Map<String, ? extends Set<String>> incChoiceMap = optionIdInChoiceMap;
		if (filterableObjectExpressionPolicy == null) {
			incChoiceMap = new HashMap<>();
			excChoiceMap = new HashMap<>();
		}
		Map<String, ? extends Set<String>> excOptionIdChoiceMapCache = excOptionIdChoiceMap;
		if (supportingObjectExpressionPolicy == null) {
			excOptionIdChoiceMapCache = new HashMap<>();
		}
		return partAttributeMode ? ATOMatchingAlgorithm.match(filterChoiceMasterMap, incChoiceMap, excChoiceMap,
				excOptionIdChoiceMapCache, filterableObjectExpressionPolicy, supportingObjectExpressionPolicy) : ATOMatchingAlgorithm.match(
				filterChoiceMasterMap, incChoiceMap, excChoiceMap, filterableObjectExpressionPolicy);
	}

	/**
	 * Only ATONavigationFilter instances are handled by the filtering entry points; anything else
	 * leaves the units unchanged.
	 */
	private static boolean isApplicableFilter(NavigationFilter2 filter) {
		return (filter instanceof ATONavigationFilter);
	}

	/**
	 * True when no choice is selected; the filter's choice map must be non-null.
	 */
	protected static boolean isFilterEmpty(ATONavigationFilter filter) throws WTException {
		return filter.getChoiceMap().isEmpty();
	}

	/**
	 * Debug helper that logs a title followed by each object in turn.
	 */
	private static void printChoiceMappable(Collection<Persistable> choiceMappables, String title) {
		logger.debug(title);
		for (Persistable ob : choiceMappables) {
			printFilterObject(ob);
		}
	}

	/**
	 * Usage links are logged with parent and child names, parent oid and component id; parts with
	 * their name, and everything else with its object identifier.
	 */
	private static void printFilterObject(Persistable ob) {
		if (logger.isDebugEnabled()) {
			if (ob instanceof WTPartUsageLink) {
				WTPartUsageLink usageLink = (WTPartUsageLink) ob;
				WTPart parent = (WTPart) (usageLink.getGenericizable());
				WTPartMaster child = (WTPartMaster) (usageLink.getGenericizableMaster());
				String parentName = (parent == null ? "parent" : parent.getName());
				String childName = (child == null ? "child" : child.getName());
				logger.debug("Usage link \"" + parentName + " - " + childName + "\"");
				logger.debug("Parent oid: " + PersistenceHelper.getObjectIdentifier(parent));
				logger.debug("Component id: " + usageLink.getComponentId());
			} else if (ob instanceof WTPart) {
				WTPart part = (WTPart) ob;
				logger.debug("Part " + part.getName());
			} else {
				logger.debug("ChoiceMappable " + ob.getPersistInfo().getObjectIdentifier());
			}
		}
	}

	/**
	 * The excluded map is printed only when the last flag is true, and accept always passes false;
	 * the supporting map is printed only in part-attribute mode.
	 */
	public static void printDebugInfo(Map<String, ? extends Set<String>>[] optionIdInChoiceMapAndExcChoiceMap,
			Map<String, ? extends Set<String>> excOptionIdChoiceMap,
			Map<String, ? extends Set<String>> filterChoiceMasterMap, boolean usePartAttributeMode,
			boolean useExclusionOptionChoiceData) {
		if (optionIdInChoiceMapAndExcChoiceMap != null) {
			printMap(optionIdInChoiceMapAndExcChoiceMap[0], " INCLUDED option values: ");
			if (useExclusionOptionChoiceData) {
				logger.debug("Usage link excluded attributes mode is enabled");
				printMap(optionIdInChoiceMapAndExcChoiceMap[1], " EXCLUDED option values: ");
			}
		}

		if (usePartAttributeMode) {
			logger.debug("Part attributes mode is enabled");
			printMap(excOptionIdChoiceMap, "Part INCLUDED option values:");
		}
		printMap(filterChoiceMasterMap, "Filter option values:");
		logger.debug("----------------------------------");
	}

	/**
	 * Prints nothing for a null or empty map or when debug logging is off; entries with null or
	 * empty value sets are skipped.
	 */
	private static void printMap(Map<String, ? extends Set<String>> map, String message) {
		if (map != null && !map.isEmpty()) {
			if (logger.isDebugEnabled()) {
				logger.debug(message);
				for (Entry<String, ? extends Set<String>> mapEntry : map.entrySet()) {
					Set<String> values = mapEntry.getValue();
					if (values != null && !values.isEmpty()) {
						StringBuffer valueStr = new StringBuffer();
						valueStr.append("   Values for \"");
						valueStr.append(mapEntry.getKey());
						valueStr.append("\": ");
						Iterator<String> vit = values.iterator();
						String delim = "";
						while (vit.hasNext()) {
							valueStr.append(delim + vit.next());
							delim = ", ";
						}
						logger.debug(valueStr.toString());
					}
				}
			}
		}
	}

	/**
	 * In independent-expression mode only IndependentExpressionAssignable counts; otherwise
	 * ExpressionAssignable does.
	 */
	public static boolean isExpressionAssignable(Persistable pers, boolean isIndAssignedExpression) {
		return (!isIndAssignedExpression && pers instanceof ExpressionAssignable)
				|| (isIndAssignedExpression && pers instanceof IndependentExpressionAssignable);
	}

	/**
	 * In independent-expression mode this test is the same as isExpressionAssignable, so choice
	 * and expression holders are the same objects.
	 */
	public static boolean isChoiceMappable(Persistable pers, boolean isIndAssignedExpression) {
		return (!isIndAssignedExpression && pers instanceof ChoiceMappable)
				|| (isIndAssignedExpression && pers instanceof IndependentExpressionAssignable);
	}

	/**
	 * Anything that is not Genericizable counts as not configurable.
	 */
	private static boolean isConfigurable(Object pers) {
		boolean isConfigurable = false;
		if (pers instanceof Genericizable) {
			isConfigurable = GenericHelper.isConfigurable((Genericizable) pers);
		}
		return isConfigurable;
	}

	private static Collection<Persistable> getFilterableChoiceHolders(
			Collection<? extends NavigationUnit> navigationUnitCollection, List<Persistable> filterableChoiceHolders,
			boolean isIndAssignedExpression) throws WTException {

		ATOFilterDelegateMemberGetter memberGetter = getDelegateMemberGetter();
		Collection<Persistable> columnFilterableChoiceHolder = new ArrayList<>(filterableChoiceHolders.size());

		if (memberGetter instanceof ATOAdvancedFilterDelegateMemberGetter) {
			ATOAdvancedFilterDelegateMemberGetter advancedGetter = (ATOAdvancedFilterDelegateMemberGetter) memberGetter;
			for (NavigationUnit navUnit : navigationUnitCollection) {
				Collection<? extends Persistable> advancedFilterableChoiceHolders = advancedGetter.getFilterableChoiceHolders(navUnit);
				if (advancedFilterableChoiceHolders != null && !advancedFilterableChoiceHolders.isEmpty()) {
					columnFilterableChoiceHolder.addAll(advancedFilterableChoiceHolders);
				}
			}
		} else if (filterableChoiceHolders != null) {
			for (Persistable persistable : filterableChoiceHolders) {
				if (isChoiceMappable(persistable, isIndAssignedExpression)) {
					columnFilterableChoiceHolder.add(persistable);
				}
			}
		}
		return columnFilterableChoiceHolder;
	}

	/**
	 * Returns the supporting objects of a unit whose choices may take part in the match; the flag
	 * is the option set's supporting-options setting.
	 */
	protected abstract Collection<Persistable> getSupportingChoiceHolders(NavigationUnit navUnit,
			boolean useSupportingOptions) throws WTException;

	private static Collection<Persistable> getFilterableExpressionHolders(
			Collection<? extends NavigationUnit> navigationUnitCollection, List<Filterable> allFilterables,
			boolean isIndAssignedExpression) throws WTException {
		ATOFilterDelegateMemberGetter memberGetter = getDelegateMemberGetter();
		Collection<Persistable> expressionHolders = new ArrayList<>(allFilterables.size());
		if (memberGetter instanceof ATOAdvancedFilterDelegateExpressionMemberGetter) {
			ATOAdvancedFilterDelegateExpressionMemberGetter advancedGetter = (ATOAdvancedFilterDelegateExpressionMemberGetter) memberGetter;
			for (NavigationUnit navUnit : navigationUnitCollection) {

				Collection<Persistable> advancedFilterableExpressionHolders = advancedGetter.getFilterableExpressionHolders(navUnit);
				if (advancedFilterableExpressionHolders != null && !advancedFilterableExpressionHolders.isEmpty()) {
					expressionHolders.addAll(advancedFilterableExpressionHolders);
				}
			}
		} else {
			if (allFilterables != null) {
				for (Filterable filterableExpressionHolder : allFilterables) {
					if (isExpressionAssignable((Persistable) filterableExpressionHolder, isIndAssignedExpression)) {
						expressionHolders.add((Persistable) filterableExpressionHolder);
					}
				}
			}
		}
		return expressionHolders;
	}

	/**
	 * Always returns a new modifiable list. In independent-expression mode it holds the unit's end
	 * node when that node is IndependentExpressionAssignable and either supporting options are on
	 * or the node is configurable. Otherwise the result comes from an expression member getter,
	 * and it stays empty when the configured getter cannot supply expressions.
	 */
	public static Collection<Persistable> getExpressionHolders(NavigationUnit navUnit,
			boolean useSupportingOptions, boolean isIndAssignedExpression) throws WTException {
		Collection<Persistable> linkEnhancedExpressionHolders = new ArrayList<>();
		if (isIndAssignedExpression) {
			if (navUnit != null) {
				Persistable obj = navUnit.getEndNode();
				if (obj instanceof IndependentExpressionAssignable && (useSupportingOptions || isConfigurable(obj))) {
					linkEnhancedExpressionHolders.add(obj);
				}
			}
		} else {
			ATOFilterDelegateMemberGetter memberGetter = getDelegateMemberGetter();
			if (memberGetter instanceof ATOFilterDelegateExpressionMemberGetter) {
				ATOFilterDelegateExpressionMemberGetter expressionMemberGetter = (ATOFilterDelegateExpressionMemberGetter) memberGetter;
				Collection<? extends Persistable> navUnitExpressionHolders = expressionMemberGetter.getSupportingExpressionHolders(navUnit,
						useSupportingOptions);
				if (navUnitExpressionHolders != null) {
					linkEnhancedExpressionHolders.addAll(navUnitExpressionHolders);
				}
			}
		}
		return linkEnhancedExpressionHolders;
	}

	/**
	 * Returns the objects of a unit that can be filtered; null or empty means there is nothing to
	 * check in that unit.
	 */
	protected abstract Set<Filterable> getUnitFilterables(NavigationUnit navUnit) throws WTException;

	/**
	 * A filterable that appears in several units is mapped to the last one visited.
	 */
	private Map<Filterable, NavigationUnit> getUnitFilterableMap(
			Collection<? extends NavigationUnit> navigationUnitCollection) throws WTException {
		Map<Filterable, NavigationUnit> filterablesRemainingMap = new HashMap<>();
		for (NavigationUnit navUnit : navigationUnitCollection) {
			Set<Filterable> filterables = getUnitFilterables(navUnit);
			if (filterables != null) {
				for (Filterable filterable : filterables) {
					filterablesRemainingMap.put(filterable, navUnit);
				}
			}
		}
		return filterablesRemainingMap;
	}

	/**
	 * Occurrence-to-unit map for one unit; a unit with none gives an empty map.
	 */
	private static Map<PartUsesOccurrence, NavigationUnit> getUnitOccurrenceMap(NavigationUnit navUnit) {

		Set<PartUsesOccurrence> occurrences = getUnitOccurrences(navUnit);
		Map<PartUsesOccurrence, NavigationUnit> occMap = new HashMap<>();
		if (occurrences != null && !occurrences.isEmpty()) {
			for (PartUsesOccurrence occ : occurrences) {
				occMap.put(occ, navUnit);
			}
		}
		return occMap;
	}

	/**
	 * Picks the unit's occurrences whose link reference equals the link's reference, giving an
	 * empty set when there are none.
	 */
	private static Set<PartUsesOccurrence> getLinkOccurrences(GenericizableUsageLink link, NavigationUnit navUnit)
			throws WTException {
		Set<PartUsesOccurrence> linkOccurrences = new HashSet<>();
		Set<PartUsesOccurrence> allOccurrences = navUnit.getElements(PartUsesOccurrence.class, false);
		ObjectReference linkRef = ObjectReference.newObjectReference(link);
		if (allOccurrences != null) {
			for (PartUsesOccurrence occ : allOccurrences) {
				if (linkRef.equals(occ.getLinkReference())) {
					linkOccurrences.add(occ);
				}
			}
		}
		return linkOccurrences;
	}

	/**
	 * Builds the bean that is compared against the variant-spec beans: a missing transform becomes
	 * the identity matrix and a missing quantity becomes 1.
	 */
	private static ModelOccurrenceBean getLinkOccurrenceBean(PartUsesOccurrence occ) {
		Matrix4d mat = null;
		if (occ.isHasTransform()) {
			mat = occ.toMatrix4d();
		} else {
			mat = new Matrix4d();
			mat.setIdentity();
		}
		ModelOccurrenceBean bean = new ModelOccurrenceBean();
		bean.setName(occ.getName());
		Quantity q = occ.getQuantity();
		bean.setQuantity((q == null ? 1d : q.getAmount()));
		bean.setTransform(mat);
		return bean;
	}

	private static Set<PartUsesOccurrence> getUnitOccurrences(NavigationUnit navUnit) {
		return navUnit.getElements(PartUsesOccurrence.class, false);
	}

	/**
	 * When false, the expression and missing-expression passes are skipped for both filterables
	 * and occurrences.
	 */
	protected abstract boolean canFilterWithExpressions() throws WTException;

	/**
	 * Records that the object, a filterable or an occurrence, is excluded from the unit; later
	 * passes see it through the unit's FILTERED status.
	 */
	protected abstract void markAsFilteredOut(Object mappable, NavigationUnit navUnit);

	/**
	 * Returns the values of the first map that are not present under the same
	 * key in the second map, flattened into a single set.
	 */
	private static Set<String> getDifference(Map<String, Set<String>> set1, Map<String, Set<String>> set2) {
		Set<String> finalList = new HashSet<>();

		Iterator<Entry<String, Set<String>>> it = set1.entrySet().iterator();

		while (it.hasNext()) {
			Entry<String, Set<String>> i = it.next();
			// Values are copied into a TreeSet so removeAll does not change the caller's map.
			// Example: {O1:[a,b]} against {O1:[b]} leaves a; a key missing from the second map
			// keeps all its values.
			Set<String> value = new TreeSet<>(i.getValue());
			// get corresponding values for the same key
			String key = i.getKey();
			Set<String> valInSet2 = set2.get(key);
			if (valInSet2 != null) {
				if (!value.isEmpty()) {
					value.removeAll(valInSet2);
				}
			}
			if (!value.isEmpty()) {
				finalList.addAll(value);
			}
		}

		return finalList;
	}

	/**
	 * Each id is resolved through ReferenceFactory; an id that cannot be resolved stops the call
	 * with a WTException.
	 */
	private WTCollection getChoiceReferences(Set<String> choiceList) throws WTException {
		WTCollection coln = new WTHashSet();
		ReferenceFactory fact = new ReferenceFactory();
		for (String choiceId : choiceList) {
			coln.add(fact.getReference(choiceId));
		}

		return coln;
	}

	/**
	 * Without an option set reference the choice labels are always choice names.
	 */
	Map<String, Set<String>> getChoiceMap(JSONObject json, HashMap<String, String> nameMap) throws JSONException {

		return getChoiceMap(json, nameMap, null);
	}

	Map<String, Set<String>> getChoiceMap(JSONObject json, HashMap<String, String> nameMap, ObjectReference ref)
			throws JSONException {
		// First check if there is anything that might need additional info
		// found in the session
		Map<String, Set<String>> choiceMap = new HashMap<>();
		String ruleSessionID = json.has(RULE_SESSION_ID) ? json.getString(RULE_SESSION_ID) : null;
		if (ruleSessionID != null) {
			Set<ChoiceInfoBean> choiceInfoSet = new HashSet<>();
			choiceInfoSet = getSelectedChoices(ruleSessionID, json.optJSONArray(JSON_CHOICES), ref);
			for (ChoiceInfoBean choiceInfo : choiceInfoSet) {
				Set<String> choices = choiceMap.get(choiceInfo.getOptionId());
				if (choices == null) {
					choices = new LinkedHashSet<>();
					choiceMap.put(choiceInfo.getOptionId(), choices);
					nameMap.put(choiceInfo.getOptionId(), choiceInfo.getOptionName());
				}
				choices.add(choiceInfo.getChoiceId());
				// Choice labels come from getChoiceDisplayValue, so they can be numbers rather
				// than names depending on the option set container's preference.
				nameMap.put(choiceInfo.getChoiceId(), getChoiceDisplayValue(choiceInfo, ref));
			}
		} else {
			choiceMap = getChoiceMap(json.optJSONArray(JSON_CHOICES), nameMap);
		}
		return choiceMap;
	}

	/**
	 * With an option set reference, the container preference of the option set decides between
	 * choice name and choice number; without one the name is used. The reference is resolved to
	 * its object on every call.
	 */
	protected String getChoiceDisplayValue(ChoiceInfoBean choiceInfo, ObjectReference ref) {
		String choiceName = "";
		if (ref != null) {
			OptionSet optionSet = (OptionSet) ref.getObject();
			if (isDisplayName(optionSet.getContainerReference())) {
				choiceName = choiceInfo.getChoiceName();
			} else {
				choiceName = choiceInfo.getChoiceNumber();
			}
		} else {
			choiceName = choiceInfo.getChoiceName();
		}
		return choiceName;
	}

	/**
	 * Overridable hook; by default it reads the name-rule-and-expression-format preference of the
	 * given container.
	 */
	protected boolean isDisplayName(WTContainerRef ctxRef) {
		return OptionsPreferenceHelper.isNameRuleAndExpressionFormat(ctxRef);
	}

	private Map<String, Set<String>> getChoiceMap(JSONArray selectedChoices, HashMap<String, String> nameMap)
			throws JSONException {
		Map<String, Set<String>> choiceMap = new HashMap<>();
		if (selectedChoices == null) {
			return choiceMap;
		}
		for (int index = 0; index < selectedChoices.length(); index++) {
			JSONObject choice = selectedChoices.getJSONObject(index);
			String optionId = choice.has("OPTION_ID") ? choice.getString("OPTION_ID") : choice.getString(OPTION_ID);
			String choiceId = choice.has("CHOICE_ID") ? choice.getString("CHOICE_ID") : choice.getString(CHOICE_ID);
			Set<String> choices = choiceMap.get(optionId);
			if (choices == null) {
				choices = new LinkedHashSet<>();
				choiceMap.put(optionId, choices);
				nameMap.put(optionId, choice.has("OPTION_LBL") ? choice.getString("OPTION_LBL") : choice
						.getString(OPTION_LBL));
			}
			choices.add(choiceId);
			nameMap.put(choiceId, choice.has("CHOICE_LBL") ? choice.getString("CHOICE_LBL") : choice.getString(CHOICE_LBL));
		}
		return choiceMap;
	}

	/**
	 * Entries may be plain id strings or objects with a "choiceId" field. Entries that cannot be
	 * read or resolved are logged and skipped, so bad input shrinks the selection instead of
	 * failing; a null array gives an empty set without asking the session.
	 */
	private Set<ChoiceInfoBean> getSelectedChoices(String ruleSessionID, JSONArray jsonChoices, ObjectReference ref) {
		Set<WTReference> choiceRefs = new HashSet<>();
		ReferenceFactory factory = new ReferenceFactory();

		if (jsonChoices == null) {
			logger.debug("selected choices was null.");
			return new HashSet<>();
		}

		for (int index = 0; index < jsonChoices.length(); index++) {
			try {

				String choiceIdStr = null;
				Object o = jsonChoices.get(index);

				if (o instanceof String) {
					choiceIdStr = (String) o;
				} else if (o instanceof JSONObject) {
					JSONObject choice = (JSONObject) o;
					choiceIdStr = choice.has("choiceId") ? choice.getString("choiceId") : null;
				}

				WTReference choiceRef = choiceIdStr != null ? factory.getReference(choiceIdStr) : null;

				if (choiceRef != null) {
					choiceRefs.add(choiceRef);
				}

			} catch (JSONException je) {
				logger.error("Unable to find reference for string.", je);
			} catch (WTException e) {
				logger.error("Unable to find reference for string.", e);
			}
		}

		// Get the choiceInfoBeans using rule session
		return ChoiceComponentHelper.getChoiceInfoBeans(ruleSessionID, choiceRefs, ref);
	}

	/**
	 * Flattens the choice map into one JSON object per option-choice pair, with labels looked up
	 * by id; a missing or empty choice map gives an empty array.
	 */
	private JSONArray getChoiceMapJSON(ATONavigationFilter filter) {
		JSONArray jsonArray = new JSONArray();

		Map<String, Set<String>> choiceMap = null;
		Map<String, String> nameMap = null;
		try {
			choiceMap = filter.getChoiceMap();
			nameMap = filter.getLabels();
		} catch (WTException e) {
			// Log only; the choice map null check below skips the conversion.
			logger.error("Unable to get choices or labels from the filter.", e);
		}

		if (choiceMap != null && !choiceMap.isEmpty()) {
			Set<Entry<String, Set<String>>> entrySet = choiceMap.entrySet();
			for (Entry<String, Set<String>> i : entrySet) {
				String optId = i.getKey();
				Set<String> choices = i.getValue();
				for (String choice : choices) {
					jsonArray.put(getJSONObject(optId, nameMap.get(optId), choice, nameMap.get(choice)));
				}
			}
		}
		return jsonArray;
	}

	/**
	 * A JSONException from put is printed to the error stream and the object is returned with
	 * whatever fields were already set.
	 */
	private JSONObject getJSONObject(String optionId, String optionLbl, String choiceID, String choiceLbl) {

		JSONObject json = new JSONObject();

		try {
			json.put(OPTION_ID, optionId);
			json.put(OPTION_LBL, optionLbl);
			json.put(CHOICE_ID, choiceID);
			json.put(CHOICE_LBL, choiceLbl);
		} catch (JSONException e) {
			e.printStackTrace();
		}
		return json;
	}

	@Override
	public void setNavigationCache(NavigationCache navigationCache) {
		this.navigationCache = navigationCache;
	}

	protected NavigationCache getNavigationCache() {
		return navigationCache;
	}

	/**
	 * Populates the variant spec structure maps of the filter from the
	 * navigation criteria if they are not yet set, and returns whether any of
	 * the structure maps has entries.
	 */
	private boolean populateStructuralMaps(NavigationCriteria navCri, ATONavigationFilter atoFilter,
			NavigationUnit navigationUnit) throws WTException {

		@SuppressWarnings("unchecked")
		Map<String, Map<String, Collection<? extends Serializable>>>[] structureMaps = null;
		// Get the part master of the start node
		GenericizableMaster partMaster = null;
		Persistable start = navigationUnit.getStartNode();
		if (start instanceof Genericizable) {
			Genericizable part = (Genericizable) start;
			partMaster = (GenericizableMaster) (part.getMaster());
		}
		// Without persistent navigation criteria structureMaps stays null, so the method returns
		// false even when the filter already holds maps.
		if (navCri != null && PersistenceHelper.isPersistent(navCri)) {
			// If null, we need to retrieve the structure and regenerate both
			// maps, then set them on the filter
			structureMaps = atoFilter.getVariantSpecStructureMaps();
			// Maps already on the filter are reused, so each filter computes them once; an empty
			// array is stored when the helper returns none, which also prevents repeated lookups.
			if (structureMaps == null) {
				Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] maps = VariantSpecDelegateHelper
						.getStructuralMaps(navCri, partMaster);
				if (maps == null || maps.length == 0) {
					structureMaps = (Map<String, Map<String, Collection<? extends Serializable>>>[]) Array.newInstance(Map.class, 0);
				} else {
					structureMaps = convertMaps(maps);
				}
				atoFilter.setVariantSpecStructureMaps(structureMaps);
			}
		}
		// Example: slot 0 empty and slot 1 with entries gives true; a zero-length array gives
		// false.
		return (structureMaps != null && structureMaps.length > 0 && (!structureMaps[0].isEmpty()
				|| structureMaps.length > 1 && !structureMaps[1].isEmpty()));
	}

	/**
	 * Copies the helper's maps into a two-slot array of TreeMaps, one slot per input map, with
	 * sorted part-number and component-id keys. Null inner maps and null occurrence collections
	 * are dropped.
	 */
	private static Map<String, Map<String, Collection<? extends Serializable>>>[] convertMaps(
			Map<String, Map<String, Collection<ModelOccurrenceBean>>>[] maps) {
		@SuppressWarnings("unchecked")
		Map<String, Map<String, Collection<? extends Serializable>>>[] mapForFilter = (Map<String, Map<String, Collection<? extends Serializable>>>[]) Array.newInstance(TreeMap.class, 2);
		for (int i = 0; i < maps.length; i++) {
			mapForFilter[i] = new TreeMap<String, Map<String, Collection<? extends Serializable>>>();
			if (maps.length > i) {
				Map<String, Map<String, Collection<ModelOccurrenceBean>>> occCollectionWithSubIDMap = maps[i];
				Set<Entry<String, Map<String, Collection<ModelOccurrenceBean>>>> entrySet = occCollectionWithSubIDMap.entrySet();
				for (Entry<String, Map<String, Collection<ModelOccurrenceBean>>> i2 : entrySet) {
					Map<String, Collection<ModelOccurrenceBean>> occCollectionMap = i2.getValue();

					if (occCollectionMap != null) {
						Map<String, Collection<? extends Serializable>> value = new TreeMap<>();

						Set<Entry<String, Collection<ModelOccurrenceBean>>> entrySet2 = occCollectionMap.entrySet();
						for (Entry<String, Collection<ModelOccurrenceBean>> i3 : entrySet2) {
							Collection<ModelOccurrenceBean> set = i3.getValue();
							if (set != null) {
								value.put(i3.getKey(), set);
							}
						}
						mapForFilter[i].put(i2.getKey(), value);
					}
				}
			}
		}
		return mapForFilter;
	}

	public static ATOFilterDelegateMemberGetter getDelegateMemberGetter() {
		// Created on first call and kept afterwards. The class named in the member getter property
		// must implement ATOFilterDelegateMemberGetter and have a no-argument constructor. Any
		// failure to read properties or load the class is logged as a warning, and the default
		// expression member getter is used instead.
		if (memberGetter == null) {
			// Instantiate the delegate member getter class
			WTProperties props = null;
			try {
				props = WTProperties.getServerProperties();
			} catch (Throwable e) {
				logger.warn("Unable to load wt.properties");
			}
			if (props != null) {
				String memberGetterClassName = props.getProperty(MEMBER_GETTER_PROPERTY);
				if (memberGetterClassName != null && memberGetterClassName.trim().length() > 0) {
					Class<?> memberGetterClass = null;
					try {
						memberGetterClass = Class.forName(memberGetterClassName.trim());
						if (ATOFilterDelegateMemberGetter.class.isAssignableFrom(memberGetterClass)) {
							memberGetter = (ATOFilterDelegateMemberGetter) memberGetterClass.newInstance();
							if (logger.isTraceEnabled()) {
								logger.trace("Initialized ATOFilterDelegateMemberGetter from wt.properties to: "
										+ memberGetter.getClass().getName());
							}
						} else {
							logger.warn("The class " + memberGetterClass + " does not implement "
									+ ATOFilterDelegateMemberGetter.class.getName());
						}
					} catch (Throwable e) {
						logger.warn("Unable to load ATO delegate member getter class: " + memberGetterClassName, e);
					}
				}
			}
			if (memberGetter == null) {
				// Default to the expression member getter
				memberGetter = new DefaultATOFilterDelegateExpressionMemberGetter();
				if (logger.isTraceEnabled()) {
					logger.trace("Initialized ATOFilterDelegateMemberGetter to default: "
							+ memberGetter.getClass().getName());
				}
			}
		}
		return memberGetter;
	}

	/**
	 * When false, the choice and expression passes are skipped; occurrence filtering can still
	 * run.
	 */
	protected abstract boolean shouldFilter(ATONavigationFilter filter) throws WTException;

	/**
	 * Returns choice data per holder reference, with slot 0 for included and slot 1 for excluded
	 * choices, in the form getOptionChoiceMap reads.
	 */
	protected abstract Map<ObjectReference, Set<ChoiceFilterData>[]> getChoiceData(List<Persistable> filterableChoiceHolders,
			ATONavigationFilter atoFilter) throws WTException;

	/**
	 * The filterable's policy depends on the unit's start and end nodes; a null result blanks the
	 * filterable's own choice maps in match.
	 */
	private static FilterExpressionPolicy getFilterableExpressionPolicy(Persistable filterable, Persistable start,
			Persistable end, FilterStrategy filterStrategy) {
		return filterStrategy.getApplicableExpressionPolicy(filterable, start, end);
	}

	/**
	 * Only the first supporting object's policy is used, looked up with null nodes; an empty or
	 * null collection gives null, which blanks the supporting choices in match.
	 */
	private static FilterExpressionPolicy getSupportingObjectExpressionPolicy(Collection<Persistable> supportingObjects,
			FilterStrategy filterStrategy) {
		FilterExpressionPolicy expressionPolicy = null;
		if (supportingObjects != null && !supportingObjects.isEmpty()) {
			Persistable nextSupportingObject = supportingObjects.iterator().next();
			expressionPolicy = filterStrategy.getApplicableExpressionPolicy(nextSupportingObject, null, null);
		}
		return expressionPolicy;
	}

}
