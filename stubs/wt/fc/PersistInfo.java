// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.io.Serializable;
import java.sql.Timestamp;

/** Identity and time stamps of a persistable. */
public class PersistInfo implements Serializable {

    private static final long serialVersionUID = 1L;

    private ObjectIdentifier objectIdentifier;
    private Timestamp createStamp;
    private Timestamp modifyStamp;
    private boolean persisted;
    private boolean verified;

    public static PersistInfo newPersistInfo() {
        return new PersistInfo();
    }

    public static PersistInfo newPersistInfo(ObjectIdentifier oid) {
        PersistInfo info = new PersistInfo();
        info.objectIdentifier = oid;
        return info;
    }

    public ObjectIdentifier getObjectIdentifier() {
        return objectIdentifier;
    }

    public void setObjectIdentifier(ObjectIdentifier objectIdentifier) {
        this.objectIdentifier = objectIdentifier;
    }

    public Timestamp getCreateStamp() {
        return createStamp;
    }

    public void setCreateStamp(Timestamp createStamp) {
        this.createStamp = createStamp;
    }

    public Timestamp getModifyStamp() {
        return modifyStamp;
    }

    public void setModifyStamp(Timestamp modifyStamp) {
        this.modifyStamp = modifyStamp;
    }

    public boolean isPersisted() {
        return persisted;
    }

    /** Marks the object as one that stands for a stored row (its identifier must be set). */
    public void makePersisted() {
        persisted = true;
    }

    public void setPersisted(boolean persisted) {
        this.persisted = persisted;
    }

    public boolean isVerified() {
        return verified;
    }

    public void setVerified(boolean verified) {
        this.verified = verified;
    }
}
