// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A constant value, as operand or selected column. */
public class ConstantExpression implements OrderByExpression {

    private final Object value;
    private String columnAlias;

    public ConstantExpression(Object value) {
        this.value = value;
    }

    public static ConstantExpression newExpression(Object value) {
        return new ConstantExpression(value);
    }

    public Object getValue() {
        return value;
    }

    @Override
    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) {
        this.columnAlias = columnAlias;
    }

    @Override
    public String toString() {
        return value instanceof String ? "'" + value + "'" : String.valueOf(value);
    }
}
