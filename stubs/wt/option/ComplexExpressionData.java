// Stand-in for the host platform, written from this project's calls.
package wt.option;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * An expression made of sub-expressions (members) joined by OR. Each member has an id (EXP1,
 * EXP2, ... in the order appended), its expression text and a description.
 */
public class ComplexExpressionData implements ExpressionData {

    private static final long serialVersionUID = 1L;

    /** One OR'ed sub-expression. */
    public static class Member implements Serializable {

        private static final long serialVersionUID = 1L;

        private final String id;
        private final String expression;
        private final String description;

        public Member(String id) {
            this(id, null, null);
        }

        Member(String id, String expression, String description) {
            this.id = id;
            this.expression = expression;
            this.description = description;
        }

        public String getId() {
            return id;
        }

        public String getExpression() {
            return expression;
        }

        public String getDescription() {
            return description;
        }

        @Override
        public String toString() {
            return id + ": " + expression;
        }
    }

    private final List<Member> members = new ArrayList<>();

    /** Adds the text as the next member. */
    public void appendOR(String expression, String description) {
        members.add(new Member("EXP" + (members.size() + 1), expression, description));
    }

    public List<Member> getMembers() {
        return Collections.unmodifiableList(members);
    }

    /** The outer expression over the members: their ids joined by || (EXP1 || EXP2 ...). */
    @Override
    public String getExpression() {
        StringBuilder text = new StringBuilder();
        for (Member member : members) {
            text.append(text.length() > 0 ? " " + ExpressionDataHelper.getDisjunctionOperator() + " " : "")
                    .append(member.getId());
        }
        return text.toString();
    }

    @Override
    public String toString() {
        return getExpression();
    }
}
