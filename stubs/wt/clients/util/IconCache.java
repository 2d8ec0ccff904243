// Stand-in for the host platform, written from this project's calls.
package wt.clients.util;

import wt.fc.IconDelegate;
import wt.util.WTException;

/** Icon images by their delegates. */
public class IconCache {

    protected IconCache() {
    }

    /** The image of the delegate's icon: its open icon when open, else its standard icon. */
    public static String getIconResource(IconDelegate delegate, boolean open) throws WTException {
        return (open ? delegate.getOpenIconSelector() : delegate.getStandardIconSelector()).getIconKey();
    }
}
