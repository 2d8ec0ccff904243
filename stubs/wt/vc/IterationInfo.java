// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import java.io.Serializable;

import wt.fc.ObjectReference;
import wt.org.WTPrincipalReference;

/** Branch id, iteration identifier, latest flag and predecessor of an iteration. */
public class IterationInfo implements Serializable, Cloneable {

    private static final long serialVersionUID = 1L;

    private long branchId;
    private IterationIdentifier identifier;
    private boolean latest = true;
    private ObjectReference predecessor;
    private WTPrincipalReference creator;
    private WTPrincipalReference modifier;
    private String note;

    public static IterationInfo newIterationInfo() {
        return new IterationInfo();
    }

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    public IterationIdentifier getIdentifier() {
        return identifier;
    }

    public void setIdentifier(IterationIdentifier identifier) {
        this.identifier = identifier;
    }

    public boolean isLatest() {
        return latest;
    }

    public void setLatest(boolean latest) {
        this.latest = latest;
    }

    public ObjectReference getPredecessor() {
        return predecessor;
    }

    public void setPredecessor(ObjectReference predecessor) {
        this.predecessor = predecessor;
    }

    public WTPrincipalReference getCreator() {
        return creator;
    }

    public void setCreator(WTPrincipalReference creator) {
        this.creator = creator;
    }

    public WTPrincipalReference getModifier() {
        return modifier;
    }

    public void setModifier(WTPrincipalReference modifier) {
        this.modifier = modifier;
    }

    public String getNote() {
        return note;
    }

    public void setNote(String note) {
        this.note = note;
    }

    public IterationInfo copy() {
        try {
            return (IterationInfo) clone();
        } catch (CloneNotSupportedException e) {
            throw new IllegalStateException(e);
        }
    }
}
