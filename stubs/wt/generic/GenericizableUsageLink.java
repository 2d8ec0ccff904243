// Stand-in for the host platform, written from this project's calls.
package wt.generic;

/** A usage of a master by a genericizable parent, identified within the parent by its component id. */
public interface GenericizableUsageLink extends GenericizableLink {

    String getComponentId();
}
