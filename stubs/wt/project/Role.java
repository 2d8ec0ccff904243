// Stand-in for the host platform, written from this project's calls.
package wt.project;

import wt.fc.EnumeratedType;
import wt.util.WTInvalidParameterException;

/** A team role, known by its key (such as PRODUCT MANAGER); any key names a role. */
public class Role extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    protected Role(String value) {
        super(value, value, 0);
    }

    public static Role toRole(String value) throws WTInvalidParameterException {
        if (value == null || value.isEmpty()) {
            throw new WTInvalidParameterException("No role key");
        }
        return new Role(value);
    }
}
