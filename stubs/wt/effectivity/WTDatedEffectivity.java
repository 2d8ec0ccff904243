// Stand-in for the host platform, written from this project's calls.
package wt.effectivity;

import java.sql.Timestamp;

import wt.fc.WTObject;

/** Effectivity by date range. */
public class WTDatedEffectivity extends WTObject {

    private static final long serialVersionUID = 1L;

    private Timestamp start;
    private Timestamp end;

    public Timestamp getStart() {
        return start;
    }

    public void setStart(Timestamp start) {
        this.start = start;
    }

    public Timestamp getEnd() {
        return end;
    }

    public void setEnd(Timestamp end) {
        this.end = end;
    }
}
