// Stand-in for the host platform, written from this project's calls.
package wt.option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;

/**
 * An expression given as a selection of choices: the included choices of one option are joined
 * by OR, the options and the excluded choices (negated) by AND, for example
 * {@code (Red || Blue) && !Large}.
 */
public class BasicExpressionData implements ExpressionData {

    private static final long serialVersionUID = 1L;

    /** A selected choice: its name in the expression, its option's and its own id, and exclusion. */
    public static class Member implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String expressionName;
        private final String optionId;
        private final String choiceId;
        private final boolean exclude;

        public Member(String expressionName, String optionId, String choiceId, boolean exclude) {
            this.expressionName = expressionName;
            this.optionId = optionId;
            this.choiceId = choiceId;
            this.exclude = exclude;
        }

        public String getExpressionName() {
            return expressionName;
        }

        public String getOptionId() {
            return optionId;
        }

        public String getChoiceId() {
            return choiceId;
        }

        public boolean isExclude() {
            return exclude;
        }

        @Override
        public boolean equals(Object o) {
            if (!(o instanceof Member)) {
                return false;
            }
            Member m = (Member) o;
            return exclude == m.exclude && Objects.equals(expressionName, m.expressionName)
                    && Objects.equals(optionId, m.optionId) && Objects.equals(choiceId, m.choiceId);
        }

        @Override
        public int hashCode() {
            return Objects.hash(expressionName, optionId, choiceId, exclude);
        }

        @Override
        public String toString() {
            return (exclude ? ExpressionDataHelper.getNegationOperator() : "") + expressionName;
        }
    }

    private final Set<Member> members;

    public BasicExpressionData(Set<Member> members) {
        this.members = new LinkedHashSet<>(members);
    }

    public Set<Member> getMembers() {
        return Collections.unmodifiableSet(members);
    }

    @Override
    public String getExpression() {
        Map<String, Set<String>> included = new TreeMap<>();
        Set<String> excluded = new TreeSet<>();
        for (Member member : members) {
            String name = quote(member.getExpressionName());
            if (member.isExclude()) {
                excluded.add(ExpressionDataHelper.getNegationOperator() + name);
            } else {
                included.computeIfAbsent(String.valueOf(member.getOptionId()), k -> new TreeSet<>()).add(name);
            }
        }
        List<String> terms = new ArrayList<>();
        for (Set<String> names : included.values()) {
            String or = String.join(" " + ExpressionDataHelper.getDisjunctionOperator() + " ", names);
            terms.add(names.size() > 1 && included.size() + excluded.size() > 1 ? "(" + or + ")" : or);
        }
        terms.addAll(excluded);
        return String.join(" " + ExpressionDataHelper.getConjunctionOperator() + " ", terms);
    }

    /** A name as the expression text writes it: in single quotes when it holds a blank or an operator. */
    private static String quote(String name) {
        String text = name == null ? "" : name;
        boolean quote = text.isEmpty();
        for (String keyword : new String[] { "AND", "OR", "NOT", "TRUE", "FALSE" }) {
            quote |= keyword.equals(text);
        }
        for (int i = 0; i < text.length() && !quote; i++) {
            quote = Character.isWhitespace(text.charAt(i)) || "()&|!=<>,\"'".indexOf(text.charAt(i)) >= 0;
        }
        return quote ? "'" + text.replace("\\", "\\\\").replace("'", "\\'") + "'" : text;
    }

    @Override
    public String toString() {
        return getExpression();
    }
}
