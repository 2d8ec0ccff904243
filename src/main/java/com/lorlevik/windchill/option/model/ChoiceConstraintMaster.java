package com.lorlevik.windchill.option.model;

/** The master of an exclude rule ({@link ChoiceConstraint}). */
public class ChoiceConstraintMaster extends ChoiceRuleMaster {

    private static final long serialVersionUID = 1L;
}
