// Stand-in for the host platform, written from this project's calls.
package wt.content;

import wt.fc.ObjectReference;
import wt.fc.WTObject;

/** A content item of a holder, in a role. */
public abstract class ContentItem extends WTObject {

    private static final long serialVersionUID = 1L;

    private ObjectReference holderReference;
    private ContentRoleType role = ContentRoleType.SECONDARY;
    private String description;

    public ObjectReference getHolderReference() {
        return holderReference;
    }

    public void setHolderReference(ObjectReference holderReference) {
        this.holderReference = holderReference;
    }

    public ContentRoleType getRole() {
        return role;
    }

    public void setRole(ContentRoleType role) {
        this.role = role;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }
}
