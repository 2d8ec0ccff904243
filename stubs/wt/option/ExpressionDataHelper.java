// Stand-in for the host platform, written from this project's calls.
package wt.option;

/** The operators of the expression text. */
public final class ExpressionDataHelper {

    private ExpressionDataHelper() {
    }

    public static String getConjunctionOperator() {
        return "&&";
    }

    public static String getDisjunctionOperator() {
        return "||";
    }

    public static String getNegationOperator() {
        return "!";
    }
}
