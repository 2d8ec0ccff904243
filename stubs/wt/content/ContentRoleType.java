// Stand-in for the host platform, written from this project's calls.
package wt.content;

import wt.fc.EnumeratedType;

/** The role of a content item: primary or secondary. */
public class ContentRoleType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final ContentRoleType PRIMARY = new ContentRoleType("PRIMARY", "Primary", 0);
    public static final ContentRoleType SECONDARY = new ContentRoleType("SECONDARY", "Secondary", 1);

    private static final ContentRoleType[] SET = { PRIMARY, SECONDARY };

    protected ContentRoleType(String value, String display, int order) {
        super(value, display, order);
    }

    @Override
    public EnumeratedType[] getValueSet() {
        return SET.clone();
    }
}
