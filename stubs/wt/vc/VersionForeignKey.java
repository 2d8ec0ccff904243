// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.QueryKey;

/** The key of a version: the class name and the branch id; its id is the branch id. */
public class VersionForeignKey implements QueryKey {

    private static final long serialVersionUID = 1L;

    private String classname;
    private long branchId;

    public VersionForeignKey() {
    }

    public VersionForeignKey(String classname, long branchId) {
        this.classname = classname;
        this.branchId = branchId;
    }

    public static VersionForeignKey newVersionForeignKey(String classname, long branchId) {
        return new VersionForeignKey(classname, branchId);
    }

    @Override
    public String getClassname() {
        return classname;
    }

    public void setClassname(String classname) {
        this.classname = classname;
    }

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long branchId) {
        this.branchId = branchId;
    }

    @Override
    public long getId() {
        return branchId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof VersionForeignKey && ((VersionForeignKey) o).branchId == branchId;
    }

    @Override
    public int hashCode() {
        return Long.hashCode(branchId);
    }

    @Override
    public String toString() {
        return classname + ":" + branchId;
    }
}
