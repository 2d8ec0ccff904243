// Stand-in for the host platform, written from this project's calls.
package wt.change2;

import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.util.WTException;

/** Links a change activity (role A) to an object it changed (role B). */
public class ChangeRecord2 extends ObjectToObjectLink {

    private static final long serialVersionUID = 1L;

    public static ChangeRecord2 newChangeRecord2(Persistable changeActivity, Persistable changeable) throws WTException {
        ChangeRecord2 record = new ChangeRecord2();
        record.initialize(changeActivity, changeable);
        return record;
    }
}
