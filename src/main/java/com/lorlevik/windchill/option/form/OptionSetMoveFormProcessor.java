/*
 * Moves the option sets a user picked into a container chosen on the form. doOperation reads the
 * target container reference from the request, gathers the option set references through
 * getSelectedOptionSets, and hands both to the option service's move call in one batch. The result
 * starts as success with a refresh of the opener and is switched to failure only when the move
 * call throws a WTException. A missing target, a target that is not a container, or an empty
 * selection all leave it as success without moving anything.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.log4j.LogR;
import wt.util.WTException;

/*
 * * This Class is used to move the optionset from one container to another
 */
public class OptionSetMoveFormProcessor extends DefaultObjectFormProcessor {

	private static final String CLASSNAME = OptionSetMoveFormProcessor.class.getName();
	private static final Logger logger = LogR.getLogger(CLASSNAME);

	@Override
	public FormResult doOperation(final NmCommandBean nmCommandBean, final List<ObjectBean> objectBeans)
			throws WTException {
		if (logger.isDebugEnabled()) {
			logger.debug("Begin " + CLASSNAME + ".doOperation");
		}

		// Success and REFRESH_OPENER are set up front, so every path that skips the move still
		// reports success and refreshes the opener.
		final FormResult formResult = new FormResult();
		formResult.setStatus(FormProcessingStatus.SUCCESS);
		formResult.setNextAction(FormResultAction.REFRESH_OPENER);
		final String targetContainerRef = nmCommandBean.getTextParameter("moveToContainer");
		if (targetContainerRef != null && !targetContainerRef.isEmpty()) {
			WTReference moveToObjectRef = new ReferenceFactory().getReference(targetContainerRef);
			Set<WTReference> optionSetRefs = getSelectedOptionSets(nmCommandBean);
			if (logger.isDebugEnabled()) {
				logger.debug("Container" + moveToObjectRef);
				logger.debug("Selected Option Sets" + optionSetRefs);
			}

			// The reference factory accepts any object reference, so the class check keeps the
			// cast in the move call valid; an empty set skips the service call entirely.
			if (WTContainer.class.isAssignableFrom(moveToObjectRef.getReferencedClass())
					&& !optionSetRefs.isEmpty()) {
				try {
					OptionHelper.service.moveOptionSet(optionSetRefs, (WTContainer) moveToObjectRef.getObject());
				} catch (WTException e) {
					formResult.setStatus(FormProcessingStatus.FAILURE);
					formResult.setNextAction(FormResultAction.NONE);
					formResult.addException(e);
					logger.error(e.getMessage(), e);
				}
			}
		}
		if (logger.isDebugEnabled()) {
			logger.debug("End " + CLASSNAME + ".doOperation");
		}
		return formResult;
	}

	/*
	 * * This method is to get the Set of selected Option Set reference 
	 * *If the command is on the toolbar or on the object in its info page
	 * *It takes the actionOid or else all the selected OptionSet References
	 * Input : nmCommandBean
	 * Returns : Set<WTReference>  
	 */
	private Set<WTReference> getSelectedOptionSets(final NmCommandBean nmCommandBean) throws WTException {
		// A hash set keeps a single entry for an option set that reaches it twice in the
		// selection.
		Set<WTReference> selectedOptionSets = new HashSet<WTReference>();
		NmOid selectedNmOid = null;
		ArrayList<Object> selectedObjectsInOpener = nmCommandBean.getSelectedInOpener();
		if (!selectedObjectsInOpener.isEmpty()) {
			for (Object indObject : selectedObjectsInOpener) {
				// Reset on each pass so that an item which is neither NmOid nor NmContext does not
				// reuse the previous item's oid.
				selectedNmOid = null;
				if (indObject instanceof NmOid) {
					selectedNmOid = ((NmOid) indObject);
				} else if (indObject instanceof NmContext) {
					selectedNmOid = ((NmContext) indObject).getTargetOid();
					// A context with no target oid falls back to its primary oid.
					if (selectedNmOid == null) {
						selectedNmOid = ((NmContext) indObject).getPrimaryOid();
					}
				}
				if (selectedNmOid != null) {
					// Selected rows of any other type are skipped, so a mixed selection yields
					// only option sets.
					if (OptionSet.class.isAssignableFrom(selectedNmOid.getReferencedClass())) {
						selectedOptionSets.add(selectedNmOid.getWtRef());
					}
				}
			}
		} else {
			// With nothing selected in the opener, the action's own object is added as is and
			// becomes the single entry.
			NmOid adjustedAction = nmCommandBean.getActionOid();
			selectedOptionSets.add(adjustedAction.getWtRef());
		}
		return selectedOptionSets;
	}

}
