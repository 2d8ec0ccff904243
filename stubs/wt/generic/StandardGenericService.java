// Stand-in for the host platform, written from this project's calls.
package wt.generic;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectVector;
import wt.fc.PersistenceHelper;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.util.WTException;

/** Reads the stored ExternalLogicLinks and the generic types of parts. */
public class StandardGenericService implements GenericService {

    @Override
    public QueryResult getExternalLogicLinks(Genericizable referencedBy) throws WTException {
        return PersistenceHelper.manager.navigate(referencedBy, "references", ExternalLogicLink.class, false);
    }

    @Override
    public QueryResult getWhereUsedExternalLogicLink(GenericizableMaster references, boolean includeReferencedBy)
            throws WTException {
        QueryResult links = PersistenceHelper.manager.navigate(references, "referencedBy", ExternalLogicLink.class,
                false);
        List<Object> rows = new ArrayList<>();
        while (links.hasMoreElements()) {
            ExternalLogicLink link = (ExternalLogicLink) links.nextElement();
            rows.add(includeReferencedBy ? new Object[] { link, link.getReferencedBy() } : new Object[] { link });
        }
        return new QueryResult(new ObjectVector(rows));
    }

    @Override
    public boolean isConfigurablePart(WTReference partRef) throws WTException {
        Persistable p = partRef == null ? null : partRef.getObject();
        return p instanceof Genericizable && GenericHelper.isConfigurable((Genericizable) p);
    }

    @Override
    public boolean isConfigurablePartMaster(WTReference masterRef) throws WTException {
        Persistable p = masterRef == null ? null : masterRef.getObject();
        return p instanceof GenericizableMaster && GenericHelper.isConfigurable((GenericizableMaster) p);
    }
}
