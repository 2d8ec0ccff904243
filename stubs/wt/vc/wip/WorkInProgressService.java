// Stand-in for the host platform, written from this project's calls.
package wt.vc.wip;

import wt.folder.Folder;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

/** Checkout, checkin and undo checkout. */
public interface WorkInProgressService {

    CheckoutLink checkout(Workable object, Folder folder, String note) throws WTException, WTPropertyVetoException;

    CheckoutLink checkout(Workable object, Folder folder, String note, boolean allowSandbox) throws WTException;

    Workable checkin(Workable workingCopy, String note) throws WTException, WTPropertyVetoException;

    Workable undoCheckout(Workable object) throws WTException, WTPropertyVetoException;

    Workable workingCopyOf(Workable object) throws WTException;

    Workable originalCopyOf(Workable object) throws WTException;

    Folder getCheckoutFolder() throws WTException;

    boolean hasChanged(Workable workingCopy) throws WTException;
}
