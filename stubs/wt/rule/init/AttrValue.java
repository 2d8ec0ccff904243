// Stand-in for the host platform, written from this project's calls.
package wt.rule.init;

import java.io.Serializable;

/** The value an initialization rule gives an attribute: the algorithm that makes it and its argument. */
public class AttrValue implements Serializable {

    private static final long serialVersionUID = 1L;

    private final String algorithm;
    private final String value;

    public AttrValue(String algorithm, String value) {
        this.algorithm = algorithm;
        this.value = value;
    }

    /** The algorithm's name, such as com.lorlevik.core.rule.algorithm.StringConstant. */
    public String getAlgorithm() {
        return algorithm;
    }

    public String getValue() {
        return value;
    }
}
