package com.lorlevik.windchill.option.model;

/** The master of an include rule ({@link ChoiceMapping}), with its source choice. */
public class ChoiceMappingMaster extends SourceChoiceRuleMaster {

    private static final long serialVersionUID = 1L;
}
