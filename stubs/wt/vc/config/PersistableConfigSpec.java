// Stand-in for the host platform, written from this project's calls.
package wt.vc.config;

import wt.fc.Persistable;

/** A config spec that can be stored. */
public interface PersistableConfigSpec extends Persistable {
}
