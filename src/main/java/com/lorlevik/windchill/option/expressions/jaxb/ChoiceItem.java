package com.lorlevik.windchill.option.expressions.jaxb;

import java.io.Serializable;

/**
 * A choice the expression editor offers: its id and its option's, how it is shown and how it is
 * written in an expression.
 */
public class ChoiceItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String optionId;
    private String displayName;
    private String expressionDisplayName;
    private String description;
    private String icon;
    private boolean isNumeric;

    public void setId(String id) {
        this.id = id;
    }

    public void setOptionId(String optionId) {
        this.optionId = optionId;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setExpressionDisplayName(String expressionDisplayName) {
        this.expressionDisplayName = expressionDisplayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }

    public void setIsNumeric(boolean isNumeric) {
        this.isNumeric = isNumeric;
    }
}
