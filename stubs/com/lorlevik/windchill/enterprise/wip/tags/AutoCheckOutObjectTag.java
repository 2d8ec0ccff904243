// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.wip.tags;

import java.io.IOException;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBeanFactory;

import wt.fc.Persistable;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Checks the page's action object out when it is not checked out yet; the request's primary and
 * page oid become its working copy, which the page gets in a hidden {@code oid} field.
 */
public class AutoCheckOutObjectTag extends SimpleTagSupport {

    @Override
    public void doTag() throws JspException, IOException {
        try {
            NmCommandBean commandBean = NmHelperBeanFactory.getInstance().getHelperBean(getJspContext()).getNmCommandBean();
            NmOid oid = commandBean.getActionOid();
            Object object = oid == null ? null : oid.getRefObject();
            if (!(object instanceof Workable)) {
                return;
            }
            Workable workable = (Workable) object;
            if (!WorkInProgressHelper.isWorkingCopy(workable)) {
                workable = WorkInProgressHelper.isCheckedOut(workable) ? WorkInProgressHelper.service.workingCopyOf(workable)
                        : WorkInProgressHelper.service.checkout(workable, WorkInProgressHelper.service.getCheckoutFolder(), "")
                                .getWorkingCopy();
            }
            NmOid workingCopy = new NmOid((Persistable) workable);
            commandBean.setPrimaryOid(workingCopy);
            commandBean.setPageOid(workingCopy);
            getJspContext().getOut().print("<input type=\"hidden\" name=\"oid\" value=\"" + workingCopy + "\"/>");
        } catch (WTException | WTPropertyVetoException e) {
            throw new JspException(e);
        }
    }
}
