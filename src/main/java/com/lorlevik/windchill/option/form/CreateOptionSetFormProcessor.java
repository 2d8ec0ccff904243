/*
 * Creates an OptionSet. If the first bean holds an OptionSet, its folder and domain are set and
 * the inherited create logic runs on all beans. Otherwise nothing is created and an empty
 * FormResult is returned.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.FolderAndDomainSetter;

import java.util.List;

import wt.util.WTException;

public class CreateOptionSetFormProcessor extends CreateObjectFormProcessor
{

  @Override
public FormResult doOperation(NmCommandBean commandbean, List<ObjectBean> objectbeans) throws WTException
  {
    FormResult result = new FormResult();

    // Only the first bean is checked and prepared, even when the list holds several.
    if (objectbeans.size() != 0 && objectbeans.get(0).getObject() instanceof OptionSet)
    {
      FolderAndDomainSetter.setFolderAndDomain((OptionSet) objectbeans.get(0).getObject());
      result = super.doOperation(commandbean, objectbeans);
    }
    return result;
  }
}
