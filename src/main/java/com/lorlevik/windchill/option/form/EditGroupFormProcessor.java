/*
 * Saves a group edited on a form and then hands navigation to the shared OCM next-action logic.
 * doOperation takes the group from the first object bean and persists it. It wraps any failure in
 * a WTException instead of returning a FAILURE result, so SUCCESS is set only after the save has
 * returned.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultEditFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Group;

import java.util.List;

import wt.fc.PersistenceHelper;
import wt.util.WTException;

public class EditGroupFormProcessor extends DefaultEditFormProcessor {

  @Override
  public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    FormResult result = new FormResult();
    try {
      ObjectBean objectBean = objectBeans.get(0);
      Group group = (Group) objectBean.getObject();
      // The group is saved as it already stands in the bean; this method applies no form values to
      // it.
      PersistenceHelper.manager.save(group);
    } catch (Exception ex) {
      throw new WTException(ex);
    }
    result.setStatus(FormProcessingStatus.SUCCESS);
    return result;
  }

  @Override
  public FormResult setResultNextAction(FormResult formResult, NmCommandBean nmCommandBean,
      List<ObjectBean> objectBeans) throws WTException {
    return AbstractOCMFormProcessor.getOCMNextAction(formResult, nmCommandBean, null);
  }
}
