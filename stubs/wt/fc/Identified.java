// Stand-in for the host platform, written from this project's calls.
package wt.fc;

/** An object whose identity (name, number) can be changed, which is announced by IdentityServiceEvent. */
public interface Identified extends Persistable {
}
