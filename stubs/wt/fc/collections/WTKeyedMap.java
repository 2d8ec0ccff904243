// Stand-in for the host platform, written from this project's calls.
package wt.fc.collections;

import java.util.Map;

/** A map keyed by persistables (objects, references or keys may be given); keys come back as references. */
public interface WTKeyedMap extends Map {

    WTSet wtKeySet();
}
