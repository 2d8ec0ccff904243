package com.lorlevik.windchill.option.expression;

import wt.services.KeyedEvent;

/**
 * An event of the expression service ("ASSIGN_EXPRESSION", "EDIT_EXPRESSION_ALIAS",
 * "VIEW_ASSIGNED_EXPRESSION", "COPY_ASSIGNED_EXPRESSION", ...) about its target. Listeners
 * register for {@code generateEventKey(ExpressionServiceEvent.class, type)}.
 */
public class ExpressionServiceEvent extends KeyedEvent {

    private static final long serialVersionUID = 1L;

    public ExpressionServiceEvent(ExpressionService service, String eventType, Object target) {
        super(service, eventType, target);
    }
}
