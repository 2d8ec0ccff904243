// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** A link between a role A object and a role B object. */
public interface BinaryLink extends Link {

    Persistable getRoleAObject();

    Persistable getRoleBObject();

    void setRoleAObject(Persistable roleA) throws wt.util.WTPropertyVetoException;

    void setRoleBObject(Persistable roleB) throws wt.util.WTPropertyVetoException;

    WTReference getRoleAObjectRef();

    WTReference getRoleBObjectRef();
}
