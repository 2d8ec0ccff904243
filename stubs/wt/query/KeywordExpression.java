// Stand-in for the host platform, written from this project's calls.
package wt.query;

/** A keyword used as a column: * (as in COUNT(*)) or the current date. */
public class KeywordExpression implements ColumnExpression {

    public enum Keyword {
        COLUMN_WILDCARD, SYSDATE;

        public KeywordExpression newKeywordExpression() {
            return new KeywordExpression(this);
        }
    }

    private final Keyword keyword;

    public KeywordExpression(Keyword keyword) {
        this.keyword = keyword;
    }

    public Keyword getKeyword() {
        return keyword;
    }

    @Override
    public String getColumnAlias() {
        return null;
    }

    @Override
    public String toString() {
        return keyword == Keyword.COLUMN_WILDCARD ? "*" : keyword.name();
    }
}
