// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.io.Serializable;
import java.util.Objects;

/** What is validated: a component (action) id, with the object type it is shown for. */
public class UIValidationKey implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String componentID;
    private final String objectType;

    protected UIValidationKey(String componentID, String objectType) {
        this.componentID = componentID;
        this.objectType = objectType;
    }

    public static UIValidationKey newInstance(String componentID) {
        return new UIValidationKey(componentID, null);
    }

    public static UIValidationKey newInstance(String componentID, String objectType) {
        return new UIValidationKey(componentID, objectType);
    }

    public String getComponentID() {
        return componentID;
    }

    public String getObjectType() {
        return objectType;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof UIValidationKey && Objects.equals(componentID, ((UIValidationKey) o).componentID)
                && Objects.equals(objectType, ((UIValidationKey) o).objectType);
    }

    @Override
    public int hashCode() {
        return Objects.hashCode(componentID);
    }

    @Override
    public String toString() {
        return objectType == null ? componentID : objectType + "." + componentID;
    }
}
