// Stand-in for the host platform, written from this project's calls.
package wt.occurrence;

import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.AbstractValueView;
import wt.util.WTException;

/** Soft attribute values of occurrences and other holders. */
public class IBAHelper {

    protected IBAHelper() {
    }

    /** Gives the target the source's soft attribute values (the target's own are replaced). */
    public static void copyIBAValues(IBAHolder source, IBAHolder target) throws WTException {
        DefaultAttributeContainer copy = new DefaultAttributeContainer();
        if (source.getAttributeContainer() instanceof DefaultAttributeContainer) {
            for (AbstractValueView value : ((DefaultAttributeContainer) source.getAttributeContainer()).getAttributeValues()) {
                copy.addAttributeValue(value);
            }
        }
        target.setAttributeContainer(copy);
    }
}
