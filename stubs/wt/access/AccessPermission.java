// Stand-in for the host platform, written from this project's calls.
package wt.access;

import wt.fc.EnumeratedType;

/** A permission that access checks ask for. */
public class AccessPermission extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final AccessPermission READ = new AccessPermission("READ", "Read", 0);
    public static final AccessPermission MODIFY = new AccessPermission("MODIFY", "Modify", 1);
    public static final AccessPermission CREATE = new AccessPermission("CREATE", "Create", 2);
    public static final AccessPermission DELETE = new AccessPermission("DELETE", "Delete", 3);
    public static final AccessPermission REVISE = new AccessPermission("REVISE", "Revise", 4);
    public static final AccessPermission DOWNLOAD = new AccessPermission("DOWNLOAD", "Download", 5);
    public static final AccessPermission ADMINISTRATIVE = new AccessPermission("ADMINISTRATIVE", "Administrative", 6);
    public static final AccessPermission FULL_CONTROL = new AccessPermission("ALL", "Full Control", 7);

    private static final AccessPermission[] SET = { READ, MODIFY, CREATE, DELETE, REVISE, DOWNLOAD, ADMINISTRATIVE,
            FULL_CONTROL };

    protected AccessPermission(String value, String display, int order) {
        super(value, display, order);
    }

    /**
     * This stub's set holds only these eight, unlike Windchill, which also defines permissions
     * such as Set State and Change Domain.
     */
    public static AccessPermission[] getAccessPermissionSet() {
        return SET.clone();
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return getAccessPermissionSet();
    }
}
