/*
 * Server-side command entry points for variant specification screens. The three command methods
 * pass the request bean, or the deliverable selection parsed from the request's parameter map, to
 * the service obtained by the helper. getInfoURL turns an object identifier string into the
 * external URL of that object's view action. Externalization writes and checks only a version
 * number, so no other state travels with an instance.
 */
package com.lorlevik.windchill.option.variantspec;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.variantspec.reqdeliv.ReqDelivUIHelper;
import com.lorlevik.windchill.option.variantspec.reqdeliv.SelectedDelivInfo;

import java.io.Externalizable;
import java.io.IOException;
import java.io.InvalidClassException;
import java.io.ObjectInput;
import java.io.ObjectOutput;
import java.util.Map;

import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.session.SessionHelper;
import wt.util.WTException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class NmVariantSpecCommands implements Externalizable {

	private static final String CLASSNAME = NmVariantSpecCommands.class
			.getName();
	static final long serialVersionUID = 1;
	public static final long EXTERNALIZATION_VERSION_UID = 957977401221134810L;

	/**
	 * Writes only the version long; readExternal expects exactly this one value and nothing more.
	 */
	@Override
	public void writeExternal(ObjectOutput output) throws IOException {
		output.writeLong(EXTERNALIZATION_VERSION_UID);

	}

	@Override
	public void readExternal(ObjectInput input) throws IOException,
			ClassNotFoundException {
		long localEVUID = input.readLong();
		// A stream written by a class with a different version constant is rejected rather than
		// read on.
		if (localEVUID != EXTERNALIZATION_VERSION_UID) {
			throw new InvalidClassException(
					CLASSNAME,
					"Local class not compatible:"
							+ " stream classdesc externalizationVersionUID="
							+ localEVUID
							+ " local class externalizationVersionUID="
							+ EXTERNALIZATION_VERSION_UID);
		}
	}

	/**
	 * The raw parameter map is parsed into a SelectedDelivInfo here; the service call is declared
	 * deprecated in the service interface.
	 */
	public static void requestDeliverables(NmCommandBean bean) throws WTException {

		Map selectedObjectsMap = bean.getRequest().getParameterMap();
		SelectedDelivInfo selectedDelivInfo = ReqDelivUIHelper.extractSelectionInfo(selectedObjectsMap);
		NmVariantSpecHelper.service.requestDeliverables(selectedDelivInfo);
	}
	
	 public static void deleteRequestInfos(NmCommandBean bean) throws WTException {
		 NmVariantSpecHelper.service.deleteRequestInfos(bean);
	 }
	
	 public static void addDeliverables(NmCommandBean bean) throws WTException {
		 NmVariantSpecHelper.service.addDeliverables(bean);
	 }

	  /**
	   * Example: an identifier for a checked-out object yields the view URL of its original copy,
	   * not of the working copy.
	   */
	  public static String getInfoURL(String primaryOidValue) throws WTException {
		    StringBuffer result = new StringBuffer();
		    try {
		      ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(primaryOidValue);
		      // refresh reloads the object from the database, so the checkout test below sees its
		      // current state.
		      Persistable obj = PersistenceHelper.manager.refresh(oid);
		      if ((obj instanceof Workable) && (WorkInProgressHelper.isCheckedOut((Workable)obj))) {
		        obj = WorkInProgressHelper.service.originalCopyOf((Workable)obj);
		      }
		      NmOid objNMOid = new NmOid(obj);
		      NmAction action = NmActionServiceHelper.service.getAction("object", "view", SessionHelper.getLocale());

		      action.setContextObject(objNMOid);
		      result.append(action.getActionUrlExternal());
		    } catch (Exception e) {
		      throw new WTException(e);
		    }
		    return result.toString();
		  }
}
