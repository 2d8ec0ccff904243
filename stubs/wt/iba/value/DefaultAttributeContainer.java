// Stand-in for the host platform, written from this project's calls.
package wt.iba.value;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import wt.iba.value.litevalue.AbstractValueView;

/** The soft attribute values of an object. */
public class DefaultAttributeContainer implements Serializable {

    private static final long serialVersionUID = 1L;

    private final List<AbstractValueView> values = new ArrayList<>();

    public AbstractValueView[] getAttributeValues() {
        return values.toArray(new AbstractValueView[0]);
    }

    public void addAttributeValue(AbstractValueView value) {
        values.add(value);
    }

    public void deleteAttributeValue(AbstractValueView value) {
        values.remove(value);
    }
}
