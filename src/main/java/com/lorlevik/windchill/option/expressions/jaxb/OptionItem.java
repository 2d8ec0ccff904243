/*
 * Holds an option the expression editor lists, with its group. The fields are filled only through
 * setters, and the class has no getters.
 */
package com.lorlevik.windchill.option.expressions.jaxb;

import java.io.Serializable;

/**
 * An option the expression editor offers: its id, how it is shown and its group.
 */
public class OptionItem implements Serializable {

    private static final long serialVersionUID = 1L;

    private String id;
    private String displayName;
    private String description;
    /**
     * The group name and group id are set independently; nothing here checks that they belong
     * together.
     */
    private String groupName;
    private String groupId;
    private String icon;

    /**
     * The value is stored as given, with no check for null or empty.
     */
    public void setId(String id) {
        this.id = id;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public void setGroupName(String groupName) {
        this.groupName = groupName;
    }

    public void setGroupId(String groupId) {
        this.groupId = groupId;
    }

    public void setIcon(String icon) {
        this.icon = icon;
    }
}
