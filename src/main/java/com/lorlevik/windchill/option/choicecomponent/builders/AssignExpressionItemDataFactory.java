/*
 * Supplies choice data for assigning expressions to the items selected in the request.
 * getExistingSelectedChoices turns "contextOid" into items, keeping only ChoiceMappable and
 * IndependentAssignedExpression objects. For ChoiceMappable items it sets the
 * independent-assigned-expression mode and, outside that mode, replaces the item with its working
 * copy. getChoices(itemRef) asks the options service for one item's choice info within the option
 * set and hands it to the inherited overload with no current choice.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * This Factory class creates data related to choices assigned to Usage Link
 */
public class AssignExpressionItemDataFactory extends ChoiceDataFactory {
	private static final Logger logger = LogR
			.getLogger(AssignExpressionItemDataFactory.class.getName());

	private static final String RESOURCE = optionResource.class.getName();

	/**
	 * get choiceInfoBeans
	 * 
	 * @return List of ChoiceInfoBeans.
	 * @throws WTException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChoiceInfoBean> getChoices() throws WTException {
		// Passes the option set and null choice info to the inherited overload, whereas
		// getChoices(itemRef) supplies the info for one item.
		List choicesInfo = getChoices(getOptionSetReference(), null);
		if (logger.isDebugEnabled()) {
			logger
					.debug(" choices : "
							+ ((choicesInfo == null) ? null : choicesInfo
									.toArray()));
		}
		return choicesInfo;
	}

	/**
	 * Returns the choiceInfoBeans for the choices assigned to the given
	 * item.
	 * 
	 * @param itemRef
	 *            reference to the item
	 * 
	 * @return Collection<ChoiceInfoBean>.
	 * @throws WTException
	 */
	@SuppressWarnings("unchecked")
	@Override
	public Collection<ChoiceInfoBean> getChoices(WTReference itemRef)
			throws WTException {
		Collection choiceInfos = OptionsClientHelper.service.getChoiceInfo(
				itemRef, getOptionSetReference(), false, getTypeIdentifier());
		List choicesInfo = getChoices(getOptionSetReference(), choiceInfos,
				null);
		if (logger.isDebugEnabled()) {
			logger.debug(" choiceInfos : " + choiceInfos.toArray());
		}
		return choicesInfo;
	}

	/**
	 * Returns all selected Choices
	 * 
	 * @return Set of selected choices
	 */
	@SuppressWarnings("unchecked")
	@Override
	protected Collection<?> getExistingSelectedChoices() throws WTException {
		// "contextOid" is read as a comma-separated list; for example "a,b" yields two oids, each
		// resolved on its own.
		String[] oids = getNmCommandBean().getTextParameter("contextOid")
				.split(",");
		Set assignedItems = new HashSet();
		for (String oid : oids) {
			WTReference itemRef = getReferenceFactory().getReference(oid);

			if (logger.isDebugEnabled()) {
				logger.debug(" selected item : " + itemRef);
			}
			// References to any other type are skipped; IndependentAssignedExpression items are
			// added as loaded, without the mode check or working-copy swap.
			if (ChoiceMappable.class.isAssignableFrom(itemRef.getReferencedClass())
					|| IndependentAssignedExpression.class
							.isAssignableFrom(itemRef.getReferencedClass())) {
				Persistable item = (Persistable) itemRef.getObject();
				if (ChoiceMappable.class.isAssignableFrom(itemRef.getReferencedClass())) {
					// The mode is set again for every ChoiceMappable item, so after the loop it
					// reflects the last such oid in the list.
					setIndAssignedExpMode(ExpressionClientHelper
							.isIndAssignedExp(getFormData(), item));
					if (!getIndAssignedExpMode()) {
						// Outside independent mode an item that is not a working copy is replaced
						// by its working copy, reloaded through the reference factory from the
						// copy's string form.
						if (!(WorkInProgressHelper.isWorkingCopy((Workable) item))) {
							Workable workingCopy = WorkInProgressHelper.service
									.workingCopyOf((Workable) item);
							item = getReferenceFactory().getReference(
									workingCopy.toString()).getObject();
						}
					}
				}
				assignedItems.add(item);
			}
		}
		// When no oid names a supported type, the NOITEMS_SELECTED message from the option
		// resource bundle is thrown.
		if (assignedItems.size() == 0) {
			throw new WTException(RESOURCE, "NOITEMS_SELECTED", (Object[]) null);
		}
		return assignedItems;
	}

}
