/*
 * Declares the remote service behind variant spec deliverable requests: requesting, listing,
 * deleting and adding deliverables, and building the available-deliverable data shown to the user.
 * Most operations take the whole command bean and read their own parameters from it.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.reqdeliv.AvailableDelivInfo;
import com.lorlevik.windchill.option.variantspec.reqdeliv.SelectedDelivInfo;
import com.lorlevik.wpcfg.doc.VariantSpec;

import wt.fc.QueryResult;
import wt.method.RemoteInterface;
import wt.util.WTException;

/**
 * Marks the interface as callable through the platform's remote method mechanism.
 */
@RemoteInterface
public interface NmVariantSpecService {

	@Deprecated
	public void requestDeliverables(SelectedDelivInfo selectedDelivInfo) throws WTException;
	/**
	 * Results come back as a QueryResult, which callers step through element by element.
	 */
	public QueryResult listDeliverablesRequestInfo(VariantSpec variantSpec) throws WTException ; 
	public void deleteRequestInfos(NmCommandBean bean) throws WTException;
	public AvailableDelivInfo[] buildAvailableDelivInfo(NmCommandBean bean) throws WTException ;
	public void addDeliverables(NmCommandBean bean) throws WTException; 
	
	 
}
