// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wt.fc.WTReference;

/** The status a validation gives a key (for an object), with its messages. */
public class UIValidationResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private final UIValidationKey validationKey;
    private UIValidationStatus status;
    private final WTReference targetObject;
    private List<UIValidationFeedbackMsg> feedbackMsgList = new ArrayList<>();

    protected UIValidationResult(UIValidationKey validationKey, UIValidationStatus status, WTReference targetObject) {
        this.validationKey = validationKey;
        this.status = status;
        this.targetObject = targetObject;
    }

    public static UIValidationResult newInstance(UIValidationKey key, UIValidationStatus status) {
        return new UIValidationResult(key, status, null);
    }

    public static UIValidationResult newInstance(UIValidationKey key, UIValidationStatus status, WTReference targetObject) {
        return new UIValidationResult(key, status, targetObject);
    }

    public static UIValidationResult newInstance(UIValidationKey key, UIValidationStatus status,
            UIValidationFeedbackMsg message) {
        UIValidationResult result = new UIValidationResult(key, status, null);
        result.addFeedbackMsg(message);
        return result;
    }

    public static UIValidationResult newInstance(UIValidationKey key, UIValidationStatus status,
            List<UIValidationFeedbackMsg> messages) {
        return newInstance(key, status, null, messages);
    }

    public static UIValidationResult newInstance(UIValidationKey key, UIValidationStatus status, WTReference targetObject,
            List<UIValidationFeedbackMsg> messages) {
        UIValidationResult result = new UIValidationResult(key, status, targetObject);
        if (messages != null) {
            result.feedbackMsgList.addAll(messages);
        }
        return result;
    }

    public UIValidationKey getValidationKey() {
        return validationKey;
    }

    public UIValidationStatus getStatus() {
        return status;
    }

    public void setStatus(UIValidationStatus status) {
        this.status = status;
    }

    public WTReference getTargetObject() {
        return targetObject;
    }

    public void addFeedbackMsg(UIValidationFeedbackMsg message) {
        feedbackMsgList.add(message);
    }

    public void setFeedbackMsgList(List<UIValidationFeedbackMsg> feedbackMsgList) {
        this.feedbackMsgList = feedbackMsgList == null ? new ArrayList<>() : feedbackMsgList;
    }

    @Override
    public String toString() {
        return validationKey + " " + status + (targetObject == null ? "" : " " + targetObject)
                + (feedbackMsgList.isEmpty() ? "" : " " + feedbackMsgList);
    }
}
