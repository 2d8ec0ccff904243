package com.lorlevik.windchill.option.expressions.jaxb;

import com.lorlevik.core.common.jaxb.SerializableList;

import java.io.Serializable;

/**
 * An expression as the expression editor exchanges it: its sub-expressions (SubExpressionItem),
 * the text the user changed with the id of the sub-expression it replaces (or a whole new
 * expression with its description when there is no id), and the outcome of a validation or a
 * save.
 */
public class ExpressionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private SerializableList expressions = new SerializableList();
    private String updatedText;
    private String updateId;
    private String updatedDescription;
    private boolean isValid;
    private String feedbackMessage;

    public void addExpressionItem(SubExpressionItem item) {
        expressions.add(item);
    }

    /** The sub-expressions, in order. */
    public SerializableList getExpressions() {
        return expressions;
    }

    public void setExpressionItem(SerializableList expressions) {
        this.expressions = expressions;
    }

    public String getUpdatedText() {
        return updatedText;
    }

    public void setUpdatedText(String updatedText) {
        this.updatedText = updatedText;
    }

    public String getUpdateId() {
        return updateId;
    }

    public void setUpdateId(String updateId) {
        this.updateId = updateId;
    }

    public String getUpdatedDescription() {
        return updatedDescription;
    }

    public void setUpdatedDescription(String updatedDescription) {
        this.updatedDescription = updatedDescription;
    }

    public boolean isValid() {
        return isValid;
    }

    public void setIsValid(boolean isValid) {
        this.isValid = isValid;
    }

    public String getFeedbackMessage() {
        return feedbackMessage;
    }

    public void setFeedbackMessage(String feedbackMessage) {
        this.feedbackMessage = feedbackMessage;
    }
}
