/*
 * Deletes the Choice objects selected in the table and then picks where the user goes next.
 * doOperation runs the inherited operation, deletes every selected choice in one persistence call,
 * and turns any exception into a FAILURE result carrying its message. When the page object itself
 * is a Choice, setResultNextAction sends the user to the info page of the container named by the
 * "ContainerOid" parameter. Other pages use the inherited behaviour.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainer;
import wt.util.WTException;

public class DeleteChoiceFormProcessor extends AbstractOCMFormProcessor {
  
  /**
   * Turns the ContainerOid string into a reference.
   */
  private ReferenceFactory factory = new ReferenceFactory();
  
  @SuppressWarnings("unchecked")
  @Override
  public FormResult doOperation(NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
    FormResult result = super.doOperation(commandBean, objectBeans);

    try {
      // Only selected objects of type Choice are collected. Errors from collecting or deleting are
      // caught below and reported as feedback instead of being thrown.
      WTHashSet choiceset = OptionsClientHelper.getSelectedObjectsOfType(commandBean, Choice.class); 
      PersistenceHelper.manager.delete(choiceset);

      //and return some status message
      result.setStatus(FormProcessingStatus.SUCCESS);
    } catch (Exception e) {
      result.setStatus(FormProcessingStatus.FAILURE);
      result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, commandBean.getLocale(), e.getLocalizedMessage(), null, new String[0]));
    }
    
    return result;
  }

  @Override
public FormResult setResultNextAction(FormResult result, NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException {
    WTReference deleteRef = commandbean.getPageOid().getWtRef();

    if (Choice.class.isAssignableFrom(deleteRef.getReferencedClass())) {

      String containerId = commandbean.getTextParameter("ContainerOid");
      // Without a ContainerOid parameter, the result is returned with no new action or URL.
      if(containerId != null && !containerId.isEmpty()) {
        NmOid oid = NmOid.newNmOid(PersistenceHelper.getObjectIdentifier((WTContainer) factory.getReference(containerId).getObject()));
        NmAction parentAction = NmActionServiceHelper.getAction(NmActionServiceHelper.getTypeForClass(oid.getReferencedClass()), "info", commandbean.getLocale());
        parentAction.setContextObject(oid);

        try {
          String path = parentAction.getActionUrlExternal();
          // On failure the current page is refreshed. The URL is still set to the container info
          // page.
          if (FormProcessingStatus.FAILURE.equals(result.getStatus()))
            result.setNextAction(FormResultAction.REFRESH_CURRENT_PAGE);
          else
            result.setNextAction(FormResultAction.FORWARD);

          result.setURL(path);
        } catch (Exception e) {
          throw new WTException(e);
        }
      }
    }
    else
      result = super.setResultNextAction(result, commandbean, objectbeans);

    return result;
  }
}
