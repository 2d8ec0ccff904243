package com.lorlevik.windchill.option.choicecomponent.controller;

import com.lorlevik.windchill.option.choicecomponent.session.rules.engine.drools.EngineTestData;

import wt.fc.ReferenceFactory;

/**
 * The engine tests' product and option set (Color, Size single choice, Roof, Trim required), as the
 * choice component's page names it.
 */
public final class ChoiceComponentTestData extends EngineTestData {

    public ChoiceComponentTestData() throws Exception {
    }

    public String optionSetOid() throws Exception {
        return new ReferenceFactory().getReferenceString(optionSet);
    }
}
