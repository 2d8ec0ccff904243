package com.lorlevik.windchill.option.model;

import wt.fc.EnumeratedType;

/** How an independent assigned expression is assigned: MASTER_USAGE (to a usage's master). */
public class AssignmentType extends ModelEnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final AssignmentType MASTER_USAGE = new AssignmentType("MASTER_USAGE", 0);

    private static final AssignmentType[] SET = { MASTER_USAGE };

    protected AssignmentType(String value, int order) {
        super(value, order);
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return SET.clone();
    }
}
