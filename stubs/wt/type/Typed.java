// Stand-in for the host platform, written from this project's calls.
package wt.type;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object with a (soft) type. */
public interface Typed extends Persistable {

    TypeDefinitionReference getTypeDefinitionReference();

    void setTypeDefinitionReference(TypeDefinitionReference reference) throws WTPropertyVetoException;
}
