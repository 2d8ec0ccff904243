// Stand-in for the host platform, written from this project's calls.
package wt.occurrence;

import wt.fc.BinaryLink;

/** A link that can have occurrences (one per placed instance of the used object). */
public interface OccurrenceableLink extends BinaryLink {
}
