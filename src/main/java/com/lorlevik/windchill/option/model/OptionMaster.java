/*
 * Adds an option's group to the shared option-master fields. The group is held as an
 * ObjectReference that getGroup resolves and setGroup builds.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.util.WTPropertyVetoException;

/** What all iterations of an option share: name, number, group, data type and quantity of measure. */
public class OptionMaster extends OptionItemMaster {

    private static final long serialVersionUID = 1L;

    private ObjectReference groupReference;

    public static OptionMaster newOptionMaster() {
        return new OptionMaster();
    }

    public ObjectReference getGroupReference() {
        return groupReference;
    }

    public void setGroupReference(ObjectReference groupReference) throws WTPropertyVetoException {
        this.groupReference = groupReference;
    }

    public Group getGroup() {
        // A null reference gives no group; otherwise the referenced object is resolved and cast to
        // Group.
        return groupReference == null ? null : (Group) groupReference.getObject();
    }

    public void setGroup(Group group) throws WTPropertyVetoException {
        // Passing null clears the group. This setter and setGroupReference write the same field,
        // so the later call wins.
        this.groupReference = group == null ? null : ObjectReference.newObjectReference(group);
    }
}
