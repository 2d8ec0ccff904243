// Stand-in for the host platform, written from this project's calls.
package wt.vc.baseline;

import wt.fc.WTObject;

/** A named set of iterations. */
public class Baseline extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;

    public static Baseline newBaseline(String name) {
        Baseline b = new Baseline();
        b.name = name;
        return b;
    }

    public String getName() {
        return name;
    }
}
