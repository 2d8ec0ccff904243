// Stand-in for the host platform, written from this project's calls.
package wt.inf.container;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.StandardPersistenceManager;
import wt.org.OrganizationServicesHelper;
import wt.org.WTOrganization;
import wt.org.WTPrincipal;
import wt.query.ClassAttribute;
import wt.query.ConstantExpression;
import wt.query.SearchCondition;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 * The site container ("Site", whose administrators hold the user Administrator) and organization
 * containers are made and stored on first use.
 */
public class WTContainerHelper {

    public static final WTContainerService service = new WTContainerService() {

        @Override
        public synchronized ExchangeContainer getExchangeContainer() throws WTException {
            for (Persistable p : StandardPersistenceManager.all()) {
                if (p instanceof ExchangeContainer) {
                    return (ExchangeContainer) p;
                }
            }
            // The stub makes and stores a site container when none is stored, while in the
            // platform the site container already exists from installation.
            ExchangeContainer site = new ExchangeContainer();
            site.setName("Site");
            PersistenceHelper.manager.store(site);
            site.getAdministrators().addMember(OrganizationServicesHelper.manager.getUser(SessionHelper.ADMINISTRATOR));
            return site;
        }

        @Override
        public synchronized OrgContainer getOrgContainer(WTOrganization organization) throws WTException {
            for (Persistable p : StandardPersistenceManager.all()) {
                if (p instanceof OrgContainer && PersistenceHelper.isEquivalent(((OrgContainer) p).getOrganization(), organization)) {
                    return (OrgContainer) p;
                }
            }
            OrgContainer org = new OrgContainer();
            org.setName(organization == null ? "Organization" : organization.getName());
            org.setOrganization(organization);
            org.setContainer(getExchangeContainer());
            PersistenceHelper.manager.store(org);
            return org;
        }

        @Override
        public boolean isAdministrator(WTContainerRef container, WTPrincipal principal) throws WTException {
            if (getExchangeContainer().getAdministrators().isMember(principal)) {
                return true;
            }
            for (WTContainer c = container == null ? null : container.getContainer(); c != null; c = c.getContainer()) {
                if (c.getAdministrators().isMember(principal)) {
                    return true;
                }
            }
            return false;
        }
    };

    protected WTContainerHelper() {
    }

    public static WTContainerRef getExchangeRef() throws WTException {
        return WTContainerRef.newWTContainerRef(service.getExchangeContainer());
    }

    /** containerReference.key.id is the container's id (for the class the condition is appended for). */
    public static SearchCondition getWhereContainerIs(WTContainerRef container) throws WTException {
        return new SearchCondition(new ClassAttribute(null, "containerReference.key.id"), SearchCondition.EQUAL,
                new ConstantExpression(container.getKey().getId()));
    }
}
