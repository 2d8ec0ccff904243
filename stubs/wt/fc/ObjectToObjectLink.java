// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.util.WTPropertyVetoException;

/**
 * A link held by two object references. Queries read its roles by the attribute paths
 * roleAObjectRef.key.id / roleBObjectRef.key.id. A role name ("theOption", "choiceMaster", ...) is
 * resolved through the subclass's public getter of that name (get + role, case ignored), which
 * returns the role A or the role B object.
 */
public abstract class ObjectToObjectLink extends WTObject implements BinaryLink {

    private static final long serialVersionUID = 1L;

    private ObjectReference roleAObjectRef;
    private ObjectReference roleBObjectRef;

    protected void initialize(Persistable roleA, Persistable roleB) throws wt.util.WTException {
        try {
            setRoleAObject(roleA);
            setRoleBObject(roleB);
        } catch (WTPropertyVetoException e) {
            throw new wt.util.WTException(e);
        }
    }

    @Override
    public Persistable getRoleAObject() {
        return roleAObjectRef == null ? null : roleAObjectRef.getObject();
    }

    @Override
    public Persistable getRoleBObject() {
        return roleBObjectRef == null ? null : roleBObjectRef.getObject();
    }

    @Override
    public void setRoleAObject(Persistable roleA) throws WTPropertyVetoException {
        roleAObjectRef = roleA == null ? null : ObjectReference.newObjectReference(roleA);
    }

    @Override
    public void setRoleBObject(Persistable roleB) throws WTPropertyVetoException {
        roleBObjectRef = roleB == null ? null : ObjectReference.newObjectReference(roleB);
    }

    @Override
    public ObjectReference getRoleAObjectRef() {
        return roleAObjectRef;
    }

    @Override
    public ObjectReference getRoleBObjectRef() {
        return roleBObjectRef;
    }

    public void setRoleAObjectRef(ObjectReference ref) {
        roleAObjectRef = ref;
    }

    public void setRoleBObjectRef(ObjectReference ref) {
        roleBObjectRef = ref;
    }
}
