// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.preference.handler;

import java.util.Collection;
import java.util.Collections;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.rendering.guicomponents.StringInputComponent;
import com.lorlevik.core.components.rendering.guicomponents.TextDisplayComponent;

import wt.fc.WTObject;
import wt.org.WTUser;
import wt.preference.PreferenceClient;
import wt.preference.PreferenceDefinition;
import wt.preference.PreferenceHelper;
import wt.preference.PreferenceInstance;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * Checks, shows and edits the values of a preference. validate gives {Boolean ok, message or
 * null}; process turns a submitted form value into the value to store.
 */
public abstract class AbstractPreferenceValueHandler {

    public void initialize(String key) {
    }

    public abstract Object[] validate(Object value);

    /** Any text is a value; null is none. */
    public Object[] validate(String value) {
        return new Object[] { value != null ? Boolean.TRUE : Boolean.FALSE, null };
    }

    /** The value of a submitted form's (an object bean's) one field, else the value itself. */
    public Object process(Object value) {
        return value instanceof ObjectBean ? ((ObjectBean) value).getText().values().stream().findFirst().orElse(null) : value;
    }

    public Class objectClass() {
        return String.class;
    }

    public boolean isMultiPreference() {
        return false;
    }

    public Collection<PreferenceDefinition> multiPreferences() {
        return Collections.emptyList();
    }

    /** The value as text. */
    public Object getViewGuiComponent(Object value, PreferenceClient client, WTObject contextObject) {
        return new TextDisplayComponent("", value == null ? null : value.toString());
    }

    /** A text input holding the current value (else the default). */
    public Object getEditGuiComponent(PreferenceDefinition definition, PreferenceClient client,
            Collection<PreferenceInstance> values, WTObject contextObject) {
        StringInputComponent input = new StringInputComponent(definition.getName(), 0, false);
        input.setName(definition.getName());
        String value = values == null || values.isEmpty() ? definition.getDefaultValue() : values.iterator().next().getValue();
        input.setValue(value);
        return input;
    }

    /** The current user's value of the preference, null when none is set. */
    protected PreferenceInstance getInstance(PreferenceDefinition definition, PreferenceClient client,
            WTObject contextObject) {
        try {
            return PreferenceHelper.service.getValue(definition.getName(), (WTUser) SessionHelper.getPrincipal());
        } catch (WTException | ClassCastException e) {
            return null;
        }
    }
}
