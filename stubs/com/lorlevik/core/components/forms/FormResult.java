// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.io.Serializable;
import java.net.URL;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlevik.core.components.util.FeedbackMessage;

/**
 * The outcome of processing a form: a status (none until set), what the page does next (a URL to
 * load, a script to run, objects to refresh), messages, extra data and the exceptions met.
 */
public class FormResult implements Serializable {

    private static final long serialVersionUID = 1L;

    private FormProcessingStatus status;
    private FormResultAction nextAction;
    private String url;
    private String javascript;
    private final List<FeedbackMessage> feedbackMessages = new ArrayList<>();
    private final Map<String, Object> extraData = new LinkedHashMap<>();
    private ArrayList<DynamicRefreshInfo> dynamicRefreshInfo = new ArrayList<>();
    private final List<Throwable> exceptions = new ArrayList<>();

    public FormResult() {
    }

    public FormResult(FormProcessingStatus status) {
        this.status = status;
    }

    public FormProcessingStatus getStatus() {
        return status;
    }

    public void setStatus(FormProcessingStatus status) {
        this.status = status;
    }

    public FormResultAction getNextAction() {
        return nextAction;
    }

    public void setNextAction(FormResultAction nextAction) {
        this.nextAction = nextAction;
    }

    public String getURL() {
        return url;
    }

    public void setURL(String url) {
        this.url = url;
    }

    public void setURL(URL url) {
        this.url = url == null ? null : url.toString();
    }

    public String getJavascript() {
        return javascript;
    }

    public void setJavascript(String javascript) {
        this.javascript = javascript;
    }

    public void addFeedbackMessage(FeedbackMessage message) {
        if (message != null) {
            feedbackMessages.add(message);
        }
    }

    public void addExtraData(String name, Object value) {
        extraData.put(name, value);
    }

    public void addDynamicRefreshInfo(DynamicRefreshInfo info) {
        dynamicRefreshInfo.add(info);
    }

    public ArrayList<DynamicRefreshInfo> getDynamicRefreshInfo() {
        return dynamicRefreshInfo;
    }

    public void setDynamicRefreshInfo(ArrayList<DynamicRefreshInfo> dynamicRefreshInfo) {
        this.dynamicRefreshInfo = dynamicRefreshInfo == null ? new ArrayList<>() : dynamicRefreshInfo;
    }

    public void addException(Throwable exception) {
        exceptions.add(exception);
    }

    public List<Throwable> getExceptions() {
        return exceptions;
    }

    /** What the page is told: the next action with its URL or script. */
    public String getResponse() {
        return nextAction + (url != null ? " " + url : "") + (javascript != null ? " " + javascript : "");
    }

    /** Takes over another phase's outcome: its status unless this one failed, and all it carries. */
    public void merge(FormResult other) {
        if (other == null) {
            return;
        }
        if (status != FormProcessingStatus.FAILURE) {
            status = other.status;
        }
        if (other.nextAction != null) {
            nextAction = other.nextAction;
        }
        url = other.url != null ? other.url : url;
        javascript = other.javascript != null ? other.javascript : javascript;
        feedbackMessages.addAll(other.feedbackMessages);
        extraData.putAll(other.extraData);
        if (other != this) {
            dynamicRefreshInfo.addAll(other.dynamicRefreshInfo);
        }
        exceptions.addAll(other.exceptions);
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("status=").append(status);
        if (nextAction != null) {
            sb.append(" next=").append(nextAction);
        }
        if (url != null) {
            sb.append(" url=").append(url);
        }
        if (javascript != null) {
            sb.append(" javascript=").append(javascript);
        }
        for (FeedbackMessage m : feedbackMessages) {
            sb.append("\n  message ").append(m);
        }
        for (DynamicRefreshInfo r : dynamicRefreshInfo) {
            sb.append("\n  refresh ").append(r);
        }
        for (Map.Entry<String, Object> e : extraData.entrySet()) {
            sb.append("\n  data ").append(e.getKey()).append('=').append(e.getValue());
        }
        for (Throwable t : exceptions) {
            sb.append("\n  exception ").append(t);
        }
        return sb.toString();
    }
}
