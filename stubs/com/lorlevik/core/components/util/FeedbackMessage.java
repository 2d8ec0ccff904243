// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.util;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

import com.lorlevik.core.ui.resources.FeedbackType;

import wt.util.LocalizableMessage;

/** A message shown after an action: its type, a title, the objects it is about and its lines. */
public class FeedbackMessage implements Serializable {

    private static final long serialVersionUID = 1L;

    private final FeedbackType type;
    private final String title;
    private final List<Object> objects = new ArrayList<>();
    private final List<String> messages = new ArrayList<>();

    public FeedbackMessage(FeedbackType type, Locale locale, String title, ArrayList oids, String[] messages) {
        this.type = type;
        this.title = title;
        if (oids != null) {
            objects.addAll(oids);
        }
        if (messages != null) {
            for (String m : messages) {
                this.messages.add(m);
            }
        }
    }

    public FeedbackMessage(FeedbackType type, Locale locale, LocalizableMessage title, ArrayList oids,
            LocalizableMessage[] messages) {
        this(type, locale, title, oids, null, messages);
    }

    public FeedbackMessage(FeedbackType type, Locale locale, LocalizableMessage title, ArrayList oids, ArrayList objects,
            LocalizableMessage[] messages) {
        Locale l = locale == null ? Locale.getDefault() : locale;
        this.type = type;
        this.title = title == null ? null : title.getLocalizedMessage(l);
        if (oids != null) {
            this.objects.addAll(oids);
        }
        if (objects != null) {
            this.objects.addAll(objects);
        }
        if (messages != null) {
            for (LocalizableMessage m : messages) {
                this.messages.add(m.getLocalizedMessage(l));
            }
        }
    }

    public FeedbackType getType() {
        return type;
    }

    public String getTitle() {
        return title;
    }

    public List<String> getMessages() {
        return messages;
    }

    public List<Object> getObjects() {
        return objects;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder().append(type);
        if (title != null) {
            sb.append(": ").append(title);
        }
        for (String m : messages) {
            sb.append(title == null && sb.indexOf(":") < 0 ? ": " : " | ").append(m);
        }
        if (!objects.isEmpty()) {
            sb.append(' ').append(objects);
        }
        return sb.toString();
    }
}
