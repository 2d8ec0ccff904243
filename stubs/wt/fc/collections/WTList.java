// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.List;

import wt.fc.Persistable;
import wt.fc.WTReference;

/** A list of persistables held as references; get(int) yields the reference. */
public interface WTList extends WTCollection, List {

    Persistable getPersistable(int index);

    WTReference getReference(int index);
}
