/*
 * Deletes the selected ExpressionAlias objects and then picks the next page. doOperation runs the
 * inherited operation, deletes every selected alias in one call and marks the result SUCCESS.
 * Exceptions from the delete are not caught here. When the page object is an alias,
 * setResultNextAction forwards to the info page of the container given by "ContainerOid";
 * otherwise it uses the inherited behaviour.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainer;
import wt.util.WTException;

public class DeleteExpressionAliasFormProcessor extends DefaultObjectFormProcessor
{
  @Override
public FormResult doOperation(NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException
  {
    FormResult result = super.doOperation(commandbean, objectbeans);
   
    WTHashSet aliases = OptionsClientHelper.getSelectedObjectsOfType(commandbean, ExpressionAlias.class);
    PersistenceHelper.manager.delete(aliases);

    //and return some status message
    result.setStatus(FormProcessingStatus.SUCCESS);
    return result;
  }

  @Override
public FormResult setResultNextAction(FormResult result, NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException
  {
    WTReference deleteRef = commandbean.getPageOid().getWtRef();

    // A missing or empty ContainerOid leaves the result without a new action or URL.
    if(ExpressionAlias.class.isAssignableFrom(deleteRef.getReferencedClass())) {
      //redirect the user to the info page of the container
      String containerId = commandbean.getTextParameter("ContainerOid");
      if(containerId != null && !containerId.isEmpty()) {
        // Resolves the container from its reference string, takes its object identifier, and
        // builds the "info" action for that container's type.
        NmOid oid = NmOid.newNmOid(PersistenceHelper.getObjectIdentifier((WTContainer) new ReferenceFactory().getReference(containerId).getObject()));
        NmAction parentAction = NmActionServiceHelper.getAction(NmActionServiceHelper.getTypeForClass(oid.getReferencedClass()), "info", commandbean.getLocale());
        parentAction.setContextObject(oid);

        try {
          String path = parentAction.getActionUrlExternal();
          result.setNextAction(FormResultAction.FORWARD);
          result.setURL(path);
        } catch (Exception e) {
          throw new WTException(e);
        } 
      }
    } else {
      result = super.setResultNextAction(result, commandbean, objectbeans);
    }

    return result;
  }
}
