// Stand-in for the host platform, written from this project's calls.
package wt.iba.value.litevalue;

import java.io.Serializable;

/** The value of one soft attribute: its definition name and value. */
public class AbstractValueView implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String definition;
    private final Object value;

    public AbstractValueView(String definition, Object value) {
        this.definition = definition;
        this.value = value;
    }

    public String getDefinitionName() {
        return definition;
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String toString() {
        return definition + "=" + value;
    }
}
