// Stand-in for the host platform, written from this project's calls.
package wt.option;

import java.io.Serializable;

/** The data of an expression, readable as expression text. */
public interface ExpressionData extends Serializable {

    String getExpression();
}
