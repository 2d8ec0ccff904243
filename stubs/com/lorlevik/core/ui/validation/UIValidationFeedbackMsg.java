// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.io.Serializable;

import com.lorlevik.core.ui.resources.FeedbackType;

/** A message a validation gives the user. */
public class UIValidationFeedbackMsg implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String messageText;
    private final FeedbackType messageType;

    protected UIValidationFeedbackMsg(String messageText, FeedbackType messageType) {
        this.messageText = messageText;
        this.messageType = messageType;
    }

    public static UIValidationFeedbackMsg newInstance(String messageText, FeedbackType messageType) {
        return new UIValidationFeedbackMsg(messageText, messageType);
    }

    public String getMessageText() {
        return messageText;
    }

    public FeedbackType getMessageType() {
        return messageType;
    }

    @Override
    public String toString() {
        return messageType + ": " + messageText;
    }
}
