package com.lorlevik.windchill.option.choicecomponent.controller;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.io.IOException;
import java.io.PrintWriter;
import java.util.Collections;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.QueryKey;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerRef;
import wt.type.TypedUtility;
import wt.util.WTException;

@Controller
public class ChoiceComponentTabsBuilder {

	/**
	 * Processes a request from the UI client to retrieve JSONObject containing to build tabs for ChoiceComponent
	 * 
	 * @param request request object
	 * @param response response object
	 * @throws ServletException problem processing the request.
	 */
	@RequestMapping(method = {RequestMethod.GET, RequestMethod.POST})
	protected void processRequest(HttpServletRequest request, HttpServletResponse response)
			throws ServletException, IOException {

		response.setCharacterEncoding("UTF-8");

		try {

			NmCommandBean cmdBean = ChoiceComponentUtility.newCommandBean(request, response);
			JSONObject result = getJSONObjectForBuilder(cmdBean);

			PrintWriter out = response.getWriter();
			out.println(result.toString());

		} catch (Exception e) {

			e.printStackTrace();
			
			throw new ServletException(e);

		}

	}

	public JSONObject getJSONObjectForBuilder(NmCommandBean cmdBean) throws Exception {

		TypeIdentifier rootType = TypeIdentifierUtility.getTypeIdentifier(new Option());
		TypeIdentifier[] leafTypes = TypedUtility.getSubtypes(rootType, true, true, null);

		WTReference containerRef = getContainerReference(cmdBean);

		WTReference optionSetOrContainerRef = getOptionSetOrContainer(cmdBean);
		OptionSet theOptionSet = getOptionSet(cmdBean);
		
		/**
		 * For Manage choice, when the context reference is an option set rather than a container,
		 * the container reference is used instead.
		 */
		if ("manageChoice".equals(cmdBean.getTextParameter("choiceInfoBeanFactory")) && optionSetOrContainerRef != null && !WTContainer.class.isAssignableFrom(optionSetOrContainerRef.getReferencedClass())) {
		    optionSetOrContainerRef = containerRef;
		}
		else if(optionSetOrContainerRef == null && theOptionSet != null) {
			optionSetOrContainerRef = ObjectReference.newObjectReference(theOptionSet);
		}
		
		Set<TypeIdentifier> choiceTypes = null;

		if (optionSetOrContainerRef == null) {
			choiceTypes = Collections.emptySet();
		}
		else {

			choiceTypes = OptionHelper.service.getOptionTypesWithChoices(optionSetOrContainerRef);
		}

		JSONArray tabs = new JSONArray();

		for (TypeIdentifier leafTypeId : leafTypes) {
			
			if(choiceTypes.contains(leafTypeId)) {
 				
				TypeIdentifier ti = OptionsClientHelper.service.getChoiceTypeTypeIdentifier(leafTypeId);

				JSONObject tabBean = new JSONObject();
				tabBean.put("id", ti.toExternalForm() + ".tab");
				tabBean.put("typeIdentity", ti.toExternalForm());

				tabBean.put("title", TypedUtility.getLocalizedTypeName(leafTypeId).getLocalizedMessage(cmdBean.getLocale()));

				tabs.put(tabBean);
			}
		}
		boolean supportExclusion = false;
		supportExclusion = isSupportExclusionOptionChoices(theOptionSet, cmdBean);
		JSONObject result = new JSONObject();
		result.put("tabs", tabs);
		result.put("supportExclusion", supportExclusion);
		return result;
	}
	
	
	/**
	 * @param cmdBean
	 * @return WTReference for either the OptionSet used in context or for the container used in context
	 *         based on whether option set or container is present in cmdBean contextOid parameter
	 * @throws WTException
	 */
	private WTReference getOptionSetOrContainer(NmCommandBean cmdBean)
			throws WTException {
		String oid = cmdBean.getTextParameter("contextOid");
		WTReference ref = null;
		if(oid != null) {
			ReferenceFactory factory = new ReferenceFactory();
			ref = factory.getReference(oid);
			if(WTContainer.class.isAssignableFrom(ref.getReferencedClass())) {
				QueryKey qk = ref.getKey();
				if(qk instanceof ObjectIdentifier) {
					ref = WTContainerRef.newWTContainerRef((ObjectIdentifier)qk);
				}
			} else if(!OptionSet.class.isAssignableFrom(ref.getReferencedClass())) {
				ref = null;
			}
		}
		
		return ref;
		
	}

	/**
	 * Gets container reference
	 * 
	 * @param cmdBean
	 * @return WTReference for the container used in context, based on the ContainerOid, containerOid or
	 *         containerId parameter from cmdBean. If none of them is present, null is returned.
	 * @throws WTException
	 */
	private WTReference getContainerReference(NmCommandBean cmdBean) throws WTException {
		
		WTContainerRef containerRef = null;
		ReferenceFactory factory = new ReferenceFactory();
		
		// First try to get ContainerOid
		String containerOid = cmdBean.getTextParameter("ContainerOid");
		
		if (containerOid == null) {
			containerOid = cmdBean.getTextParameter("containerOid");
		}

		if (containerOid == null) {
			containerOid = cmdBean.getTextParameter("containerId");
		}

		if (containerOid == null || containerRef != null || "null".equals(containerOid) || containerOid.isEmpty()) {
			return containerRef;
		}
		else {
			WTReference ref = factory.getReference(containerOid);
			QueryKey qk = ref.getKey();
			if(qk instanceof ObjectIdentifier) {
				containerRef = WTContainerRef.newWTContainerRef((ObjectIdentifier)qk);
			}
			
		}
		

		return containerRef;
	}

	

	private boolean isSupportExclusionOptionChoices(OptionSet theOptionSet, NmCommandBean cmdBean) throws Exception  {
		
		boolean result = OptionsClientHelper.getBooleanValue(cmdBean, "supportExclusion");
		
		if(result) {
			result = theOptionSet != null ? theOptionSet.isSupportExclusionOptionChoices() : false;
		}
		
		return result;
	}
	
	
	private OptionSet getOptionSet(NmCommandBean cmdBean) throws Exception {
		// try to get the OptionSet
		OptionSet theOptionSet = null;
		OptionSetDelegateResult result = ChoiceComponentUtility.getOptionSetDelegateResult(cmdBean);
		
		if (result != null) {
			theOptionSet = result.getOptionSet();
		}
		
		return theOptionSet;
	}
}
