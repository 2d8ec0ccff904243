// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.Persistable;

/** An object an expression can be assigned to. */
public interface ExpressionAssignable extends Persistable {
}
