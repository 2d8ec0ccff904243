// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.org.WTOrganization;
import wt.org.WTPrincipal;
import wt.util.WTException;

/** The site and organization containers. */
public interface WTContainerService {

    ExchangeContainer getExchangeContainer() throws WTException;

    OrgContainer getOrgContainer(WTOrganization organization) throws WTException;

    /** True for members of the container's or the site's administrators. */
    boolean isAdministrator(WTContainerRef container, WTPrincipal principal) throws WTException;
}
