// Stand-in for the host platform, written from this project's calls.
package wt.pom;

import wt.util.WTException;

/** A value that must be unique is taken. */
public class UniquenessException extends WTException {

    private static final long serialVersionUID = 1L;

    public UniquenessException(String message) {
        super(message);
    }

    public UniquenessException(String resource, String key, Object[] args) {
        super(key);
    }
}
