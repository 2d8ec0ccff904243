package com.lorlevik.windchill.option.expressions.jaxb;

import com.lorlevik.core.common.jaxb.SerializableList;

import java.io.Serializable;

/**
 * A node of an expression in the expression editor: an operator, a function or a leaf, with its
 * label (the display), tooltip and child nodes. A top-level node carries the id of its
 * sub-expression (EXP1, ...), which is its id, with its description and text.
 */
public class SubExpressionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String label;
    private String tooltip;
    private String type;
    private boolean targetEnabled;
    private String expressionId;
    private String dataType;
    private String operatorLabel;
    private String description;
    private String expressionString;
    private final SerializableList children = new SerializableList();

    /**
     * The text of the node: an operator's symbol; a leaf's member after its operator label, when it
     * has one ("!" of a negated choice, ">= " of a comparison with a choice).
     */
    public String getDisplay() {
        return operatorLabel == null ? label : operatorLabel + label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    public void setTooltip(String tooltip) {
        this.tooltip = tooltip;
    }

    /** "operator", "function" or "leaf". */
    public void setType(String type) {
        this.type = type;
    }

    public void setTargetEnabled(boolean targetEnabled) {
        this.targetEnabled = targetEnabled;
    }

    /** The sub-expression id, null below the top. */
    public String getId() {
        return expressionId;
    }

    public String getExpressionId() {
        return expressionId;
    }

    public void setExpressionId(String expressionId) {
        this.expressionId = expressionId;
    }

    public void setDataType(String dataType) {
        this.dataType = dataType;
    }

    public void setOperatorLabel(String operatorLabel) {
        this.operatorLabel = operatorLabel;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getExpressionString() {
        return expressionString;
    }

    public void setExpressionString(String expressionString) {
        this.expressionString = expressionString;
    }

    public void addChild(SubExpressionItem child) {
        children.add(child);
    }

    public SerializableList getChildren() {
        return children;
    }
}
