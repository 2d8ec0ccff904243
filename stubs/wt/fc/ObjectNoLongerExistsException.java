// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import wt.util.WTException;

/** Thrown when a referenced object is no longer in the store. */
public class ObjectNoLongerExistsException extends WTException {

    private static final long serialVersionUID = 1L;

    public ObjectNoLongerExistsException(Object key) {
        super("Object no longer exists: " + key);
    }
}
