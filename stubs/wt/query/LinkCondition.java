// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.fc.Persistable;

/**
 * A condition on the link at a from-clause index: its role object is the object at another index
 * (appendJoin) or a given object; or, for navigation, the object on the side opposite to the role
 * is the given object.
 */
final class LinkCondition implements WhereExpression {

    final int linkIndex;
    final String role;
    final int otherIndex;
    final Persistable object;
    final boolean oppositeSide;

    LinkCondition(int linkIndex, String role, int otherIndex, Persistable object, boolean oppositeSide) {
        this.linkIndex = linkIndex;
        this.role = role;
        this.otherIndex = otherIndex;
        this.object = object;
        this.oppositeSide = oppositeSide;
    }

    @Override
    public String toString() {
        return "#" + linkIndex + (oppositeSide ? " opposite of " : " as ") + role + " = "
                + (object != null ? object : "#" + otherIndex);
    }
}
