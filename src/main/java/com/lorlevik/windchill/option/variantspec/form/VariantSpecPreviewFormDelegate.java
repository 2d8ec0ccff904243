/*
 * Handles the variant spec wizard's post-processing. It first sets the result to navigate to the
 * spec's info page. It then acts on the "previewvariants" radio: "newvariant" generates a new top
 * variant, "updatevariant" iterates a given variant, and "useselectedvariant" attaches a chosen
 * part as a deliverable. The variant oid for the last two comes from the "variantInfo" JSON
 * parameter. goToObjectInfoPage is public and static, and the create and edit processors also use
 * it to build their navigation scripts.
 */
package com.lorlevik.windchill.option.variantspec.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessorDelegate;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.wpcfg.deliverables.DeliverableDefinition;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerHelper;
import com.lorlevik.wpcfg.deliverables.DeliverablesMakerStrategyEnum;
import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.Enumeration;
import java.util.HashMap;
import java.util.List;

import org.apache.log4j.Logger;
import org.json.JSONObject;

import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.generic.Genericizable;
import wt.httpgw.URLFactory;
import wt.log4j.LogR;
import wt.part.WTPart;
import wt.util.WTException;

public class VariantSpecPreviewFormDelegate extends DefaultObjectFormProcessorDelegate {

	private static final Logger log = LogR.getLogger(VariantSpecPreviewFormDelegate.class.getName());

	/**
	 * Variant Spec post process operation
	 */
	@Override
	public FormResult  postProcess(NmCommandBean clientData,List<ObjectBean> objectBeans) throws WTException
	{
		log.debug(" **** START POSTPROCESS **** ");
		FormResult formResult= new FormResult();
		try{

			if(log.isDebugEnabled())log.debug(" **** objectBeans.size() **** "+objectBeans.size());
			// With no beans, a blank result is returned, so no navigation happens either.
			if(objectBeans.size() == 0) {
				log.debug(" **** error encountered exitting **** ");
				return formResult;
			}
			VariantSpec vs = (VariantSpec) objectBeans.get(0).getObject();
			if(log.isDebugEnabled())log.debug(" **** variant generation for spec  **** "+vs);
			// Navigation is set before any variant work, so every successful branch ends on the
			// spec's info page; an exception from a branch replaces the result entirely.
			formResult=goToObjectInfoPage(PersistenceHelper.getObjectIdentifier(vs).getStringValue(), formResult);

			String variantGenAction=(String)clientData.getRadio().get("previewvariants");
			if(log.isDebugEnabled())log.debug(" **** variant generation action  **** "+variantGenAction);
			// No radio choice means only the info-page navigation is returned.
			if(variantGenAction == null || variantGenAction.isEmpty()) return formResult;
			if(log.isDebugEnabled()) log.debug("**** previewaction : "+variantGenAction);
			String jsonString=clientData.getTextParameter("variantInfo");
			if(log.isDebugEnabled()) log.debug("**** variantInfo json string : "+jsonString);
			JSONObject jsonObject=new JSONObject();
			if(jsonString != null) jsonObject=new JSONObject(jsonString);
			if(log.isDebugEnabled()) log.debug("**** variantInfo JSONObject : "+jsonObject);
			
			if("newvariant".equals(variantGenAction))
			{
				log.debug("**** Creating a new variant to spec ****");
				// GEN_TOP_VARIANT gets a null oid because no existing variant is involved.
				List deliverablesMakerInfoBeansList = DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(vs,DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT,null);
				if(log.isDebugEnabled()) log.debug("**** Number of DeliverablesMakerInfoBean :"+deliverablesMakerInfoBeansList.size());
				DeliverablesMakerHelper.service.make(deliverablesMakerInfoBeansList);

			}else if("updatevariant".equals(variantGenAction))
			{
				log.debug("**** updating the given variant and attaching to spec ****");
				// A missing key makes get() throw, which the generic catch wraps; this check
				// rejects a present but empty value.
				String variantOid=(String)jsonObject.get("variantpreview_variant_oid");
				if(variantOid == null || variantOid.isEmpty())
				{
					throw new WTException("Error occured during iterating variant. variant oid is NULL");
				}
				ObjectIdentifier controlledTopVariantOid = ObjectIdentifier.newObjectIdentifier(variantOid);
				// ITERATE_TOP_VARIANT receives the existing variant's identifier so the service
				// iterates that part instead of creating one.
				List deliverablesMakerInfoBeansList = DeliverablesMakerHelper.getDeliverablesMakerInfoBeans(vs,DeliverablesMakerStrategyEnum.ITERATE_TOP_VARIANT,controlledTopVariantOid);
				DeliverablesMakerHelper.service.make(deliverablesMakerInfoBeansList);

			}else if("useselectedvariant".equals(variantGenAction))
			{
				log.debug("**** attaching the given variant to spec ****");
				Genericizable completeStructure=vs.getGenericizable();
				boolean ignoreSemantics = true;
				Enumeration topListEnum = DeliverablesMakerHelper.service.listDefinitions(completeStructure, ignoreSemantics);
				// Only the first definition is used; with no definitions nextElement throws
				// NoSuchElementException, which the generic catch wraps as WTException.
				DeliverableDefinition myDDef = (DeliverableDefinition)topListEnum.nextElement();

				String variantOid=(String)jsonObject.get("variantpreview_variant_oid");
				if(variantOid == null || variantOid.isEmpty())
				{
					throw new WTException("Error occured during attaching a variant to the variant spec variant oid is NULL");
				}
				ObjectIdentifier variantOidObj = ObjectIdentifier.newObjectIdentifier(variantOid);
				// refresh loads the current persisted object for the oid; it must be a WTPart or
				// the cast fails.
				WTPart newTopVariant = (WTPart)PersistenceHelper.manager.refresh(variantOidObj);
				// The deliverable is added under the first definition's tag, matching the
				// definition passed to addDeliverable.
				String myAssoc=myDDef.getData().getTag(); // association tag of the first definition
				long toLinkRev = 0;
				DeliverablesMakerHelper.service.addDeliverable(vs, newTopVariant, true, myDDef, myAssoc, toLinkRev);  

			}


		}catch (WTException wte) {
			throw wte;
		} catch (Exception e) {
			throw new WTException (e);
		}

		log.debug("**** END POSTPROCESS ******");
		return formResult;
	}


	/**
	 * Parses oidString into an ObjectIdentifier, passes it as the "oid" parameter of the
	 * object/view action URL, and sets a JavaScript next action that loads that URL.
	 */
	public static FormResult goToObjectInfoPage(String oidString,FormResult formResult) throws WTException 
	{
		ObjectIdentifier objectIdentifier=ObjectIdentifier.newObjectIdentifier(oidString);

		HashMap<String, String> paramsMap = new HashMap<>();

		paramsMap.put("oid", NmOid.newNmOid(objectIdentifier).toString());

		String url = NmActionServiceHelper.service.getAction("object", "view").getUrl();
		String fullURL = new URLFactory().getHREF(url, paramsMap, true);

		// navigate the main window to the info page through javascript
		formResult.setNextAction(FormResultAction.JAVASCRIPT);
		// Marks the result SUCCESS regardless of what the caller's result held before.
		formResult.setStatus(FormProcessingStatus.SUCCESS);	

		StringBuffer sb = new StringBuffer();
		// The URL goes into a double-quoted JavaScript string, so it must contain no unescaped
		// double quote.
		sb.append("var url = \"" + fullURL + "\";");	 
		// If the main window's navigation shell is loaded, the page loads there and the current
		// window closes; otherwise the current window loads it.
		sb.append("if(PTC.getMainWindow().PTC.navigation.shellLoaded){");
		sb.append("PTC.getMainWindow().PTC.navigation.loadContent(url);");
		sb.append("window.close();");
		sb.append("}");
		sb.append("else{");
		sb.append("window.PTC.navigation.loadContent(url);");
		sb.append("}");				
		formResult.setJavascript(sb.toString());

		return formResult;
	}





}
