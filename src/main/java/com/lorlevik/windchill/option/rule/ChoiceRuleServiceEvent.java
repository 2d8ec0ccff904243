package com.lorlevik.windchill.option.rule;

import wt.services.KeyedEvent;

/** An event of the choice rule service about a rule, under the key of its type. */
public class ChoiceRuleServiceEvent extends KeyedEvent {

    private static final long serialVersionUID = 1L;

    public ChoiceRuleServiceEvent(ChoiceRuleService service, String eventType, Object target) {
        super(service, eventType, target);
    }
}
