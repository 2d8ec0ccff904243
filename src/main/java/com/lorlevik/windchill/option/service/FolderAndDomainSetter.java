package com.lorlevik.windchill.option.service;

import wt.admin.AdminDomainRef;
import wt.enterprise.Managed;
import wt.folder.FolderingInfo;
import wt.inf.container.WTContainer;
import wt.util.WTException;

/** Places new option objects in their container. */
public final class FolderAndDomainSetter {

    private FolderAndDomainSetter() {
    }

    /**
     * Gives the object the default domain and the system cabinet of its container, where it has
     * none yet; an object without a container is left as it is.
     */
    public static void setFolderAndDomain(Managed object) throws WTException {
        WTContainer container = object.getContainer();
        if (container == null) {
            return;
        }
        if (object.getDomainRef() == null) {
            object.setDomainRef(AdminDomainRef.newAdminDomainRef(container.getDefaultDomain()));
        }
        if (object.getFolderingInfo() == null) {
            object.setFolderingInfo(FolderingInfo.newFolderingInfo(container.getSystemCabinet()));
        }
    }
}
