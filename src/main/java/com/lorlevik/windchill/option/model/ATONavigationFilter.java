package com.lorlevik.windchill.option.model;

import java.io.Serializable;
import java.sql.Timestamp;
import java.util.Collection;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import com.lorlevik.windchill.option.service.OptionsDelegateUtility;
import com.lorlevik.wpcfg.doc.DocHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.filter.NavigationFilter2;
import wt.navigation.NavigationCache;
import wt.option.ChoiceMappable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * The option filter of a navigation criteria: the option set, the selected choices (option id to
 * choice ids, with their labels), the rule config specs, an effectivity date and the filter modes.
 * The selected choices of a stored filter are also kept as its ChoiceMappableChoiceLinks.
 */
public class ATONavigationFilter extends NavigationFilter2 implements ChoiceMappable {

    private static final long serialVersionUID = 1L;

    /** Whether module variant select rules apply besides the option filter. */
    public enum ModuleVariantSelectionFilterMode {
        OPTION_FILTER_ONLY, MODULE_SELECT_RULES_ONLY
    }

    private ObjectReference optionSetReference;
    private Map<String, Set<String>> choiceMap;
    private Map<String, Set<String>> choiceMasterMap;
    private Map<String, Double> numericOptionMap;
    private Map aliasInfoMap;
    private HashMap<String, String> labels;
    private List<ATORuleConfigSpec> configSpecs;
    private boolean useDefaultForUnresolved;
    private Timestamp effectivityDate;
    private int filterMode;
    private boolean ruleCheckingDisabled;
    private ModuleVariantSelectionFilterMode selectFilterMode;
    private Map<String, Map<String, Collection<? extends Serializable>>>[] variantSpecStructureMaps;
    private transient NavigationCache navigationCache;

    public static ATONavigationFilter newATONavigationFilter() {
        return new ATONavigationFilter();
    }

    public ObjectReference getOptionSetReference() {
        return optionSetReference;
    }

    public void setOptionSetReference(ObjectReference optionSetReference) throws WTPropertyVetoException {
        this.optionSetReference = optionSetReference;
    }

    public OptionSet getOptionSet() {
        return optionSetReference == null ? null : (OptionSet) optionSetReference.getObject();
    }

    public void setOptionSet(OptionSet optionSet) throws WTPropertyVetoException {
        this.optionSetReference = optionSet == null ? null : ObjectReference.newObjectReference(optionSet);
    }

    /**
     * The selected choices: option id to the ids of its selected choices. A stored filter without
     * one (as retrieveFromDB leaves it) reads the included choices of its choice links; a new
     * filter without one has none selected.
     */
    public Map<String, Set<String>> getChoiceMap() throws WTException {
        if (choiceMap == null && PersistenceHelper.isPersistent(this)) {
            choiceMap = OptionsDelegateUtility.getChoiceValueMaps(OptionsDelegateUtility.getChoiceLinks(this))[0];
        } else if (choiceMap == null) {
            choiceMap = new HashMap<>();
        }
        return choiceMap;
    }

    public void setChoiceMap(Map<String, Set<String>> choiceMap) {
        this.choiceMap = choiceMap;
    }

    /**
     * The selected choices by masters: option id to the ids of the masters of its selected
     * choices; when none was set, made from the choice map.
     */
    public Map<String, Set<String>> getChoiceMasterMap() throws WTException {
        if (choiceMasterMap != null) {
            return choiceMasterMap;
        }
        Map<String, Set<String>> choices = getChoiceMap();
        if (choices == null) {
            return null;
        }
        Map<String, Set<String>> masters = new LinkedHashMap<>();
        ReferenceFactory factory = new ReferenceFactory();
        for (Map.Entry<String, Set<String>> option : choices.entrySet()) {
            Set<String> ids = new LinkedHashSet<>();
            for (String choiceId : option.getValue()) {
                Persistable choice = factory.getReference(choiceId).getObject();
                Persistable master = choice instanceof Choice ? ((Choice) choice).getMaster() : choice;
                ids.add(PersistenceHelper.getObjectIdentifier(master).getStringValue());
            }
            masters.put(option.getKey(), ids);
        }
        return masters;
    }

    public void setChoiceMasterMap(Map<String, Set<String>> choiceMasterMap) {
        this.choiceMasterMap = choiceMasterMap;
    }

    /** The values of the numeric options: option id to value. */
    public Map<String, Double> getNumericOptionMap() {
        return numericOptionMap;
    }

    public void setNumericOptionMap(Map<String, Double> numericOptionMap) {
        this.numericOptionMap = numericOptionMap;
    }

    /** The expression aliases in reach of the filter: alias id to its info bean. */
    public Map getAliasInfoMap() {
        return aliasInfoMap;
    }

    public void setAliasInfoMap(Map aliasInfoMap) {
        this.aliasInfoMap = aliasInfoMap;
    }

    /** The display labels of the option and choice ids of the choice map. */
    public HashMap<String, String> getLabels() throws WTException {
        Map<String, Set<String>> choices = getChoiceMap();
        if (labels == null && choices != null) {
            // Made from the choice map: the name of each option and choice it names.
            labels = new HashMap<>();
            ReferenceFactory factory = new ReferenceFactory();
            for (Map.Entry<String, Set<String>> option : choices.entrySet()) {
                labels.put(option.getKey(), ((Option) factory.getReference(option.getKey()).getObject()).getName());
                for (String choiceId : option.getValue()) {
                    labels.put(choiceId, ((Choice) factory.getReference(choiceId).getObject()).getName());
                }
            }
        }
        return labels;
    }

    public void setLabels(HashMap<String, String> labels) {
        this.labels = labels;
    }

    public List<ATORuleConfigSpec> getConfigSpecs() {
        return configSpecs;
    }

    public void setConfigSpecs(List<ATORuleConfigSpec> configSpecs) throws WTPropertyVetoException {
        this.configSpecs = configSpecs;
    }

    public boolean isUseDefaultForUnresolved() {
        return useDefaultForUnresolved;
    }

    public void setUseDefaultForUnresolved(boolean useDefaultForUnresolved) {
        this.useDefaultForUnresolved = useDefaultForUnresolved;
    }

    public Timestamp getEffectivityDate() {
        return effectivityDate;
    }

    public void setEffectivityDate(Timestamp effectivityDate) {
        this.effectivityDate = effectivityDate;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    public boolean isRuleCheckingDisabled() {
        return ruleCheckingDisabled;
    }

    public void setRuleCheckingDisabled(boolean ruleCheckingDisabled) {
        this.ruleCheckingDisabled = ruleCheckingDisabled;
    }

    public ModuleVariantSelectionFilterMode getSelectFilterMode() {
        return selectFilterMode;
    }

    public void setSelectFilterMode(ModuleVariantSelectionFilterMode selectFilterMode) {
        this.selectFilterMode = selectFilterMode;
    }

    /** The structure maps of the context variant spec (unique, multiple), null when not built. */
    public Map<String, Map<String, Collection<? extends Serializable>>>[] getVariantSpecStructureMaps() {
        return variantSpecStructureMaps;
    }

    public void setVariantSpecStructureMaps(
            Map<String, Map<String, Collection<? extends Serializable>>>[] variantSpecStructureMaps) {
        this.variantSpecStructureMaps = variantSpecStructureMaps;
    }

    /** Drops what was derived from the selected choices: the master, numeric and alias maps, the structure maps, the navigation cache. */
    public void clearCache() {
        choiceMasterMap = null;
        numericOptionMap = null;
        aliasInfoMap = null;
        variantSpecStructureMaps = null;
        navigationCache = null;
    }

    /** The variant spec whose navigation criteria holds this filter, or null. */
    public VariantSpec getContextVariantSpec() throws WTException {
        return getNavCriteria() == null ? null : DocHelper.service.getVariantSpec(getNavCriteria());
    }

    public NavigationCache getNavigationCache() {
        return navigationCache;
    }

    public void setNavigationCache(NavigationCache navigationCache) {
        this.navigationCache = navigationCache;
    }
}
