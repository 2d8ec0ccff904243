// Stand-in for the host platform, written from this project's calls.
package wt.identity;

/** An object that says how it shows. */
public interface DisplayIdentification {

    DisplayIdentity getDisplayIdentity();

    /** The identifier part of the display identity, e.g. "0001, Bike, A.1". */
    wt.util.LocalizableMessage getDisplayIdentifier();
}
