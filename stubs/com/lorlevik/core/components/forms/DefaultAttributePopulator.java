// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.inf.container.WTContainerRef;
import wt.util.WTException;
import wt.util.WTRuntimeException;

/** Fills the attributes of objects a wizard creates: the folder is the launch container's Default folder. */
public class DefaultAttributePopulator {

    public Folder getFolderFromLaunchContext(NmCommandBean commandBean, TypeIdentifier type) {
        try {
            WTContainerRef container = commandBean.getContainerRef();
            return container == null ? null : FolderHelper.service.getFolder("/Default", container);
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }
}
