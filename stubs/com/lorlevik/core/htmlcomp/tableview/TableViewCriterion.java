// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.htmlcomp.tableview;

import java.io.Serializable;

/** A filter of a table view: an attribute, an operator and a value, or a class to keep. */
public class TableViewCriterion implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String attribute;
    private final String operator;
    private final String value;

    private TableViewCriterion(String attribute, String operator, String value) {
        this.attribute = attribute;
        this.operator = operator;
        this.value = value;
    }

    public static TableViewCriterion newTableViewCriterion(String attribute, String operator, String value,
            String parameter) {
        return new TableViewCriterion(attribute, operator, value);
    }

    public static TableViewCriterion newClassTypeFilter(Class type) {
        return new TableViewCriterion("class", "=", type.getName());
    }

    @Override
    public String toString() {
        return attribute + " " + operator + " " + value;
    }
}
