/*
 * Deletes the options selected in a table, then forwards the browser to the info page of a
 * container named on the request when the page being viewed is itself an option. doOperation
 * collects the selected Option objects. For users who are not platform-structures users, it also
 * gathers the names of any numeric ones. If any are found, nothing is deleted and all the names
 * are reported in one localized error. Exceptions inside doOperation are caught and become a
 * FAILURE status with a feedback message rather than being thrown. setResultNextAction uses the
 * parent's navigation when the page object is not an option.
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
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionDataType;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.inf.container.WTContainer;
import wt.org.WTPrincipal;
import wt.session.SessionHelper;
import wt.util.WTException;

public class DeleteOptionFormProcessor extends AbstractOCMFormProcessor {

  private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
  /**
   * Used in setResultNextAction to turn the ContainerOid text from the request into a reference.
   */
  private ReferenceFactory factory = new ReferenceFactory();

  @Override
  public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans)
      throws WTException {
    FormResult formReult = super.doOperation(nmCommandBean, objectBeans);
    try {
      WTHashSet selected =
          OptionsClientHelper.getSelectedObjectsOfType(nmCommandBean, Option.class);

      WTPrincipal currentUser = SessionHelper.getPrincipal();

      ArrayList nonPlatformNumericOC = new ArrayList();

      // Non-platform users may not delete numeric options
      if (!PlatformStructuresFacade.isPlatformStructuresUser(currentUser)) {

        Iterator it = selected.iterator();

        while (it.hasNext()) {
          // Each element of the set is a reference, so the Option is loaded from it before its
          // data type is checked.
          ObjectReference ref = (ObjectReference) it.next();

          Option toAdd = (Option) ref.getObject();
          if (toAdd.getOptionDataType().equals(OptionDataType.NUMERIC)) {
            nonPlatformNumericOC.add(toAdd.getName());
          }
        }
      }

      if (!nonPlatformNumericOC.isEmpty() && nonPlatformNumericOC != null) {
        // The name list is rendered with ArrayList.toString, so numeric options named Width and
        // Depth appear in the message as "[Width, Depth]".
        Object param = nonPlatformNumericOC.toString();
        Object[] param1 = { param };
        throw new WTException(RESOURCE, "NON_PLATFORM_NUMERIC", param1);
      } else {
        // The whole selection is deleted in one call on the collection, so a single numeric option
        // blocks the entire batch for non-platform users.
        PersistenceHelper.manager.delete(selected);
      }
      formReult.setStatus(FormProcessingStatus.SUCCESS);
    } catch (Exception ex) {
      formReult.setStatus(FormProcessingStatus.FAILURE);
      FeedbackMessage feedbackMessage =
          new FeedbackMessage(FeedbackType.FAILURE, nmCommandBean.getLocale(),
              ex.getLocalizedMessage(), null, new String[0]);
      formReult.addFeedbackMessage(feedbackMessage);
    }
    return formReult;
  }

  @Override
  public FormResult setResultNextAction(FormResult formResult, NmCommandBean nmCommandBean,
      List<ObjectBean> objectBeans) throws WTException {
    WTReference reference = nmCommandBean.getPageOid().getWtRef();
    // When the delete was started from an option's own page, the browser is sent to the
    // container's info action instead; if there is no ContainerOid parameter, no next action or
    // URL is set.
    if (Option.class.isAssignableFrom(reference.getReferencedClass())) {
      String containerOid = nmCommandBean.getTextParameter("ContainerOid");
      if (null != containerOid && !containerOid.isEmpty()) {
        WTContainer wtc = (WTContainer) factory.getReference(containerOid).getObject();
        NmOid frmOid2 =
            NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(wtc));
        Class serverClazz = frmOid2.getReferencedClass();
        // The info action is looked up by the type of the container's class, so the URL matches
        // whatever kind of container the oid names.
        NmAction projectInfoAction = NmActionServiceHelper
            .getAction(NmActionServiceHelper.getTypeForClass(serverClazz), "info",
                nmCommandBean.getLocale());
        projectInfoAction.setContextObject(frmOid2);
        try {
          String url = projectInfoAction.getActionUrlExternal();
          formResult.setNextAction(FormResultAction.FORWARD);
          formResult.setURL(url);
        } catch (Exception e) {
          // Any failure while building the external URL is rethrown wrapped in a WTException.
          throw new WTException(e);
        }
      }
    } else {
      formResult = super.setResultNextAction(formResult, nmCommandBean, objectBeans);
    }
    return formResult;
  }
}
