// Stand-in for the host platform, written from this project's calls.
package wt.iba.value;

import wt.fc.Persistable;

/** An object with soft attributes, held in an attribute container. */
public interface IBAHolder extends Persistable {

    Object getAttributeContainer();

    void setAttributeContainer(Object container);
}
