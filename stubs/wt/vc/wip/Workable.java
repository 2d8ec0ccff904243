// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;

/** An iteration that can be checked out to a working copy. */
public interface Workable extends Iterated {

    CheckoutInfo getCheckoutInfo();

    void setCheckoutInfo(CheckoutInfo checkoutInfo) throws WTPropertyVetoException;
}
