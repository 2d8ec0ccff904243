package com.lorlevik.windchill.option.service;

import wt.services.KeyedEvent;

/** An event of the options service (ASSIGN_OPTIONSET, MERGE_OPTIONSET, REMOVE_MERGED_ITEMS) about its target. */
public class OptionServiceEvent extends KeyedEvent {

    private static final long serialVersionUID = 1L;

    public OptionServiceEvent(OptionService source, String eventType, Object target) {
        super(source, eventType, target);
    }
}
