// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.Persistable;

/** An object whose assigned expression is kept as an object of its own. */
public interface IndependentExpressionAssignable extends Persistable {
}
