/*
 * Decides whether the create/edit expression action is enabled. The action stays enabled unless
 * the criteria come from the CAT client, in which case the first selected structure model's base
 * object is checked with OptionHelper.isIndAssignedExp. When that check is false, each Workable
 * parent of the selected targets must pass a checkout and modify-access test, and the first parent
 * that fails disables the action. A WTException or WTRuntimeException during the check also
 * disables it.
 */
package com.lorlevik.windchill.option.filter;

import com.lorlevik.cat.entity.client.structure.StructureModelValidationInfo;
import com.lorlevik.cat.entity.server.EntityUtils;
import com.lorlevik.cat.ops.server.internal.CATUIValidationCriteria;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Iterator;

import org.apache.log4j.Logger;

import wt.access.AccessControlHelper;
import wt.access.AccessPermission;
import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.org.WTUser;
import wt.util.WTException;
import wt.util.WTRuntimeException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Validation filter for the create/edit expression action. The action is
 * disabled if the user lacks modify access to a parent object of the
 * selected targets.
 */

public class CreateEditExpressionFilter extends DefaultSimpleValidationFilter
{

	private static final Logger log = LogR.getLogger(CreateEditExpressionFilter.class.getName());

	@Override
	public UIValidationStatus preValidateAction(final UIValidationKey key, final UIValidationCriteria validationCriteria) {

		UIValidationStatus status = UIValidationStatus.ENABLED;

		if (validationCriteria instanceof CATUIValidationCriteria) 
		{
			CATUIValidationCriteria criteria = (CATUIValidationCriteria)validationCriteria;
			// Expects at least one selected structure model; only the first one is examined. This
			// line runs outside the try block, so its exceptions are not turned into DISABLED.
			Persistable perst = EntityUtils.toPersistable(((StructureModelValidationInfo)criteria.getSelectedStructureModelsValidationInfos().get(0)).getBaseNavigableId());
			try {
				if (!OptionHelper.isIndAssignedExp(perst)) {

					WTUser user = (WTUser)validationCriteria.getUser().getPrincipal();

					// Ensure that the user has modify access to parent object(s).
					Iterator<WTReference> parentIter = ((CATUIValidationCriteria)validationCriteria).getSelectedTargetsParentObjects().referenceIterator();
					WTReference parentRef;
					while (parentIter.hasNext()) {
						parentRef = parentIter.next();
						Object obj = parentRef.getObject();
						// Parents that are not Workable are skipped and never affect the status.
						if (obj instanceof Workable) {
							if (!hasModifyAccessToParent(user, (Workable)obj)) {
								log.debug("User does not have the modify permissions for the object. Disabling the action.");
								status = UIValidationStatus.DISABLED;
								break;
							}
						}
					}
				}
			} catch (WTRuntimeException | WTException _w) {
				// Treating errors as DISABLED keeps the action unavailable when access cannot be
				// confirmed.
				log.error("Error validating the action. Disabling the action.", _w);
				status = UIValidationStatus.DISABLED;
			}
		}
		return status;
	}	

	/*
	 * Method to check whether or not the specified user has modify permissions for the object
	 * */
	private boolean hasModifyAccessToParent(WTUser user, Workable workable) {
		boolean hasModifyAccess = true;
		try {
			// A checked-out object grants modify only to the user holding the checkout. For
			// example, an object checked out by someone else gives false whatever the access rules
			// say, while an object that is not checked out is judged by the MODIFY permission
			// alone.
			if (WorkInProgressHelper.isCheckedOut(workable)) {
				hasModifyAccess = WorkInProgressHelper.isCheckedOut(workable, user);
			}
			hasModifyAccess = hasModifyAccess && AccessControlHelper.manager.hasAccess(user, workable, AccessPermission.MODIFY);
		} catch (WTException _w) {
			log.error("Error checking modify access for parent.", _w);
			// A failed access query counts as no access, which disables the action.
			hasModifyAccess = false;
		}
		return hasModifyAccess;
	}
}
