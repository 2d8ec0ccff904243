// Stand-in for the host platform, written from this project's calls.
package wt.iba.value.service;

import java.util.Locale;

import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.util.WTException;

/** Soft attribute values. */
public class IBAValueHelper {

    /** Attribute containers. */
    public static final class Service {

        /** Gives the holder an attribute container (an empty one if it has none) and returns it. */
        public IBAHolder refreshAttributeContainer(IBAHolder holder, Object constraints, Locale locale, Object filter)
                throws WTException {
            if (holder.getAttributeContainer() == null) {
                holder.setAttributeContainer(new DefaultAttributeContainer());
            }
            return holder;
        }
    }

    public static final Service service = new Service();

    protected IBAValueHelper() {
    }
}
