// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.cat.ui.client.internal.action;

import java.util.HashMap;
import java.util.Map;

import com.lorlevik.core.ui.validation.UIValidationKey;

/** A validation key that carries the values of the row its action is on. */
public class ActionValidationKey extends UIValidationKey {

    private static final long serialVersionUID = 1L;

    private final Map<String, Object> additionalParameters = new HashMap<>();

    public ActionValidationKey(String componentID, String objectType) {
        super(componentID, objectType);
    }

    public Map<String, Object> getAdditionalActionValidationParameters() {
        return additionalParameters;
    }
}
