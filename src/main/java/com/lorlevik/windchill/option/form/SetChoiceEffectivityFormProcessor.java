/*
 * Sets the same effectivity start and end dates on every member link between a checked-out option
 * set and the choices picked in the wizard, then checks the set back in. doOperation checks the
 * set out, reads both dates from the form text, finds the links through the getMemberLinks join
 * query, saves them in one batch and checks the set in. It then puts the checked-in set at index 0
 * of the object bean list. setResultNextAction relies on that entry, when the status is SUCCESS,
 * to send the opener window to the set's info page and reset the OCM tree root.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.EditWorkableFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.meta.common.DataTypesUtility;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.ocm.misc.OCMHelper;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.CheckOutHelper;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.ResourceBundle;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTCollection;
import wt.fc.collections.WTHashSet;
import wt.log4j.LogR;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.util.WTException;

/**
 * This class is responsible to iterate all the selected option choices and set effectivity dates
 * on corresponding Option Set Member links. The option set is checked out for the update and
 * checked in afterwards, and its info page is loaded in the opener window.
 *
 */

public class SetChoiceEffectivityFormProcessor extends EditWorkableFormProcessor	{
	
	private static final Logger logger = LogR.getLogger(SetChoiceEffectivityFormProcessor.class.getName());

	public SetChoiceEffectivityFormProcessor()	{
		super();
	}

	/**
	 * Checkout is called before the empty-selection check. When the checkout returns null or
	 * nothing is selected, the result goes back with no status set and no check-in call is made,
	 * so nothing is saved and setResultNextAction skips its redirect.
	 */
	public FormResult doOperation(NmCommandBean nmCmdBean, List<ObjectBean> objBeans)
            throws WTException	{
		
		FormResult result = new FormResult();

		// Checking out the OptionSet
		OptionSet set = (OptionSet) CheckOutHelper.doCheckOut(OptionFormUtility.getTemplate(nmCmdBean));

		// Getting the selected choices
        WTCollection selectedObjects = getSelectedObjects(nmCmdBean);

        if(set == null || selectedObjects.size() == 0)	{
        	return result;
        }
        
        //Reading Effectivity Start and End Dates from Set Effectivity Form
        Timestamp effectiveFrom = null;
        Timestamp effectiveTo = null;
        // Each text field whose key starts with effFrom or effTo sets the matching date. If
        // several keys share a prefix, the one iterated last wins. A missing field leaves its date
        // null, and that null is written onto the links as it is.
        Map<String, String> values = nmCmdBean.getText();
        Set<String> keys = values.keySet();
        for(String key : keys)	{
        	 String value = values.get(key);
        	 if(key.startsWith("effFrom")){
        		 effectiveFrom = getTimestamp(value,nmCmdBean.getLocale());
        	 }else if(key.startsWith("effTo")){
        		 effectiveTo = getTimestamp(value, nmCmdBean.getLocale());
        	 }
        }
        
        // Getting the Member Links for Choices selected from the Set Effectivity Form
        QueryResult links = getMemberLinks(set, selectedObjects);

        // What all should be saved in DB
        WTArrayList toBeSaved = new WTArrayList();
        // Both dates go onto every returned link and replace its earlier values. The links are
        // collected so that one batch save writes them all before the check-in.
        while (links.hasMoreElements()) {
			OptionSetMemberLink link = (OptionSetMemberLink) links.nextElement();
			link.setStartDate(effectiveFrom);
			link.setEndDate(effectiveTo);
			toBeSaved.add(link);
		}

        // Saving the Member Link with effective dates
        PersistenceHelper.manager.save(toBeSaved);
        
        // Checking in the OptionSet with updated member links
        set = (OptionSet) CheckOutHelper.doCheckIn(set);
        
        // The set must sit at index 0 because setResultNextAction reads objBeans.get(0) to build
        // the info page URL.
        ObjectBean objectBean = ObjectBean.newInstance();
        objectBean.setObject(set);
        objBeans.add(0, objectBean);
        result.setStatus(FormProcessingStatus.SUCCESS);

		return result;
	}
	
	// Loads the info page of the checked-in option set in the opener window
    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean nmCmdBean, List<ObjectBean> objBeans)
            throws WTException	{
        // Only a SUCCESS status triggers the redirect, so an empty early return from doOperation
        // passes through here unchanged.
        if(FormProcessingStatus.SUCCESS.equals(result.getStatus())){
            ObjectBean objectBean = objBeans.get(0);
            OptionSet obSet = (OptionSet) objectBean.getObject();
            String url = OptionsClientHelper.getInfoPageURL(obSet);
            result.setNextAction(FormResultAction.LOAD_OPENER_URL);
            result.setURL(url);
            OCMHelper.resetOCMTreeRootNode(nmCmdBean, obSet);
            logger.debug("inside setResultNextAction process"); 
        }
        return result;
    }

    /**
     * Collects the persisted objects behind the wizard's action oids into a set, so an oid listed
     * twice yields one entry.
     */
    private WTCollection getSelectedObjects(NmCommandBean nmCmdBean) throws WTException	{
        WTHashSet selectedObjects = new WTHashSet();
        ArrayList<NmOid> actionOids = (ArrayList<NmOid>) nmCmdBean.getActionOidsWithWizard();
        for (Iterator<NmOid> iterator = actionOids.iterator(); iterator.hasNext();) {
			NmOid nmOid = iterator.next();
			selectedObjects.add(nmOid.getOidObject());
		}
        return selectedObjects;
    }
    
    /**
     * Returns an empty result for a null set or an empty collection. Otherwise it runs the
     * id-based query and keeps element 0 of each Persistable array row, which is the link because
     * only OptionSetMemberLink is appended as selectable.
     */
    public static QueryResult getMemberLinks(OptionSet set, WTCollection collection) throws WTException {
        if(set == null || collection.size() == 0)
            return new QueryResult();
        long ids[] = collection.toIdArray();
        ObjectVector ObjectVectorVector = new ObjectVector();
        QueryResult queryresult = getMemberLinks(set, ids);
        while(queryresult.hasMoreElements()) {
            Object obj = queryresult.nextElement();
            if(obj instanceof Persistable[])
                ObjectVectorVector.addElement((OptionSetMemberLink)((Persistable[])obj)[0]);
        }

        return new QueryResult(ObjectVectorVector);
    }
    
    /**
     * Joins Choice with OptionSetMemberLink on three conditions: role A of the link is the given
     * set, role B points to the choice's master, and the choice's own object id is in ids. Each
     * selected choice therefore finds the set's link to its master.
     */
    static QueryResult getMemberLinks(OptionSet set, long ids[]) throws WTException {
        QuerySpec query = new QuerySpec();
        
        int in0 = query.appendClassList(Choice.class, false);
        int in1 = query.appendClassList(OptionSetMemberLink.class, true);
        SearchCondition searchCondition = new SearchCondition(OptionSetMemberLink.class,
                "roleAObjectRef.key.id", "=", PersistenceHelper.getObjectIdentifier(set).getId());
        query.appendWhere(searchCondition, new int[] { in1 });
        query.appendAnd();
        searchCondition = new SearchCondition(OptionSetMemberLink.class, "roleBObjectRef.key.id",
                                Choice.class, "masterReference.key.id");
        query.appendWhere(searchCondition, new int[] { in1, in0 });
        query.appendAnd();
        searchCondition = new SearchCondition(Choice.class,
                                "thePersistInfo.theObjectIdentifier.id", ids);
        query.appendWhere(searchCondition, new int[] { in0 });

        if (logger.isDebugEnabled()) logger.debug("QUERY : " +  query);

        return PersistenceHelper.manager.find( query);
    }

    /**
     * Returns null for null text. Otherwise it parses the text with the CALENDAR_PARSE_DATE
     * pattern from the component resource bundle for the request locale, and wraps any lookup or
     * parse error in a WTException, which fails the whole operation.
     */
    private Timestamp getTimestamp(String dateText,Locale locale) throws WTException{
    	
    	Timestamp formDate = null;
    	if(dateText != null)
    	   {
    	    try
    	     {
    	    	 ResourceBundle rb = ResourceBundle.getBundle("com.lorlevik.core.ui.componentRB", locale);
    	    	 String dateFormat = rb.getString("CALENDAR_PARSE_DATE");
    	    	 formDate = DataTypesUtility.toTimestamp(dateText, dateFormat, locale);
    	     }catch(Exception ex){	    	 
    	         throw new WTException(ex);
    	     }
    	   }
    	return formDate;
    }

}
