// Stand-in for the host platform, written from this project's calls.
package wt.option;

import wt.fc.Persistable;

/** An object choices can be mapped to (ChoiceMappableChoiceLink): a rule, a part, a usage, a filter. */
public interface ChoiceMappable extends Persistable {
}
