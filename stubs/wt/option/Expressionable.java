// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.Persistable;
import wt.util.WTPropertyVetoException;

/** An object that holds an expression over choices (its members are linked by ExpressionMemberLink). */
public interface Expressionable extends Persistable {

    ExpressionData getExpressionData();

    void setExpressionData(ExpressionData expressionData) throws WTPropertyVetoException;
}
