package com.lorlevik.windchill.option.model;

/** The master of an enable rule ({@link ChoiceEnable}), with its source choice. */
public class ChoiceEnableMaster extends SourceChoiceRuleMaster {

    private static final long serialVersionUID = 1L;
}
