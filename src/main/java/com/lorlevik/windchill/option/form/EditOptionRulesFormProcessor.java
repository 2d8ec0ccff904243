/*
 * Assigns a basic option expression, built from the choices picked in the form, to the usage links
 * selected in the variant management context, then asks the UI to refresh the edited object.
 * doOperation gathers the links through getChoiceMappables, builds the expression with
 * ExpressionFormProcessorHelper, resolves the assigned option set and assigns the expression. It
 * then puts the first link at the front of the object beans, which setResultNextAction and
 * setRefreshInfo later turn into UPDATE refresh entries. The static helpers locate the matching
 * usage link on a working copy of the link's parent, checking the parent out first when no working
 * copy exists.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentUtility;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Set;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTHashSet;
import wt.generic.Genericizable;
import wt.generic.GenericizableUsageLink;
import wt.introspection.ClassInfo;
import wt.introspection.WTIntrospector;
import wt.log4j.LogR;
import wt.option.BasicExpressionData;
import wt.option.ChoiceMappable;
import wt.option.IndependentExpressionAssignable;
import wt.pds.StatementSpec;
import wt.query.ClassAttribute;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.query.SetOperator;
import wt.util.WTException;
import wt.vc.VersionControlServerHelper;
import wt.vc.wip.CheckoutLink;
import wt.vc.wip.WorkInProgressException;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * The EditOptionRulesFormProcessor is used to edit option rules in update mode from
 * variant management user interface
 */
public class EditOptionRulesFormProcessor extends AbstractBasicExpressionFormProcessor {
    
    private static final Logger logger = LogR.getLogger(EditOptionRulesFormProcessor.class.getName());
    public static final String TREEMODEL = "treeModel";
    
    /**
     * Returns an empty list when the command bean is null; otherwise copies every usage link found
     * in the context into a new list, in the set's iteration order.
     */
    @Override
    public List<ChoiceMappable> getChoiceMappables(final NmCommandBean commandBean) throws WTException
    {
        if(commandBean==null) 
         return new ArrayList<ChoiceMappable> (0);
        // Raw set; its elements go into the ChoiceMappable list unchecked, so they must be
        // ChoiceMappable for later casts to hold.
        Set linkSet =OptionsClientHelper.getUsageLinksFromContext(commandBean);
        if (logger.isDebugEnabled()) {
            logger.debug("SELECTED USAGELINKS SIZE : " + linkSet.size() );
        }
        
        //Collect all selected usage links into a list
            List<ChoiceMappable> objList = new ArrayList<ChoiceMappable> ();
            objList.addAll (linkSet);
            return objList;
    }

    /**
     * Reads the option set from the choice component delegate result for this request; doOperation
     * uses it both for the assignment and for the event it dispatches.
     */
    private OptionSet getAssignedOptionset(final NmCommandBean compData) throws Exception
    {
        final OptionSet optSet  = ChoiceComponentUtility.getOptionSetDelegateResult(compData).getOptionSet();
        if (logger.isDebugEnabled()) {
            logger.debug("Assigned OptionSet >>>> " + optSet);
        }
        
        return optSet;
    }

    /**
     * Runs the assignment; any exception inside the try becomes a FAILURE result with the
     * exception's localized message as feedback rather than propagating.
     */
    @SuppressWarnings("deprecation")
    @Override
    public FormResult doOperation(final NmCommandBean compData, final List<ObjectBean> objBeans)
        throws WTException
    {
        // Created before the null check so a null bean returns this fresh, untouched result.
        FormResult formResult = new FormResult();
        if(null == compData)
            return formResult;
        try
        {
            if (logger.isDebugEnabled()) {
                logger.debug("START  doOperation..... ");
            }
            // Wrapped as a WTArrayList because assignBasicExpression takes the whole collection
            // and the persistable iterator supplies the first element.
            final WTArrayList objList = new WTArrayList(getChoiceMappables(compData));     
            final BasicExpressionData exprData = ExpressionFormProcessorHelper.getBasicExpressionData(compData);
            final OptionSet optSet = getAssignedOptionset(compData);
            // Only the first link decides the branch below and is the object later refreshed; with
            // no selected links, next() throws and the catch reports FAILURE.
            Persistable persistable = (Persistable) objList.persistableIterator().next();

            // Independent assignment needs both the helper's check and the
            // IndependentExpressionAssignable type; otherwise the whole list gets the basic
            // expression.
            if(ExpressionClientHelper.isIndAssignedExp(compData, persistable) && (persistable instanceof IndependentExpressionAssignable)){
                    ExpressionClientHelper.assignIndependentExpression(compData,
                            (IndependentExpressionAssignable)persistable, optSet, exprData);
            }else{
	        ExpressionHelper.service.assignBasicExpression(objList, optSet, exprData);
            }

            ObjectBean objBean = ObjectBean.newInstance();
            objBean.setObject(persistable);
            // Inserted at index 0 so setRefreshInfo finds the edited link; objBeans must be a
            // mutable list.
            objBeans.add(0,objBean);
            // The filter cache is cleared only after the assignment succeeded, then the
            // ASSIGN_EXPRESSION event is sent with the option set.
            OptionsClientHelper.clearFilterCache(compData);
            ExpressionHelper.service.dispatchVetoableEvent("ASSIGN_EXPRESSION", optSet);
            formResult.setStatus(FormProcessingStatus.SUCCESS);
            if (logger.isDebugEnabled()) {
                logger.debug("END  doOperation..... ");
            }   
        }
        catch(Exception e)
        {
            // compData is non-null here because the null case returned earlier, so its locale is
            // available for the feedback.
            logger.error("Exception while editing option rules.", e);
            formResult.setStatus(FormProcessingStatus.FAILURE);
            formResult.addFeedbackMessage( new FeedbackMessage(FeedbackType.FAILURE,
                    compData.getLocale(), e.getLocalizedMessage(), null, new String[0]));
        }
        return formResult;
    }

    /**
     * Adds refresh entries only for SUCCESS or NON_FATAL_ERROR; any other status leaves the result
     * unchanged.
     */
    @Override
    public FormResult setResultNextAction(FormResult result, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
        if(result.getStatus() == FormProcessingStatus.SUCCESS || result.getStatus() == FormProcessingStatus.NON_FATAL_ERROR) {
            result = setRefreshInfo(result,commandBean,objectBeans);
        }    
        return result;
    }

    /**
     * For every bean, adds an UPDATE refresh entry whose oid and location are both the object's
     * NmOid; objects that cannot produce an NmOid are skipped with a debug log.
     */
    public FormResult setRefreshInfo(FormResult result,NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
       
        //Dynamically refresh each edited object in the UI
        for ( ObjectBean objectbean : objectBeans ) {
            DynamicRefreshInfo drInfo =  new DynamicRefreshInfo();
            // The cast sits outside the try, so every bean's object must be ChoiceMappable.
            ChoiceMappable obj = (ChoiceMappable)objectbean.getObject();
            try {
                NmOid oid = new NmOid(obj);
                drInfo.setOid(oid);
                drInfo.setLocation(oid);
                drInfo.setAction(DynamicRefreshInfo.Action.UPDATE);
                result.addDynamicRefreshInfo(drInfo);
                if(logger.isDebugEnabled()) {
                    logger.debug("Dynamically update this object: " + oid.getOidObject().getStringValue());
                }
            } catch (WTException e) {
                if(logger.isDebugEnabled()) {
                    logger.debug("setRefreshInfo() - could not create an NmOid for object " + obj.toString(), e);
                }
            }
        }
        return result;
    }
    
    /**
     * Returns the link unchanged when its parent is already a working copy; otherwise it takes the
     * existing working copy or checks the parent out, then looks up the link with the same
     * component id under that copy, which yields null if none is found.
     */
    protected static GenericizableUsageLink getUsageLinkToWorkingCopy(GenericizableUsageLink link) throws WTException, WorkInProgressException {
        GenericizableUsageLink result = link;
        Genericizable item = link.getGenericizable();
        if (!isWorkingCopy(item)) {
            if (WorkInProgressHelper.isCheckedOut((Workable)item)) {
                item = (Genericizable)WorkInProgressHelper.service.workingCopyOf((Workable)item);
            } else {
                // Checkout
                CheckoutLink checkoutLink = WorkInProgressHelper.service.checkout((Workable)item, WorkInProgressHelper.service.getCheckoutFolder(), null, false);
                item = (Genericizable)checkoutLink.getWorkingCopy();
            }
            result = getUsageLink(item, link);
        }
        return result;
    }
    
    /**
     * Collects the concrete classes among the introspector's descendants of the given class;
     * abstract descendants are left out of the list.
     */
    private static List<ClassInfo> getConcreteDescendants(Class c) throws WTException {
        List<ClassInfo> concreteClassInfos = new ArrayList<ClassInfo>();
    	ClassInfo superMostInfo = WTIntrospector.getClassInfo(c);

    	for (ClassInfo classInfo : superMostInfo.getDescendentInfos()) {
    		if (classInfo.isConcrete()) {
    			concreteClassInfos.add(classInfo);
    		}
    	}
    	return concreteClassInfos;
    }
    
    /**
     * Only the class name and id columns are selected. The link must have the item as its parent
     * and the given componentId.
     */
    private static QuerySpec getUsageLinkQuerySpec(Genericizable item, Class c, String componentId) throws WTException {
    	QuerySpec querySpec = new QuerySpec();
    	querySpec.addClassList(c, false);
    	// Select thePersistInfo.theObjectIdentifier.classname and thePersistInfo.theObjectIdentifier.id.
    	ClassAttribute thePersistInfo_theObjectIdentifier_classname = new ClassAttribute(c, "thePersistInfo.theObjectIdentifier.classname");
        querySpec.appendSelect(thePersistInfo_theObjectIdentifier_classname, false);
        ClassAttribute thePersistInfo_theObjectIdentifier_id = new ClassAttribute(c, "thePersistInfo.theObjectIdentifier.id");
        querySpec.appendSelect(thePersistInfo_theObjectIdentifier_id, false);

        // componentId = 'componentId'
        SearchCondition componentIdCondition = new SearchCondition(c, "componentId", SearchCondition.EQUAL, componentId);
        // Index 0 refers to the single class added to the query's class list above.
        querySpec.appendWhere(componentIdCondition, new int[] {0});

        // Example: item id 12345 and component id X give componentId = X AND roleAObjectRef.key.id
        // = 12345.
        long id = item.getPersistInfo().getObjectIdentifier().getId();
        // roleAObjectRef.key.id = PK of item
        SearchCondition roleAObjectRef_key_id = new SearchCondition(c, "roleAObjectRef.key.id", SearchCondition.EQUAL, id);
        // The AND is needed between the two WHERE conditions.
        querySpec.appendAnd();
        querySpec.appendWhere(roleAObjectRef_key_id, new int[] {0});
    	return querySpec;
    }
    
    /**
     * Builds one query per concrete GenericizableUsageLink class, unions them and returns the
     * first link found, or null when nothing matches.
     */
    private static GenericizableUsageLink getUsageLink(Genericizable item, GenericizableUsageLink link) throws WTException {
    	GenericizableUsageLink result = null;
    	try {
    		String componentId = link.getComponentId();
    		
    		List<ClassInfo> concreteClassInfos = getConcreteDescendants(GenericizableUsageLink.class);
    		List<QuerySpec> queries = new ArrayList<QuerySpec>();
    		for (ClassInfo classInfo : concreteClassInfos) {
    			// A class that cannot be loaded ends in the generic catch and is rethrown wrapped
    			// in a WTException.
    			Class c = Class.forName(classInfo.getClassname());
    			QuerySpec querySpec = getUsageLinkQuerySpec(item, c, componentId);
    			queries.add(querySpec);
    		}

    		// UNION_ALL combines the per-class queries so one database call covers every concrete
    		// link type.
    		StatementSpec statementSpec = VersionControlServerHelper.getStatementSpec(queries, SetOperator.UNION_ALL);
    		WTHashSet newReferences = new WTHashSet();
    		WTHashSet usageLinks = (WTHashSet)PersistenceHelper.manager.find(statementSpec, newReferences);

    		Iterator usageLinkIter = usageLinks.persistableIterator(GenericizableUsageLink.class, true);
    		if (usageLinkIter.hasNext()) {
    			//take the first result
    			result = (GenericizableUsageLink)usageLinkIter.next();
    		}

    	} catch (WTException wtex) {
    		// WTExceptions are rethrown as they are so they are not wrapped twice.
    		throw wtex;
    	} catch (Exception e) {
			throw new WTException (e);
		}
    	return result;
    }
    
    /**
     * False for null and for objects that are not Workable; otherwise WorkInProgressHelper
     * decides.
     */
    protected static boolean isWorkingCopy(final Object obj) {
        boolean result = false;
        if (isA(Workable.class, obj)) {
            result = WorkInProgressHelper.isWorkingCopy((Workable) obj);
        }
        if (logger.isDebugEnabled())
            logger.debug("Is the item a working copy? " + result);
        return result;
    }

    /**
     * Null-safe subtype check: isA(Workable.class, null) gives false, and a subclass instance of
     * clas gives true.
     */
    protected static boolean isA(final Class clas, final Object obj) {
        final boolean result = (obj != null && clas.isAssignableFrom(obj.getClass()));
        if (logger.isDebugEnabled())
            logger.debug("Object is a " + clas + "? = " + result);
        return result;
    }

}
