// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.fc.BinaryLink;

/** A link from a genericizable iteration (role A) to a genericizable master (role B). */
public interface GenericizableLink extends BinaryLink {

    Genericizable getGenericizable();

    GenericizableMaster getGenericizableMaster();
}
