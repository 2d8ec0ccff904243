// Stand-in for the host platform, written from this project's calls.
package wt.type;

import wt.fc.QueryKey;

/** The key of a type definition: its branch id. */
public class TypeDefinitionForeignKey implements QueryKey {

    private static final long serialVersionUID = 1L;

    private String classname = TypeDefinitionReference.class.getName();
    private long branchId;

    public static TypeDefinitionForeignKey newTypeDefinitionForeignKey() {
        return new TypeDefinitionForeignKey();
    }

    public static TypeDefinitionForeignKey newTypeDefinitionForeignKey(String classname, long branchId) {
        TypeDefinitionForeignKey k = new TypeDefinitionForeignKey();
        k.classname = classname;
        k.branchId = branchId;
        return k;
    }

    public long getBranchId() {
        return branchId;
    }

    public void setBranchId(long branchId) throws wt.util.WTPropertyVetoException {
        this.branchId = branchId;
    }

    @Override
    public String getClassname() {
        return classname;
    }

    @Override
    public long getId() {
        return branchId;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeDefinitionForeignKey && ((TypeDefinitionForeignKey) o).branchId == branchId;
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
