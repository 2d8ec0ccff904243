/*
 * Builds the JSON item list for the toolbar above an option set choice component and writes it as
 * the response to a GET or POST request. processRequest turns the request into a command bean and
 * calls getJSONObjectForBuilder. That method reads flags from the bean and, only when
 * displayTopPanel is set and an option set resolves, adds items in this order: name label, fill,
 * expression toggle, filter mode combo, rule-checking checkbox, info link, override control, and
 * then the config spec or effectivity picker. Each helper appends to the one JSONArray it is
 * given, so the order of calls fixes the order of the toolbar. Where a cached navigation filter
 * exists, its rule-checking flag and filter mode win over the request parameters.
 */
package com.lorlevik.windchill.option.choicecomponent.controller;

import com.lorlevik.core.ui.componentRB;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.delegate.OptionSetDelegateResult;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.FilterStrategyHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.io.IOException;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Set;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.springframework.stereotype.Controller;
import org.springframework.web.bind.annotation.RequestMapping;
import org.springframework.web.bind.annotation.RequestMethod;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectIdentifier;
import wt.fc.PersistenceHelper;
import wt.httpgw.URLFactory;
import wt.identity.IdentityFactory;
import wt.util.WTException;
import wt.util.WTMessage;

@Controller
public class ChoiceComponentToolBarBuilder {

	/**
	 * Table id on which the undo override link is suppressed: an overridden option set shown in
	 * this table gets the version drop-down instead.
	 */
	private static final String PREVIEW_TABLE_ID = "optioncomponent.previewoptionset.table";
    
    /**
     * Used both as the checkbox id and as the label's forId, so the label stays bound to the
     * checkbox; changing it in one place alone breaks that link.
     */
    public static final String DISABLE_RULE_CHKING_CHK_BOX_ID = "_disableRuleChkingChkBox";
    public static final String DISPLAY_TOP_PANEL = "displayTopPanel";

    public static final String FILTER_MODE_ID = "_filterModeSelector";
    /**
     * Field names of the combo's array store; valueField and displayField point at them, so each
     * store row must be [internal value, display text] in this order.
     */
    public static final String INNER_VALUE = "internalValue";
    public static final String DISPLAY_VALUE = "displayValue";

	/**
	 * Bundle name for all localized tooltips and labels looked up with the request locale.
	 */
	private static final String RESOURCE =  optionResource.class.getName();

	@RequestMapping(method = { RequestMethod.GET, RequestMethod.POST })
	protected void processRequest(HttpServletRequest req, HttpServletResponse resp) throws ServletException, IOException {

		// Must run before getWriter is called, because the servlet writer's encoding is fixed once
		// the writer is obtained.
		resp.setCharacterEncoding("UTF-8");

		try {
		    NmCommandBean nmcmdbean = ChoiceComponentUtility.newCommandBean(req, resp);
		    JSONObject tbarItemJSON = getJSONObjectForBuilder(nmcmdbean);
		    // Only the array under "tbarItems" is written, not the wrapping object, so a hidden
		    // panel or a missing option set produces "[]".
		    resp.getWriter().println(tbarItemJSON.get("tbarItems").toString());
		} catch (Exception e) {
			e.printStackTrace();
			// Any failure, whether a JSON, Windchill or runtime error, reaches the container as a
			// ServletException after its stack trace is printed.
			throw new ServletException(e);
		}

	}

    public JSONObject getJSONObjectForBuilder(NmCommandBean nmcmdbean) throws Exception {
	Locale locale = nmcmdbean.getLocale();
	
	boolean hideInfoLinkBtn = OptionsClientHelper.getBooleanValue(nmcmdbean, "hideInfoLinkBtn");
	boolean hideOverrideBtn = OptionsClientHelper.getBooleanValue(nmcmdbean, "hideOverrideBtn");
	boolean hideFilterModeSelector = OptionsClientHelper.getBooleanValue(nmcmdbean, "hideFilterModeSelector");
	boolean displayTopPanel = OptionsClientHelper.getBooleanValue(nmcmdbean, DISPLAY_TOP_PANEL);

	JSONArray itemArray = new JSONArray();
	// When displayTopPanel is false, no option set lookup happens and the result is {"tbarItems":
	// []}.
	if (displayTopPanel) {
        	OptionSetDelegateResult optionSetDelegateResult = ChoiceComponentUtility.getOptionSetDelegateResult(nmcmdbean);
        	OptionSet os = optionSetDelegateResult.getOptionSet();
        	boolean isOverriden = optionSetDelegateResult.isOptionSetOverridden();
		ATONavigationFilter atoNavFilt = OptionsClientHelper.getCachedFilter(nmcmdbean);
		// A single separator object is reused; the array holds the same instance several times and
		// each one serializes identically.
		JSONObject separator = new JSONObject();
		separator.put("xtype", "tbseparator");
        	// With no option set, nothing is added, even though the delegate result and the cached
        	// filter were already fetched.
        	if (os != null) {
        	    /* Option Set Display Name */
        	    JSONObject item = new JSONObject();
        	    item.put("xtype", "label");
        	    item.put("text", IdentityFactory.getDisplayIdentity(os).toString());
        	    item.put("style",  "font-weight:bold");
        	    itemArray.put(item);

			/* Gives a buffer between the Option Set Display Name Label and the next Item in the toolbar */
        	    JSONObject tbFill = new JSONObject();
        	    // The fill pushes every later item to the right edge, leaving only the name label
        	    // on the left.
        	    tbFill.put("xtype", "tbfill");
        	    itemArray.put(tbFill);

        	    addChoiceExpressionToggle(nmcmdbean, itemArray);

			/* ########## Filter Mode Selector ########## 
			 * Display the filter mode if the user is part of the "Platform Structures" organization. 
			 * If the user does not have access to "Platform Structures", 
			 * then also there is no need to display this drop down.
			 */
			boolean isUserPartOfPlatformStructures = PlatformStructuresFacade.isPlatformStructuresUser();

			// The separator after the combo is added only together with the combo, so hiding the
			// selector also removes its trailing separator.
			if(!hideFilterModeSelector && isUserPartOfPlatformStructures) {
     	    			handleFilterModeSelector(nmcmdbean, itemArray, atoNavFilt, locale);
				itemArray.put(separator);
			}

        	    /* "Disable Rule Checking" checkbox, shown when requested */
        	    handleDisplayRuleCheckingCheckbox(nmcmdbean, itemArray, atoNavFilt);
        	    
        	    if(!hideInfoLinkBtn) {
            	    // Looks up the generic object "view" action URL and adds the option set's oid
            	    // as a parameter, so the link opens this option set's information page.
            	    String urlForInfoPageAction = NmActionServiceHelper.service
            		    .getAction("object", "view").getUrl();
            		    
            	    HashMap<String, Object> params = new HashMap<String, Object>();
            	    NmOid osnmoid = NmOid.newNmOid(os.getPersistInfo().getObjectIdentifier());
            	    params.put("oid", osnmoid.toString());
            	    URLFactory factory = new URLFactory();
            	    urlForInfoPageAction = factory.getHREF(urlForInfoPageAction, params, true);
            	    	
            	    JSONObject infoLinkKey = new JSONObject();
            	    infoLinkKey.put("icon", "netmarkets/images/details.gif");
            	    infoLinkKey.put("url", urlForInfoPageAction);
            	    infoLinkKey.put("tooltip", WTMessage.getLocalizedMessage(RESOURCE, "VIEW_INFO", null, locale));
            	    infoLinkKey.put("id", "optionsetinfolink");
            	    
        			// A separator precedes the info link only, so hiding the link leaves no stray
        			// separator.
        			itemArray.put(separator);
            	    itemArray.put(infoLinkKey);
        	    }
        	    
        	    if(!hideOverrideBtn) {
            	    String tableId = ChoiceComponentHelper.getTableId(nmcmdbean);
            	    boolean isPreviewTable = PREVIEW_TABLE_ID.equals(tableId);
            	    // The undo link needs both conditions; an option set that is not overridden,
            	    // or any option set in the preview table, gets the version drop-down. For
            	    // example, an overridden set in the preview table still shows the override
            	    // drop-down.
            	    if (isOverriden && !isPreviewTable) {
						/* Show the "Undo Override" undo override link */
        				itemArray.put(separator);
            	        JSONObject undoOverrideKey = new JSONObject();
            	    	undoOverrideKey.put("icon", "netmarkets/images/undo_override_template.gif");
            	    	undoOverrideKey.put("id", "undooverridelink");
            	    	undoOverrideKey.put("optionsetname", os.getName());
            	    	undoOverrideKey.put("tooltip", WTMessage.getLocalizedMessage(RESOURCE, "UNDOOVERRIDE_TOOLTIP", null, locale));
            	    	undoOverrideKey.put("optionsetid", PersistenceHelper.getObjectIdentifier(os).getStringValue());
						itemArray.put(undoOverrideKey);
            		} else {
            	    	/* Show the Override option set drop down list */
            	    	OptionSet[] versions;
	    			// One drop-down entry per option set returned for the master: id holds the
	    			// object identifier string sent back on selection, and display holds the
	    			// version label the user sees.
	    			versions = OptionHelper.service.getLatestIterationOptionSets((OptionSetMaster) os.getMaster());
	    			JSONArray versionInfoJSONArray = new JSONArray();
	    			for (OptionSet currentOS : versions) {
	    			    ObjectIdentifier objIdent = currentOS.getPersistInfo()
	    				    .getObjectIdentifier();
	    			    JSONObject valueDisplayObj = new JSONObject();
	    			    valueDisplayObj.put("id", objIdent.getStringValue());
	    			    valueDisplayObj.put("display", currentOS.getVersionIdentifier().getValue());
	    			    versionInfoJSONArray.put(valueDisplayObj);
	    			}
	    			
	    			itemArray.put(separator);
	    			JSONObject overrideKey = new JSONObject();
	    			overrideKey.put("icon", "netmarkets/images/option_set_select.png");
	    			overrideKey.put("id", "optionsetoverridelink");
	    			overrideKey.put("optionsetname", os.getName());
	    			overrideKey.put("tooltip", WTMessage.getLocalizedMessage(RESOURCE, "OVERRIDE_TOOLTIP", null, locale));
	    			overrideKey.put("versionInfo", versionInfoJSONArray);
	    			itemArray.put(overrideKey);
            	    }
        	    }
        	    
        	    // add csor and effectivity picker to the toolbar
        	    addCSOREffectivityPicker(nmcmdbean, atoNavFilt, os, itemArray, locale);
        	}
	}

	JSONObject tbarItems = new JSONObject();

	tbarItems.put("tbarItems", itemArray);
	
	return tbarItems;
    }
    
	private void addCSOREffectivityPicker(NmCommandBean nmcmdbean, ATONavigationFilter atoNavFilt, OptionSet os,
			JSONArray itemArray, Locale locale) throws Exception {
		/* Display Config spec edit icon or Effectivity textbox */
		String hideCSOrEffectivityPicker = nmcmdbean.getTextParameter("hideCSOrEffectivityPicker");
		// The picker stays hidden unless the parameter is present and non-empty; Boolean.valueOf
		// then returns true only for "true" in any case, so "false" shows it and "yes" hides it.
		boolean hiddenCSOrEP = true;
		if (hideCSOrEffectivityPicker != null && !hideCSOrEffectivityPicker.isEmpty()) {
		    hiddenCSOrEP = Boolean.valueOf(hideCSOrEffectivityPicker);
		}
		if (!hiddenCSOrEP) {
			JSONObject separator = new JSONObject();
			separator.put("xtype", "tbseparator");
			// Computed once, this disables whichever control follows, the config spec button or
			// the date picker, while rule checking is off.
			boolean isRuleCheckingDisabled = isRuleCheckingDisabled(nmcmdbean, atoNavFilt);
			// Platform Structures users always get the config spec button; other users get the
			// effectivity label and date picker only if the option set supports effectivity on
			// option choices, and otherwise get nothing.
			if(PlatformStructuresFacade.isPlatformStructuresUser()) {
				itemArray.put(separator);
				
				// config spec link on the right side of the toolbar
				JSONObject configSpecKey = new JSONObject();
				configSpecKey.put("icon", "netmarkets/images/config_spec_edit.png");
				configSpecKey.put("id", "launchConfigSpec");
				configSpecKey.put("tooltip", WTMessage.getLocalizedMessage(RESOURCE, "CS_TOOLTIP", null, locale));
				configSpecKey.put("disabled", isRuleCheckingDisabled);
				itemArray.put(configSpecKey);
			} else {
				/* User is not a PlatformStructures user */
				boolean isEffectivitySupported = Boolean.valueOf(os.isSupportEffectivityOnOptionChoices());
				if (isEffectivitySupported) {
					itemArray.put(separator);
					
					// "Effectivity" label and date picker on the right side of the toolbar
					String headerText = WTMessage.getLocalizedMessage(RESOURCE, "EFFECTIVITY_LABEL", null, locale);
					JSONObject effectivityLabel = new JSONObject();
			   	effectivityLabel.put("xtype", "label");
			   	effectivityLabel.put("text", headerText);
			   	effectivityLabel.put("style", "font-weight:bold; padding-right:3px");
			   	itemArray.put(effectivityLabel);
					
					JSONObject datePicker = new JSONObject();
					datePicker.put("xtype", "ato-datecomponent");
					datePicker.put("id", "dateinputfield");
					datePicker.put("width", 125);
					datePicker.put("useStrict", true);
					datePicker.put("disabled", isRuleCheckingDisabled);
					datePicker.put("format", WTMessage.getLocalizedMessage("com.lorlevik.core.ui.componentRB", "EXT_DATEENTRY_FORMAT", null, locale));
					String dispFormat = WTMessage.getLocalizedMessage(componentRB.class.getName(),
						   "STANDARD_DATE_DISPLAY_FORMAT", null, locale);
					// The upper-cased display pattern serves as the placeholder, e.g. a pattern
					// "dd/MM/yyyy" shows as "DD/MM/YYYY".
					String effFormat = dispFormat.toUpperCase();  
					datePicker.put("emptyText", effFormat);
					// Both the filter and its date must be non-null; otherwise the field starts
					// empty and shows the placeholder.
					if(atoNavFilt != null && atoNavFilt.getEffectivityDate() != null) {
						/* display the date picker of the effectivity that the navigation filter holds */
						SimpleDateFormat formatter = new SimpleDateFormat(dispFormat, locale);
						Date previousEffectivityDate = new Date(atoNavFilt.getEffectivityDate().getTime());
						String previousDate = formatter.format(previousEffectivityDate);
						datePicker.put("value", previousDate);
					}
					itemArray.put(datePicker);
				}
			}
		}
	}
    
	/* Adds the Filter Mode selector drop down to the Toolbar */
    private void handleFilterModeSelector(NmCommandBean nmcmdbean, JSONArray itemArray, 
	    	ATONavigationFilter atoNavFilt, Locale locale) throws WTException {
		
		try {
			JSONObject jsonObjectForSelector = new JSONObject();
			JSONArray selectorFieldsContainer = new JSONArray();
			selectorFieldsContainer.put(INNER_VALUE);
			selectorFieldsContainer.put(DISPLAY_VALUE);

			/* Get each filter mode from a map that is added to the Drop down before populating the drop down values. */
			HashMap filterModesToBeDispayedMap = (HashMap) FilterStrategyHelper.getFilterStategyDisplayValues();
			
			int maxLenthOfDisplayText = 0;
			// The selected mode comes from the navigation filter or the request and is not checked
			// against the map's keys.
			int selectedMode = getSelectedFilterMode(filterModesToBeDispayedMap, atoNavFilt, nmcmdbean);

			/* Select the last selection that is made by the user for the filter mode as default value.
			 * Read this value from the 'atoNavFilt' or nmcmdbean. 
			 */
			String emptyText = WTMessage.getLocalizedMessage(RESOURCE, "PICK_FILTER_TYPE", null, locale);;

			// add drop down values
			JSONArray selectorValuesContainer = new JSONArray();

			/* for each iteration, we take the internal value and its display value */
			Set<Integer> filterStgyKeys = filterModesToBeDispayedMap.keySet();
			// Entries follow the HashMap's iteration order, so the drop-down order is not sorted
			// by key or by name.
			for (Integer inputValue : filterStgyKeys) {
				String filterStgyDisplayName = (String) filterModesToBeDispayedMap.get(inputValue);
				JSONArray tempArray = new JSONArray();
				tempArray.put(inputValue);
				tempArray.put(filterStgyDisplayName);
				selectorValuesContainer.put(tempArray);

				if (filterStgyDisplayName.length() > maxLenthOfDisplayText) {
					maxLenthOfDisplayText = filterStgyDisplayName.length();
				}
			}

			// adding Selector Values to the Drop down.
			JSONObject selectorValues = new JSONObject();
			selectorValues.put("xtype", "arraystore");
			selectorValues.put("id", 0);
			selectorValues.put("fields", selectorFieldsContainer);
			selectorValues.put("data", selectorValuesContainer);

			// FILTER MODE TYPE - Drop Down
			jsonObjectForSelector.put("id", this.FILTER_MODE_ID);
			jsonObjectForSelector.put("xtype", "combo");
			// Local mode with triggerAction "all" makes the combo list every stored mode when
			// opened, not only those matching the typed text.
			jsonObjectForSelector.put("mode", "local");
			jsonObjectForSelector.put("store", selectorValues);
			jsonObjectForSelector.put("valueField", this.INNER_VALUE);
			jsonObjectForSelector.put("displayField", this.DISPLAY_VALUE);
			jsonObjectForSelector.put("triggerAction", "all");
			jsonObjectForSelector.put("value", selectedMode);
			jsonObjectForSelector.put("emptyText", emptyText);
			jsonObjectForSelector.put("defaultTriggerWidth", 100);
			itemArray.put(jsonObjectForSelector);
		} catch (JSONException e) {
			// JSON failures are rethrown as WTException so callers handle a single exception type.
			throw new WTException(e);
		}

	}

    /**
     * The filter's flag wins when a filter exists; otherwise the "disableRuleChecking" parameter
     * counts, and a missing or non-"true" value gives false.
     */
    private boolean isRuleCheckingDisabled(NmCommandBean nmcmdbean, ATONavigationFilter atoNavFilt) {
    	boolean disableRuleChkBox = false;
	if (atoNavFilt != null) {
	    disableRuleChkBox = atoNavFilt.isRuleCheckingDisabled();
	} else {
	    disableRuleChkBox = Boolean.valueOf(nmcmdbean.getTextParameter("disableRuleChecking"));
	}
	return disableRuleChkBox;
    }

    private void handleDisplayRuleCheckingCheckbox(NmCommandBean nmcmdbean, JSONArray itemArray,
	    ATONavigationFilter atoNavFilt) throws WTException {
	boolean displayRuleChecking = true;
	
	// The initial true is always overwritten, so the label and checkbox appear only when
	// "displayDisableRuleChecking" reads true.
	displayRuleChecking = OptionsClientHelper.getBooleanValue(nmcmdbean, "displayDisableRuleChecking");
	
	if(displayRuleChecking) {
	    boolean disableRuleChkBox = isRuleCheckingDisabled(nmcmdbean, atoNavFilt);

	    try {
		/* "Disable Rule Checking" label and checkbox on the right side of the toolbar */
		JSONObject label = new JSONObject();
		label.put("xtype", "label");
		// A colon is appended to the localized text, e.g. a text "Disable Rule Checking" becomes
		// "Disable Rule Checking:".
		label.put("text", WTMessage.getLocalizedMessage(RESOURCE,
			"DISABLE_RULE_CHECKING", null, nmcmdbean.getLocale()) + ":");
		label.put("style",  "font-weight:bold; padding-right:3px");
		label.put("forId", DISABLE_RULE_CHKING_CHK_BOX_ID);
		label.put("id", "_disableRuleChkingChkBoxLabel");
		itemArray.put(label);

		JSONObject checkBox = new JSONObject();
		checkBox.put("xtype", "checkbox");
		checkBox.put("id", DISABLE_RULE_CHKING_CHK_BOX_ID);
		// checkedstatus is written only when true; the client treats its absence as unchecked.
		if (disableRuleChkBox) {
		    checkBox.put("checkedstatus", disableRuleChkBox);
		}
		itemArray.put(checkBox);
	    } catch (JSONException e) {
		throw new WTException(e);
	    }
	}
    }
    
    private void addChoiceExpressionToggle(NmCommandBean nmcommandBean, JSONArray itemArray) throws Exception {
        JSONObject toggleChoiceToExpressionObject;
        boolean toggleChoiceToExpression = enableToggleChoiceToExpression(nmcommandBean);
        String goToURL = nmcommandBean.getTextParameter("goToURL");
        // All four conditions must hold: a Platform Structures user, the toggle flag on, a goToURL
        // that is not blank or "null", and a relative or http/https URL.
        if (PlatformStructuresFacade.isPlatformStructuresUser()
                && toggleChoiceToExpression && !isNullString(goToURL) && hasNavigableScheme(goToURL)) {
            boolean isCheckedOutByUser = OptionsClientHelper.getBooleanValue(nmcommandBean, "isCheckedOutByUser");
            boolean hasAssignment = OptionsClientHelper.getBooleanValue(nmcommandBean, "hasAssignment");
            String tooltipMsg = nmcommandBean.getTextParameter("tooltip");
            String messageMsg = nmcommandBean.getTextParameter("message");
            // The "message" and "tooltip" parameters are resource keys resolved in the option
            // bundle, not display text.
            String message = WTMessage.getLocalizedMessage(optionResource.class.getName(),  messageMsg, null, nmcommandBean.getLocale());
            String tooltip = WTMessage.getLocalizedMessage(optionResource.class.getName(),  tooltipMsg, null, nmcommandBean.getLocale());
            // Parameters are appended with "&", e.g. "/app/page?x=1" with a user checkout and soid
            // "abc" becomes "/app/page?x=1&isCheckedOutByUser=true&soid=abc"; soid is left off
            // when missing or empty.
            String replaceURL = "&isCheckedOutByUser=" + isCheckedOutByUser;
            goToURL +=replaceURL;
            String soid = nmcommandBean.getTextParameter("soid");
            if(soid != null && !soid.isEmpty()) {
                replaceURL = "&soid=" + nmcommandBean.getTextParameter("soid") ;
                goToURL +=replaceURL;
            }
            toggleChoiceToExpressionObject = new JSONObject();
            toggleChoiceToExpressionObject.put("icon", "netmarkets/images/designation_edit.gif");
            toggleChoiceToExpressionObject.put("goTo", goToURL);
            toggleChoiceToExpressionObject.put("hasAssignment", hasAssignment);
            toggleChoiceToExpressionObject.put("message", message);
            toggleChoiceToExpressionObject.put("tooltip", tooltip);
            toggleChoiceToExpressionObject.put("id", "assignExpressionLink");
            itemArray.put(toggleChoiceToExpressionObject);
        }
    }

    private boolean enableToggleChoiceToExpression(NmCommandBean nmcommandBean) {
        return OptionsClientHelper.getBooleanValue(nmcommandBean, "toggleChoiceToExpression");
    }
	private boolean isNullString(String str) {
		// Treats null, whitespace-only text and the literal "null" in any case, padded or not, as
		// absent, e.g. " NULL " returns true.
		return str == null || str.trim().isEmpty() || "null".equalsIgnoreCase(str.trim());
	}

	/* A relative URL, or an absolute one using http or https */
	private boolean hasNavigableScheme(String url) {
		// Removes every character from 0x00 to 0x20, including spaces, tabs and newlines, so they
		// cannot split a scheme name; "ht\ttp:" is checked as "http:".
		String compact = url.replaceAll("[\\x00-\\x20]", "");
		int colon = compact.indexOf(':');
		// No colon means no scheme, so the URL is relative and accepted.
		if (colon < 0) {
			return true;
		}
		String beforeColon = compact.substring(0, colon);
		// A colon after "/", "?" or "#" sits in the path, query or fragment, not in a scheme;
		// "page?t=10:30" is accepted as relative.
		if (beforeColon.indexOf('/') >= 0 || beforeColon.indexOf('?') >= 0 || beforeColon.indexOf('#') >= 0) {
			return true;
		}
		return "http".equalsIgnoreCase(beforeColon) || "https".equalsIgnoreCase(beforeColon);
	}
	
	private int getSelectedFilterMode(HashMap<Integer, String> filterModesToBeDispayedMap, ATONavigationFilter atoNavFilt,
			NmCommandBean nmcmdbean) throws WTException {
		/* Only one of the below will be present */
		int filterModeFromUIAudit;
		
		// A cached filter's mode wins; without one, the "filterModeSelection" parameter is parsed
		// after trimming, e.g. " 3 " gives 3, while a blank, "null" or non-numeric value like
		// "abc" keeps the default from FilterStrategyHelper.
		if(atoNavFilt != null) {
			filterModeFromUIAudit = atoNavFilt.getFilterMode();
		} else {
			String filterModeSelection = nmcmdbean.getTextParameter("filterModeSelection");
			filterModeFromUIAudit = FilterStrategyHelper.getDefaultFilterMode();
			if (!isNullString(filterModeSelection)) {
				try {
					filterModeFromUIAudit = Integer.parseInt(filterModeSelection.trim());
				} catch (NumberFormatException e) {
					// not a number: keep the default filter mode
				}
			}
		}
		
		return filterModeFromUIAudit;
	}
	
}
