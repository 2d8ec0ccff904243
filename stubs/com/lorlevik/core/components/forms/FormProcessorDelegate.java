// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.util.WTException;

/**
 * Does part of a form's processing next to its processor, in the same phases. A form names its
 * delegates (class names) in its {@code FormProcessorDelegate} fields.
 */
public interface FormProcessorDelegate {

    FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult postProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;

    FormResult postTransactionProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException;
}
