/*
 * Supplies table cell values for deliverables and picks what to return by column name. The
 * description column asks the deliverables service for a name, using the row object and the
 * variant spec that is the command bean's primary object. The request columns read a
 * DeliverablesRequestInfo row, and the error column returns an action only for failed statuses.
 * Any column not named here goes to the parent utility unchanged.
 */
package com.lorlevik.windchill.option.variantspec.mvc.datautilities;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.dataUtilities.UtilityHelper;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.netmarkets.util.misc.NmString;
import com.lorlevik.windchill.option.mvc.datautilities.AbstractDataUtility2;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfoStatus;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.enterprise.RevisionControlled;
import wt.util.WTException;

public class DeliverableDataUtility extends AbstractDataUtility2 {

	@Override
	public Object getDataValue(String columnName, Object objectData, ModelContext mc) throws WTException {

		Object retVal = null;

		if ("delivMakerDesc".equals(columnName)) //$NON-NLS-1$
		{
			NmString nmstr = new NmString();

			// Any exception here, including a failed cast or lookup, is swallowed, so the cell
			// gets an NmString with no value instead of an error.
			try {
				RevisionControlled revCont = (RevisionControlled) objectData;

				VariantSpec variantSpec = (VariantSpec) mc.getNmCommandBean().getPrimaryOid().getRefObject();
				String delivMakerName = DeliverablesMakerHelper.service.getDeliverableDefinitionName(revCont, variantSpec);
				// A null name leaves the NmString unset instead of storing null.
				if (delivMakerName != null) {
					nmstr.setValue(delivMakerName);
				}

			} catch (Exception ex) {

			}
			retVal = nmstr;
		} else {
			if (("viewErrorIcon").equals(columnName)) {
				DeliverablesRequestInfo info = (DeliverablesRequestInfo)objectData;
				DeliverablesRequestInfoStatus status = info.getStatus();
				// Only the two failed statuses produce an action. For any other status the method
				// returns null and the cell shows no icon.
				NmAction nmAction = null;
				
				if (status.equals(DeliverablesRequestInfoStatus.ATOFAILED)) {
                    nmAction = NmActionServiceHelper.service.getAction("variantspec", "bomErrorWizard");
                    // The ATO failure wizard is bound to the page's primary object, not to the
                    // row.
                    nmAction.setContextObject(mc.getNmCommandBean().getPrimaryOid());
                    retVal=nmAction;
                  }
				if (status.equals(DeliverablesRequestInfoStatus.FAILED)) {
					nmAction = NmActionServiceHelper.service.getAction("variantspec", "deliverablesError");
					NmObject nmObj = UtilityHelper.getNmObject(mc);
	                // The generic error action is bound to the row object only when the context
	                // yields one; otherwise no context object is set here.
	                if( nmObj != null )
	                { 
	                    	nmAction.setContextObject( nmObj.getOid() );
	                }
					
					retVal = nmAction;
				}
			}
			else {
				if ("delivRQDesc".equals(columnName)) //$NON-NLS-1$
				{
					NmString nmstr = new NmString();
				
					try {
						String name = ((DeliverablesRequestInfo) objectData).getDefinition().getData().getName();
						nmstr.setValue(name);
					
					} catch (Exception ex) {
				 	}
					retVal = nmstr;
				} else {
					if ("delivRQStatus".equals(columnName)) //$NON-NLS-1$
					{
						DeliverablesRequestInfo info = (DeliverablesRequestInfo)objectData;
						DeliverablesRequestInfoStatus status = info.getStatus();
					
						// The status is shown as its message in the request locale rather than as
						// a raw constant.
						String statusStr = status.getLocalizedMessage(mc.getLocale());
						retVal = statusStr;
					} else {
						return super.getDataValue(columnName, objectData, mc);
					}
				}

			}

		}
		return retVal;

	}

}
