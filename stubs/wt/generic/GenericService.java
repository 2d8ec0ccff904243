// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.util.WTException;

/** Queries about generic (configurable) objects and their logic references. */
public interface GenericService {

    /** The logic references (ExternalLogicLink) the iteration makes. */
    QueryResult getExternalLogicLinks(Genericizable referencedBy) throws WTException;

    /**
     * The logic references to the master, one row each: {link, the referring iteration}.
     */
    QueryResult getWhereUsedExternalLogicLink(GenericizableMaster references, boolean includeReferencedBy)
            throws WTException;

    /** True when the referenced object is a configurable genericizable iteration. */
    boolean isConfigurablePart(WTReference partRef) throws WTException;

    /** True when the referenced object is a configurable genericizable master. */
    boolean isConfigurablePartMaster(WTReference masterRef) throws WTException;
}
