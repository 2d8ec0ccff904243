// Stand-in for the host platform, written from this project's calls.
package wt.pds;

/** A query statement: a QuerySpec or a CompositeQuerySpec. */
public interface StatementSpec {

    void setAdvancedQueryEnabled(boolean enabled);

    boolean isAdvancedQueryEnabled();
}
