// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A column of a from-clause table known by its alias, such as a sub-select's column alias. */
public class TableColumn implements OrderByExpression {

    private final String tableAlias;
    private final String column;
    private String columnAlias;

    public TableColumn(String tableAlias, String column) {
        this.tableAlias = tableAlias;
        this.column = column;
    }

    public String getTableAlias() {
        return tableAlias;
    }

    public String getColumnName() {
        return column;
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
        return tableAlias + "." + column;
    }
}
