// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.Persistable;

/** An object an option set can be registered on. */
public interface OptionSetAssignable extends Persistable {
}
