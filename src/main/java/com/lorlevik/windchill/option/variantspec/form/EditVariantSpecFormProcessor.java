/*
 * Saves edits to a variant spec and sends the user to its info page. doOperation saves through
 * SaveSpecHelper and puts the saved instance at the front of the bean list. It then dispatches an
 * EDIT_VARIANT_SPEC vetoable event. postProcess and setResultNextAction both read bean 0, so they
 * see the saved object. When "saveInvoked" is set, the reconfigure script from
 * CreateVariantSpecFormProcessor is used instead of the default next action.
 */
package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.SaveSpecHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.PersistenceHelper;
import wt.log4j.LogR;
import wt.util.WTException;

public class EditVariantSpecFormProcessor extends EditWorkableFormProcessor{

	private static final Logger log = LogR.getLogger(EditVariantSpecFormProcessor.class.getName());
	@Override
	public FormResult doOperation(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
		FormResult formResult= new FormResult();
		log.debug("**** START doOperation ******");

		try{
			VariantSpec vs = (VariantSpec) objectBeans.get(0).getObject();
			vs=SaveSpecHelper.saveVariantSpec(vs, clientData);
			// Needed because saveVariantSpec may return a different instance; later phases read
			// index 0 and would otherwise see the pre-save object.
			resetBeanObject(objectBeans, vs);
			formResult.setStatus(FormProcessingStatus.SUCCESS);
			// Dispatched only after the save succeeds; an exception from it reaches the catch
			// below and fails the operation.
			VariantSpecHelper.service.dispatchVetoableEvent("EDIT_VARIANT_SPEC", vs);
			log.debug("**** END doOperation ******");
		}catch(Exception e)
		{
			// Every exception, a WTException included, is wrapped in a new WTException here.
			e.printStackTrace();
			throw new WTException(e);
		}
		return formResult;
	}
	
	
	@Override
	public FormResult postProcess(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException 
	{
		FormResult formResult= super.postProcess(clientData, objectBeans);
		
		VariantSpec vs = (VariantSpec) objectBeans.get(0).getObject();
		if(log.isDebugEnabled()) log.debug(" **** variant generation for spec  **** "+vs);
		// Replaces whatever next action super.postProcess set with the delegate's info-page
		// navigation script.
		formResult=VariantSpecPreviewFormDelegate.goToObjectInfoPage(PersistenceHelper.getObjectIdentifier(vs).getStringValue(), formResult);
		
		return formResult;
	}
	
	
	@Override
	public FormResult setResultNextAction(FormResult result,NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException 
	{
		FormResult fr=null;

		String saveActionInvoked=nmcommandbean.getTextParameter("saveInvoked");
		if(log.isDebugEnabled()) log.debug("**** setResultNextAction : saveActionInvoked "+saveActionInvoked);
		if(saveActionInvoked != null && !saveActionInvoked.isEmpty())
		{
			fr=CreateVariantSpecFormProcessor.setJavascript(result,(VariantSpec)list.get(0).getObject());

		}else {
			fr=super.setResultNextAction(result, nmcommandbean, list);
		}
		return fr;
	}
	 
	/**
	 * Inserts rather than replaces, so the old bean shifts to index 1 and the list grows by one.
	 */
	private static void resetBeanObject(List<ObjectBean> objectBeans, Object thisObject) throws WTException {
        ObjectBean objectBean = ObjectBean.newInstance();
        objectBean.setObject(thisObject);

        objectBeans.add(0, objectBean);
    }
}
