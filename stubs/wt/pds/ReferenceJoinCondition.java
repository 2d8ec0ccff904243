// Stand-in for the host platform, written from this project's calls.
package wt.pds;

import wt.query.WhereExpression;

/**
 * Joins the from-clause class at one index through its reference attribute (for example
 * masterReference) to the objects of the class at another index.
 */
public class ReferenceJoinCondition implements WhereExpression {

    private final int referencingIndex;
    private final int referencedIndex;
    private final String referenceAttribute;

    public ReferenceJoinCondition(int referencingIndex, int referencedIndex, String referenceAttribute) {
        this.referencingIndex = referencingIndex;
        this.referencedIndex = referencedIndex;
        this.referenceAttribute = referenceAttribute;
    }

    public int getReferencingIndex() {
        return referencingIndex;
    }

    public int getReferencedIndex() {
        return referencedIndex;
    }

    public String getReferenceAttribute() {
        return referenceAttribute;
    }

    @Override
    public String toString() {
        return "#" + referencingIndex + "." + referenceAttribute + " -> #" + referencedIndex;
    }
}
