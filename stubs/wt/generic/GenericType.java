// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.fc.EnumeratedType;

/**
 * What a genericizable object is: a standard object, a configurable (dynamic) generic whose
 * structure is configured by options, or a variant made from one.
 */
public class GenericType extends EnumeratedType {

    private static final long serialVersionUID = 1L;

    public static final GenericType STANDARD = new GenericType("standard", "Standard", 0);
    public static final GenericType DYNAMIC = new GenericType("dynamic", "Configurable", 1);
    public static final GenericType VARIANT = new GenericType("variant", "Variant", 2);

    private static final GenericType[] SET = { STANDARD, DYNAMIC, VARIANT };

    protected GenericType(String value, String display, int order) {
        super(value, display, order);
    }

    @Override
    public GenericType[] getValueSet() {
        return SET.clone();
    }
}
