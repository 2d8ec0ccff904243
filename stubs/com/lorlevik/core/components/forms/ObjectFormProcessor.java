// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/**
 * Processes a submitted form in phases: preProcess, doOperation, postProcess and
 * postTransactionProcess (each stops the processing on FAILURE), then setResultNextAction.
 */
public interface ObjectFormProcessor {

    FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult postProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult postTransactionProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException;
}
