package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.ddl.servlet.DefaultPseudoSessionSupport;
import com.lorlevik.ddl.servlet.PseudoSessionSupport;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.engine2.EngineSession;
import com.lorlevik.wpcfg.engine2.XMLEngineState;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.hadb.DBFriend;
import com.lorlevik.wpcfg.pdmabstr.HAMutable;
import com.lorlevik.wpcfg.variantspec.ModelCreator;

import javax.servlet.http.HttpServletRequest;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.filter.NavCriteriaCacheId;
import wt.filter.NavigationCriteria;
import wt.filter.NavigationCriteriaHelper;
import wt.part.WTPart;
import wt.util.WTException;

/** Utility class for XVS session related functions: getting access to EngineSession and information in it.
  *
  */
public class SessionUtility
{
    /**
     * Request parameter that carries the engine session id. It is read as text and parsed as a
     * long.
     */
    private static final String IID_PARAM = "xmaiid";

    /**
     * Helper function to get engine session from HttpServletRequest.
     * @param request
     * @param iid
     * @return the engine session
     * @throws WTException
     */
    static EngineSession getSession(HttpServletRequest request, long iid) throws WTException
    {
        // Stays null when no pseudo-session service is registered for the servlet context, or when
        // the service has no session under iid.
        EngineSession xes = null;
        PseudoSessionSupport pss = getSessionService(request);
        if(pss != null)
        {
            xes = (EngineSession)pss.getPseudoSession(request, iid);
        }

        return xes;
    }

    /**
     * Helper function to get engine session from a NmCommandBean.
     * @param nmCommandBean
     * @return the engine session
     * @throws WTException
     */
    static EngineSession getSession(NmCommandBean nmCommandBean) throws WTException
    {
        // retrieve request and get the engine session id (that is handle on XES in the session)
        HttpServletRequest request = nmCommandBean.getRequest();
        String xmaiidStr = nmCommandBean.getTextParameter(IID_PARAM);
        // A missing parameter becomes -1 and is still passed on as the id. A non-numeric value
        // throws NumberFormatException, which is unchecked and not wrapped.
        long xmaiid = xmaiidStr == null ? -1 : Long.parseLong(xmaiidStr);

        return getSession(request, xmaiid);
    }

    /** Get model for current solution. Solution will be either for incremental or document based mode
     * that is, for the mode in which solution is shown with NmSolutionViewer
     * This method delegates to getCurrentSolutionModel(NmCommandBean, boolean) with
     * boolean set to true. 
     * 
     * @param nmCommandBean
     * @return the model for current solution
     * @throws WTException
     */
    static Model getCurrentSolutionModel(NmCommandBean nmCommandBean) throws WTException
    {
        return getCurrentSolutionModel(nmCommandBean, true);
    }

    /** Get model for current solution. Solution will be either for incremental or document based mode
     * that is, for the mode in which solution is shown with NmSolutionViewer.
     * @param nmCommandBean
     * @param checkForDocumentInfoIfSolutionNotPresent build the model from the top part if there is no session
     * @return the model for current solution
     * @throws WTException
     */
    static Model getCurrentSolutionModel(NmCommandBean nmCommandBean, boolean checkForDocumentInfoIfSolutionNotPresent)
    	throws WTException
    {
        Model model = null;
        
        try
        {
            // check first if there already is a model created in the session
            EngineSession session = getSession(nmCommandBean);
            // A session, once found, wins. The top-part fallback is then never tried, even if the
            // state or its current model is null, so the result can still be null.
            if (session != null)
            {
                XMLEngineState xmlEngineState = (XMLEngineState)session.getState();
                if (xmlEngineState != null)
                {
                    model = xmlEngineState.getCurrentModel();
                }
            }
            else if (checkForDocumentInfoIfSolutionNotPresent)
            {
                // try to get the model from the navigation criteria
                NavigationCriteria configSpec = getNavigationCriteria(nmCommandBean);
                WTPart topPart = getTopPart(nmCommandBean);

                // Both the part and the criteria are required. If either is missing the result is
                // null, not an error.
                if (topPart != null && configSpec != null)
                {
                    model = ModelCreator.getPartModel(topPart, configSpec);
                }
            }
        }
        catch(Exception e)
        {
            // Every failure, including a cast failure on the session state, reaches callers as a
            // WTException.
            throw new WTException(e);
        }

        return model;
    }


    /** Get top part from nm command bean.
     * If the top part cannot be found, the method return with top part as null.
     * @param nmCommandBean
     * @return WTPart The top part from nm command bean. Can be null.
     * @throws WTException
     */
    static WTPart getTopPart(NmCommandBean nmCommandBean) throws WTException
    {
        // The bean must carry a primary oid, because it is dereferenced directly.
        NmOid oid = nmCommandBean.getPrimaryOid();
        WTReference wtref = oid.getWtRef();

        WTPart topPart = null;
        // Only a WTPart or a VariantSpec primary object yields a part, and any other type returns
        // null. For a VariantSpec the part is its genericizable, cast to WTPart.
        if (WTPart.class.isAssignableFrom(wtref.getReferencedClass()))
        {
            topPart = (WTPart)wtref.getObject();
        }
        else if(VariantSpec.class.isAssignableFrom(wtref.getReferencedClass()))
        {
            topPart = (WTPart) ((VariantSpec)wtref.getObject()).getGenericizable();
        }

        return topPart;
    }

    /** Dispose the session
     * @param request
     * @param session
     */
    static void disposeSession(HttpServletRequest request, EngineSession session)
    {
        // Unlike getSession, this does not check for a missing session service. The id is
        // unregistered from the service before the session itself is disposed.
        PseudoSessionSupport pss = getSessionService(request);
        pss.invalidatePseudoSession(request, session.getSessionID());
        session.dispose(request);
    }


    /**
     * Retrieves the navigation criteria, first from the engine session, then from the request.
     *
     * @param nmCommandBean
     *
     * @return The NavigationCriteria if it exists or null.
     * @throws WTException
     */
    static NavigationCriteria getNavigationCriteria(NmCommandBean nmCommandBean) throws WTException
    {
        NavigationCriteria navigationCriteria;

        // order of calls decides which one navigationCriteria gets from!
        navigationCriteria = getNavigationCriteriaFromSession(nmCommandBean);
        // Criteria from the engine session take precedence. The cached request criteria are used
        // only when the session yields none.
        if (navigationCriteria == null)
        {
            navigationCriteria = getNavigationCriteriaFromActionObject(nmCommandBean);
        }

        return navigationCriteria;

    }

    /*
     * Returns the config spec of the engine session state if it is a NavigationCriteria, otherwise null.
     */
    private static NavigationCriteria getNavigationCriteriaFromSession(NmCommandBean nmCommandBean) throws WTException
    {
        try
        {
            NavigationCriteria navCrit = null;
            EngineSession session = getSession(nmCommandBean);
            if (session != null)
            {

                XMLEngineState xmlEngineState = (XMLEngineState) session.getState();
                if (xmlEngineState != null)
                {
                    // The state's config spec is mapped to its persistable. A persistable that is
                    // not a NavigationCriteria yields null instead of a cast error.
                    Persistable pers = DBFriend.getPersistable((HAMutable) xmlEngineState.getConfigSpec());
                    if (pers instanceof NavigationCriteria)
                        navCrit = (NavigationCriteria) pers;
                }
            }
            return navCrit;
        }
        catch(Exception e)
        {
            throw new WTException(e);
        }
    }

    /**
     * Looks up the cached navigation criteria identified by the "ecid" request parameter.
     *
     * @param nmCommandBean
     *
     * @return The criteria if it exists or null.
     *
     * @throws WTException
     */
    private static NavigationCriteria getNavigationCriteriaFromActionObject(NmCommandBean nmCommandBean)
        throws WTException
    {

        NavigationCriteria crit = null;

        HttpServletRequest request = nmCommandBean.getRequest();
        // If "ecid" is absent or empty, the cache is not consulted and the result is null.
        String ecid = request.getParameter("ecid");
        if (ecid != null && !ecid.isEmpty())
        {
            // The cache key combines the client host and the HTTP session id. Criteria cached
            // under another host or session are therefore not found.
            NavCriteriaCacheId cacheId = new NavCriteriaCacheId(request.getRemoteHost(), request.getSession().getId(), null);
            crit = NavigationCriteriaHelper.service.getCachedNavigationCriteria(ecid, cacheId);
        }

        return crit;
    }


    private static PseudoSessionSupport getSessionService(HttpServletRequest request)
    {
        // The service is looked up per servlet context, so all requests of one web application
        // share it. request.getSession() creates an HTTP session if none exists.
        return DefaultPseudoSessionSupport.get(request.getSession().getServletContext());
    }
}
