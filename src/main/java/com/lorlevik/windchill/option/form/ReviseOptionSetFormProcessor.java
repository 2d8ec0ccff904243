/*
 * Creates a new version of the option set an action was run on and sends the user to it.
 * doOperation builds the version with the version control service, stores it, and puts it into the
 * first object bean, where setResultNextAction reads it back. When the page is an option set page,
 * the opener loads the new version's info page; otherwise the inherited next action applies.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.util.LocalizableMessage;
import wt.util.WTException;
import wt.vc.VersionControlHelper;

public class ReviseOptionSetFormProcessor extends DefaultObjectFormProcessor {
	private static final Logger log = LogR.getLogger(ReviseOptionSetFormProcessor.class.getName());

	@SuppressWarnings("rawtypes")
	@Override
	public FormResult doOperation(NmCommandBean nmCommandBean, List<ObjectBean> objectBeans) throws WTException {
		FormResult formResult = new FormResult();
		if (log.isDebugEnabled()) {
			log.debug(this.getClass().getName() + ".doOperation");
		}
		try {
			OptionSet selectedOptionSet = null;
			// With no action oid, or an action object that is not an option set, the result is
			// returned with no status set and nothing is revised.
			if (nmCommandBean.getActionOid() != null) {
				Object selectedObject = nmCommandBean.getActionOid().getRefObject();
				if (selectedObject instanceof OptionSet) {
					selectedOptionSet = (OptionSet) selectedObject;
				} else {
					return formResult;
				}

			} else {
				return formResult;
			}
			OptionSet newOptionSet = (OptionSet) VersionControlHelper.service.newVersion(selectedOptionSet);
			newOptionSet = (OptionSet) PersistenceHelper.manager.store(newOptionSet);
			// The stored version goes into the first bean so setResultNextAction can build its
			// URL; an empty list throws here and is caught below as a failure.
			ObjectBean objectBean = objectBeans.get(0);
			objectBean.setObject(newOptionSet);

			formResult.setStatus(FormProcessingStatus.SUCCESS);
		} catch (Exception e) {
			log.debug("Failed revising objects");
			formResult.setStatus(FormProcessingStatus.FAILURE);
			formResult.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, nmCommandBean.getLocale(),
					new WTException(e), null, new LocalizableMessage[0]));
		}

		return formResult;
	}

	@Override
	public FormResult setResultNextAction(FormResult formResult, NmCommandBean nmBean, List<ObjectBean> objectBeans)
			throws WTException {
		NmOid nmoidPage = nmBean.getPageOid();
		OptionSet newOS = (OptionSet) objectBeans.get(0).getObject();

		// An option set page is sent to the new version's info page; other pages, or a bean
		// without an option set, use the inherited behaviour.
		if (nmoidPage != null && OptionSet.class.isAssignableFrom(nmoidPage.getReferencedClass()) && newOS != null) {
			String newUrl = OptionsClientHelper.getInfoPageURL(newOS);
			if(log.isDebugEnabled()){
				log.debug("Info Page Url"+newUrl);
			}
			formResult.setURL(newUrl);
			formResult.setNextAction(FormResultAction.LOAD_OPENER_URL);
			return formResult;
		}
		
		return super.setResultNextAction(formResult, nmBean, objectBeans);
	}
}
