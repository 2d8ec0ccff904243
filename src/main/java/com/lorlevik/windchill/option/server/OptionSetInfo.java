/*
 * Holds one option set together with bean views of its choices, rules and aliases, and indexes the
 * choices so that a reference taken from an expression or action can be resolved to its choice
 * bean. setChoices builds two lookup maps, one keyed by choice reference and one by choice master
 * reference, and getChoice chooses between them. Those maps exist only after setChoices has run,
 * so it must be called before getChoice.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.windchill.option.bean.AliasInfoBean;
import com.lorlevik.windchill.option.bean.RuleInfoBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.OptionSet;

import java.io.Serializable;
import java.util.Collection;
import java.util.HashMap;
import java.util.Map;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.util.WTException;
import wt.util.WTRuntimeException;

public class OptionSetInfo implements Serializable {
    private static final long serialVersionUID = 1L;
    // The original optionset
    private OptionSet optionset;
    
    // Helpful collection of all choices of this optionset
    private Collection<ChoiceInfoBean> choices;

    // Helpful lookup when finding what an expression or action represents
    private Map<WTReference, ChoiceInfoBean> choicesToBeans;
    /**
     * Keyed by master reference; if two beans share a master, the later one in iteration order
     * overwrites the earlier.
     */
    private Map<WTReference, ChoiceInfoBean> choiceMasterToBeans;

    // Helpful collection of mapping of each expresion and actions
    private Map<WTReference, Collection<RuleInfoBean>> rules;

    private Map<WTReference, Collection<AliasInfoBean>> aliases;

    public Map<WTReference, Collection<AliasInfoBean>> getAliases() {
        return aliases;
    }

    public void setAliases(Map<WTReference, Collection<AliasInfoBean>> aliasInfo) {
        this.aliases = aliasInfo;
    }

    public OptionSet getOptionset() {
        return optionset;
    }
    public void setOptionset(OptionSet optionset) {
        this.optionset = optionset;
    }

    public Collection<ChoiceInfoBean> getChoices() {
        return choices;
    }

    /**
     * Rebuilds both maps from scratch on every call, so lookups reflect only the latest
     * collection. Any failure while resolving an id is rethrown unchecked as WTRuntimeException,
     * which can leave the maps partly filled.
     */
    public void setChoices(Collection<ChoiceInfoBean> choices) {

        this.choices = choices;

        choicesToBeans = new HashMap<WTReference, ChoiceInfoBean>();
        choiceMasterToBeans = new HashMap<WTReference, ChoiceInfoBean>();

        ReferenceFactory rf = new ReferenceFactory();

        try {

            for (ChoiceInfoBean choiceBean : choices) {

                // The bean's master id string is turned into a reference here, so map lookups
                // depend on WTReference equality.
                WTReference masterRef = rf.getReference( choiceBean.getMasterId() );

                choiceMasterToBeans.put( masterRef, choiceBean );

                WTReference ref = rf.getReference( choiceBean.getChoiceId() );

                choicesToBeans.put( ref, choiceBean );
            }

        }  catch (Exception e) {
            throw new WTRuntimeException(e, e.getLocalizedMessage());
        }
    }

    /**
     * A ChoiceMaster reference goes to the master map and a Choice reference to the choice map.
     * Any other class, or a reference not in the map, yields null.
     */
    public ChoiceInfoBean getChoice(WTReference reference) {

        ChoiceInfoBean choiceInfo = null;

        Class resultClass = reference.getReferencedClass();
        if (ChoiceMaster.class.isAssignableFrom(resultClass)) {
            choiceInfo = choiceMasterToBeans.get(reference);
        } else if (Choice.class.isAssignableFrom(resultClass)) {
            choiceInfo = choicesToBeans.get(reference);
        }

        return choiceInfo;
    }

    public Map<WTReference, Collection<RuleInfoBean>> getRules() {
        return rules;
    }
    public void setRules(Map<WTReference, Collection<RuleInfoBean>> rules) {
        this.rules = rules;
    }

    /**
     * Same field as setOptionset/getOptionset; both accessor pairs read and write optionset.
     */
    public void setOptionSet(OptionSet optionset) {
        this.optionset = optionset;
    }

    public OptionSet getOptionSet() {
        return this.optionset;
    }

    /**
     * Only the option set is set here; choices, rules and aliases stay null until their setters
     * run.
     */
    public OptionSetInfo(OptionSet inOptionSet) throws WTException {
        setOptionSet( inOptionSet );
    }

}
