// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** A list of values, the right operand of IN. */
public class ArrayExpression implements RelationalExpression {

    private final List<Object> values = new ArrayList<>();

    public ArrayExpression(long[] values) {
        for (long v : values) {
            this.values.add(v);
        }
    }

    public ArrayExpression(int[] values) {
        for (int v : values) {
            this.values.add(v);
        }
    }

    public ArrayExpression(Object[] values) {
        this.values.addAll(Arrays.asList(values));
    }

    public List<Object> getValues() {
        return values;
    }

    @Override
    public String toString() {
        return values.toString();
    }
}
