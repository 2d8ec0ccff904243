// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.core.components.forms;

import java.util.List;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;
import wt.util.LocalizableMessage;
import wt.util.WTException;

/**
 * The base of form processors: each phase runs the form's delegates (see
 * {@link FormProcessorDelegate}); the next action refreshes the opener and, on success, shows the
 * success message and refreshes the first bean's object.
 */
public class DefaultObjectFormProcessor implements ObjectFormProcessor {

    protected static final int PRE_PROCESS = 0;
    protected static final int DO_OPERATION = 1;
    protected static final int POST_PROCESS = 2;
    protected static final int POST_TRANSACTION_PROCESS = 3;

    @Override
    public FormResult preProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return processDelegates(PRE_PROCESS, commandBean, objectBeans);
    }

    @Override
    public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return processDelegates(DO_OPERATION, commandBean, objectBeans);
    }

    @Override
    public FormResult postProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        return processDelegates(POST_PROCESS, commandBean, objectBeans);
    }

    @Override
    public FormResult postTransactionProcess(NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        return processDelegates(POST_TRANSACTION_PROCESS, commandBean, objectBeans);
    }

    /** Runs the phase of every delegate the form names; a failing delegate ends the phase. */
    protected FormResult processDelegates(int phase, NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        FormResult result = new FormResult(FormProcessingStatus.SUCCESS);
        String[] delegates = commandBean.getTextParameterValues("FormProcessorDelegate");
        if (delegates == null) {
            return result;
        }
        for (String name : delegates) {
            FormProcessorDelegate delegate;
            try {
                delegate = (FormProcessorDelegate) Class.forName(name.trim()).getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException | ClassCastException e) {
                throw new WTException(e, "Not a form processor delegate: " + name);
            }
            FormResult r;
            switch (phase) {
                case PRE_PROCESS:
                    r = delegate.preProcess(commandBean, objectBeans);
                    break;
                case DO_OPERATION:
                    r = delegate.doOperation(commandBean, objectBeans);
                    break;
                case POST_PROCESS:
                    r = delegate.postProcess(commandBean, objectBeans);
                    break;
                default:
                    r = delegate.postTransactionProcess(commandBean, objectBeans);
            }
            result.merge(r);
            if (result.getStatus() == FormProcessingStatus.FAILURE) {
                break;
            }
        }
        return result;
    }

    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        if (result.getStatus() == FormProcessingStatus.SUCCESS) {
            result.addFeedbackMessage(getSuccessFeedbackMessage(objectBeans));
            setRefreshInfo(result, commandBean, objectBeans);
        }
        if (result.getNextAction() == null) {
            result.setNextAction(FormResultAction.REFRESH_OPENER);
        }
        return result;
    }

    /** Asks the page to refresh the first bean's object. */
    public FormResult setRefreshInfo(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans)
            throws WTException {
        if (objectBeans != null && !objectBeans.isEmpty() && objectBeans.get(0).getObject() instanceof Persistable) {
            NmOid oid = new NmOid((Persistable) objectBeans.get(0).getObject());
            result.addDynamicRefreshInfo(new DynamicRefreshInfo(oid, oid, DynamicRefreshInfo.Action.UPDATE));
        }
        return result;
    }

    /** The title of the success message; none by default, so no message is shown. */
    public LocalizableMessage getSuccessMessageTitle() {
        return null;
    }

    public LocalizableMessage getSuccessMessageBody() {
        return null;
    }

    public FeedbackMessage getSuccessFeedbackMessage(List<ObjectBean> objectBeans) throws WTException {
        LocalizableMessage title = getSuccessMessageTitle();
        if (title == null) {
            return null;
        }
        LocalizableMessage body = getSuccessMessageBody();
        return new FeedbackMessage(FeedbackType.CONFIRMATION, null, title, null,
                body == null ? new LocalizableMessage[0] : new LocalizableMessage[] { body });
    }

    public FeedbackMessage getSuccessFeedbackMessage() throws WTException {
        return getSuccessFeedbackMessage(null);
    }
}
