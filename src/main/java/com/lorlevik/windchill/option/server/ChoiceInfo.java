/*
 * Gives a row view of one choice, its option and group, and the mapping and enable rules tied to
 * it. Global and local rules are kept apart, each as a rule object plus the set of choices it
 * links. The has* checks look only at the rule objects, and the display strings format only the
 * sets. Name, number, description, data type and numeric value are read straight from the choice.
 * Rows sort by name, description and object id.
 */
package com.lorlevik.windchill.option.server;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.service.ComparatorUtility;
import com.lorlevik.windchill.option.service.InfoUtility;

import java.sql.Timestamp;
import java.util.HashSet;
import java.util.Set;

import wt.units.FloatingPointWithUnits;
import wt.util.WTException;

/**
 * This MVC bound class is used to provide a row oriented view of Choices and their related ChoiceEnable and Choice Mappings.
 */
public class ChoiceInfo extends NmOid implements Comparable<ChoiceInfo> {

    /**
     * Null only when the no-argument constructor is used; the delegating getters below then throw
     * NullPointerException.
     */
    private Choice choice;
    private Group group;

    /**
     * Choices linked through the global mapping; the AsString method and getAllMappingChoices read
     * this set.
     */
    private Set<Choice> choiceMappingChoices = new HashSet<Choice>();

    /**
     * Global mapping rule; hasGlobalMappings tests only whether this is set, not whether the
     * choice set is filled.
     */
    private ChoiceMapping choiceMapping;

    /**
     * Choices linked through the local mapping; getAllMappingChoices merges this set with the
     * global one.
     */
    private Set<Choice> localChoiceMappingChoices = new HashSet<Choice>();

    private ChoiceMapping localChoiceMapping;

    /**
     * Choices linked through the global enable rule.
     */
    private Set<Choice> choiceEnableChoices = new HashSet<Choice>();

    private ChoiceEnable choiceEnable;

    /**
     * Choices linked through the local enable rule.
     */
    private Set<Choice> localChoiceEnableChoices = new HashSet<Choice>();
    
    private ChoiceEnable localChoiceEnable;

    /**
     * The start and end dates are only stored and returned here; nothing in this class reads them.
     */
    private Timestamp startDate;

    private Timestamp endDate;

    private Option option;

    /**
     * Sets the group from the option, so a null option throws NullPointerException.
     */
    public static ChoiceInfo newChoiceInfo(Choice choice, Option option) throws WTException {
        ChoiceInfo choiceInfo = new ChoiceInfo(choice);
        choiceInfo.setOption(option);
        choiceInfo.setGroup(option.getGroup());
        return choiceInfo;
    }

    public ChoiceInfo() {
    }

    /**
     * @param choice
     * @throws WTException
     */
    public ChoiceInfo(Choice choice) throws WTException {
        // The NmOid superclass is built from the choice, so the row is identified by that
        // persisted choice.
        super(choice);
        setChoice(choice);
    }

    /**
     * @param choice the choice to set
     */
    public void setChoice(Choice choice) {
        this.choice = choice;
    }

    /**
     * @return the option
     */
    public Option getOption() {
        return option;
    }

    /**
     * @param option the option to set
     */
    public void setOption(Option option) {
        this.option = option;
    }

    /**
     * @return the choice
     */
    public Choice getChoice() {
        return choice;
    }

    public void setGroup(Group group) {
        this.group = group;
    }

    public Group getGroup() {
        return group;
    }

    /**
     * @param choiceMapping the choiceMapping to set
     */
    public void setChoiceMapping(ChoiceMapping choiceMapping) {
        this.choiceMapping = choiceMapping;
    }

    /**
     * @return the choiceMapping
     */
    public ChoiceMapping getChoiceMapping() {
        return choiceMapping;
    }

    /**
     * @param choiceEnable the choiceEnable to set
     */
    public void setChoiceEnable(ChoiceEnable choiceEnable) {
        this.choiceEnable = choiceEnable;
    }

    /**
     * @return the choiceEnable
     */
    public ChoiceEnable getChoiceEnable() {
        return choiceEnable;
    }

    /**
     * @param choiceMappingChoices the choiceMappingChoices to set
     */
    public void setChoiceMappingChoices(Set<Choice> choiceMappingChoices) {
        // Keeps the caller's set itself; no copy is made.
        this.choiceMappingChoices = choiceMappingChoices;
    }

    /**
     * @param choiceEnableChoices the choiceEnableChoices to set
     */
    public void setChoiceEnableChoices(Set<Choice> choiceEnableChoices) {
        this.choiceEnableChoices = choiceEnableChoices;
    }

    public void setStartDate(Timestamp startDate) {
        this.startDate = startDate;
    }

    public Timestamp getStartDate() {
        return startDate;
    }

    public void setEndDate(Timestamp endDate) {
        this.endDate = endDate;
    }

    public Timestamp getEndDate() {
        return endDate;
    }

    /**
     * @return the choiceMappingChoices
     */
    public Set<Choice> getChoiceMappingChoices() {
        return choiceMappingChoices;
    }

    /**
     * @return the choiceEnableChoices
     */
    public Set<Choice> getChoiceEnableChoices() {
        return choiceEnableChoices;
    }

    /**
     * Unlike the rule info rows, the display string is built without a container reference.
     */
    public String getChoiceMappingChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(choiceMappingChoices);
    }

    public String getChoiceEnableChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(choiceEnableChoices);
    }

    private String getCompareString() {
        // The id keeps apart choices that share a name and description. For example, name "Red",
        // description "Paint" and id 42 give "Red_Paint_42". A null choice gives null, and a null
        // name or description appears as "null".
        String compareString = choice == null ? null : choice.getName() + "_" + choice.getDescription() + "_" + choice.getPersistInfo().getObjectIdentifier().getId();
        return compareString;
    }

    @Override
    public int compareTo(ChoiceInfo obj) {
        return ComparatorUtility.compare(this.getCompareString(), obj.getCompareString());
    }

    /**
     * @return the localChoiceMappingChoices
     */
    public Set<Choice> getLocalChoiceMappingChoices() {
        return localChoiceMappingChoices;
    }

    /**
     * @return the localChoiceEnableChoices
     */
    public Set<Choice> getLocalChoiceEnableChoices() {
        return localChoiceEnableChoices;
    }

    /**
     * @param localChoiceMappingChoices the localChoiceMappingChoices to set
     */
    public void setLocalChoiceMappingChoices(Set<Choice> localChoiceMappingChoices) {
        this.localChoiceMappingChoices = localChoiceMappingChoices;
    }

    public void setLocalChoiceEnableChoices(Set<Choice> localChoiceEnableChoices) {
        this.localChoiceEnableChoices = localChoiceEnableChoices;
    }

    /**
     * @return the localChoiceMapping
     */
    public ChoiceMapping getLocalChoiceMapping() {
        return localChoiceMapping;
    }

    /**
     * @param localChoiceMapping the localChoiceMapping to set
     */
    public void setLocalChoiceMapping(ChoiceMapping localChoiceMapping) {
        this.localChoiceMapping = localChoiceMapping;
    }

    public String getLocalChoiceMappingChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(localChoiceMappingChoices);
    }

    /**
     * True when either a local or a global mapping rule is present; the linked choice sets are not
     * checked.
     */
    public boolean hasMappings() {
        return hasLocalMappings() || hasGlobalMappings();
    }

    public boolean hasLocalMappings() {
        return localChoiceMapping != null;
    }

    public boolean hasGlobalMappings() {
        return choiceMapping != null;
    }

    /**
     * @return the localChoiceEnable
     */
    public ChoiceEnable getLocalChoiceEnable() {
        return localChoiceEnable;
    }

    /**
     * @param localChoiceEnable the localChoiceEnable to set
     */
    public void setLocalChoiceEnable(ChoiceEnable localChoiceEnable) {
        this.localChoiceEnable = localChoiceEnable;
    }

    public String getLocalChoiceEnableChoicesAsString() {
        return InfoUtility.getGroupedChoiceCollectionDisplayString(localChoiceEnableChoices);
    }

    /**
     * Like hasMappings, this tests only the rule objects.
     */
    public boolean hasEnables() {
        return hasLocalEnables() || hasGlobalEnables();
    }

    public boolean hasLocalEnables() {
        return localChoiceEnable != null;
    }

    public boolean hasGlobalEnables() {
        return choiceEnable != null;
    }

    public String getNumber() {
        return choice.getNumber();
    }

    public String getName() {
        return choice.getName();
    }

    public String getDescription() {
        return choice.getDescription();
    }

    public OptionDataType getOptionDataType() {
        return choice.getOptionDataType();
    }

    public double getDataValue() {

        FloatingPointWithUnits fpwu = choice.getNumericValue();
        // Returns 0 when the choice has no numeric value, so a missing value looks the same as a
        // stored zero.
        return fpwu != null ? fpwu.getValue() : 0d;
    }

    public String getNumericDisplayValue() {

        return choice.getNumericDisplayValue();
    }

    public String getQom() {

        FloatingPointWithUnits fpwu = choice.getNumericValue();
        // The unit string, or null when the choice has no numeric value.
        return fpwu != null ? fpwu.getUnits() : null;
    }

    public Set<Choice> getAllMappingChoices() {

        // Copies the global set first so neither field is changed. Adding the local set then
        // removes duplicates, so a choice in both sets appears once.
        Set<Choice> choices = new HashSet<Choice>(this.choiceMappingChoices);
        choices.addAll(this.localChoiceMappingChoices);
        return choices;
    }
}
