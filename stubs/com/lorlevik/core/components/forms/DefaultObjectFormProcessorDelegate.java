// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/** A delegate whose phases do nothing and succeed. */
public class DefaultObjectFormProcessorDelegate implements FormProcessorDelegate {

    @Override
    public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

    @Override
    public FormResult postProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

    @Override
    public FormResult postTransactionProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        return new FormResult(FormProcessingStatus.SUCCESS);
    }
}
