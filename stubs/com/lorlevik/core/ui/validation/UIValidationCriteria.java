// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.ui.validation;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.fc.ObjectReference;
import wt.fc.WTReference;
import wt.inf.container.WTContainerRef;
import wt.org.WTPrincipalReference;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * What a validation looks at, read from the request's command bean: the context (action) object,
 * the page object, the selection, the container, the user and the form's values.
 * {@code componentMode} names the component mode (VIEW unless given).
 */
public class UIValidationCriteria implements FormDataHolder {

    private final NmCommandBean commandBean;
    private WTReference pageObject;
    private ComponentDescriptor componentContext;
    private List<ObjectBean> objectBeans = new ArrayList<>();

    protected UIValidationCriteria(NmCommandBean commandBean) {
        this.commandBean = commandBean;
    }

    public static UIValidationCriteria newInstance(NmCommandBean commandBean) {
        return new UIValidationCriteria(commandBean);
    }

    private static WTReference ref(NmOid oid) {
        return oid == null ? null : oid.getWtRef();
    }

    public WTReference getContextObject() {
        try {
            return ref(commandBean.getActionOid());
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    /** The context object's working copy when the user has it checked out, else the context object. */
    public WTReference getContextObject_workingCopy() {
        WTReference ref = getContextObject();
        Object object = ref == null ? null : ref.getObject();
        try {
            if (object instanceof Workable && WorkInProgressHelper.isCheckedOut((Workable) object)
                    && !WorkInProgressHelper.isWorkingCopy((Workable) object)) {
                return ObjectReference.newObjectReference(WorkInProgressHelper.service.workingCopyOf((Workable) object));
            }
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
        return ref;
    }

    public WTReference getPageObject() {
        if (pageObject != null) {
            return pageObject;
        }
        try {
            return ref(commandBean.getPageOid());
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public void setPageObject(WTReference pageObject) {
        this.pageObject = pageObject;
    }

    /** The first selected row's object. */
    public WTReference getSelectedRowObject() {
        List<?> selected = getSelected();
        return selected.isEmpty() ? null : ref(((NmContext) selected.get(0)).getTargetOid());
    }

    public ArrayList getSelected() {
        try {
            return commandBean.getSelected();
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public ArrayList getSelectedInOpener() {
        try {
            return commandBean.getSelectedInOpener();
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public WTContainerRef getInvokedFromContainer() {
        try {
            return commandBean.getContainerRef();
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public WTContainerRef getParentContainer() {
        return getInvokedFromContainer();
    }

    public WTPrincipalReference getUser() {
        try {
            return WTPrincipalReference.newWTPrincipalReference(SessionHelper.getPrincipal());
        } catch (WTException e) {
            throw new WTRuntimeException(e);
        }
    }

    public String getCompContext() {
        return commandBean.getCompContext();
    }

    public ComponentMode getComponentMode() {
        String mode = commandBean.getTextParameter("componentMode");
        return mode == null ? ComponentMode.VIEW : ComponentMode.valueOf(mode);
    }

    public ComponentDescriptor getComponentContext() {
        return componentContext;
    }

    public void setComponentContext(ComponentDescriptor componentContext) {
        this.componentContext = componentContext;
    }

    public List<ObjectBean> getObjectBeans() {
        return objectBeans;
    }

    public void setObjectBeans(List<ObjectBean> objectBeans) {
        this.objectBeans = objectBeans;
    }

    @Override
    public String getTextParameter(String name) {
        return commandBean.getTextParameter(name);
    }

    @Override
    public HashMap<String, String> getText() {
        return commandBean.getText();
    }

    @Override
    public HashMap<String, String[]> getParameterMap() {
        return commandBean.getParameterMap();
    }

    /** The form's values by name. */
    public HashMap<String, Object> getFormData() {
        return new HashMap<String, Object>(commandBean.getParameterMap());
    }

    @Override
    public String toString() {
        return "criteria " + commandBean;
    }
}
