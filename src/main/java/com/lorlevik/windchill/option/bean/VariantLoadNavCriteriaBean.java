/*
 * Holds one navigation criteria row as the loader fills it, field by field, through setters and
 * add methods. Scalar setters overwrite the earlier value. The add methods instead append to lists
 * that start out null (config specs) or are created per option (choices), so several calls for one
 * row build up in the order they are made. The boolean setters take a Boolean and unbox it, so
 * passing null throws a NullPointerException instead of leaving false.
 */
package com.lorlevik.windchill.option.bean;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * One navigation criteria row of the variant spec loader's third sheet: the spec (name, number,
 * description, folder, whether variants are made), its part or option set, apply to top, the
 * config spec names, rule checking, filter mode, and the choice names selected per option.
 */
public class VariantLoadNavCriteriaBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Sheet row number, used only for reporting; it stays 0 until set.
     */
    private int rowNo;
    private String variantSpecName;
    private String variantSpecNumber;
    private String variantSpecDescription;
    private String variantSpecFolder;
    private boolean variantSpecCreateVariants;
    private String partNumber;
    private String partRevision;
    private String partIteration;
    private String optionSetName;
    private String optionSetRevision;
    private String optionSetIteration;
    private boolean applyToTop;
    /**
     * Stays null until the first addPartConfigSpecs call, so a row with no names is told apart
     * from one with an empty list.
     */
    private List<String> partConfigSpecs;
    /**
     * Null until the first addAtoRuleConfigSpecs call, the same way as partConfigSpecs.
     */
    private List<String> atoRuleConfigSpecs;
    private boolean ruleCheckingDisabled;
    /**
     * Stored as given with no range check; it is 0 until set.
     */
    private int filterMode;
    private boolean shareToAll;
    /**
     * A LinkedHashMap, so options keep the order of their first addChoiceNames call. It is final
     * and created with the bean, so it is never null.
     */
    private final Map<String, List<String>> optionsMap = new LinkedHashMap<>();

    public int getRowNo() {
        return rowNo;
    }

    public void setRowNo(int rowNo) {
        this.rowNo = rowNo;
    }

    public String getVariantSpecName() {
        return variantSpecName;
    }

    public void setVariantSpecName(String variantSpecName) {
        this.variantSpecName = variantSpecName;
    }

    public String getVariantSpecNumber() {
        return variantSpecNumber;
    }

    public void setVariantSpecNumber(String variantSpecNumber) {
        this.variantSpecNumber = variantSpecNumber;
    }

    public String getVariantSpecDescription() {
        return variantSpecDescription;
    }

    public void setVariantSpecDescription(String variantSpecDescription) {
        this.variantSpecDescription = variantSpecDescription;
    }

    public String getVariantSpecFolder() {
        return variantSpecFolder;
    }

    public void setVariantSpecFolder(String variantSpecFolder) {
        this.variantSpecFolder = variantSpecFolder;
    }

    public boolean isVariantSpecCreateVariants() {
        return variantSpecCreateVariants;
    }

    /**
     * Unboxing a null argument throws a NullPointerException.
     */
    public void setVariantSpecCreateVariants(Boolean variantSpecCreateVariants) {
        this.variantSpecCreateVariants = variantSpecCreateVariants;
    }

    public String getPartNumber() {
        return partNumber;
    }

    public void setPartNumber(String partNumber) {
        this.partNumber = partNumber;
    }

    public String getPartRevision() {
        return partRevision;
    }

    public void setPartRevision(String partRevision) {
        this.partRevision = partRevision;
    }

    public String getPartIteration() {
        return partIteration;
    }

    public void setPartIteration(String partIteration) {
        this.partIteration = partIteration;
    }

    public String getOptionSetName() {
        return optionSetName;
    }

    public void setOptionSetName(String optionSetName) {
        this.optionSetName = optionSetName;
    }

    public String getOptionSetRevision() {
        return optionSetRevision;
    }

    public void setOptionSetRevision(String optionSetRevision) {
        this.optionSetRevision = optionSetRevision;
    }

    public String getOptionSetIteration() {
        return optionSetIteration;
    }

    public void setOptionSetIteration(String optionSetIteration) {
        this.optionSetIteration = optionSetIteration;
    }

    public boolean isApplyToTop() {
        return applyToTop;
    }

    /**
     * Unboxing a null argument throws a NullPointerException.
     */
    public void setApplyToTop(Boolean applyToTop) {
        this.applyToTop = applyToTop;
    }

    /** The part config spec names; null when the row names none. */
    public List<String> getPartConfigSpecs() {
        return partConfigSpecs;
    }

    /**
     * Creates the list on the first call, even when names is empty, and then appends with
     * duplicates kept. For example, ["A"] then ["A","B"] gives ["A","A","B"]. A null names list
     * makes addAll throw a NullPointerException after the list has been created.
     */
    public void addPartConfigSpecs(List<String> names) {
        if (partConfigSpecs == null) {
            partConfigSpecs = new ArrayList<>();
        }
        partConfigSpecs.addAll(names);
    }

    /** The option filter config spec names; null when the row names none. */
    public List<String> getAtoRuleConfigSpecs() {
        return atoRuleConfigSpecs;
    }

    /**
     * Works like addPartConfigSpecs: the list is created on the first call, then names are
     * appended with duplicates kept.
     */
    public void addAtoRuleConfigSpecs(List<String> names) {
        if (atoRuleConfigSpecs == null) {
            atoRuleConfigSpecs = new ArrayList<>();
        }
        atoRuleConfigSpecs.addAll(names);
    }

    public boolean isRuleCheckingDisabled() {
        return ruleCheckingDisabled;
    }

    /**
     * Unboxing a null argument throws a NullPointerException.
     */
    public void setRuleCheckingDisabled(Boolean ruleCheckingDisabled) {
        this.ruleCheckingDisabled = ruleCheckingDisabled;
    }

    public int getFilterMode() {
        return filterMode;
    }

    public void setFilterMode(int filterMode) {
        this.filterMode = filterMode;
    }

    /** No sheet column sets it: false. */
    public boolean isShareToAll() {
        return shareToAll;
    }

    /** Option name to the names of its selected choices, in sheet order. */
    public Map<String, List<String>> getOptionsMap() {
        // Returns the live map, so changes a caller makes show up in the bean.
        return optionsMap;
    }

    public void addChoiceNames(String optionName, List<String> choiceNames) {
        // Creates an option's list on its first appearance and appends on later calls. For
        // example, ("Color",["Red"]) then ("Color",["Blue"]) gives {Color=[Red, Blue]}.
        optionsMap.computeIfAbsent(optionName, k -> new ArrayList<>()).addAll(choiceNames);
    }

    @Override
    public String toString() {
        // Null fields print as "null". Config specs and flags are left out.
        return "row " + rowNo + " spec " + variantSpecName + "/" + variantSpecNumber + " part " + partNumber + " "
                + partRevision + "." + partIteration + " option set " + optionSetName + " options " + optionsMap;
    }
}
