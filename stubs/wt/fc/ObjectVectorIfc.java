// Stand-in for the host platform, written from this project's calls.
package wt.fc;

import java.util.Enumeration;

/** The rows behind a {@link QueryResult}. */
public interface ObjectVectorIfc extends Enumeration {

    int size();

    void reset();

    Object elementAt(int index);

    void addElement(Object element);
}
