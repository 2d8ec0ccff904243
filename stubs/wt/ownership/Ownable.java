// Stand-in for the host platform, written from this project's calls.
package wt.ownership;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object with an owner. */
public interface Ownable extends Persistable {

    Ownership getOwnership();

    void setOwnership(Ownership ownership) throws WTPropertyVetoException;
}
