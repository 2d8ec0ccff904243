// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.io.Serializable;

/** A key a reference or a collection looks an object up by. */
public interface QueryKey extends Serializable {

    String getClassname();

    long getId();
}
