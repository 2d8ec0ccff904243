// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** Base of the host's modelled types. */
public interface NetFactor {

    String getConceptualClassname();

    wt.introspection.ClassInfo getClassInfo();
}
