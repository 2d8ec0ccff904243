// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.ArrayList;
import java.util.List;

/** The tables of a query: classes and sub-selects, each with an alias (prefix + position). */
public class FromClause {

    /** One table of the from clause. */
    public static final class Item {
        final Class targetClass;
        final SubSelectExpression subSelect;
        boolean descendants;

        Item(Class targetClass, SubSelectExpression subSelect, boolean descendants) {
            this.targetClass = targetClass;
            this.subSelect = subSelect;
            this.descendants = descendants;
        }

        public Class getTargetClass() {
            return targetClass;
        }

        public SubSelectExpression getSubSelect() {
            return subSelect;
        }
    }

    final List<Item> items = new ArrayList<>();
    private String aliasPrefix = "A";

    int add(Item item) {
        items.add(item);
        return items.size() - 1;
    }

    FromClause copy() {
        FromClause c = new FromClause();
        for (Item i : items) {
            c.items.add(new Item(i.targetClass, i.subSelect, i.descendants));
        }
        c.aliasPrefix = aliasPrefix;
        return c;
    }

    /** The position of the first class equal to the given one, -1 if none. */
    public int getPosition(Class targetClass) {
        for (int i = 0; i < items.size(); i++) {
            if (items.get(i).targetClass == targetClass) {
                return i;
            }
        }
        return -1;
    }

    /** The position of the class, else of the first class related to it by inheritance, -1 if none. */
    int positionFor(Class targetClass) {
        int exact = getPosition(targetClass);
        if (exact >= 0 || targetClass == null) {
            return exact;
        }
        for (int i = 0; i < items.size(); i++) {
            Class c = items.get(i).targetClass;
            if (c != null && (targetClass.isAssignableFrom(c) || c.isAssignableFrom(targetClass))) {
                return i;
            }
        }
        return -1;
    }

    public Class getClassAt(int position) {
        return items.get(position).targetClass;
    }

    public int getCount() {
        return items.size();
    }

    public void setAliasPrefix(String aliasPrefix) {
        this.aliasPrefix = aliasPrefix;
    }

    public String getAliasAt(int position) {
        return aliasPrefix + position;
    }

    /** The position of the table with the alias, -1 if none. */
    public int getPositionOfAlias(String alias) {
        for (int i = 0; i < items.size(); i++) {
            if (getAliasAt(i).equalsIgnoreCase(alias)) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder();
        for (int i = 0; i < items.size(); i++) {
            Item it = items.get(i);
            if (i > 0) {
                sb.append(", ");
            }
            sb.append(it.targetClass != null ? it.targetClass.getSimpleName() : it.subSelect).append(' ').append(getAliasAt(i));
        }
        return sb.toString();
    }
}
