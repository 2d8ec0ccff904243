// Stand-in for the host platform, written from this project's calls.
package wt.query;

import wt.util.WTPropertyVetoException;

/**
 * An attribute of a class in the from clause, named by its path: getter names without get/is,
 * separated by '.' or '>' (for example thePersistInfo.theObjectIdentifier.id, master>name).
 */
public class ClassAttribute implements OrderByExpression {

    private final Class targetClass;
    private final String attribute;
    private String columnAlias;

    public ClassAttribute(Class targetClass, String attribute) {
        this.targetClass = targetClass;
        this.attribute = attribute;
    }

    public Class getTargetClass() {
        return targetClass;
    }

    public String getAttribute() {
        return attribute;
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
        return (targetClass == null ? "?" : targetClass.getSimpleName()) + "." + attribute;
    }
}
