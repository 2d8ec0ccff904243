/*
 * Holds one row of a solution comparison. The row has up to two configuration model elements, each
 * reduced to display strings (name, value, explanation, input type) and a driven flag, plus an oid
 * built from the elements. The newNmSolution factories create the object and call initialize,
 * which computes every display field before the elements are stored. Only Model elements are kept,
 * so a parameter survives only as its extracted strings. The variant specs, the variant info and
 * the equality flag are not filled by initialize; callers set them through the setters.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.model.NmNamedObject;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelElement;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;
import com.lorlevik.wpcfg.engine2.model.ModelTools;

import java.util.Locale;

import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;

public class NmSolution extends NmNamedObject {

    /**
     * Transient, so the elements are not serialized with the row; after initialize each holds a
     * Model or null.
     */
    private transient ModelElement solution1;
    private transient ModelElement solution2;
    /**
     * Set only through setIsEqual; initialize leaves it false.
     */
    private boolean isEqual;

    /**
     * initialize also writes this value into the oid's type.
     */
    private NmSolutionType type;

    private String name1;
    private String value1;
    /**
     * Stays false unless the first element is a driven ModelParameter.
     */
    private boolean isDriven1;

    private String explanation1;
    private String inputType1;

    private String name2;
    private String value2;
    private boolean isDriven2;
    private String explanation2;
    private String inputType2;

    /**
     * The spec, variant-info and has-variant fields are only written by their setters.
     */
    private VariantSpec spec1;
    private VariantSpec spec2;
    private String variantInfo1;
    private boolean hasVariant1;

    /**
     * Leaves every field at its default; newNmSolution returns a filled row.
     */
    public NmSolution() {
    }

    public ModelElement getSolution1() {
        return solution1;
    }

    public void setSolution1(ModelElement solution1) throws wt.util.WTPropertyVetoException {
        this.solution1 = solution1;
    }

    public ModelElement getSolution2() {
        return solution2;
    }

    public void setSolution2(ModelElement solution2) throws wt.util.WTPropertyVetoException {
        this.solution2 = solution2;
    }

    public boolean isIsEqual() {
        return isEqual;
    }

    public void setIsEqual(boolean isEqual) throws wt.util.WTPropertyVetoException {
        this.isEqual = isEqual;
    }

    public NmSolutionType getType() {
        return type;
    }

    public void setType(NmSolutionType type) throws wt.util.WTPropertyVetoException {
        this.type = type;
    }

    public String getName1() {
        return name1;
    }

    public void setName1(String name1) throws wt.util.WTPropertyVetoException {
        this.name1 = name1;
    }

    public String getValue1() {
        return value1;
    }

    public void setValue1(String value1) throws wt.util.WTPropertyVetoException {
        this.value1 = value1;
    }

    public String getExplanation1() {
        return explanation1;
    }

    public void setExplanation1(String explanation1) throws wt.util.WTPropertyVetoException {
        this.explanation1 = explanation1;
    }

    public String getInputType1() {
        return inputType1;
    }

    public void setInputType1(String inputType1) throws wt.util.WTPropertyVetoException {
        this.inputType1 = inputType1;
    }

    public String getName2() {
        return name2;
    }

    public void setName2(String name2) throws wt.util.WTPropertyVetoException {
        this.name2 = name2;
    }

    public String getValue2() {
        return value2;
    }

    public void setValue2(String value2) throws wt.util.WTPropertyVetoException {
        this.value2 = value2;
    }

    public String getExplanation2() {
        return explanation2;
    }

    public void setExplanation2(String explanation2) throws wt.util.WTPropertyVetoException {
        this.explanation2 = explanation2;
    }

    public String getInputType2() {
        return inputType2;
    }

    public void setInputType2(String inputType2) throws wt.util.WTPropertyVetoException {
        this.inputType2 = inputType2;
    }

    /**
     * @return the spec1
     */
    public VariantSpec getSpec1() {
        return spec1;
    }

    /**
     * @param spec1 the spec1 to set
     */
    public void setSpec1(VariantSpec spec1) throws WTPropertyVetoException {
        this.spec1 = spec1;
    }

    /**
     * @return the spec2
     */
    public VariantSpec getSpec2() {
        return spec2;
    }

    /**
     * @param spec2 the spec2 to set
     */
    public void setSpec2(VariantSpec spec2) throws WTPropertyVetoException {
        this.spec2 = spec2;
    }

    /**
     * @return the variantInfo1
     */
    public String getVariantInfo1() {
        return variantInfo1;
    }

    /**
     * @param variantInfo1 the variantInfo1 to set
     */
    public void setVariantInfo1(String variantInfo1) throws WTPropertyVetoException {
        this.variantInfo1 = variantInfo1;
    }

    /**
     * @return the hasVariant1
     */
    public boolean isHasVariant1() {
        return hasVariant1;
    }

    /**
     * @param hasVariant1 the hasVariant1 to set
     */
    public void setHasVariant1(boolean hasVariant1) throws WTPropertyVetoException {
        this.hasVariant1 = hasVariant1;
    }

    /**
     * Builds a two-sided row. Either element may be null, in which case that side gets the
     * defaults of the getModelElem helpers.
     */
    public static NmSolution newNmSolution(ModelElement solution1, ModelElement solution2, NmSolutionType type) throws WTException {
        NmSolution nmsolution = new NmSolution();
        nmsolution.initialize(solution1, solution2, type);
        return nmsolution;
    }

    /**
     * Any exception from the lookups, including a null type at type.toString(), is rethrown as a
     * WTException built from the cause, and the element fields are then left unassigned.
     */
    protected void initialize(ModelElement solution1, ModelElement solution2, NmSolutionType type) throws WTException {
        try {
            // The internal name comes from the first case that matches. Two Models give
            // "oid1:path1=oid2:path2", and a lone Model gives "oid:path". A ModelParameter gives
            // its parent's oid, its prompt and a trailing 0, such as "parentOid:Length:0". When
            // solution1 matches, solution2 only affects the name if both are Models. With neither
            // a Model nor a parameter, this fixed default stays.
            String internalName = "com.lorlevik.wpcfg.engine2.model.ModelElement:0";
            if ((null != solution1) && (solution1 instanceof Model) && (null != solution2) && (solution2 instanceof Model)) {
                internalName = ((Model) solution1).getOid() + ":" + ModelTools.getModelPath((Model) solution1, null) + "=" + ((Model) solution2).getOid() + ":" + ModelTools.getModelPath((Model) solution2, null);
            } else if ((null != solution1) && (solution1 instanceof Model)) {
                internalName = ((Model) solution1).getOid() + ":" + ModelTools.getModelPath((Model) solution1, null);
            } else if ((null != solution1) && (solution1 instanceof ModelParameter)) {
                String name = SolutionHelper.getParameterProperty((ModelParameter) solution1, "prompt");
                internalName = solution1.getParent().getOid() + ":" + name + ":" + 0;
            } else if ((null != solution2) && (solution2 instanceof Model)) {
                internalName = ((Model) solution2).getOid() + ":" + ModelTools.getModelPath((Model) solution2, null);
            } else if ((null != solution2) && (solution2 instanceof ModelParameter)) {
                String name = SolutionHelper.getParameterProperty((ModelParameter) solution2, "prompt");
                internalName = solution2.getParent().getOid() + ":" + name + ":" + 0;
            }

            NmSimpleOid oid = new NmSimpleOid();
            oid.setInternalName(internalName);
            oid.setType(type.toString());
            this.setOid(oid);

            this.setType(type);

            // Both sides are always filled, so a one-element row gets "-", empty strings and false
            // on side 2.
            this.setValue1(getModelElemValue(solution1));
            this.setValue2(getModelElemValue(solution2));

            this.setName1(getModelElemName(solution1));
            this.setName2(getModelElemName(solution2));

            this.setExplanation1(getModelElemExplanation(solution1));
            this.setExplanation2(getModelElemExplanation(solution2));

            this.setInputType1(getModelElemInputType(solution1));
            this.setInputType2(getModelElemInputType(solution2));

            this.setDriven1(solution1);
            this.setDriven2(solution2);
        } catch (Exception x) {
            WTException wx = new WTException(x);
            wx.fillInStackTrace();
            throw wx;
        }

        // Runs only after the fields above are computed, because those read parameters that are
        // not retained; a ModelParameter argument ends up as null here.
        this.solution1 = (solution1 instanceof Model) ? solution1 : null;
        this.solution2 = (solution2 instanceof Model) ? solution2 : null;
    }

    /**
     * One-sided form; it delegates with a null second element.
     */
    public static NmSolution newNmSolution(ModelElement solution, NmSolutionType type) throws WTException {
        NmSolution nmsolution = new NmSolution();
        nmsolution.initialize(solution, type);
        return nmsolution;
    }

    protected void initialize(ModelElement solution, NmSolutionType type) throws WTException {
        initialize(solution, null, type);
    }

    /**
     * A parameter is named by its prompt property instead of getName; null gives an empty string.
     */
    private String getModelElemName(ModelElement solution) {
        String name = (null != solution) ? solution.getName() : "";
        if ((null != solution) && (solution instanceof ModelParameter)) {
            name = SolutionHelper.getParameterProperty((ModelParameter) solution, "prompt");
        }
        return name;
    }

    /**
     * The result is HTML text, and "-" marks a missing value. Units are appended even when the
     * parameter has no value, for example "-&nbsp;mm".
     */
    private String getModelElemValue(ModelElement solution) throws WTException {
        String value = "-";

        if ((null != solution) && (solution instanceof ModelParameter)) {
            ModelParameter parameter = (ModelParameter) solution;

            if (parameter.hasValue()) {
                value = SolutionHelper.formatValue(parameter);
            }

            // Get the value units, if available
            String parameterUnits = SolutionHelper.getParameterUnits(parameter);
            if (null != parameterUnits)
                value += "&nbsp;" + parameterUnits;
        } else if ((null != solution) && (solution instanceof Model)) {
            // A Model's value is the toString of its value, with no units; null and other element
            // types keep "-".
            Model model = (Model) solution;
            value = (model.hasValue()) ? model.getValue().toString() : "-";
        }

        return value;
    }

    private String getModelElemExplanation(ModelElement solution) {
        String explanation = "";

        if ((null != solution) && (solution instanceof ModelParameter)) {
            explanation = SolutionHelper.getParameterProperty((ModelParameter) solution, "explanation");
        }

        return explanation;
    }

    /**
     * Input is checked before driven, so a parameter that is both reports the input label. The
     * text comes from variantspecResource in the session locale, and non-parameters get an empty
     * string.
     */
    private String getModelElemInputType(ModelElement solution) throws WTException {
        String type = "";

        if ((null != solution) && (solution instanceof ModelParameter)) {
            ModelParameter parameter = (ModelParameter) solution;
            Locale locale = SessionHelper.getLocale();

            if (parameter.isInput()) {
                type = WTMessage.getLocalizedMessage(variantspecResource.class.getName(), "LBL_INPUT", null, locale);
            } else if (parameter.isDriven()) {
                type = WTMessage.getLocalizedMessage(variantspecResource.class.getName(), "LBL_DRIVEN", null, locale);
            }
        }

        return type;
    }

    /**
     * Only a ModelParameter changes the flag; null and other elements leave the previous value,
     * which is false on a new row.
     */
    private void setDriven1(ModelElement solution) {
        if ((null != solution) && (solution instanceof ModelParameter)) {
            this.isDriven1 = ((ModelParameter) solution).isDriven();
        }
    }

    public boolean isDriven1() {
        return this.isDriven1;
    }

    private void setDriven2(ModelElement solution) {
        if ((null != solution) && (solution instanceof ModelParameter)) {
            this.isDriven2 = ((ModelParameter) solution).isDriven();
        }
    }

    public boolean isDriven2() {
        return this.isDriven2;
    }
}
