// Stand-in for the host platform, written from this project's calls.
package wt.query;

import java.math.BigDecimal;
import java.math.BigInteger;
import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.BitSet;
import java.util.Collections;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Pattern;

import wt.fc.BinaryLink;
import wt.fc.EnumeratedType;
import wt.fc.LinkRoles;
import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryKey;
import wt.fc.StandardPersistenceManager;
import wt.fc.WTReference;
import wt.pds.ReferenceJoinCondition;
import wt.pds.StatementSpec;
import wt.util.WTException;

/**
 * Runs a {@link QuerySpec} or {@link CompositeQuerySpec} over the stored objects: the from-clause
 * classes are joined in nested loops (equality joins through hash lookups), the where clause is
 * read with SQL precedence (NOT, AND, OR) and three-valued logic, outer-joined classes are null
 * when nothing matches, then come group-by and aggregates (COUNT, MAX, MIN, SUM, AVG), analytic
 * functions (RANK, ROW_NUMBER, DENSE_RANK), distinct and order-by. Numbers and booleans come back
 * as BigDecimal (booleans 1/0), dates as Timestamp; an enumerated type comes back as itself from
 * appendSelectAttribute and as its string value from appendSelect.
 */
public final class QueryEngine {

    private QueryEngine() {
    }

    /**
     * This stub evaluates the spec in memory, over the objects that
     * StandardPersistenceManager.all() returns and the rows of any sub-selects, whereas the
     * platform turns a statement spec into SQL and the database runs it.
     */
    public static List<Object> execute(StatementSpec spec) throws WTException {
        if (spec instanceof CompositeQuerySpec) {
            return composite((CompositeQuerySpec) spec);
        }
        if (spec instanceof QuerySpec) {
            return new Run((QuerySpec) spec).rows();
        }
        throw new QueryException("Cannot run " + spec);
    }

    private static List<Object> composite(CompositeQuerySpec spec) throws WTException {
        List<Object> rows = new ArrayList<>();
        SetOperator op = spec.getSetOperator();
        boolean first = true;
        for (StatementSpec component : spec.getComponents()) {
            List<Object> part = execute(component);
            if (first || op == SetOperator.UNION || op == SetOperator.UNION_ALL) {
                rows.addAll(part);
            } else {
                Set<List<Object>> keys = new HashSet<>();
                for (Object r : part) {
                    keys.add(rowKey(r));
                }
                List<Object> kept = new ArrayList<>();
                for (Object r : rows) {
                    if (keys.contains(rowKey(r)) == (op == SetOperator.INTERSECT)) {
                        kept.add(r);
                    }
                }
                rows = kept;
            }
            first = false;
        }
        return op == SetOperator.UNION_ALL ? rows : distinct(rows);
    }

    // ====================================================================== values

    /** A comparable, hashable form of a value. */
    static Object normalize(Object v) {
        if (v == null) {
            return null;
        }
        if (v instanceof BigDecimal) {
            BigDecimal d = (BigDecimal) v;
            return d.signum() == 0 ? BigDecimal.ZERO : d.stripTrailingZeros();
        }
        if (v instanceof Double || v instanceof Float) {
            return normalize(BigDecimal.valueOf(((Number) v).doubleValue()));
        }
        if (v instanceof BigInteger) {
            return normalize(new BigDecimal((BigInteger) v));
        }
        if (v instanceof Number) {
            return normalize(BigDecimal.valueOf(((Number) v).longValue()));
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof Character || v instanceof EnumeratedType) {
            return v.toString();
        }
        if (v instanceof QueryKey) {
            return BigDecimal.valueOf(((QueryKey) v).getId());
        }
        if (v instanceof WTReference) {
            QueryKey key = ((WTReference) v).getKey();
            return key == null ? BigDecimal.ZERO : BigDecimal.valueOf(key.getId());
        }
        if (v instanceof Persistable) {
            ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier((Persistable) v);
            return oid == null ? v : normalize(oid);
        }
        if (v instanceof java.util.Date) {
            return BigDecimal.valueOf(((java.util.Date) v).getTime());
        }
        return v;
    }

    /** Compares two values; null when either is null or they cannot be compared. */
    @SuppressWarnings({ "unchecked", "rawtypes" })
    static Integer compare(Object a, Object b, boolean caseSensitive) {
        Object x = normalize(a);
        Object y = normalize(b);
        if (x == null || y == null) {
            return null;
        }
        if (x instanceof BigDecimal && y instanceof String) {
            y = number((String) y);
        } else if (y instanceof BigDecimal && x instanceof String) {
            x = number((String) x);
        }
        if (x == null || y == null) {
            x = String.valueOf(normalize(a));
            y = String.valueOf(normalize(b));
        }
        if (x instanceof String && y instanceof String && !caseSensitive) {
            return ((String) x).compareToIgnoreCase((String) y);
        }
        if (x instanceof Comparable && x.getClass().isInstance(y)) {
            return ((Comparable) x).compareTo(y);
        }
        return x.equals(y) ? 0 : String.valueOf(x).compareTo(String.valueOf(y));
    }

    private static BigDecimal number(String s) {
        try {
            return (BigDecimal) normalize(new BigDecimal(s.trim()));
        } catch (NumberFormatException e) {
            return null;
        }
    }

    /** A selected value as rows hold it. */
    static Object output(Object v, boolean typed) {
        if (v == null) {
            return null;
        }
        if (v instanceof Boolean) {
            return (Boolean) v ? BigDecimal.ONE : BigDecimal.ZERO;
        }
        if (v instanceof BigDecimal) {
            return v;
        }
        if (v instanceof Double || v instanceof Float) {
            return BigDecimal.valueOf(((Number) v).doubleValue());
        }
        if (v instanceof BigInteger) {
            return new BigDecimal((BigInteger) v);
        }
        if (v instanceof Number) {
            return BigDecimal.valueOf(((Number) v).longValue());
        }
        if (v instanceof java.util.Date && !(v instanceof Timestamp)) {
            return new Timestamp(((java.util.Date) v).getTime());
        }
        if (v instanceof EnumeratedType && !typed) {
            return v.toString();
        }
        return v;
    }

    static List<Object> rowKey(Object row) {
        if (row instanceof Object[]) {
            List<Object> key = new ArrayList<>();
            for (Object cell : (Object[]) row) {
                key.add(normalize(cell));
            }
            return key;
        }
        return Collections.singletonList(normalize(row));
    }

    static List<Object> distinct(List<Object> rows) {
        Set<List<Object>> seen = new HashSet<>();
        List<Object> result = new ArrayList<>();
        for (Object r : rows) {
            if (seen.add(rowKey(r))) {
                result.add(r);
            }
        }
        return result;
    }

    static long idOf(Object p) {
        if (p instanceof Persistable) {
            ObjectIdentifier oid = PersistenceHelper.getObjectIdentifier((Persistable) p);
            return oid == null ? 0 : oid.getId();
        }
        return 0;
    }

    // ====================================================================== where tree

    private static final class Node {
        final int kind; // 0 leaf, 1 and, 2 or, 3 not
        final QuerySpec.Token leaf;
        final List<Node> children;

        Node(int kind, QuerySpec.Token leaf, List<Node> children) {
            this.kind = kind;
            this.leaf = leaf;
            this.children = children;
        }
    }

    private static final class Parser {
        final List<QuerySpec.Token> tokens;
        int pos;

        Parser(List<QuerySpec.Token> tokens) {
            this.tokens = tokens;
        }

        Node parse() {
            Node result = null;
            while (pos < tokens.size()) {
                Node n = or();
                result = combine(1, result, n);
                if (pos < tokens.size()) {
                    pos++; // a stray ) or operator
                }
            }
            return result;
        }

        int peek() {
            return pos < tokens.size() ? tokens.get(pos).kind : -1;
        }

        Node or() {
            Node left = and();
            while (peek() == QuerySpec.Token.OR) {
                pos++;
                left = combine(2, left, and());
            }
            return left;
        }

        Node and() {
            Node left = not();
            while (true) {
                int k = peek();
                if (k == QuerySpec.Token.AND) {
                    pos++;
                    left = combine(1, left, not());
                } else if (k == QuerySpec.Token.CONDITION || k == QuerySpec.Token.OPEN || k == QuerySpec.Token.NOT) {
                    left = combine(1, left, not());
                } else {
                    return left;
                }
            }
        }

        Node not() {
            if (peek() == QuerySpec.Token.NOT) {
                pos++;
                Node n = not();
                return n == null ? null : new Node(3, null, Collections.singletonList(n));
            }
            return primary();
        }

        Node primary() {
            int k = peek();
            if (k == QuerySpec.Token.OPEN) {
                pos++;
                Node n = or();
                if (peek() == QuerySpec.Token.CLOSE) {
                    pos++;
                }
                return n;
            }
            if (k == QuerySpec.Token.CONDITION) {
                return new Node(0, tokens.get(pos++), null);
            }
            return null;
        }

        static Node combine(int kind, Node a, Node b) {
            if (a == null) {
                return b;
            }
            if (b == null) {
                return a;
            }
            List<Node> children = new ArrayList<>();
            for (Node n : new Node[] { a, b }) {
                if (n.kind == kind) {
                    children.addAll(n.children);
                } else {
                    children.add(n);
                }
            }
            return new Node(kind, null, children);
        }
    }

    // ====================================================================== one query

    private static final class Conjunct {
        final Node node;
        final BitSet refs;
        int nullable = -1;
        SearchCondition equality;

        Conjunct(Node node, BitSet refs) {
            this.node = node;
            this.refs = refs;
        }
    }

    private static final class Run {
        final QuerySpec q;
        final int n;
        final List<Object>[] candidates;
        final Object[] row;
        final List<Object[]> joined = new ArrayList<>();
        final Map<SubSelectExpression, Set<Object>> subSelects = new IdentityHashMap<>();
        final List<List<Conjunct>> atLevel = new ArrayList<>();
        final List<List<Conjunct>> outerAtLevel = new ArrayList<>();
        final Map<Conjunct, Map<Object, List<Object>>> hashes = new IdentityHashMap<>();
        int[] order;
        Conjunct[] hashBy;
        boolean[] nullable;

        @SuppressWarnings("unchecked")
        Run(QuerySpec q) {
            this.q = q;
            this.n = q.from.getCount();
            this.candidates = new List[n];
            this.row = new Object[n];
        }

        // ------------------------------------------------------------ from

        private void loadCandidates() throws WTException {
            List<Persistable> all = null;
            for (int i = 0; i < n; i++) {
                FromClause.Item item = q.from.items.get(i);
                if (item.subSelect != null) {
                    candidates[i] = viewRows(item.subSelect.getStatementSpec());
                    continue;
                }
                if (all == null) {
                    all = StandardPersistenceManager.all();
                }
                List<Object> list = new ArrayList<>();
                for (Persistable p : all) {
                    if (q.descendantQuery ? item.targetClass.isInstance(p) : p.getClass() == item.targetClass) {
                        list.add(p);
                    }
                }
                candidates[i] = list;
            }
        }

        private List<Object> viewRows(StatementSpec spec) throws WTException {
            List<String> names = columnNames(spec);
            List<Object> rows = new ArrayList<>();
            for (Object r : execute(spec)) {
                Object[] cells = r instanceof Object[] ? (Object[]) r : new Object[] { r };
                Map<String, Object> view = new LinkedHashMap<>();
                for (int c = 0; c < cells.length && c < names.size(); c++) {
                    view.put(names.get(c).toUpperCase(), cells[c]);
                }
                rows.add(view);
            }
            return rows;
        }

        private static List<String> columnNames(StatementSpec spec) {
            if (spec instanceof CompositeQuerySpec) {
                List<StatementSpec> parts = ((CompositeQuerySpec) spec).getComponents();
                return parts.isEmpty() ? new ArrayList<>() : columnNames(parts.get(0));
            }
            List<String> names = new ArrayList<>();
            int k = 0;
            for (QuerySpec.Select s : ((QuerySpec) spec).selects) {
                k++;
                if (s.classIndex >= 0) {
                    names.add("C" + k);
                } else if (s.expression.getColumnAlias() != null) {
                    names.add(s.expression.getColumnAlias());
                } else if (s.expression instanceof ClassAttribute) {
                    names.add(((ClassAttribute) s.expression).getAttribute());
                } else if (s.expression instanceof TableColumn) {
                    names.add(((TableColumn) s.expression).getColumnName());
                } else if (s.expression instanceof SQLFunction) {
                    names.add(((SQLFunction) s.expression).getName());
                } else {
                    names.add("C" + k);
                }
            }
            return names;
        }

        // ------------------------------------------------------------ expressions

        Object value(Object e, Map<Object, Integer> binding, Object[] r) throws WTException {
            if (e instanceof ClassAttribute) {
                ClassAttribute ca = (ClassAttribute) e;
                Integer index = binding == null ? null : binding.get(ca);
                if (index == null || index < 0 || index >= n) {
                    int p = q.from.positionFor(ca.getTargetClass());
                    if (p < 0) {
                        throw new QueryException("Class of " + ca + " is not in the from clause: " + q.from);
                    }
                    index = p;
                }
                Object target = r[index];
                if (target == null) {
                    return null;
                }
                if (target instanceof Map) {
                    Map<?, ?> view = (Map<?, ?>) target;
                    String key = ca.getColumnAlias() != null ? ca.getColumnAlias() : ca.getAttribute();
                    return view.get(key.toUpperCase());
                }
                return AttributePath.resolve(target, ca.getAttribute());
            }
            if (e instanceof ConstantExpression) {
                return ((ConstantExpression) e).getValue();
            }
            if (e instanceof TableColumn) {
                TableColumn tc = (TableColumn) e;
                int index = q.from.getPositionOfAlias(tc.getTableAlias());
                if (index < 0) {
                    throw new QueryException("No table " + tc.getTableAlias() + " in " + q.from);
                }
                Object target = r[index];
                return target instanceof Map ? ((Map<?, ?>) target).get(tc.getColumnName().toUpperCase())
                        : target == null ? null : AttributePath.resolve(target, tc.getColumnName());
            }
            // Here SYSDATE is read from the JVM clock when the row is evaluated, whereas on the
            // platform the keyword becomes SQL and the database supplies the date.
            if (e instanceof KeywordExpression) {
                return ((KeywordExpression) e).getKeyword() == KeywordExpression.Keyword.SYSDATE
                        ? new Timestamp(System.currentTimeMillis()) : BigDecimal.ONE;
            }
            if (e instanceof SQLFunction && !((SQLFunction) e).isAggregate() && !(e instanceof AnalyticFunction)) {
                SQLFunction f = (SQLFunction) e;
                Object v = f.getArguments().isEmpty() ? null : value(f.getArguments().get(0), binding, r);
                if (v == null) {
                    return null;
                }
                // Only UPPER and LOWER are evaluated in this stub, and any other non-aggregate SQL
                // function throws QueryException, whereas the platform passes the function into
                // the SQL that the database evaluates.
                switch (f.getName()) {
                    case "UPPER":
                        return v.toString().toUpperCase();
                    case "LOWER":
                        return v.toString().toLowerCase();
                    default:
                        throw new QueryException("Unsupported function " + f.getName());
                }
            }
            throw new QueryException("Cannot evaluate " + e + " in a row");
        }

        // ------------------------------------------------------------ conditions

        Boolean eval(Node node, Object[] r) throws WTException {
            switch (node.kind) {
                case 1: {
                    Boolean result = Boolean.TRUE;
                    for (Node c : node.children) {
                        Boolean b = eval(c, r);
                        if (Boolean.FALSE.equals(b)) {
                            return Boolean.FALSE;
                        }
                        if (b == null) {
                            result = null;
                        }
                    }
                    return result;
                }
                case 2: {
                    Boolean result = Boolean.FALSE;
                    for (Node c : node.children) {
                        Boolean b = eval(c, r);
                        if (Boolean.TRUE.equals(b)) {
                            return Boolean.TRUE;
                        }
                        if (b == null) {
                            result = null;
                        }
                    }
                    return result;
                }
                case 3: {
                    Boolean b = eval(node.children.get(0), r);
                    return b == null ? null : !b;
                }
                default:
                    return leaf(node.leaf, r);
            }
        }

        private Boolean leaf(QuerySpec.Token token, Object[] r) throws WTException {
            WhereExpression c = token.condition;
            if (c instanceof SearchCondition) {
                return search((SearchCondition) c, token.binding, r);
            }
            if (c instanceof LinkCondition) {
                LinkCondition lc = (LinkCondition) c;
                Object link = r[lc.linkIndex];
                if (!(link instanceof BinaryLink)) {
                    return null;
                }
                if (lc.oppositeSide) {
                    return LinkRoles.otherSideId((BinaryLink) link, lc.role) == idOf(lc.object);
                }
                Object other = lc.object != null ? lc.object : r[lc.otherIndex];
                if (other == null) {
                    return null;
                }
                long target = idOf(LinkRoles.roleObject((BinaryLink) link, lc.role));
                return target != 0 && target == idOf(other);
            }
            if (c instanceof ReferenceJoinCondition) {
                ReferenceJoinCondition rj = (ReferenceJoinCondition) c;
                Object from = r[rj.getReferencingIndex()];
                Object to = r[rj.getReferencedIndex()];
                if (from == null || to == null) {
                    return null;
                }
                Object id = AttributePath.resolve(from, rj.getReferenceAttribute() + ".key.id");
                Integer cmp = compare(id, idOf(to), true);
                return cmp == null ? null : cmp == 0;
            }
            throw new QueryException("Unsupported condition " + c);
        }

        private Boolean search(SearchCondition sc, Map<Object, Integer> binding, Object[] r) throws WTException {
            String op = sc.getOperator();
            Object left = value(sc.getLeftOperand(), binding, r);
            switch (op) {
                case SearchCondition.IS_NULL:
                    return left == null;
                case SearchCondition.NOT_NULL:
                    return left != null;
                case SearchCondition.IS_TRUE:
                case SearchCondition.IS_FALSE: {
                    if (left == null) {
                        return null;
                    }
                    Object v = normalize(left);
                    boolean truth = v instanceof BigDecimal ? ((BigDecimal) v).signum() != 0
                            : Boolean.parseBoolean(String.valueOf(v)) || "1".equals(String.valueOf(v));
                    return op.equals(SearchCondition.IS_TRUE) == truth;
                }
                case SearchCondition.IN:
                case SearchCondition.NOT_IN: {
                    if (left == null) {
                        return null;
                    }
                    boolean in = members(sc.getRightOperand()).contains(key(normalize(left)));
                    return op.equals(SearchCondition.IN) == in;
                }
                default:
                    break;
            }
            Object right = value(sc.getRightOperand(), binding, r);
            if (left == null || right == null) {
                return null;
            }
            if (op.equals(SearchCondition.LIKE) || op.equals(SearchCondition.NOT_LIKE)) {
                boolean match = like(String.valueOf(normalize(left)), String.valueOf(normalize(right)), sc.isCaseSensitive());
                return op.equals(SearchCondition.LIKE) == match;
            }
            Integer cmp = compare(left, right, sc.isCaseSensitive());
            if (cmp == null) {
                return null;
            }
            switch (op) {
                case "=":
                    return cmp == 0;
                case "<>":
                case "!=":
                    return cmp != 0;
                case "<":
                    return cmp < 0;
                case "<=":
                    return cmp <= 0;
                case ">":
                    return cmp > 0;
                case ">=":
                    return cmp >= 0;
                default:
                    throw new QueryException("Unsupported operator " + op);
            }
        }

        private static boolean like(String value, String pattern, boolean caseSensitive) {
            StringBuilder regex = new StringBuilder();
            for (char ch : pattern.toCharArray()) {
                if (ch == '%') {
                    regex.append(".*");
                } else if (ch == '_') {
                    regex.append('.');
                } else {
                    regex.append(Pattern.quote(String.valueOf(ch)));
                }
            }
            return Pattern.compile(regex.toString(), caseSensitive ? Pattern.DOTALL
                    : Pattern.DOTALL | Pattern.CASE_INSENSITIVE | Pattern.UNICODE_CASE).matcher(value).matches();
        }

        /** Numbers compare by value whatever their class, strings as they are. */
        private static Object key(Object normalized) {
            return normalized;
        }

        private Set<Object> members(RelationalExpression e) throws WTException {
            if (e instanceof ArrayExpression) {
                Set<Object> set = new HashSet<>();
                for (Object v : ((ArrayExpression) e).getValues()) {
                    set.add(key(normalize(v)));
                }
                return set;
            }
            if (e instanceof SubSelectExpression) {
                SubSelectExpression sub = (SubSelectExpression) e;
                Set<Object> set = subSelects.get(sub);
                if (set == null) {
                    set = new HashSet<>();
                    for (Object r : execute(sub.getStatementSpec())) {
                        Object first = r instanceof Object[] ? (((Object[]) r).length == 0 ? null : ((Object[]) r)[0]) : r;
                        if (first != null) {
                            set.add(key(normalize(first)));
                        }
                    }
                    subSelects.put(sub, set);
                }
                return set;
            }
            if (e instanceof ConstantExpression) {
                return Collections.singleton(key(normalize(((ConstantExpression) e).getValue())));
            }
            throw new QueryException("IN needs a list or a sub-select, not " + e);
        }

        // ------------------------------------------------------------ analysis

        private BitSet refs(Node node) throws QueryException {
            BitSet bits = new BitSet();
            if (node.kind != 0) {
                for (Node c : node.children) {
                    bits.or(refs(c));
                }
                return bits;
            }
            QuerySpec.Token t = node.leaf;
            if (t.condition instanceof LinkCondition) {
                LinkCondition lc = (LinkCondition) t.condition;
                bits.set(lc.linkIndex);
                if (lc.object == null && lc.otherIndex >= 0) {
                    bits.set(lc.otherIndex);
                }
            } else if (t.condition instanceof ReferenceJoinCondition) {
                bits.set(((ReferenceJoinCondition) t.condition).getReferencingIndex());
                bits.set(((ReferenceJoinCondition) t.condition).getReferencedIndex());
            } else if (t.condition instanceof SearchCondition) {
                SearchCondition sc = (SearchCondition) t.condition;
                List<ClassAttribute> attrs = new ArrayList<>();
                QuerySpec.collect(sc, attrs);
                for (ClassAttribute ca : attrs) {
                    Integer i = t.binding == null ? null : t.binding.get(ca);
                    if (i == null || i < 0) {
                        i = q.from.positionFor(ca.getTargetClass());
                    }
                    if (i >= 0) {
                        bits.set(i);
                    }
                }
                for (RelationalExpression op : new RelationalExpression[] { sc.getLeftOperand(), sc.getRightOperand() }) {
                    if (op instanceof TableColumn) {
                        int i = q.from.getPositionOfAlias(((TableColumn) op).getTableAlias());
                        if (i >= 0) {
                            bits.set(i);
                        }
                    }
                }
            }
            return bits;
        }

        private int operandIndex(SearchCondition sc, Map<Object, Integer> binding, RelationalExpression op) {
            if (op instanceof ClassAttribute) {
                Integer i = binding == null ? null : binding.get(op);
                return i == null || i < 0 ? q.from.positionFor(((ClassAttribute) op).getTargetClass()) : i;
            }
            return -1;
        }

        List<Object> rows() throws WTException {
            loadCandidates();
            Node where = new Parser(q.where).parse();
            List<Conjunct> conjuncts = new ArrayList<>();
            if (where != null) {
                for (Node c : where.kind == 1 ? where.children : Collections.singletonList(where)) {
                    conjuncts.add(new Conjunct(c, refs(c)));
                }
            }
            nullable = new boolean[n];
            for (Conjunct c : conjuncts) {
                if (c.node.kind == 0 && c.node.leaf.condition instanceof SearchCondition) {
                    SearchCondition sc = (SearchCondition) c.node.leaf.condition;
                    Map<Object, Integer> b = c.node.leaf.binding;
                    if (sc.getOuterJoin() > 0) {
                        c.nullable = operandIndex(sc, b, sc.getOuterJoin() == SearchCondition.LEFT_OUTER_JOIN ? sc.getLeftOperand() : sc.getRightOperand());
                        if (c.nullable >= 0) {
                            nullable[c.nullable] = true;
                        }
                    }
                    if (sc.getOperator().equals(SearchCondition.EQUAL) && sc.isCaseSensitive()
                            && sc.getLeftOperand() instanceof ClassAttribute && sc.getRightOperand() instanceof ClassAttribute
                            && c.refs.cardinality() == 2) {
                        c.equality = sc;
                    }
                }
            }
            // conditions on one class filter its candidates first; constant ones decide at once
            List<Conjunct> multi = new ArrayList<>();
            for (Conjunct c : conjuncts) {
                int count = c.refs.cardinality();
                if (count == 0) {
                    if (!Boolean.TRUE.equals(eval(c.node, row))) {
                        return shape(new ArrayList<>());
                    }
                } else if (count == 1 && (!nullable[c.refs.nextSetBit(0)] || c.nullable >= 0)) {
                    int i = c.refs.nextSetBit(0);
                    List<Object> kept = new ArrayList<>();
                    for (Object candidate : candidates[i]) {
                        row[i] = candidate;
                        if (Boolean.TRUE.equals(eval(c.node, row))) {
                            kept.add(candidate);
                        }
                    }
                    row[i] = null;
                    candidates[i] = kept;
                } else {
                    multi.add(c);
                }
            }
            plan(multi);
            bindLevel(0);
            return shape(joined);
        }

        /** Picks the binding order and the level each condition is checked at. */
        private void plan(List<Conjunct> multi) {
            order = new int[n];
            hashBy = new Conjunct[n];
            BitSet bound = new BitSet();
            for (int level = 0; level < n; level++) {
                int best = -1;
                int bestScore = Integer.MAX_VALUE;
                for (int i = 0; i < n; i++) {
                    if (bound.get(i)) {
                        continue;
                    }
                    if (nullable[i] && !partnersBound(multi, i, bound)) {
                        continue;
                    }
                    boolean connected = false;
                    for (Conjunct c : multi) {
                        if (c.refs.get(i) && c.refs.intersects(bound)) {
                            connected = true;
                            break;
                        }
                    }
                    int score = (connected || bound.isEmpty() ? 0 : 1_000_000) + candidates[i].size();
                    if (score < bestScore) {
                        bestScore = score;
                        best = i;
                    }
                }
                if (best < 0) {
                    best = bound.nextClearBit(0);
                }
                order[level] = best;
                bound.set(best);
                List<Conjunct> here = new ArrayList<>();
                List<Conjunct> outerHere = new ArrayList<>();
                for (Conjunct c : multi) {
                    BitSet rest = (BitSet) c.refs.clone();
                    rest.andNot(bound);
                    if (rest.isEmpty() && c.refs.get(best)) {
                        if (c.nullable == best) {
                            outerHere.add(c);
                        } else {
                            here.add(c);
                        }
                        if (c.equality != null && hashBy[level] == null && (!nullable[best] || c.nullable == best)) {
                            hashBy[level] = c;
                        }
                    }
                }
                atLevel.add(here);
                outerAtLevel.add(outerHere);
            }
        }

        private static boolean partnersBound(List<Conjunct> multi, int i, BitSet bound) {
            for (Conjunct c : multi) {
                if (c.nullable == i) {
                    BitSet rest = (BitSet) c.refs.clone();
                    rest.clear(i);
                    rest.andNot(bound);
                    if (!rest.isEmpty()) {
                        return false;
                    }
                }
            }
            return true;
        }

        private void bindLevel(int level) throws WTException {
            if (level == n) {
                joined.add(row.clone());
                return;
            }
            int i = order[level];
            List<Object> pool = pool(level, i);
            if (nullable[i]) {
                List<Object> matches = new ArrayList<>();
                for (Object candidate : pool) {
                    row[i] = candidate;
                    if (all(outerAtLevel.get(level))) {
                        matches.add(candidate);
                    }
                }
                if (matches.isEmpty()) {
                    matches.add(null);
                }
                for (Object m : matches) {
                    row[i] = m;
                    if (all(atLevel.get(level))) {
                        bindLevel(level + 1);
                    }
                }
            } else {
                for (Object candidate : pool) {
                    row[i] = candidate;
                    if (all(atLevel.get(level))) {
                        bindLevel(level + 1);
                    }
                }
            }
            row[i] = null;
        }

        private boolean all(List<Conjunct> conjuncts) throws WTException {
            for (Conjunct c : conjuncts) {
                if (!Boolean.TRUE.equals(eval(c.node, row))) {
                    return false;
                }
            }
            return true;
        }

        /** The candidates at this level, narrowed through an equality join when there is one. */
        private List<Object> pool(int level, int i) throws WTException {
            Conjunct c = hashBy[level];
            if (c == null) {
                return candidates[i];
            }
            SearchCondition sc = c.equality;
            Map<Object, Integer> b = c.node.leaf.binding;
            int li = operandIndex(sc, b, sc.getLeftOperand());
            RelationalExpression mine = li == i ? sc.getLeftOperand() : sc.getRightOperand();
            RelationalExpression theirs = li == i ? sc.getRightOperand() : sc.getLeftOperand();
            Map<Object, List<Object>> hash = hashes.get(c);
            if (hash == null) {
                hash = new HashMap<>();
                Object[] probe = new Object[n];
                for (Object candidate : candidates[i]) {
                    probe[i] = candidate;
                    Object k = normalize(value(mine, b, probe));
                    if (k != null) {
                        hash.computeIfAbsent(k, x -> new ArrayList<>()).add(candidate);
                    }
                }
                hashes.put(c, hash);
            }
            Object k = normalize(value(theirs, b, row));
            List<Object> found = k == null ? null : hash.get(k);
            if (found == null && k instanceof String) {
                BigDecimal asNumber = number((String) k);
                found = asNumber == null ? null : hash.get(asNumber);
            }
            return found == null ? Collections.emptyList() : found;
        }

        // ------------------------------------------------------------ select

        private boolean aggregated() {
            if (!q.groupBy.isEmpty()) {
                return true;
            }
            for (QuerySpec.Select s : q.selects) {
                if (s.expression instanceof SQLFunction && ((SQLFunction) s.expression).isAggregate()) {
                    return true;
                }
            }
            return false;
        }

        private List<Object> shape(List<Object[]> sourceRows) throws WTException {
            List<QuerySpec.Select> selects = q.selects;
            if (selects.isEmpty()) {
                selects = new ArrayList<>();
                for (int i = 0; i < n; i++) {
                    selects.add(new QuerySpec.Select(i, null, null, false));
                }
            }
            boolean onlyClasses = true;
            for (QuerySpec.Select s : selects) {
                onlyClasses &= s.classIndex >= 0;
            }
            // analytic values per source row
            Map<QuerySpec.Select, Map<Object[], Object>> analytic = new IdentityHashMap<>();
            for (QuerySpec.Select s : selects) {
                if (s.expression instanceof AnalyticFunction) {
                    analytic.put(s, analytic((AnalyticFunction) s.expression, s.binding, sourceRows));
                }
            }
            List<Object[]> groups = new ArrayList<>();
            List<List<Object[]>> members = new ArrayList<>();
            if (aggregated()) {
                Map<List<Object>, List<Object[]>> byKey = new LinkedHashMap<>();
                for (Object[] r : sourceRows) {
                    List<Object> key = new ArrayList<>();
                    for (QuerySpec.Bound g : q.groupBy) {
                        key.add(normalize(value(g.expression, g.binding, r)));
                    }
                    byKey.computeIfAbsent(key, x -> new ArrayList<>()).add(r);
                }
                if (byKey.isEmpty() && q.groupBy.isEmpty()) {
                    byKey.put(new ArrayList<>(), new ArrayList<>());
                }
                for (List<Object[]> m : byKey.values()) {
                    groups.add(m.isEmpty() ? new Object[n] : m.get(0));
                    members.add(m);
                }
            } else {
                for (Object[] r : sourceRows) {
                    groups.add(r);
                    members.add(null);
                }
            }
            List<Object[]> outputs = new ArrayList<>();
            for (int g = 0; g < groups.size(); g++) {
                Object[] r = groups.get(g);
                Object[] out = onlyClasses ? new Persistable[selects.size()] : new Object[selects.size()];
                for (int s = 0; s < selects.size(); s++) {
                    QuerySpec.Select sel = selects.get(s);
                    if (sel.classIndex >= 0) {
                        out[s] = r[sel.classIndex];
                    } else if (sel.expression instanceof AnalyticFunction) {
                        out[s] = analytic.get(sel).get(r);
                    } else if (sel.expression instanceof SQLFunction && ((SQLFunction) sel.expression).isAggregate()) {
                        out[s] = aggregate((SQLFunction) sel.expression, sel.binding, members.get(g));
                    } else {
                        out[s] = output(value(sel.expression, sel.binding, r), sel.typed);
                    }
                }
                outputs.add(out);
            }
            if (!q.orderBy.isEmpty()) {
                Integer[] idx = new Integer[outputs.size()];
                List<List<Object>> keys = new ArrayList<>();
                for (int k = 0; k < idx.length; k++) {
                    idx[k] = k;
                    List<Object> key = new ArrayList<>();
                    for (QuerySpec.Bound o : q.orderBy) {
                        key.add(value(o.expression, o.binding, groups.get(k)));
                    }
                    keys.add(key);
                }
                Arrays.sort(idx, (a, b) -> compareKeys(keys.get(a), keys.get(b), q.orderBy));
                List<Object[]> sorted = new ArrayList<>();
                for (Integer k : idx) {
                    sorted.add(outputs.get(k));
                }
                outputs = sorted;
            }
            List<Object> result = new ArrayList<>();
            boolean bare = q.bare && onlyClasses && selects.size() == 1;
            for (Object[] out : outputs) {
                result.add(bare ? out[0] : out);
            }
            return q.distinct ? distinct(result) : result;
        }

        private static int compareKeys(List<Object> a, List<Object> b, List<QuerySpec.Bound> order) {
            for (int k = 0; k < order.size(); k++) {
                Object x = a.get(k);
                Object y = b.get(k);
                int c;
                if (x == null || y == null) {
                    c = x == null ? (y == null ? 0 : 1) : -1;
                } else {
                    Integer cmp = compare(x, y, true);
                    c = cmp == null ? 0 : cmp;
                }
                if (order.get(k).descending) {
                    c = -c;
                }
                if (c != 0) {
                    return c;
                }
            }
            return 0;
        }

        private Object aggregate(SQLFunction f, Map<Object, Integer> binding, List<Object[]> rows) throws WTException {
            ColumnExpression arg = f.getArguments().isEmpty() ? null : f.getArguments().get(0);
            boolean star = arg == null || arg instanceof KeywordExpression;
            List<Object> values = new ArrayList<>();
            for (Object[] r : rows) {
                Object v = star ? BigDecimal.ONE : value(arg, binding, r);
                if (v != null) {
                    values.add(v);
                }
            }
            switch (f.getName()) {
                case SQLFunction.COUNT:
                    return BigDecimal.valueOf(values.size());
                case SQLFunction.MAX:
                case SQLFunction.MIN: {
                    Object best = null;
                    for (Object v : values) {
                        Integer c = best == null ? null : compare(v, best, true);
                        if (best == null || (c != null && (f.getName().equals(SQLFunction.MAX) ? c > 0 : c < 0))) {
                            best = v;
                        }
                    }
                    return output(best, false);
                }
                case SQLFunction.SUM:
                case SQLFunction.AVERAGE: {
                    if (values.isEmpty()) {
                        return null;
                    }
                    BigDecimal sum = BigDecimal.ZERO;
                    for (Object v : values) {
                        sum = sum.add((BigDecimal) output(v, false));
                    }
                    return f.getName().equals(SQLFunction.SUM) ? sum
                            : sum.divide(BigDecimal.valueOf(values.size()), java.math.MathContext.DECIMAL64);
                }
                default:
                    throw new QueryException("Unsupported aggregate " + f.getName());
            }
        }

        private Map<Object[], Object> analytic(AnalyticFunction f, Map<Object, Integer> binding, List<Object[]> rows)
                throws WTException {
            Map<Object[], Object> result = new IdentityHashMap<>();
            Map<List<Object>, List<Object[]>> partitions = new LinkedHashMap<>();
            for (Object[] r : rows) {
                List<Object> key = new ArrayList<>();
                for (ColumnExpression p : f.getPartitionBy()) {
                    key.add(normalize(value(p, binding, r)));
                }
                partitions.computeIfAbsent(key, x -> new ArrayList<>()).add(r);
            }
            List<QuerySpec.Bound> order = new ArrayList<>();
            for (OrderBy o : f.getOrderBy()) {
                order.add(new QuerySpec.Bound(o.getExpression(), o.isDescending(), binding));
            }
            for (List<Object[]> part : partitions.values()) {
                Map<Object[], List<Object>> keys = new IdentityHashMap<>();
                for (Object[] r : part) {
                    List<Object> key = new ArrayList<>();
                    for (QuerySpec.Bound o : order) {
                        key.add(value(o.expression, o.binding, r));
                    }
                    keys.put(r, key);
                }
                List<Object[]> sorted = new ArrayList<>(part);
                Comparator<Object[]> cmp = (a, b) -> compareKeys(keys.get(a), keys.get(b), order);
                sorted.sort(cmp);
                int rank = 0;
                int dense = 0;
                for (int k = 0; k < sorted.size(); k++) {
                    boolean tie = k > 0 && cmp.compare(sorted.get(k - 1), sorted.get(k)) == 0;
                    if (!tie) {
                        rank = k + 1;
                        dense++;
                    }
                    long v = f.getName().equals(AnalyticFunction.ROW_NUMBER) ? k + 1
                            : f.getName().equals(AnalyticFunction.DENSE_RANK) ? dense : rank;
                    result.put(sorted.get(k), BigDecimal.valueOf(v));
                }
            }
            return result;
        }
    }

    static final Set<Object> EMPTY = new LinkedHashSet<>();
}
