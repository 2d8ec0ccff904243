/*
 * Creates a variant spec from a wizard that can also jump to an info page instead of creating
 * anything. preProcess reads the "previewspecradios" choice. For "vspecinfo" or "vpartinfo" it
 * builds a navigation script through VariantSpecPreviewFormDelegate and empties the object bean
 * list. For any other choice it runs normal create preprocessing. doOperation then links the new
 * spec to the action object's Genericizable and saves it through SaveSpecHelper, skipping the save
 * when the bean list is empty. setResultNextAction replaces the default next action with a
 * reconfigure script whenever the "saveInvoked" parameter is non-empty.
 */
package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.variantspec.SaveSpecHelper;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.PersistenceHelper;
import wt.generic.Genericizable;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;

public class CreateVariantSpecFormProcessor extends CreateObjectFormProcessor{

	private static final Logger log = LogR.getLogger(CreateVariantSpecFormProcessor.class.getName());
	
	@Override
	public FormResult preProcess(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
		FormResult formResult= new FormResult();
		FormResult result=null;
		try{
			log.debug("**** START PREPROCESS ******");
			String previewaction=(String)clientData.getRadio().get("previewspecradios");
			// A missing or empty radio value is treated as "newvspec", so it falls through to the
			// ordinary create branch below.
			if(previewaction == null || previewaction.isEmpty()) previewaction="newvspec";
			if(log.isDebugEnabled()) log.debug("**** previewaction : "+previewaction);
			String jsonString=clientData.getTextParameter("variantSpecVariantInfo");
			if(log.isDebugEnabled()) log.debug("**** variantSpecVariantInfo json string : "+jsonString);
			JSONObject jsonObject=new JSONObject();
			// When the parameter is absent the JSON stays empty, so a later get() on it throws
			// JSONException; the generic catch below rethrows that as a WTException.
			if(jsonString != null) jsonObject=new JSONObject(jsonString);
			if(log.isDebugEnabled()) log.debug("**** variantSpecVariantInfo JSONObject : "+jsonObject);
			if("vspecinfo".equals(previewaction))
			{
				String infoPageOoid=(String)jsonObject.get("specpreview_variantspec_oid");
				if(log.isDebugEnabled()) log.debug("**** Refreshing to VariantSpec info page " +infoPageOoid);
				result=VariantSpecPreviewFormDelegate.goToObjectInfoPage(infoPageOoid,formResult);
			}
			else if("vpartinfo".equals(previewaction))
			{
				String infoPageOoid=(String)jsonObject.get("specpreview_variant_oid");
				if(log.isDebugEnabled()) log.debug("**** Refreshing to WTPart info page " +infoPageOoid);
				result=VariantSpecPreviewFormDelegate.goToObjectInfoPage(infoPageOoid,formResult);
			}else{

				if (log.isDebugEnabled()) {
					log.debug("Calling super.preProcess()");
					log.debug("\t clientData = " + clientData);
					log.debug("\t objectBeans = " + objectBeans);
				}

				result = super.preProcess(clientData, objectBeans);
			}
			// Clearing the beans is what stops creation: doOperation sees an empty list and
			// returns without saving.
			if("vspecinfo".equals(previewaction)|| "vpartinfo".equals(previewaction))
				objectBeans.clear();

		}catch (WTException wte) {
			log.debug("Error creating VariantSpec.", wte);
			throw wte;
		} catch (Exception e) {
			log.debug("Error creating VariantSpec.", e);
			throw new WTException (e);
		}
		log.debug("**** END PREPROCESS ******");
		return result;
	}	


	@Override
	public FormResult doOperation(NmCommandBean clientData, List<ObjectBean> objectBeans) throws WTException {
		FormResult formResult = new FormResult();
		
		// The action object is the structure the new spec is built against; doOperation only uses
		// it when it is a Genericizable.
		Object variantSpecGenObj = clientData.getActionOid().getRefObject();
		
		// Returns an empty result without saving when there is no bean, the bean is not a
		// VariantSpec, or the action object is not Genericizable; the first case is the info-page
		// path after preProcess cleared the list.
		if (objectBeans.size() == 0 || objectBeans.get(0).getObject() instanceof VariantSpec == false || variantSpecGenObj instanceof Genericizable == false) {
			return formResult;
		} 
		
		VariantSpec vs = (VariantSpec) objectBeans.get(0).getObject();
		
		try {
			vs.setGenericizable((Genericizable) variantSpecGenObj);
		
			// Reassigned because the helper returns the saved instance, which is what later phases
			// should see.
			vs = SaveSpecHelper.saveVariantSpec(vs, clientData);
			
			formResult.setStatus(FormProcessingStatus.SUCCESS);
		} catch (WTPropertyVetoException e) {
			e.printStackTrace();
			throw new WTException(e);
		}
		
		return formResult;
	}
	
	@Override
	public FormResult setResultNextAction(FormResult result,NmCommandBean nmcommandbean, List<ObjectBean> list) throws WTException 
	{
		FormResult fr=null;

		String saveActionInvoked=nmcommandbean.getTextParameter("saveInvoked");
		if(log.isDebugEnabled()) log.debug("**** setResultNextAction : saveActionInvoked "+saveActionInvoked);
		// Any non-empty value selects the script path; the value itself is not inspected.
		if(saveActionInvoked != null && !saveActionInvoked.isEmpty())
		{
			fr=setJavascript(result,(VariantSpec)list.get(0).getObject());
		}else {
			fr=super.setResultNextAction(result, nmcommandbean, list);
		}
		return fr;
	}
    /**
     * Builds a call firing "reconfigureMode" with the spec's persisted identifier prefixed by
     * "OR:" (identifier "X:42" gives "OR:X:42"), so vs must already be saved; the edit processor
     * reuses this method.
     */
    public static FormResult setJavascript(FormResult result,VariantSpec vs) {
    	
        String oid = PersistenceHelper.getObjectIdentifier(vs).getStringValue();
		String output="ConfigureWizard.fireEvent(\"reconfigureMode\", \"OR:"+oid+"\", true)";
    	
    	
        result.setNextAction(FormResultAction.JAVASCRIPT);
        result.setJavascript(output);
        if(log.isDebugEnabled()) log.debug("**** script  >>>******"+output);
        return result;
    }
}
