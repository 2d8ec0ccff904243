/*
 * Carries one row's load result from the loader to the server. It is filled through setters, with
 * one status object fixed to the bean. setRowNo writes the row number both here and into that
 * status object, so the two always agree. Both choice maps start null until set, and their setters
 * store the given map itself.
 */
package com.lorlevik.windchill.option.bean;

import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoadStatusBean;

import java.io.Serializable;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.filter.NavigationCriteria;
import wt.folder.Folder;
import wt.part.WTPart;

/**
 * What the variant spec loader makes of one navigation criteria row, for the server to load: the
 * spec's attributes, its part or option set, folder, criteria and selected choices (by name, then
 * by id), and the row's load status.
 */
public class VariantSpecLoadOutputBean implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * A long, set only through setRowNo so the load status gets the same number.
     */
    private long rowNo;
    /**
     * Created with the bean and never replaced. getLoadStatus hands out this same instance, so
     * callers record the row's outcome on it directly.
     */
    private final VariantSpecLoadStatusBean loadStatus = new VariantSpecLoadStatusBean();
    private String variantSpecName;
    private String variantSpecNumber;
    private String variantSpecDescription;
    /**
     * The resolved folder object, not the folder name the row gives.
     */
    private Folder variantSpecFolder;
    private boolean createVariants;
    private WTPart variantSpecPart;
    private OptionSet optionSet;
    private NavigationCriteria navigationCriteria;
    /**
     * Null until setUserSelectedOptionChoiceNameMap is called.
     */
    private Map<String, List<String>> userSelectedOptionChoiceNameMap;
    /**
     * Null until set. The Set values cannot hold the same choice id twice for one option.
     */
    private Map<String, Set<String>> userSelectedOptionChoiceOidMap;

    public long getRowNo() {
        return rowNo;
    }

    public void setRowNo(long rowNo) {
        this.rowNo = rowNo;
        // Keeps the status's row in step. Assigning the field alone would leave the status
        // reporting 0 or an earlier row.
        loadStatus.setRowNo(rowNo);
    }

    public VariantSpecLoadStatusBean getLoadStatus() {
        return loadStatus;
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

    public Folder getVariantSpecFolder() {
        return variantSpecFolder;
    }

    public void setVariantSpecFolder(Folder variantSpecFolder) {
        this.variantSpecFolder = variantSpecFolder;
    }

    public boolean isCreateVariants() {
        return createVariants;
    }

    public void setCreateVariants(boolean createVariants) {
        this.createVariants = createVariants;
    }

    public WTPart getVariantSpecPart() {
        return variantSpecPart;
    }

    public void setVariantSpecPart(WTPart variantSpecPart) {
        this.variantSpecPart = variantSpecPart;
    }

    public OptionSet getOptionSet() {
        return optionSet;
    }

    public void setOptionSet(OptionSet optionSet) {
        this.optionSet = optionSet;
    }

    public NavigationCriteria getNavigationCriteria() {
        return navigationCriteria;
    }

    public void setNavigationCriteria(NavigationCriteria navigationCriteria) {
        this.navigationCriteria = navigationCriteria;
    }

    /** Option name to selected choice names, as the row gives them. */
    public Map<String, List<String>> getUserSelectedOptionChoiceNameMap() {
        return userSelectedOptionChoiceNameMap;
    }

    public void setUserSelectedOptionChoiceNameMap(Map<String, List<String>> userSelectedOptionChoiceNameMap) {
        this.userSelectedOptionChoiceNameMap = userSelectedOptionChoiceNameMap;
    }

    /** Option id to selected choice ids. */
    public Map<String, Set<String>> getUserSelectedOptionChoiceOidMap() {
        return userSelectedOptionChoiceOidMap;
    }

    public void setUserSelectedOptionChoiceOidMap(Map<String, Set<String>> userSelectedOptionChoiceOidMap) {
        this.userSelectedOptionChoiceOidMap = userSelectedOptionChoiceOidMap;
    }

    @Override
    public String toString() {
        // The part and the option set print through their own toString. Unset fields print as
        // "null".
        return "row " + rowNo + " spec " + variantSpecName + "/" + variantSpecNumber + " part " + variantSpecPart
                + " option set " + optionSet;
    }
}
