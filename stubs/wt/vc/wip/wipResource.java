// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/** Messages of work in progress. */
@RBUUID("wt.vc.wip.wipResource")
public final class wipResource extends WTListResourceBundle {

    @RBEntry("The object is checked out.")
    public static final String CHECKED_OUT = "1";

    @RBEntry("The object is not checked out.")
    public static final String NOT_CHECKED_OUT = "2";
}
