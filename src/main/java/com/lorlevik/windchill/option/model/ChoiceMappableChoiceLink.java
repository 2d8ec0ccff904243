/*
 * A persistable link between a choice mappable on role A and a choice master on role B, with an
 * exclude flag. The role constants name these ends for navigation, as the filter service does with
 * CHOICE_MASTER_ROLE when it looks up a filter's links. The getters cast the role objects back to
 * their types.
 */
package com.lorlevik.windchill.option.model;

import wt.fc.ObjectReference;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.option.ChoiceMappable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/**
 * Maps a choice (its master, role B "choiceMaster") to a choice mappable (role A
 * "choiceMappable": a choice rule, a part, a usage, ...); exclude marks an excluded choice.
 */
public class ChoiceMappableChoiceLink extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    /**
     * Role names passed to navigation to choose which end of the link is reached.
     */
    public static final String CHOICE_MAPPABLE_ROLE = "choiceMappable";
    public static final String CHOICE_MASTER_ROLE = "choiceMaster";

    /**
     * Defaults to false, so a new link includes its choice unless it is set.
     */
    private boolean exclude;

    public static ChoiceMappableChoiceLink newChoiceMappableChoiceLink(ChoiceMappable choiceMappable,
            ChoiceMaster choiceMaster) throws WTException {
        ChoiceMappableChoiceLink link = new ChoiceMappableChoiceLink();
        link.initialize(choiceMappable, choiceMaster);
        return link;
    }

    @Override
    public void setRoleAObject(Persistable roleA) {
        // Stores a new ObjectReference to the object; null clears the role.
        setRoleAObjectRef(roleA == null ? null : ObjectReference.newObjectReference(roleA));
    }

    @Override
    public void setRoleBObject(Persistable roleB) {
        setRoleBObjectRef(roleB == null ? null : ObjectReference.newObjectReference(roleB));
    }

    public ChoiceMappable getChoiceMappable() {
        // Casts role A, so a link whose role A is not a ChoiceMappable throws ClassCastException.
        return (ChoiceMappable) getRoleAObject();
    }

    public ChoiceMaster getChoiceMaster() {
        return (ChoiceMaster) getRoleBObject();
    }

    public boolean isExclude() {
        return exclude;
    }

    public void setExclude(boolean exclude) throws WTPropertyVetoException {
        this.exclude = exclude;
    }
}
