// Stand-in for the host platform, written from this project's calls.
package wt.vc.views;

import wt.fc.WTObject;

/** A view of parts (Design, Manufacturing, ...). */
public class View extends WTObject {

    private static final long serialVersionUID = 1L;

    private String name;

    public static View newView(String name) {
        View v = new View();
        v.name = name;
        return v;
    }

    public String getName() {
        return name;
    }
}
