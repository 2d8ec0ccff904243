// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import wt.util.WTRuntimeException;

/** A collection refers to an object that is no longer stored. */
public class CollectionContainsDeletedException extends WTRuntimeException {

    private static final long serialVersionUID = 1L;

    public CollectionContainsDeletedException(String message) {
        super(message);
    }
}
