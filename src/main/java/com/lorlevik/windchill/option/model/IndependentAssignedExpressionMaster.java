package com.lorlevik.windchill.option.model;

import wt.enterprise.Master;
import wt.util.WTPropertyVetoException;

/** What all iterations of an independent assigned expression share: name and assignment type. */
public class IndependentAssignedExpressionMaster extends Master {

    private static final long serialVersionUID = 1L;

    private String name;
    private AssignmentType assignmentType;

    public String getName() {
        return name;
    }

    public void setName(String name) throws WTPropertyVetoException {
        this.name = name;
    }

    /** MASTER_USAGE when it is assigned to a usage's master, null otherwise. */
    public AssignmentType getAssignmentType() {
        return assignmentType;
    }

    public void setAssignmentType(AssignmentType assignmentType) throws WTPropertyVetoException {
        this.assignmentType = assignmentType;
    }
}
