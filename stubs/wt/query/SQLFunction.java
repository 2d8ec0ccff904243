// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.Arrays;
import java.util.List;

import wt.util.WTPropertyVetoException;

/** A function over columns: COUNT, MAX, MIN, SUM, AVG (aggregates), UPPER, LOWER. */
public class SQLFunction implements OrderByExpression {

    public static final String COUNT = "COUNT";
    public static final String MAX = "MAX";
    public static final String MIN = "MIN";
    public static final String SUM = "SUM";
    public static final String AVERAGE = "AVG";
    public static final String UPPER = "UPPER";
    public static final String LOWER = "LOWER";

    private final String name;
    private final List<ColumnExpression> arguments;
    private String columnAlias;

    protected SQLFunction(String name, ColumnExpression... arguments) {
        this.name = name.toUpperCase();
        this.arguments = Arrays.asList(arguments);
    }

    public static SQLFunction newSQLFunction(String name, ColumnExpression argument) {
        return new SQLFunction(name, argument);
    }

    public static SQLFunction newSQLFunction(String name, ColumnExpression first, ColumnExpression second) {
        return new SQLFunction(name, first, second);
    }

    public static SQLFunction newSQLFunction(String name) {
        return new SQLFunction(name);
    }

    public String getName() {
        return name;
    }

    public List<ColumnExpression> getArguments() {
        return arguments;
    }

    public boolean isAggregate() {
        return COUNT.equals(name) || MAX.equals(name) || MIN.equals(name) || SUM.equals(name) || AVERAGE.equals(name);
    }

    @Override
    public String getColumnAlias() {
        return columnAlias;
    }

    public void setColumnAlias(String columnAlias) throws WTPropertyVetoException {
        this.columnAlias = columnAlias;
    }

    @Override
    public String toString() {
        return name + arguments;
    }
}
