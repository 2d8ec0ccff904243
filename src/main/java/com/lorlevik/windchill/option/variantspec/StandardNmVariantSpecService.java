package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.windchill.option.variantspec.reqdeliv.AvailableDelivInfo;
import com.lorlevik.windchill.option.variantspec.reqdeliv.ReqDelivHelper;
import com.lorlevik.windchill.option.variantspec.reqdeliv.SelectedDelivInfo;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesRequestInfo;
import com.lorlevik.wpcfg.deliverables.DeliverablesTicketHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.Serializable;
import java.util.ArrayList;

import org.apache.log4j.Logger;

import wt.enterprise.RevisionControlled;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.log4j.LogR;
import wt.services.StandardManager;
import wt.util.WTException;

public class StandardNmVariantSpecService extends StandardManager implements NmVariantSpecService, Serializable {
	private static final String CLASSNAME = StandardNmVariantSpecService.class.getName();
	private static final Logger logger = LogR.getLogger(CLASSNAME);	


    @Deprecated
    public String getConceptualClassname() { 
        return CLASSNAME;
    }

    /**
	 * Get a new instance of {@link StandardNmVariantSpecService}
	 * 
	 * @return the {@link StandardNmVariantSpecService} instance
	 * @throws WTException
	 */
	public static StandardNmVariantSpecService newStandardNmVariantSpecService() throws WTException {
		// initialize() runs before the instance is returned, so callers always get a started
		// service.
		StandardNmVariantSpecService instance = new StandardNmVariantSpecService();
		instance.initialize();
		return instance;
	}



	/**
	 * Request deliverables according to the user's selections.
	 * 
	 * @param selectedDelivInfo
	 *            {@link SelectedDelivInfo} user selection
	 * @throws WTException
	 */
	@Override
	public void requestDeliverables(SelectedDelivInfo selectedDelivInfo) throws WTException {

		logger.trace(selectedDelivInfo);

		// The three arrays are parallel and indexed by spec: entry i of delivDefOids and options
		// belongs to specOids[i], so both must be at least as long as specOids.
		String[] specOids = selectedDelivInfo.getSpecOids();
		String[][] delivDefOids = selectedDelivInfo.getDelivDefOids();
		long[][] options = selectedDelivInfo.getOptions();
		int numSpecs = specOids.length;
		for (int i = 0; i < numSpecs; i++) {
			// Each spec is re-read from persistence by its oid before deliverables are made for
			// it.
			VariantSpec spec = (VariantSpec) PersistenceHelper.manager.refresh(new ObjectIdentifier(specOids[i]));
			// A spec with a null or empty list of deliverable definitions gets no make call and
			// its options entry is ignored.
			if (delivDefOids[i] != null && delivDefOids[i].length > 0) {
				DeliverablesMakerHelper.service.make(spec, delivDefOids[i], options[i]);
			}

		}
	}
	

	/**
	 * Retrieves a {@link QueryResult} of {@link DeliverablesRequestInfo} depending on a variant spec.
	 * 
	 * @param spec
	 *            {@link VariantSpec} object
	 * @return QueryResult of {@link DeliverablesRequestInfo}
	 * @throws WTException
	 */
	@Override
	public QueryResult listDeliverablesRequestInfo(VariantSpec spec) throws WTException {
		return DeliverablesTicketHelper.service.listDeliverablesRequestInfo(spec);
	}
	

	/**
	 * Deletes the selected requests passed in {@link NmCommandBean}.
	 * 
	 * @param selectionActionBean
	 *            {@link NmCommandBean} containing the object references for the selected requests to delete.
	 * @throws WTException
	 * 
	 * @see #listDeliverablesRequestInfo(VariantSpec)
	 */
	@Override
	public void deleteRequestInfos(NmCommandBean selectionActionBean) throws WTException {
		@SuppressWarnings("unchecked")
		ArrayList<NmContext> selected = selectionActionBean.getSelected();
		ArrayList<DeliverablesRequestInfo> requests = new ArrayList<DeliverablesRequestInfo>();
		for (NmContext selection : selected) {
			Persistable per = ObjectReference.newObjectReference(selection.getTargetOid().getOid()).getObject();
			// Selected rows that are not deliverable requests are left out without error.
			if (per instanceof DeliverablesRequestInfo) {
				requests.add((DeliverablesRequestInfo) per);
			}
		}
		// The delete service is called once for the whole batch, and not at all when nothing
		// usable was selected.
		if (requests.size() > 0) {
			DeliverablesTicketHelper.service.deleteRequestInfos(
					requests.toArray(new DeliverablesRequestInfo[requests.size()]));
		}
	}
	
	
	// Builds the available deliverable infos starting from the primary variant spec of the command bean.
	@Override
	public AvailableDelivInfo[] buildAvailableDelivInfo(NmCommandBean commandBean) throws WTException {

		// The primary object of the bean is taken as the starting variant spec.
		String specOid = commandBean.getPrimaryOid().getOid().getStringValue();
		ArrayList<AvailableDelivInfo> availableDelivInfoList = ReqDelivHelper.buildAvailableDelivInfo(specOid);
		AvailableDelivInfo[] availableDelivInfos = availableDelivInfoList
				.toArray(new AvailableDelivInfo[availableDelivInfoList.size()]);
		if (logger.isTraceEnabled()) {
			logger.trace("buildAvailableDelivInfo");
			logger.trace("starting spec oid: " + specOid);
			for (AvailableDelivInfo availableDelivInfo : availableDelivInfos) {
				logger.trace(availableDelivInfo);
			}
		}
		return availableDelivInfos;
	}


	/**
	 * Add deliverables to a {@link VariantSpec}.
	 * 
	 * @param commandBean
	 *            {@link NmCommandBean}
	 * @throws WTException
	 * 
	 */
	@Override
	public void addDeliverables(NmCommandBean commandBean) throws WTException {
		VariantSpec varSpec = (VariantSpec) ObjectReference.newObjectReference(commandBean.getPrimaryOid().getOid()).getObject();

		// add deliverable source objects
		ArrayList<NmContext> selected = commandBean.getSelected();
		for (NmContext selection : selected) {
			// Every selected object must be RevisionControlled, or the cast throws; deliverables
			// are added one call per selection.
			RevisionControlled rc = (RevisionControlled) ObjectReference.newObjectReference(selection.getTargetOid().getOid()).getObject();
			DeliverablesMakerHelper.service.addDeliverable(varSpec, rc, true, null, null, 0L);
		}
	}

	

}
