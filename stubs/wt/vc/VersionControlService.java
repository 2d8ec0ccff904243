// Stand-in for the host platform, written from this project's calls.
package wt.vc;

import wt.fc.QueryResult;
import wt.util.WTException;

/** Versions and iterations of masters. */
public interface VersionControlService {

    /** The latest iteration of every version of the master, newest version first. */
    QueryResult allVersionsOf(Mastered master) throws WTException;

    QueryResult allVersionsOf(Versioned version) throws WTException;

    /** All iterations of the object's version branch, newest first. */
    QueryResult iterationsOf(Iterated iteration) throws WTException;

    QueryResult allIterationsOf(Mastered master) throws WTException;

    Iterated getLatestIteration(Iterated iteration, boolean includeWorkingCopy) throws WTException;

    boolean isRevisable(Versioned version, boolean checkAccess) throws WTException;

    /** A new, not yet stored version (next letter, iteration 1) of the object's latest iteration. */
    Versioned newVersion(Versioned version) throws WTException, wt.util.WTPropertyVetoException;
}
