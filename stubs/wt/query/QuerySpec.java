// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.util.ArrayList;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Map;

import wt.fc.BinaryLink;
import wt.fc.Persistable;
import wt.pds.ReferenceJoinCondition;
import wt.pds.StatementSpec;
import wt.util.WTPropertyVetoException;

/**
 * A query over the stored objects, evaluated in memory (see {@link QueryEngine}). The from clause
 * holds classes (and sub-selects) by position; conditions, selected columns, group-by and order-by
 * columns name their classes through int[] positions given with them, one per class attribute in
 * the order the attributes appear (else the first matching class). Rows: the object itself for a
 * spec built with {@code new QuerySpec(Class)} selecting just that class; {@code Persistable[]} when
 * only classes are selected; {@code Object[]} as soon as any column is selected.
 */
public class QuerySpec implements StatementSpec {

    /** A selected class or column. */
    static final class Select {
        final int classIndex;
        final ColumnExpression expression;
        final Map<Object, Integer> binding;
        final boolean typed;

        Select(int classIndex, ColumnExpression expression, Map<Object, Integer> binding, boolean typed) {
            this.classIndex = classIndex;
            this.expression = expression;
            this.binding = binding;
            this.typed = typed;
        }
    }

    /** A where-clause item: a condition or AND / OR / NOT / ( / ). */
    static final class Token {
        static final int CONDITION = 0, AND = 1, OR = 2, NOT = 3, OPEN = 4, CLOSE = 5;
        final int kind;
        final WhereExpression condition;
        final Map<Object, Integer> binding;

        Token(int kind, WhereExpression condition, Map<Object, Integer> binding) {
            this.kind = kind;
            this.condition = condition;
            this.binding = binding;
        }
    }

    /** A bound column of group-by or order-by. */
    static final class Bound {
        final ColumnExpression expression;
        final boolean descending;
        final Map<Object, Integer> binding;

        Bound(ColumnExpression expression, boolean descending, Map<Object, Integer> binding) {
            this.expression = expression;
            this.descending = descending;
            this.binding = binding;
        }
    }

    FromClause from = new FromClause();
    List<Select> selects = new ArrayList<>();
    List<Token> where = new ArrayList<>();
    List<Bound> groupBy = new ArrayList<>();
    List<Bound> orderBy = new ArrayList<>();
    boolean distinct;
    boolean descendantQuery = true;
    boolean advanced;
    boolean bare;

    public QuerySpec() {
    }

    /** A query for one class whose rows are the objects themselves. */
    public QuerySpec(Class targetClass) throws QueryException {
        appendClassList(targetClass, true);
        bare = true;
    }

    // ------------------------------------------------------------------ from

    public int appendClassList(Class targetClass, boolean selectable) throws QueryException {
        int index = from.add(new FromClause.Item(targetClass, null, true));
        if (selectable) {
            selects.add(new Select(index, null, null, false));
        }
        return index;
    }

    public int addClassList(Class targetClass, boolean selectable) throws QueryException {
        return appendClassList(targetClass, selectable);
    }

    public int appendFrom(SubSelectExpression subSelect) throws QueryException {
        return from.add(new FromClause.Item(null, subSelect, false));
    }

    public FromClause getFromClause() {
        return from;
    }

    public Class getClassAt(int index) {
        return from.getClassAt(index);
    }

    // ------------------------------------------------------------------ select

    public void appendSelect(ColumnExpression expression, int[] indexes, boolean selectOnly) throws QueryException {
        selects.add(new Select(-1, expression, bind(expression, indexes), false));
    }

    public void appendSelect(ColumnExpression expression, boolean selectOnly) throws QueryException {
        appendSelect(expression, null, selectOnly);
    }

    /** Selects an attribute of the class at the index; its value keeps its type (an enumerated type stays one). */
    public void appendSelectAttribute(String attribute, int index, boolean selectOnly) throws QueryException {
        ClassAttribute ca = new ClassAttribute(from.getClassAt(index), attribute);
        Map<Object, Integer> b = new IdentityHashMap<>();
        b.put(ca, index);
        selects.add(new Select(-1, ca, b, true));
    }

    // ------------------------------------------------------------------ where

    public void appendWhere(WhereExpression condition, int[] indexes) throws QueryException {
        where.add(new Token(Token.CONDITION, condition, bind(condition, indexes)));
    }

    public void appendWhere(WhereExpression condition) throws QueryException {
        appendWhere(condition, null);
    }

    public void appendAnd() {
        if (!endsWithOperator()) {
            where.add(new Token(Token.AND, null, null));
        }
    }

    public void appendOr() {
        if (!endsWithOperator()) {
            where.add(new Token(Token.OR, null, null));
        }
    }

    private boolean endsWithOperator() {
        int last = where.isEmpty() ? -1 : where.get(where.size() - 1).kind;
        return last == Token.AND || last == Token.OR;
    }

    public void appendOpenParen() {
        where.add(new Token(Token.OPEN, null, null));
    }

    public void appendCloseParen() {
        where.add(new Token(Token.CLOSE, null, null));
    }

    /** The object in the link's role is the object of the class at the other index. */
    public void appendJoin(int linkIndex, String role, int otherIndex) throws QueryException {
        where.add(new Token(Token.CONDITION, new LinkCondition(linkIndex, role, otherIndex, null, false), null));
    }

    /** The object in the link's role is the given object. */
    public void appendJoin(int linkIndex, String role, Persistable object) throws QueryException {
        where.add(new Token(Token.CONDITION, new LinkCondition(linkIndex, role, -1, object, false), null));
    }

    public void appendCondition(ReferenceJoinCondition condition) throws QueryException {
        where.add(new Token(Token.CONDITION, condition, null));
    }

    public boolean isWhereEmpty() {
        return where.isEmpty();
    }

    // ------------------------------------------------------------------ group, order, flags

    public void appendGroupBy(ColumnExpression expression, int[] indexes, boolean selectOnly) throws QueryException {
        groupBy.add(new Bound(expression, false, bind(expression, indexes)));
    }

    public void appendOrderBy(OrderBy orderBy, int[] indexes) throws QueryException {
        this.orderBy.add(new Bound(orderBy.getExpression(), orderBy.isDescending(), bind(orderBy.getExpression(), indexes)));
    }

    public void appendOrderBy(OrderBy orderBy) throws QueryException {
        appendOrderBy(orderBy, null);
    }

    public void setDistinct(boolean distinct) throws WTPropertyVetoException {
        this.distinct = distinct;
    }

    public boolean isDistinct() {
        return distinct;
    }

    /** With false, a class of the from clause matches objects of exactly that class only. */
    public void setDescendantQuery(boolean descendantQuery) throws WTPropertyVetoException {
        this.descendantQuery = descendantQuery;
    }

    public boolean isDescendantQuery() {
        return descendantQuery;
    }

    @Override
    public void setAdvancedQueryEnabled(boolean enabled) {
        advanced = enabled;
    }

    @Override
    public boolean isAdvancedQueryEnabled() {
        return advanced;
    }

    // ------------------------------------------------------------------ internals

    /** Ties each class attribute in the expression to a from-clause position. */
    Map<Object, Integer> bind(Object expression, int[] indexes) {
        List<ClassAttribute> attributes = new ArrayList<>();
        collect(expression, attributes);
        Map<Object, Integer> binding = new IdentityHashMap<>();
        for (int k = 0; k < attributes.size(); k++) {
            ClassAttribute ca = attributes.get(k);
            int index = indexes != null && k < indexes.length && indexes[k] >= 0 ? indexes[k] : -1;
            if (index < 0) {
                index = from.positionFor(ca.getTargetClass());
            }
            if (index < 0 && indexes != null && indexes.length > 0 && indexes[0] >= 0) {
                index = indexes[0];
            }
            binding.put(ca, index);
        }
        return binding;
    }

    static void collect(Object e, List<ClassAttribute> out) {
        if (e instanceof ClassAttribute) {
            out.add((ClassAttribute) e);
        } else if (e instanceof SearchCondition) {
            collect(((SearchCondition) e).getLeftOperand(), out);
            collect(((SearchCondition) e).getRightOperand(), out);
        } else if (e instanceof AnalyticFunction) {
            for (ColumnExpression c : ((AnalyticFunction) e).getPartitionBy()) {
                collect(c, out);
            }
            for (OrderBy o : ((AnalyticFunction) e).getOrderBy()) {
                collect(o.getExpression(), out);
            }
        } else if (e instanceof SQLFunction) {
            for (ColumnExpression c : ((SQLFunction) e).getArguments()) {
                collect(c, out);
            }
        } else if (e instanceof OrderBy) {
            collect(((OrderBy) e).getExpression(), out);
        }
    }

    QuerySpec copy() {
        QuerySpec c = new QuerySpec();
        c.from = from.copy();
        c.selects = new ArrayList<>(selects);
        c.where = new ArrayList<>(where);
        c.groupBy = new ArrayList<>(groupBy);
        c.orderBy = new ArrayList<>(orderBy);
        c.distinct = distinct;
        c.descendantQuery = descendantQuery;
        c.advanced = advanced;
        c.bare = bare;
        return c;
    }

    /**
     * This spec joined to an object across its link class: the link's side opposite to the role is
     * the object and its role object is the row of the first other class.
     */
    public QuerySpec navigatedFrom(Persistable object, String role, boolean onlyOtherSide) throws QueryException {
        QuerySpec c = copy();
        int link = -1;
        int target = -1;
        for (int i = 0; i < from.getCount(); i++) {
            Class cl = from.getClassAt(i);
            if (cl != null && BinaryLink.class.isAssignableFrom(cl) && link < 0) {
                link = i;
            } else if (cl != null && target < 0) {
                target = i;
            }
        }
        if (link < 0) {
            throw new QueryException("No link class in " + this);
        }
        if (target >= 0) {
            c.where.add(new Token(Token.CONDITION, new LinkCondition(link, role, target, null, false), null));
        }
        c.where.add(new Token(Token.CONDITION, new LinkCondition(link, role, -1, object, true), null));
        return c;
    }

    @Override
    public String toString() {
        StringBuilder sb = new StringBuilder("SELECT ");
        for (int i = 0; i < selects.size(); i++) {
            Select s = selects.get(i);
            sb.append(i > 0 ? ", " : "").append(s.classIndex >= 0 ? "#" + s.classIndex : String.valueOf(s.expression));
        }
        sb.append(" FROM ").append(from);
        if (!where.isEmpty()) {
            sb.append(" WHERE");
            for (Token t : where) {
                switch (t.kind) {
                    case Token.AND: sb.append(" AND"); break;
                    case Token.OR: sb.append(" OR"); break;
                    case Token.NOT: sb.append(" NOT"); break;
                    case Token.OPEN: sb.append(" ("); break;
                    case Token.CLOSE: sb.append(" )"); break;
                    default: sb.append(' ').append(t.condition).append(t.binding == null ? "" : " " + t.binding.values());
                }
            }
        }
        return sb.toString();
    }
}
