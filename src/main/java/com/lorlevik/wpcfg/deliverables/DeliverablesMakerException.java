package com.lorlevik.wpcfg.deliverables;

import wt.util.WTException;

/** A deliverable could not be requested or made. */
public class DeliverablesMakerException extends WTException {

    private static final long serialVersionUID = 1L;

    public DeliverablesMakerException(String message) {
        super(message);
    }

    public DeliverablesMakerException(Throwable cause) {
        super(cause);
    }
}
