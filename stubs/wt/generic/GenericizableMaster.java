// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.vc.Mastered;

/** The master of a genericizable object: what its generic type and collapsible flag live on. */
public interface GenericizableMaster extends Mastered {

    GenericType getGenericType();

    /** True when the module's structure is collapsed into its parent's. */
    boolean isCollapsible();
}
