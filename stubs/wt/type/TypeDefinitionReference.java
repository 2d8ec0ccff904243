// Stand-in for the host platform, written from this project's calls.
package wt.type;

import java.io.Serializable;

/**
 * A reference to a type (attribute path typeDefinitionReference.key.branchId). Types are not
 * stored objects in this stand-in: the reference carries the type's name and a branch id.
 */
public class TypeDefinitionReference implements Serializable {

    private static final long serialVersionUID = 1L;

    private TypeDefinitionForeignKey key = new TypeDefinitionForeignKey();
    private String typename;

    public static TypeDefinitionReference newTypeDefinitionReference() {
        return new TypeDefinitionReference();
    }

    public TypeDefinitionForeignKey getKey() {
        return key;
    }

    public void setKey(TypeDefinitionForeignKey key) throws wt.util.WTPropertyVetoException {
        this.key = key;
    }

    public String getTypename() {
        return typename;
    }

    public void setTypename(String typename) {
        this.typename = typename;
    }

    @Override
    public boolean equals(Object o) {
        return o instanceof TypeDefinitionReference && key.equals(((TypeDefinitionReference) o).key);
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return typename != null ? typename : String.valueOf(key);
    }
}
