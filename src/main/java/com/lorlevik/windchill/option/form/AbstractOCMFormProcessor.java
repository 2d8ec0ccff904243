/*
 * Picks where the UI goes after an option-manager form finishes. setResultNextAction sends
 * successful results to the static getOCMNextAction, which the create and edit choice-rule
 * processors also call with their own tab ID, and it refreshes the current page on failure. When
 * the "context" request parameter contains "optionmanager", getOCMNextAction builds a JSON
 * argument and returns JavaScript that redraws the option manager. Otherwise it loads an info page
 * or refreshes the opener window.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DefaultObjectFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.List;

import org.json.JSONObject;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.type.TypedUtilityServiceHelper;
import wt.util.WTException;
import wt.vc.VersionControlHelper;
import wt.vc.VersionReference;
import wt.vc.wip.Workable;

/**
 * This is super class provide the base functionality for Form Processor
 * implementation.
 *
 */
public abstract class AbstractOCMFormProcessor extends DefaultObjectFormProcessor {

    /**
     * Method used to set next action on success.
     *
     * @param result
     *            - A FormResult
     * @param nmcommandbean
     *            - An NmCommandBean instance.
     * @param modelbeans
     *            - A list of ObjectBean.
     * @result A FormResult.
     * @throws WTException
     */
    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean nmcommandbean, List<ObjectBean> modelbeans) throws WTException {
        if (FormProcessingStatus.SUCCESS.equals(result.getStatus())) {
            // The tab ID is null here, so getOCMNextAction works out the tab from the request's
            // "tableID" parameter.
            result = getOCMNextAction(result, nmcommandbean, null);
        } else {
            // On a non-success status the user stays on the current page, so the feedback messages
            // can be shown.
            result.setNextAction(FormResultAction.REFRESH_CURRENT_PAGE);
        }

        return result;
    }

    public static FormResult getOCMNextAction(FormResult result, NmCommandBean nmcommandbean, String tabID) throws WTException {
        try {
            if (FormProcessingStatus.SUCCESS.equals(result.getStatus())) {
            	
            	if(nmcommandbean.getTextParameter("context").contains("optionmanager")){
            		JSONObject argument = new JSONObject();
            		argument.put("ContainerOid", nmcommandbean.getContainerRef());            
                    argument.put("context", nmcommandbean.getTextParameter("context"));
                    argument.put("oid", nmcommandbean.getPrimaryOid());
                    // An explicit tab ID from the caller takes priority over the one derived from
                    // the table ID.
                    if(tabID !=null && !tabID.isEmpty()){
                    	argument.put("tabId", tabID);
                    }else{
                    	String tabId = nmcommandbean.getTextParameter("tableID");
                    	if(tabId.contains("table__")){
                    		// For example, "table__optionmanager.mvc.choicetable_TABLE" becomes
                    		// "optionmanager.mvc.choicetable": the text between the first "__" and
                    		// the last "_".
                    		tabId = tabId.substring(tabId.indexOf("__") + 2, tabId.lastIndexOf('_'));                            
                        }
                    	// The choice table's tab is keyed by a choice type. For an Option page it
                    	// is the choice type mapped from the Option's type; for a Choice page it
                    	// is the Choice's own type.
                    	if("optionmanager.mvc.choicetable".equals(tabId)){                    		
                    		Persistable target = nmcommandbean.getPageOid().getWtRef().getObject();
                    		TypeIdentifier choiceTypeIdentifier = null;
                    		if(target instanceof Option){
                    			Option option = (Option)nmcommandbean.getPageOid().getWtRef().getObject();
                    			TypeIdentifier optionTypeId = TypedUtilityServiceHelper.service.getTypeIdentifier(option);
                        		choiceTypeIdentifier = OptionsClientHelper.service.getChoiceTypeTypeIdentifier(optionTypeId);
                    		}else if(target instanceof Choice){
                    			Choice choice = (Choice)nmcommandbean.getPageOid().getWtRef().getObject();
                    			choiceTypeIdentifier = TypedUtilityServiceHelper.service.getTypeIdentifier(choice);
                    		}                    		
                    		tabId = choiceTypeIdentifier.toExternalForm();
                    	}
                    	// The ".tab" suffix matches the suffix the choice-rule processors add to
                    	// the tab IDs they pass in.
                    	argument.put("tabId", tabId +".tab");
                    }                                          
                    // Inside a wizard popup, the script redraws the option manager in the opener
                    // and then closes the popup; otherwise it redraws the current window.
                    result.setJavascript("if(isWizardWindow(getWindow())){getWindow().opener.OPTIONMANAGER.draw(" + argument.toString() + ");}else{getWindow().OPTIONMANAGER.draw(" + argument.toString() + ");}if(isWizardWindow(getWindow())){window.close();}");
                    result.setNextAction(FormResultAction.JAVASCRIPT);
            	}else{
            		WTReference ref = nmcommandbean.getPrimaryOid().getWtRef();
                    // When the primary OID holds a version reference, the action OID's reference
                    // is used instead.
                    if (ref instanceof VersionReference) {
                        ref = nmcommandbean.getActionOid().getWtRef();
                    }
                    if (Workable.class.isAssignableFrom(ref.getReferencedClass())) {
                        // For a Workable object, the opener loads the info page of its latest
                        // iteration rather than the possibly stale one that was submitted.
                        result.setURL(OptionsClientHelper.getInfoPageURL(((Workable) VersionControlHelper.getLatestIteration((Workable) ref.getObject(), false))));
                        result.setNextAction(FormResultAction.LOAD_OPENER_URL);
                    } else {
                        result.setNextAction(FormResultAction.REFRESH_OPENER);
                    }
            	}
            }
        } catch (Exception exception) {
            exception.printStackTrace();
            // Any failure is printed and rethrown wrapped in a WTException, so callers get an
            // exception instead of a half-set result.
            throw new WTException(exception);
        }
        return result;
    }
}
