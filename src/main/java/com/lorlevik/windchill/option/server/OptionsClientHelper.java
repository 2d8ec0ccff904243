package com.lorlevik.windchill.option.server;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.forms.DynamicRefreshInfo;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.FormResultAction;
import com.lorlevik.core.components.util.FeedbackMessage;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.ui.resources.FeedbackType;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmContextBean;
import com.lorlevik.netmarkets.util.beans.NmURLFactoryBean;
import com.lorlevik.netmarkets.util.misc.NetmarketURL;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.netmarkets.util.misc.NmContext;
import com.lorlevik.netmarkets.util.misc.NmContextItem;
import com.lorlevik.windchill.enterprise.wip.WIPUtils;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.form.OptionFormUtility;
import com.lorlevik.windchill.option.model.ATONavigationFilter;
import com.lorlevik.windchill.option.model.ATORuleConfigSpec;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceEnableMaster;
import com.lorlevik.windchill.option.model.ChoiceMappableChoiceLink;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceMappingMaster;
import com.lorlevik.windchill.option.model.ChoiceMaster;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.ChoiceRuleMaster;
import com.lorlevik.windchill.option.model.ExpressionAlias;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionItemIfc;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleMasterLink;
import com.lorlevik.windchill.option.model.OptionSetIgnoreChoiceRuleLink;
import com.lorlevik.windchill.option.model.OptionSetMaster;
import com.lorlevik.windchill.option.model.RegisteredOptionSetLink;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.InfoUtility;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionQueryHelper;
import com.lorlevik.windchill.option.service.OptionUtility;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;
import com.lorlevik.windchill.option.service.serviceResource;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.Stack;

import javax.servlet.http.HttpServletRequest;

import org.apache.log4j.Logger;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import wt.conflict.ConflictException;
import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.ObjectToObjectLink;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTHashSet;
import wt.fc.collections.WTSet;
import wt.filter.NavigationCriteria;
import wt.filter.ShowNavCriteriaLink;
import wt.generic.GenericHelper;
import wt.generic.GenericizableLink;
import wt.generic.GenericizableUsageLink;
import wt.httpgw.URLFactory;
import wt.identity.IdentityFactory;
import wt.inf.container.WTContained;
import wt.inf.container.WTContainer;
import wt.inf.container.WTContainerHelper;
import wt.inf.container.WTContainerRef;
import wt.inf.container.WTContainerServerHelper;
import wt.inf.library.WTLibrary;
import wt.inf.team.ContainerTeam;
import wt.inf.team.ContainerTeamHelper;
import wt.inf.team.ContainerTeamManaged;
import wt.lifecycle.State;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.option.ExpressionAssignable;
import wt.option.Expressionable;
import wt.option.OptionSetAssignable;
import wt.org.WTGroup;
import wt.org.WTPrincipal;
import wt.org.WTPrincipalReference;
import wt.org.WTUser;
import wt.part.PartUsesOccurrence;
import wt.part.WTPart;
import wt.pdmlink.PDMLinkProduct;
import wt.project.Role;
import wt.query.NavigateSpec;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.ServiceFactory;
import wt.session.SessionHelper;
import wt.util.HTMLEncoder;
import wt.util.LocalizableMessage;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTPropertyVetoException;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;
import wt.vc.VersionReference;
import wt.vc.Versioned;
import wt.vc.config.ConfigHelper;
import wt.vc.config.LatestConfigSpec;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class OptionsClientHelper
{
	/**
	 * Public string keys. Within this class only the three combo box names
	 * (VERSION_COMBO_BOX_NAME, TEMPLATE_COMBO_BOX_NAME, LIFECYCLE_COMBO_BOX_NAME) are read, as
	 * keys into the bean's combo box map.
	 */
	public final static String USER = "USER";
	public static final String STATE="STATE";
	public final static String NAME = "NAME";
    public final static String TEMPLATE_TYPE = "TEMPLATE_TYPE";
    public final static String OVERRIDDEN_TEMPLATE_TYPE = "OVERRIDDEN_TEMPLATE_TYPE";
	public final static String REGISTERED_CONTAINER_NAME = "LIST_ALL_REG_TMPLT_CONT_NAME";
	public final static String REGISTERED_TEMPLATE_TYPE = "REGISTERED_TEMPLATE_TYPE";
	public final static String VERSION_COMBO_BOX_NAME = "NFTVersions";
	public final static String REG_TEMP_ROW_ACTION = "regNFTemplates";
	public final static String LIFECYCLE_COMBO_BOX_NAME = "NFTLifecycles";
	public final static String TEMPLATE_COMBO_BOX_NAME = "NFTemplates";
	public final static String UNREG_TEMP_ROW_ACTION = "unRegNFTemplates";
	public final static String MASTER_TEMPLATE_TYPE = "MASTER_TEMPLATE_TYPE";
	/**
	 * Looked up once when the class loads; doRevertRule, getChoiceRuleInfo and
	 * getChoiceTypeInstanceIdentifier call through it.
	 */
	public static final OptionsClientService service = (OptionsClientService) ServiceFactory
			.getService(OptionsClientService.class);

	private static final Logger logger = LogR.getLogger(OptionsClientHelper.class
			.getName());
	/**
	 * Resource bundle holding the delete conflict message and the revise feedback title and text.
	 */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	/**
	 * Shared factory for turning oid strings into references and references back into strings;
	 * some methods still create their own local factory.
	 */
	private static final ReferenceFactory factory = new ReferenceFactory();

	/**
	 * Role names passed to Role.toRole in hasAccessToAssignUnassign, the first for product
	 * containers and the second for library containers.
	 */
	private static final String PRODUCT_MANAGER = "PRODUCT MANAGER";
	private static final String LIBRARY_MANAGER = "LIBRARY MANAGER";
	/**
	 * Parameter names for the filter id and application name: addNavCriteriaParams writes them
	 * into wizard URLs and getCachedFilter reads them back from the request.
	 */
	public static final String OPTION_FILTER_ECID = "optionFilterEcid";
	public static final String APP_NAME = "appName";

	/**
	 * Information page URL of the object: the external URL of its "view" action of type "object",
	 * used after a revise and as the edit target in _delete.
	 */
	public static String getInfoPageURL(final Persistable per) throws WTException
	{
		return getURL(per, "view", "object");
	}

	public static String getURL(final Persistable per, final String act, final String type)
			throws WTException
	{
		// Any failure while building the URL, checked or unchecked, is wrapped in WTException so
		// callers handle a single exception type.
		try
		{
			final NmAction action = getNmAction(per, act, type);
			return action.getActionUrlExternal();
		}
		catch (final Exception e)
		{
			throw new WTException(e);
		}
	}

	public static NmAction getNmAction(final Persistable per, final String act, final String type)
			throws WTException
	{
		// The object must already be persisted, since its object identifier becomes the action's
		// context object.
		final ObjectIdentifier oid = per.getPersistInfo().getObjectIdentifier();

		final NmAction action = NmActionServiceHelper.service.getAction(type, act);
		final NmOid nmOid = NmOid.newNmOid(oid);
		action.setContextObject(nmOid);
		return action;
	}

	/**
	 * Answers false when a ShowNavCriteriaLink joins the session user (role A) and the given
	 * criteria (role B), and true when no such link exists; only existence matters, so just the
	 * link id column is selected.
	 */
	public static boolean isNavCriteriaHidden(NavigationCriteria displayCriteria) throws WTException
	{
		logger.debug("ENTER--> isNavCriteriaHidden(NavigationCriteria)");
		// The session principal is cast to WTUser, so the check expects a user session rather than
		// another principal type.
		final WTUser user = (WTUser) SessionHelper.manager.getPrincipal();
		final long userId = user.getPersistInfo().getObjectIdentifier().getId();
		final long profileId = displayCriteria.getPersistInfo().getObjectIdentifier().getId();
		QuerySpec qs = new QuerySpec();
		// Passing false keeps the whole link class out of the select list; the single id attribute
		// appended next is the only column returned.
		int classIdx = qs.addClassList(ShowNavCriteriaLink.class, false);
		qs.appendSelectAttribute("thePersistInfo.theObjectIdentifier.id", classIdx, true);
		SearchCondition sc = new SearchCondition(ShowNavCriteriaLink.class, "roleAObjectRef.key.id", "=", userId);
		qs.appendWhere(sc, new int[] {0});
		qs.appendAnd();
		sc = new SearchCondition(ShowNavCriteriaLink.class, "roleBObjectRef.key.id", "=", profileId);
		qs.appendWhere(sc, new int[] {0});
		final QueryResult qr = PersistenceHelper.manager.find(qs);
		if (qr.hasMoreElements())
		{
			return false;
		}
		logger.debug("EXIT--> isNavCriteriaHidden(NavigationCriteria)");
		return true;
	}

	/**
	 * Rebuilds the context from its string form and scans its items for one whose type and action
	 * match, ignoring case; the scan does not stop at a match, so the last matching item wins, and
	 * null comes back when none match.
	 */
	public static NmOid getValueFromContextItem(final String contextString, final String actionType, final String actionName)
			throws WTException
	{
		NmOid returnValue = null;
		final NmContextBean nmContextBean = new NmContextBean();
		nmContextBean.setContext(NmContext.fromString(contextString));
		final Stack contextItems = nmContextBean.getContext().getContextItems();
		for (int i = 0; i < contextItems.size(); i++)
		{
			final NmContextItem nmContextItem = (NmContextItem) contextItems.get(i);
			// Example: with items (object, view, X) and (object, view, Y) and arguments "object"
			// and "view", the result is Y because the later item overwrites the earlier one.
			if (actionType.equalsIgnoreCase(nmContextItem.getType())
					&& actionName.equalsIgnoreCase(nmContextItem.getAction()))
			{
				returnValue = nmContextItem.getOid();
			}
		}
		return returnValue;
	}
	
	/**
	 * Method to set a selected option set as the active Option Set for the selected part instance
	 * @param bean
	 * @throws WTException
	 */
	public static void overrideOptionSet(final NmCommandBean bean) throws WTException {
		if(logger.isDebugEnabled()){
			logger.debug("overrideOptionSet started");
		}

		// Stays null when the version combo box is missing or empty, and that null is then passed
		// to the service as is.
		OptionSet optionSet = null; 
		// The combo box map holds lists of submitted values; only the first entry, the oid string
		// of the chosen option set version, is used.
		final List oidStrings = (ArrayList) bean.getComboBox().get(VERSION_COMBO_BOX_NAME);
		if (oidStrings != null && (oidStrings.size() > 0)) {
			final String oidStr = (String) oidStrings.get(0);
			if(logger.isTraceEnabled()){
				logger.trace("template oid string = " + oidStr);
			}
			final ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(oidStr);
			if(logger.isTraceEnabled()){
				logger.trace("oid = " + oid);
			}
			// refresh loads the persisted option set for the identifier parsed from the combo box
			// value.
			optionSet = (OptionSet) PersistenceHelper.manager.refresh(oid);
			if(logger.isTraceEnabled()){
				logger.trace("Template " + getTemplateDisplay(optionSet));
			}
		}
		
		OptionHelper.service.overrideOptionSet(optionSet);
		
		if(logger.isDebugEnabled()){
			logger.debug("overrideOptionSet comleted");
		}
	}
	/**
	 * Method to remove the selected Option Set as the active Option Set for the selected part instance
	 * @param bean
	 * @throws WTException
	 */
	public static void undooverrideOptionSet(final NmCommandBean bean) throws WTException {
        if(logger.isDebugEnabled()){
            logger.debug("undooverrideOptionSet started");
        }
        // The action oid is the selected option set row; its referenced object is cast to
        // OptionSet without a type check.
        NmOid primaryOid = bean.getActionOid();
		if(logger.isTraceEnabled()){
			logger.trace("templateNmOid = " + primaryOid);
		}
		
        OptionSet optionSet = (OptionSet)primaryOid.getRefObject();
        if(logger.isTraceEnabled()){
            logger.trace("OptionSet = " + optionSet);
        }
        
        // The override is removed by the option set's master reference together with the session
        // principal, not by this particular iteration.
        OptionHelper.service.removeOverriddenOptionset(optionSet.getMasterReference(), SessionHelper.getPrincipal());
        if(logger.isDebugEnabled()){
            logger.debug("undooverrideOptionSet completed");
        }
    }

	/**
	 * Same result as getChoiceMappableFromContext, to which it simply delegates.
	 */
	public static Set<ChoiceMappable> getUsageLinksFromContext(final NmCommandBean bean)
			throws WTException
	{
		return getChoiceMappableFromContext(bean);
	}

	/**
	 * Reads the "selectedUsages" parameter as oid strings separated by semicolons and resolves
	 * each to its object; a missing parameter gives an empty set, and duplicate oids collapse in
	 * the HashSet.
	 */
	public static Set<ChoiceMappable> getChoiceMappableFromContext(final NmCommandBean bean)
			throws WTException
	{
		final Set<ChoiceMappable> choiceMappables = new HashSet<ChoiceMappable>();
		final String selectedUsages = bean.getTextParameter("selectedUsages");
		if (selectedUsages != null)
		{
			// Example: "a; b" splits into "a" and " b", and trim turns the second into "b" before
			// it is resolved.
			final String[] usageIdentifiers = selectedUsages.split(";");
			for (final String usageOid : usageIdentifiers)
			{
				final ChoiceMappable choiceMappable = (ChoiceMappable) factory.getReference(
						usageOid.trim()).getObject();
				choiceMappables.add(choiceMappable);
			}
		}
		return choiceMappables;
	}

	/**
	 * Method to register the selected option set, with the selected lifecycle state, on the option set assignable
	 * @param bean
	 * @throws WTException
	 */
	public static void registerOptionSet(final NmCommandBean bean) throws WTException {
		if(logger.isDebugEnabled()){
			logger.debug("registerOptionSet started");
		}

		// The primary oid is the page object the option set is being registered on.
		final NmOid primaryOid = bean.getPrimaryOid();
		final WTReference optionSetAssignableRef = primaryOid.getWtRef();
		
		// The page object's reference is passed through getValidOptionSetAssignableRef, and the
		// returned reference is what gets cast and registered on.
		final ObjectReference validOptionSetAssignableRef = OptionUtility
				.getValidOptionSetAssignableRef(optionSetAssignableRef);
		if (logger.isTraceEnabled()) {
			logger.trace("contextObjectRef = " + optionSetAssignableRef);
			logger.trace("optionSetAssignableRef= " + validOptionSetAssignableRef);
		}
		final OptionSetAssignable optionSetAssignable = (OptionSetAssignable) validOptionSetAssignableRef
				.getObject();
		
		OptionSet optionSet = null;
		// Null when no lifecycle state was chosen; the service is still called with it.
		final State state = getLifecycleState(bean);
		// Same combo box handling as overrideOptionSet, but the option set oid comes from the
		// template combo box.
		final List oidStrings = (ArrayList) bean.getComboBox().get(TEMPLATE_COMBO_BOX_NAME);		
		if (oidStrings != null && (oidStrings.size() > 0)) {
			final String oidStr = (String) oidStrings.get(0);
			if(logger.isTraceEnabled()){
				logger.trace("template oid string = " + oidStr);
			}
			final ObjectIdentifier oid = ObjectIdentifier.newObjectIdentifier(oidStr);
			if(logger.isTraceEnabled()){
				logger.trace("oid = " + oid);
			}
			optionSet = (OptionSet) PersistenceHelper.manager.refresh(oid);
			if(logger.isTraceEnabled()){
				logger.trace("Template " + getTemplateDisplay(optionSet));
			}
		}
		
		// Registration happens first; the vetoable "ASSIGN_OPTIONSET" event is dispatched
		// afterwards with the same, possibly null, option set.
		OptionHelper.service.registerOptionSet(optionSetAssignable, optionSet, state);
		//Fire Vetoable event
		OptionHelper.service.dispatchVetoableEvent("ASSIGN_OPTIONSET", optionSet);
		if(logger.isDebugEnabled()){
			logger.debug("registerOptionSet comleted");
		}
	}
	
	/**
	 * Method to remove the registered option set from the selected option set assignable
	 * @param bean
	 * @throws WTException
	 */
	public static void unregisterOptionSet(final NmCommandBean bean) throws WTException {
		if(logger.isDebugEnabled()){
			logger.debug("unregisterNFTemplate started");
		}
		
		// Resolves the assignable the same way as registerOptionSet and removes whatever option
		// set is registered on it; no combo box value is read.
		final NmOid primaryOid = bean.getPrimaryOid();
		final WTReference optionSetAssignableRef = primaryOid.getWtRef();
		
		final ObjectReference validOptionSetAssignableRef = OptionUtility
				.getValidOptionSetAssignableRef(optionSetAssignableRef);
		if (logger.isTraceEnabled()) {
			logger.trace("contextObjectRef = " + optionSetAssignableRef);
			logger.trace("optionSetAssignableRef= " + validOptionSetAssignableRef);
		}
		final OptionSetAssignable optionSetAssignable = (OptionSetAssignable) validOptionSetAssignableRef
				.getObject();
		
		OptionHelper.service.removeRegisteredOptionSet(optionSetAssignable);
		if(logger.isDebugEnabled()){
			logger.debug("unregisterNFTemplate comleted");
		}
	}
	
	/**
	 * First entry of the lifecycle combo box converted with State.toState; a missing list, an
	 * empty list, or a null or blank first entry all give null.
	 */
	private static State getLifecycleState(final NmCommandBean bean) {
		State state = null;
		final List stateStrings = (ArrayList) bean.getComboBox().get(LIFECYCLE_COMBO_BOX_NAME);
		if (stateStrings != null && (stateStrings.size() > 0)) {
			final String stateStr = (String) stateStrings.get(0);
			if(logger.isTraceEnabled()){
				logger.trace("state = " + stateStr);
			}
			if ((stateStr != null) && !stateStr.trim().isEmpty()) {
				state = State.toState(stateStr);
			}
		}
		return state;
	}
	
	
	/**
	 * Log text for an option set. Example: name "X", version "B", iteration "3" and id 42 give "X
	 * version=B.3 id=42".
	 */
	private static String getTemplateDisplay(final OptionSet os) {
		return os.getName() + " version=" + getVersion(os) + " id="
				+ os.getPersistInfo().getObjectIdentifier().getId();
	}

	/**
	 * The char '.' is appended to a String, so it joins as text; version "A" and iteration "2"
	 * give "A.2".
	 */
	private static String getVersion(final OptionSet os) {
		return os.getVersionIdentifier().getValue() + '.' + os.getIterationIdentifier().getValue();
	}


	/**
	 * Returns dynamic add rows command result
	 * 
	 * @param bean
	 * @return
	 */
	public static FormResult addOptionRowsToTable(final NmCommandBean bean)
	{
		// Queues five blank option rows on the client through addRows.
		return addRows(bean, "option");
	}

	/**
	 * Queues five blank choice rows on the client through addRows.
	 */
	public static FormResult addChoiceRowsToTable(final NmCommandBean bean)
	{
		return addRows(bean, "choice");
	}

	/**
	 * Returns a SUCCESS result carrying five "A" (add) refresh entries, each for a new NmSimpleOid
	 * whose internal name is prefix, underscore and System.nanoTime(), for example
	 * "option_123456789".
	 */
	private static FormResult addRows(final NmCommandBean bean, final String prefix)
	{
		final FormResult result = new FormResult();
		result.setStatus(FormProcessingStatus.SUCCESS);

		for (int i = 0; i < 5; i++)
		{
			// Generate a unique rowId tag for DynamicRefreshInfo identifier
			final long milli = System.nanoTime();
			final String rowId = prefix + "_" + milli;

			final NmSimpleOid oid = new NmSimpleOid();
			oid.setInternalName(rowId);
			// The same simple oid is passed as both the target and the row oid of the refresh
			// entry.
			result.addDynamicRefreshInfo(new DynamicRefreshInfo(oid, oid, "A"));
		}
		return result;
	}

	/**
	 * Returns NmSimpleOids with prefix
	 * 
	 * @param prefix
	 * @return
	 */
	public static List<NmSimpleOid> showInitialRows(final String prefix)
	{
		// Counts 1 to 5, so five oids named like those of addRows are returned directly as the
		// table's initial rows instead of as refresh entries.
		final List<NmSimpleOid> list = new ArrayList<NmSimpleOid>();
		for (int i = 1; i < 6; i++)
		{
			final long milli = System.nanoTime();
			final String rowId = prefix + "_" + milli;

			final NmSimpleOid oid = new NmSimpleOid();
			oid.setInternalName(rowId);
			list.add(oid);
		}
		return list;
	}

	/**
	 * Access is granted to site administrators (administrators of the exchange container), then
	 * organization administrators, then administrators of the container of the part named by
	 * partOid; each check returns true at once, and everything else ends in false.
	 */
	public static boolean isSaveButtonAccessible(final String partOid) throws WTException {
		if(logger.isDebugEnabled()) {
			logger.debug("isSaveButtonAccessible partOid = " + partOid );
		}
		
		boolean hasAccess = false;
		// Any exception in the checks, including a partOid that cannot be resolved, is logged and
		// the method answers false instead of throwing.
		try {
			// Get current session user and check if the user is a site or org admin
			final WTPrincipal principal = SessionHelper.getPrincipal();
			if (logger.isTraceEnabled()) {
				logger.trace("WTPrincipal current = " + principal);
			}
			
			final WTContainer exchange = WTContainerHelper.service.getExchangeContainer();
			boolean isSiteAdmin = WTContainerServerHelper.getAdministratorsReadOnly(exchange).isMember(principal);
			if(logger.isDebugEnabled()) {
				logger.debug("isSiteAdmin = " + isSiteAdmin );
			}
			if(isSiteAdmin) {
				// current user is a site admin
				return true;
			}
			
			final WTContainer org = WTContainerHelper.service.getOrgContainer(principal.getOrganization());
			final boolean isOrgAdmin = WTContainerServerHelper.getAdministratorsReadOnly(org).isMember(principal);
			if(logger.isDebugEnabled()) {
				logger.debug("isOrgAdmin = " + isOrgAdmin );
			}
			if(isOrgAdmin) {
				// current user is an org admin
				return true;
			}
			
			// A null or empty partOid is only logged; with no part there is no container check, so
			// the result is false.
			if((partOid == null) || ("".equals(partOid))) {
				logger.error("isSaveButtonAccessible: partOid parameter is null or empty");
			} else {
				// Get the containing part
				final ReferenceFactory referenceFactory = new ReferenceFactory();
				final Persistable seedObject = (Persistable) referenceFactory
						.getReference(partOid).getObject();
				if (logger.isTraceEnabled()) {
					logger.trace("part = " + seedObject);
				}
				
				// Only a WTPart seed is checked for container administrators; another type logs
				// its class name and falls through to false.
				if ((seedObject instanceof WTPart)) {
					final WTPart wtPart = (WTPart) seedObject;
					final WTContainer targetContainer = wtPart.getContainer();
					if (logger.isTraceEnabled()) {
						logger.trace("targetContainer = " + targetContainer);
					}
					boolean isContainerAdmin = targetContainer.getAdministrators().isMember(principal);
					if(logger.isDebugEnabled()) {
						logger.debug("isContainerAdmin = " + isContainerAdmin );
					}
					
					if(isContainerAdmin) {
						// current user is a container (library or product) admin
						return true;
					}
				} else {
					logger.error("Seed Object is not WTPart: " + seedObject.getClass().getName());
				}
			}
		} catch(Exception e) {
			logger.error("Error in access control assertion for button 'Save NCO'", e);
		}
		logger.debug("isSaveButtonAccessible - false");
		return hasAccess;
	}

	public static FormResult deleteOptionSet(final NmCommandBean bean) throws WTException
	{
		
		// Starts as SUCCESS; a failed delete switches it to FAILURE through setDeleteFailure.
		final FormResult result = new FormResult();
		result.setStatus(FormProcessingStatus.SUCCESS);
		
		// Collects the selected option sets using the element, selected rows, primary oid
		// precedence of getSelectedObjectsOfType.
		final WTHashSet optionSets = getSelectedObjectsOfType(bean, OptionSet.class);
		final List<DynamicRefreshInfo> dynamicRefreshList = new ArrayList<DynamicRefreshInfo>();
		final String tableId=bean.getTextParameter("tableID");
		String ContainerOid;
		String refreshTableJavaScript;
		// Only when the request came from the option set list table are "Del" refresh entries
		// queued, one per selected set, before the delete; their presence later picks the
		// reload-script branch.
		if (tableId!= null && tableId.contains("optionset.mvc.listOptionSets")) {
			final Iterator iter = optionSets.iterator();
         while (iter.hasNext()) {
      	   final ObjectReference ref=(ObjectReference) iter.next();
        	   
          final Persistable per= ref.getObject();
        	   final NmOid detailsPageOid=new NmOid(per); 
        	   dynamicRefreshList.add(new DynamicRefreshInfo(detailsPageOid, detailsPageOid,"Del")); 
          }
      }
		try
		{
			// All selected option sets are deleted in one call.
			PersistenceHelper.manager.delete(optionSets);
		}
		catch (final ConflictException e)
		{
			// On a conflict the message lists only the names of selected sets that are checked out
			// (see convertSetToString); the window is reloaded because the third argument is true.
			logger.error(e);
			setDeleteFailure(result, 
					getConflictException(convertSetToString(optionSets, OptionSet.class), e),true);
			return result;
		}
		catch (final WTException e)
		{
			logger.error(e);
			setDeleteFailure(result, e,true);
			return result;
		}
		// After the delete, reload the option set tables or go to the containing product/library page
		ContainerOid =bean.getTextParameter("ContainerOid");
		// Next action: reload the list and assigned tables when rows came from the list table;
		// otherwise open the container's info action with list and filterTemplate parameters when
		// ContainerOid is given; otherwise refresh the current page.
		if(!dynamicRefreshList.isEmpty()){
			// The quotes around the table id are emitted as backslash-quote, and the id is
			// JavaScript-encoded twice, matching a script that passes through one extra level of
			// string quoting; a second reload call for the assigned option set table is appended.
			refreshTableJavaScript="PTC.jca.table.Utils.reload(\\'"+HTMLEncoder.encodeForJavascript(HTMLEncoder.encodeForJavascript(tableId))+"\\');";
			final String refreshTableJavaScript1="PTC.jca.table.Utils.reload(\\'optionset.mvc.listAssignedOptionSet\\');";
			refreshTableJavaScript=refreshTableJavaScript+refreshTableJavaScript1;
			result.setJavascript(refreshTableJavaScript);
			result.setNextAction(FormResultAction.JAVASCRIPT);
		}else if(ContainerOid!=null && !ContainerOid.isEmpty()){
			// The container oid string is parsed back into an oid so its class can select the
			// matching "info" action type.
			final NmOid  oidToRefresh=NmOid.newNmOid(ContainerOid);		   
			final TypeIdentifier typeIdentifier =NmActionServiceHelper.getTypeForClass(oidToRefresh.getReferencedClass());
			final NmAction filterAssignTemplateNextAction =NmActionServiceHelper.getAction(typeIdentifier,"info",bean.getLocale());
			filterAssignTemplateNextAction.setContextObject(oidToRefresh);
			filterAssignTemplateNextAction.addParam("tlnAction", "list");
			filterAssignTemplateNextAction.addParam("tlnType", "filterTemplate");
			String url = null;
			try {
				url = filterAssignTemplateNextAction.getActionUrlExternal();
			} catch (final Exception e) {
				throw new WTException(e);
			}
			result.setNextAction(FormResultAction.LOAD_OPENER_URL);
			result.setURL(url);
		}else {
			result.setNextAction(FormResultAction.REFRESH_CURRENT_PAGE);
		}

		return result;
	}

	/**
	 * Deletes the selected option items through _delete with OptionItemIfc as the target class.
	 */
	public static FormResult deleteOptionsIfc(final NmCommandBean bean) throws WTException
	{
		return _delete(bean, OptionItemIfc.class);
	}

	/**
	 * Picks objects of the target class in strict precedence: the element oid when it matches;
	 * otherwise the selected rows; otherwise the primary oid when it matches. Non-empty selected
	 * rows with no match give an empty set, because the primary oid is then never consulted.
	 */
	public static WTHashSet getSelectedObjectsOfType(final NmCommandBean bean, final Class targetClazz)
			throws WTException
	{
		final ArrayList selectedContextItems = bean.getSelected();
		final NmOid elementOid = bean.getElementOid();
		final NmOid primaryOid = bean.getPrimaryOid();

		final WTHashSet selections = new WTHashSet();

		if ((elementOid != null) && targetClazz.isAssignableFrom(elementOid.getReferencedClass()))
		{
			selections.add(ObjectReference.newObjectReference(elementOid.getOidObject()));
		}
		else if ((selectedContextItems != null) && !(selectedContextItems.isEmpty()))
		{
			for (final Object contextItemObj : selectedContextItems)
			{
				NmOid dialogItemOid = null;
				if (contextItemObj instanceof NmOid)
				{
					dialogItemOid = ((NmOid) contextItemObj);
				}
				else if (contextItemObj instanceof NmContext)
				{
					dialogItemOid = ((NmContext) contextItemObj).getTargetOid();
					if (dialogItemOid == null)
					{
						dialogItemOid = ((NmContext) contextItemObj).getPrimaryOid();
					}
				}
				if ((dialogItemOid != null) && targetClazz.isAssignableFrom(dialogItemOid.getReferencedClass()))
				{
					selections.add(ObjectReference.newObjectReference(dialogItemOid.getOidObject()));
				}
			}
		}
		else if ((primaryOid != null) && targetClazz.isAssignableFrom(primaryOid.getReferencedClass()))
		{
			selections.add(ObjectReference.newObjectReference(primaryOid.getOidObject()));
		}
		return selections;
	}

	/**
	 * True when a global ChoiceMappingMaster has this choice's branch identifier as its source
	 * choice, so the test covers every iteration of the choice branch.
	 */
	public static boolean isChoiceMapped(final Choice choice) throws WTException
	{
		final QuerySpec qs = new QuerySpec();
		qs.setAdvancedQueryEnabled(true);
		final int sourceChoiceIndex = qs.appendClassList(ChoiceMappingMaster.class, false);
		// Only the number column is selected, because only the existence of a row is tested.
		qs.appendSelectAttribute("number", sourceChoiceIndex, true);
		SearchCondition sc = new SearchCondition(ChoiceMappingMaster.class, "sourceChoiceReference.key.branchId",
				"=", choice.getBranchIdentifier());
		qs.appendWhere(sc, new int[] { sourceChoiceIndex });
		qs.appendAnd();
		// Limits the match to mappings accepted by the global rule search condition.
		sc = OptionQueryHelper.isGlobalChoiceRuleSearchCondition(ChoiceMappingMaster.class);
		qs.appendWhere(sc, new int[] { sourceChoiceIndex });

		final QueryResult qrChoiceMappings = PersistenceHelper.manager.find(qs);
		if (qrChoiceMappings != null && qrChoiceMappings.hasMoreElements() && qrChoiceMappings.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Same branch-based query as isChoiceMapped, run against ChoiceEnableMaster instead of
	 * ChoiceMappingMaster.
	 */
	public static boolean isChoiceEnabled(final Choice choice) throws WTException
	{
		final QuerySpec qs = new QuerySpec();
		qs.setAdvancedQueryEnabled(true);
		final int sourceChoiceIndex = qs.appendClassList(ChoiceEnableMaster.class, false);
		qs.appendSelectAttribute("number", sourceChoiceIndex, true);
		SearchCondition sc = new SearchCondition(ChoiceEnableMaster.class, "sourceChoiceReference.key.branchId",
				"=", choice.getBranchIdentifier());
		qs.appendWhere(sc, new int[] { sourceChoiceIndex });
		qs.appendAnd();
		sc = OptionQueryHelper.isGlobalChoiceRuleSearchCondition(ChoiceEnableMaster.class);
		qs.appendWhere(sc, new int[] { sourceChoiceIndex });

		final QueryResult qrChoiceMappings = PersistenceHelper.manager.find(qs);
		if (qrChoiceMappings != null && qrChoiceMappings.hasMoreElements() && qrChoiceMappings.size() > 0)
		{
			return true;
		}
		return false;
	}

	/**
	 * Queues five blank group rows through addRows.
	 */
	public static FormResult addGroupRowsToTable(NmCommandBean bean)
	{
		return addRows(bean, "group");
	}

	/**
	 * Deletes the selected groups through _delete with Group as the target class.
	 */
	public static FormResult deleteGroups(NmCommandBean bean) throws WTException
	{
		return _delete(bean, Group.class);
	}

	/**
	 * Shared delete flow: gather the selection, check out a parent option set when a rule is
	 * deleted from its info page, record what the client must update, capture the container,
	 * delete, check the option set back in, then choose a next action. Objects that are not of the
	 * target class are never deleted.
	 */
	static FormResult _delete(final NmCommandBean bean, final Class<?> targetClazz) throws WTException {
		FormResult result = new FormResult();
		result.setStatus(FormProcessingStatus.SUCCESS);
		
		final WTReference primaryOid = bean.getPrimaryOid().getWtRef();
		OptionSet activeOS = null;
		String editMessage ="";
		// When the page's primary object is an option set, it becomes activeOS; it is then checked
		// in after the delete whether or not this call checked it out.
		if(OptionSet.class.isAssignableFrom(primaryOid.getReferencedClass()))
		{
			activeOS=(OptionSet)primaryOid.getObject();
		}

		// The set is what gets deleted; the list keeps selection order for building client
		// updates. Both apply the same precedence, so they hold the same objects.
		final WTHashSet objectsToDelete = getSelectedObjectsOfType(bean, targetClazz);
		final List<WTReference> selectedRefs = getSelectedObjectRefs(bean, targetClazz);

		// Nothing selected returns SUCCESS with no next action set, skipping the NONE default
		// applied at the end.
		if (objectsToDelete.isEmpty()) {
			return result;
		}
		boolean needErrorPageRedirect = false;
		try {
			TypeIdentifier optionTypeID = null;
			Class deletedType = null;
			String expandParentNodeOid = null;
			JSONArray choiceTypeIDs = null;
			Persistable per = null;
			// After the loop, deletedType and optionTypeID describe the last ref handled, or the
			// option item that ended the loop early.
			for (final WTReference ref : selectedRefs) {
				per = (Persistable) ref.getObject();
				deletedType =  per.getClass();
				optionTypeID =TypeIdentifierUtility.getTypeIdentifier(per);
				// If a ChoiceRule is selected on InfoPage for delete.
				// If not already checked out, check out the parent OptionSet.
				if (ChoiceRule.class.isAssignableFrom(deletedType) && activeOS != null
						&& editMessage.isEmpty()) {
					activeOS = (OptionSet) CheckOutHelper.doCheckOut(activeOS);
					editMessage = getInfoPageURL(activeOS);
				}
				// For options, choices and groups, the parent node the tree should expand is
				// recorded from the first such item, and the loop stops there.
				if (OptionItemIfc.class.isAssignableFrom(deletedType)) {
					expandParentNodeOid = getParentToSelect(per);
					break;
				} else if(ChoiceMapping.class.isAssignableFrom(deletedType)) {
					if(choiceTypeIDs == null) {
						choiceTypeIDs = new JSONArray();
					}
					final ObjectReference sourceChoiceRef = ((ChoiceMapping) per).getSourceChoiceReference();
					final TypeInstanceIdentifier sourceChoiceID = TypeIdentifierUtility.getTypeInstanceIdentifier((WTReference) sourceChoiceRef);
					choiceTypeIDs.put(sourceChoiceID.getPersistenceIdentifier());
				} else if (ChoiceEnable.class.isAssignableFrom(deletedType)) {
					if(choiceTypeIDs == null) {
						choiceTypeIDs = new JSONArray();
					}
					final ObjectReference sourceChoiceRef = ((ChoiceEnable) per).getSourceChoiceReference();
					final TypeInstanceIdentifier sourceChoiceID = TypeIdentifierUtility.getTypeInstanceIdentifier((WTReference) sourceChoiceRef);
					choiceTypeIDs.put(sourceChoiceID.getPersistenceIdentifier());
				} 
			}

			final Class primaryContextClass = getPrimaryOid(bean).getReferencedClass();
			// True when the page's own primary object is of exactly the deleted class; a later
			// failure then reloads the whole window.
			needErrorPageRedirect = primaryContextClass.equals(deletedType);
			// The container is resolved before the delete because the primary object may be one of
			// the objects being deleted and would then no longer be readable.
			final ObjectIdentifier containerOID = getContainerForPrimayBeforeDel(getPrimaryOid(bean));
			PersistenceHelper.manager.delete(objectsToDelete);
			
			//checkedIn object
			if (activeOS != null) {
				// After check-in the bean's primary oid is moved to the new iteration, so later
				// steps see the checked-in option set.
				activeOS = (OptionSet) CheckOutHelper.doCheckIn(activeOS);
				bean.setPrimaryOid(NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(activeOS)));
			}

			// Deleting the parent item should return you to the choiceRule
			// create collector
			if (deletedType.isAssignableFrom(primaryContextClass)) {
				final String oid = ((String) bean.getTextParameter("ContainerOid"));
				NmOid primaryFilterOid = null;
				// The ContainerOid parameter wins over the container captured before the delete;
				// with neither, the opener is simply refreshed.
				if (oid != null) {
					primaryFilterOid = NmOid.newNmOid(oid);
				} else {
					if (containerOID != null) {
						primaryFilterOid = NmOid.newNmOid(containerOID);
					}
				}
				if (primaryFilterOid != null) {
					final TypeIdentifier typeIdentifier = NmActionServiceHelper.getTypeForClass(primaryFilterOid
							.getReferencedClass());
					final NmAction filterAssignTemplateNextAction = NmActionServiceHelper.getAction(
							typeIdentifier, "info", bean.getLocale());
					filterAssignTemplateNextAction.setContextObject(primaryFilterOid);
					String url = null;
					url = filterAssignTemplateNextAction.getActionUrlExternal();
					result.setNextAction(FormResultAction.FORWARD);
					result.setURL(url);
				} else {
					result.setNextAction(FormResultAction.REFRESH_OPENER);
				}
			} else if (bean.getTextParameter("context").contains("optionmanager")) {
				if (OptionItemIfc.class.isAssignableFrom(targetClazz)) {
					result = getOCMDeleteOptionItemIfcNextAction(result, bean, selectedRefs, optionTypeID,
							expandParentNodeOid);
				} else if (ChoiceRule.class.isAssignableFrom(deletedType) && activeOS != null
						&& !"".equals(editMessage)) {
					result.setNextAction(FormResultAction.LOAD_OPENER_URL);
					result.setURL(editMessage);
				} else if (ChoiceMapping.class.isAssignableFrom(targetClazz)
						|| ChoiceEnable.class.isAssignableFrom(targetClazz)) {
					result = getOCMDeleteRulesNextAction(result, bean, selectedRefs, choiceTypeIDs);
				}
			} else {
				// Elsewhere the deleted rows are simply removed from the table.
				result = getDeleteNextAction(result, bean, selectedRefs);
			}
		} catch (final ConflictException e) {
			logger.error(e);
			if (Choice.class.isAssignableFrom(targetClazz)) {
				setDeleteFailure(result,
						getConflictException(convertSetToString(objectsToDelete, Choice.class), e),
						needErrorPageRedirect);
			} else {
				setDeleteFailure(result, e, needErrorPageRedirect);
			}
		} catch (final WTException e) {
			e.printStackTrace();
			logger.error(e);
			setDeleteFailure(result, e, needErrorPageRedirect);
		}
		catch (final Exception e) {
			logger.error(e);
			setDeleteFailure(result, e, needErrorPageRedirect);
			throw new WTException(e);
		}
		// Any path that set no next action ends with NONE.
		if(result.getNextAction() == null) {
			result.setNextAction(FormResultAction.NONE);
		}
		
		return result;
	}
	
	/**
	 * Starts from the page oid and replaces it with the primary oid from the "context" parameter
	 * unless that parameter is missing, empty or "none".
	 */
	private static WTReference getPrimaryOid(final NmCommandBean bean) throws WTException{
		WTReference paramOid = bean.getPageOid().getWtRef();
		String soid = null;
		final String context = bean.getTextParameter("context");
		if( (context != null) && !context.isEmpty() && !("none".equals(context.trim())) ){
			final NmContext nmCtx = NmContext.fromString(context);
			final NmOid primaryOid = nmCtx.getPrimaryOid();
			if(primaryOid != null){
				paramOid = primaryOid.getWtRef();
			}
		}
		return paramOid;
	}

	/**
	 * Builds the option manager script that removes deleted option items from the tree and table,
	 * or forwards to the container's info page when the request carries no table id; the script is
	 * set only while the result status is SUCCESS.
	 */
	static FormResult getOCMDeleteOptionItemIfcNextAction(final FormResult result, final NmCommandBean bean,
			final List<WTReference> selectedRefs, final TypeIdentifier optionTypeID, final String expandParentNodeOid)
					throws WTException
	{
		try
		{
			int count = 0;
			final StringBuffer optId = new StringBuffer();
			String id;
			for (final WTReference ref : selectedRefs)
			{
				final TypeInstanceIdentifier tid = TypeIdentifierUtility.getTypeInstanceIdentifier(ref);
				id = tid.getPersistenceIdentifier();
				// Produces a quoted, comma separated list; ids a and b give "a","b", which becomes
				// the body of new Array(...) in the script.
				optId.append(count == 0 ? "\"" + id + "\"" : ",\"" + id + "\"");
				count++;
			}
			// A new, unsaved Choice is created only to obtain the Choice type identifier for
			// comparison.
			final TypeIdentifier choiceTypeID = TypeIdentifierUtility.getTypeIdentifier(new Choice());
			if (result.getStatus().equals(FormProcessingStatus.SUCCESS))
			{
				String tableID = null;
				final String tableParamName = "tableID";
				String updateTableTypeID = null;
				final String optionManagerManagerTableType = ("optionmanager.mvc.treetable");
				final String optionManagerManagerChoiceTableType = "optionmanager.mvc.choicetable";

				tableID = bean.getTextParameter(tableParamName);
				if (tableID == null)
				{
					// Without a table id, the type instance id of the bean's container is turned
					// back into an oid and the user is forwarded to that container's info page.
					String groupOid = TypeIdentifierUtility.getTypeInstanceIdentifier(bean.getContainer())
							.getPersistenceIdentifier();
					if (groupOid != null)
					{
						NmOid primaryFilterOid = NmOid.newNmOid(groupOid);
						if (primaryFilterOid != null)
						{
							final TypeIdentifier typeIdentifier = NmActionServiceHelper
									.getTypeForClass(primaryFilterOid.getReferencedClass());
							final NmAction filterAssignTemplateNextAction = NmActionServiceHelper.getAction(
									typeIdentifier, "info", bean.getLocale());
							filterAssignTemplateNextAction.setContextObject(primaryFilterOid);
							String url = null;
							url = filterAssignTemplateNextAction.getActionUrlExternal();
							result.setNextAction(FormResultAction.FORWARD);
							result.setURL(url);
							return result;
						}
					}
				}
				else
				{
					// From the tree table, a deleted choice updates the choice table and any other
					// item type updates the table for its own type; from any other table, the tree
					// table is updated.
					if (optionManagerManagerTableType.equalsIgnoreCase(tableID))
					{
						if (optionTypeID.isEquivalentTypeIdentifier(choiceTypeID))
						{
							updateTableTypeID = optionManagerManagerChoiceTableType;
						}
						else
						{
							updateTableTypeID = optionTypeID.toExternalForm();
						}
					}
					else
					{
						updateTableTypeID = optionManagerManagerTableType;
					}
				}

				final String expandParentNodeTypeID = optionTypeID.toExternalForm();
				// Arguments to updateOnDelete: the deleted ids, the parent node to expand, the
				// encoded table id, the table type to update and the deleted item's type.
				result.setJavascript("OPTIONMANAGER.updateOnDelete(new Array(" + optId + "),\"" + expandParentNodeOid
						+ "\",\"" + HTMLEncoder.encodeForJavascript(tableID) + "\",\"" + updateTableTypeID + "\",\"" + expandParentNodeTypeID + "\")");
				result.setNextAction(FormResultAction.JAVASCRIPT);
			}
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			throw new WTException(e);
		}

		return result;
	}

	/**
	 * Adds a "Del" refresh entry per selected reference so each deleted row disappears from the
	 * table, and sets next action NONE; any failure is rethrown wrapped.
	 */
	static FormResult getDeleteNextAction(FormResult result, NmCommandBean bean, List<WTReference> selectedRefs)
			throws WTException
	{
		try
		{
			String id;
			for (final WTReference ref : selectedRefs)
			{
				final TypeInstanceIdentifier tid = TypeIdentifierUtility.getTypeInstanceIdentifier(ref);
				id = tid.getPersistenceIdentifier();
				final NmOid selectedRowOid = NmOid.newNmOid(id);
				// remove the deleted row from the table
				result.addDynamicRefreshInfo(new DynamicRefreshInfo(selectedRowOid, selectedRowOid,"Del"));
			}
			result.setNextAction(FormResultAction.NONE);
		}
		catch (final Exception e)
		{
			e.printStackTrace();
			throw new WTException(e);
		}

		return result;
	}
	
	/**
	 * Passes the source choice ids gathered by _delete, a JSON array of the deleted rule ids and
	 * the encoded table id to updateOnDeleteRule; _delete fills choiceTypeIDs from the same
	 * selection before calling this.
	 */
	static FormResult getOCMDeleteRulesNextAction(final FormResult result, final NmCommandBean bean,
			final List<WTReference> selectedRefs, final JSONArray choiceTypeIDs)
					{
		
		String id;
		final JSONArray delete = new JSONArray();
		for (final WTReference ref : selectedRefs)
		{
			final TypeInstanceIdentifier tid = TypeIdentifierUtility.getTypeInstanceIdentifier(ref);
			id = tid.getPersistenceIdentifier();
			delete.put(id);
		}
		result.setJavascript("OPTIONMANAGER.updateOnDeleteRule(" + choiceTypeIDs.toString() + "," + delete.toString() +",\"" + HTMLEncoder.encodeForJavascript(bean.getTextParameter("tableID")) + "\")");
		result.setNextAction(FormResultAction.JAVASCRIPT);

		return result;
	}
	
	/**
	 * Same precedence as getSelectedObjectsOfType, but it returns each oid's own reference in
	 * selection order and keeps duplicates; keep both methods in step, since _delete deletes the
	 * set and reports the list.
	 */
	static List<WTReference> getSelectedObjectRefs(final NmCommandBean bean, final Class<?> targetClazz)
			throws WTException
	{
		final ArrayList selectedContextItems = bean.getSelected();
		final NmOid elementOid = bean.getElementOid();
		final NmOid primaryOid = bean.getPrimaryOid();

		final List<WTReference> selections = new ArrayList<WTReference>();

		if ((elementOid != null) && targetClazz.isAssignableFrom(elementOid.getReferencedClass()))
		{
			selections.add(elementOid.getWtRef());
		}
		else if ((selectedContextItems != null) && !(selectedContextItems.isEmpty()))
		{
			for (final Object contextItemObj : selectedContextItems)
			{
				NmOid dialogItemOid = null;
				if (contextItemObj instanceof NmOid)
				{
					dialogItemOid = ((NmOid) contextItemObj);
				}
				else if (contextItemObj instanceof NmContext)
				{
					dialogItemOid = ((NmContext) contextItemObj).getTargetOid();
					if (dialogItemOid == null)
					{
						dialogItemOid = ((NmContext) contextItemObj).getPrimaryOid();
					}
				}
				if ((dialogItemOid != null) && targetClazz.isAssignableFrom(dialogItemOid.getReferencedClass()))
				{
					selections.add(dialogItemOid.getWtRef());
				}
			}
		}
		else if ((primaryOid != null) && targetClazz.isAssignableFrom(primaryOid.getReferencedClass()))
		{
			selections.add(primaryOid.getWtRef());
		}
		return selections;
	}

	public static FormResult addChoiceRule(final NmCommandBean bean) throws WTException
	{

		// The result status stays unset when no option set can be found, and is set to FAILURE
		// when no rule is selected.
		final FormResult result = new FormResult();
		OptionSet activeOS = null;
		if ((!bean.getSelected().isEmpty()) || (bean.getElementOid() != null))
		{
			activeOS = OptionFormUtility.getTemplate(bean);
		}
		if (activeOS == null)
		{
			return result;
		}
		final List<WTReference> selectedObjectRefs = getSelectedObjectRefs(bean, ChoiceRule.class);

		if ((selectedObjectRefs == null) || (selectedObjectRefs.size() == 0))
		{
			result.setStatus(FormProcessingStatus.FAILURE);
			if (logger.isDebugEnabled())
			{
				logger.debug("Failed to get the ChoiceRule object.");
			}
			return result;
		}

		// reference type of the rule collection: 2 when the rules are referenced by version
		int type = 1;
		final Iterator iter = selectedObjectRefs.iterator();
		WTReference ref1 = (WTReference) iter.next();

		if (ref1 instanceof VersionReference)
		{
			type = 2;
		}

		// The set is sized for the selection and built in that reference mode before the selected
		// references are added.
		final WTSet ruleRefs = new WTHashSet(WTHashSet.getInitialCapacity(selectedObjectRefs.size()), type);
		ruleRefs.addAll(selectedObjectRefs);

		// ruleStatusData is a JSON array of objects with "number" and "status"; for example
		// [{"number":"R1","status":"S"}] becomes the map R1 to S, and a blank value is treated as
		// "[]", giving an empty map.
		String ruleStatusStr = bean.getTextParameter("ruleStatusData");
		if ((ruleStatusStr == null) || (ruleStatusStr.isEmpty()))
		{
			ruleStatusStr = "[]";
		}

		try
		{
			final JSONArray ruleStatus = new JSONArray(ruleStatusStr);
			final Map<String, String> statusMap = new HashMap<String, String>();
			for (int i = 0; i < ruleStatus.length(); i++)
			{
				final JSONObject statusValObj = ruleStatus.getJSONObject(i);
				statusMap.put(statusValObj.getString("number"), statusValObj.getString("status"));
			}

			// After the service call, every added rule row is removed from the table through a
			// "Del" refresh entry.
			OptionHelper.service.addChoiceRules(activeOS, statusMap, ruleRefs);
			logger.debug("Updated ChoiceRule Successfully");
			result.setStatus(FormProcessingStatus.SUCCESS);
			NmOid selectedRowOid;
			for (final WTReference ref : selectedObjectRefs)
			{
				final TypeInstanceIdentifier tid = TypeIdentifierUtility.getTypeInstanceIdentifier(ref);
				selectedRowOid = NmOid.newNmOid(tid.getPersistenceIdentifier());
				result.addDynamicRefreshInfo(new DynamicRefreshInfo(selectedRowOid, selectedRowOid,"Del"));
			}
			result.setNextAction(FormResultAction.NONE);
		}
		catch (final JSONException e)
		{
			throw new WTException(e);
		}
		return result;
	}

	public static FormResult ignoreChoiceRule(final NmCommandBean bean) throws WTException
	{
		// Status stays unset when no option set is found and becomes FAILURE when no rule is
		// selected.
		final FormResult result = new FormResult();
		OptionSet activeOS = null;
		if ((!bean.getSelected().isEmpty()) || (bean.getElementOid() != null))
		{
			activeOS = OptionFormUtility.getTemplate(bean);
		}
		if (activeOS == null)
		{
			return result;
		}
		final List<WTReference> selectedObjectRefs = getSelectedObjectRefs(bean, ChoiceRule.class);

		if ((selectedObjectRefs == null) || (selectedObjectRefs.size() == 0))
		{
			result.setStatus(FormProcessingStatus.FAILURE);
			if (logger.isDebugEnabled())
			{
				logger.debug("Failed to get the ChoiceRule object.");
			}
			return result;
		}

		// Ignore links join rule masters to the option set master, so they are not tied to a
		// particular iteration of either side.
		final OptionSetMaster optionSetMaster = (OptionSetMaster) activeOS.getMaster();
		OptionSetIgnoreChoiceRuleLink optionSetRuleLink;
		final WTSet persistCollection = new WTHashSet();
		for (WTReference dataStructureReference : selectedObjectRefs)
		{
			final ChoiceRule dataStructure = (ChoiceRule) dataStructureReference.getObject();
			optionSetRuleLink = OptionSetIgnoreChoiceRuleLink.newOptionSetIgnoreChoiceRuleLink(
					(ChoiceRuleMaster) dataStructure.getMaster(), optionSetMaster);
			persistCollection.add(optionSetRuleLink);
		}
		if (persistCollection != null && persistCollection.size() > 0)
		{
			// All ignore links are saved in one call.
			PersistenceHelper.manager.save(persistCollection);
		}

		logger.debug("Updated ChoiceRule Successfully");
		result.setStatus(FormProcessingStatus.SUCCESS);

		final JSONArray newIgnored = new JSONArray();
		for (final WTReference ref : selectedObjectRefs)
		{
			final TypeInstanceIdentifier tid = TypeIdentifierUtility.getTypeInstanceIdentifier(ref);
			newIgnored.put(tid.getPersistenceIdentifier());
		}

		// The client's handleIgnoreRules receives a JSON array of the ignored rule ids.
		result.setJavascript("handleIgnoreRules(" + newIgnored.toString() + ")");
		result.setNextAction(FormResultAction.JAVASCRIPT);
		return result;
	}

	public static FormResult revertChoiceRule(final NmCommandBean bean) throws WTException
	{
		// Defaults to SUCCESS with no next action; a missing option set or empty rule selection
		// turns it into FAILURE.
		final FormResult result = new FormResult();
		result.setStatus(FormProcessingStatus.SUCCESS);
		result.setNextAction(FormResultAction.NONE);
		

		OptionSet activeOS = null;
		if ((!bean.getSelected().isEmpty()) || (bean.getElementOid()) != null)
		{
			activeOS = OptionFormUtility.getTemplate(bean);
		}

		final Set<ChoiceRule> choiceRules = getSelectedRuleToBeReverted(bean);
		if ((activeOS == null) || ((choiceRules == null) || (choiceRules.isEmpty())))
		{
			result.setStatus(FormProcessingStatus.FAILURE);
			if (logger.isDebugEnabled())
			{
				logger.debug("Failed to get OptionSet or ChoiceRuleObject Option Set=" + activeOS
						+ " Choice Rules" + choiceRules);
			}
			return result;
		}
		final Map<ChoiceRule, ChoiceRule> revertedRule = doRevertRule(activeOS, choiceRules);

		// When at least one rule was reverted, the opener loads the info page of the option set's
		// latest iteration.
		if ((!revertedRule.isEmpty()) && (activeOS != null))
		{
			final NmOid workingCopy = new NmOid(VersionControlHelper.service.getLatestIteration(activeOS,
					false));
			result.setNextAction(FormResultAction.LOAD_OPENER_URL);
			final NmURLFactoryBean fBean = bean.getUrlFactoryBean();
			result.setURL(WIPUtils.getInfoPageUrlForOid(workingCopy, fBean));
		}
		return result;
	}

	/**
	 * Asks the client service which of the given rules to revert and with what; an empty answer
	 * returns at once without calling revertChoiceRules, otherwise the map's keys are passed as
	 * the set of rules to revert.
	 */
	protected static Map<ChoiceRule, ChoiceRule> doRevertRule(final OptionSet activeOS,
			final Set<ChoiceRule> choiceRules) throws WTException
	{
		final ReferenceFactory rf = new ReferenceFactory();
		final WTReference optionSetRef = rf.getReference(activeOS);
		final Map<ChoiceRule, ChoiceRule> revertedRule = service.getRulesToRevert(optionSetRef, choiceRules, false);
		if (revertedRule.isEmpty())
		{
			return revertedRule;
		}

		final WTSet ruleRefs = new WTHashSet();
		ruleRefs.addAll(revertedRule.keySet());

		OptionHelper.service.revertChoiceRules(activeOS, revertedRule, ruleRefs);
		return revertedRule;
	}

	/**
	 * Resolves the selected ChoiceRule references into objects; an empty selection gives an empty
	 * set.
	 */
	private static Set<ChoiceRule> getSelectedRuleToBeReverted(final NmCommandBean bean)
			throws WTException
	{
		final List<WTReference> selectedObjectRefs = getSelectedObjectRefs(bean, ChoiceRule.class);
		final Set<ChoiceRule> choiceRules = new HashSet<ChoiceRule>(selectedObjectRefs.size());
		for (final WTReference ref1 : selectedObjectRefs)
		{
			final ChoiceRule rule = (ChoiceRule) ref1.getObject();
			choiceRules.add(rule);
		}
		return choiceRules;
	}

	/**
	 * Chooses the tree node to expand after deleting an option item: a choice's option, an
	 * option's group or, without a group, its container, or a group's container. Any other type
	 * passes null on.
	 */
	private static String getParentToSelect(final Persistable per) throws WTException
	{
		Object wtObj = null;
		if (per instanceof Choice)
		{
			wtObj = OptionHelper.service.getOptionForChoice((Choice) per);
		}
		else if (per instanceof Option)
		{
			final Option item = (Option) per;
			if (item.getGroup() != null)
			{
				wtObj = item.getGroup();
			}
			else
			{
				wtObj = item.getContainer();
			}
		}
		else if (per instanceof Group)
		{
			wtObj = ((Group) per).getContainer();
		}
		return TypeIdentifierUtility.getTypeInstanceIdentifier(wtObj).getPersistenceIdentifier();
	}
	
	/**
	 * Names of the checked-out objects in the set, joined by List.toString; two checked-out
	 * choices "Color" and "Size" give "[Color, Size]". Objects not checked out are left out, and
	 * classes other than Choice and OptionSet add no name.
	 */
	private static String convertSetToString(final WTHashSet optionsObjs, final Class targetClass)
			throws WTException
	{
		final List<String> deleteFailedList = new ArrayList<String>();
		Persistable persist;
		for (final Iterator iter = optionsObjs.persistableIterator(); iter.hasNext();)
		{
			persist = (Persistable) iter.next();
			// only checked out objects are reported
			if (WorkInProgressHelper.isCheckedOut((Workable)persist)){
				if (Choice.class.isAssignableFrom(targetClass))
				{
					deleteFailedList.add(((Choice)persist).getName());
				}
				else if (OptionSet.class.isAssignableFrom(targetClass))
				{
					deleteFailedList.add(((OptionSet)persist).getName());
				}
			}
		}
		return deleteFailedList.toString();
	}

	private static WTException getConflictException(final String deleteFailedList, final Throwable cause)
			throws WTException
	{
		// The list text is the only argument of the OBJECT_DELETE_ERROR message.
		return new WTException(cause, RESOURCE, "OBJECT_DELETE_ERROR", new Object[] { deleteFailedList });
	}

	/**
	 * Marks the result failed. When the page shows the object that failed to delete, the window is
	 * reloaded; otherwise no next action runs. Queued "Del" refresh entries are cleared so rows
	 * are not removed for objects that still exist.
	 */
	private static void setDeleteFailure(final FormResult result, final Throwable cause,
			final boolean sameObject) throws WTException
	{
		result.setStatus(FormProcessingStatus.FAILURE);
		if (sameObject)
		{
			result.setNextAction(FormResultAction.JAVASCRIPT);
			result.setJavascript("window.location.reload(true)");
		}
		else
		{
			result.setNextAction(FormResultAction.NONE);
		}

		// clear the dynamic refresh list containing objects to delete
		if ((result.getDynamicRefreshInfo() != null) && !(result.getDynamicRefreshInfo().isEmpty()))
		{
			result.getDynamicRefreshInfo().clear();
		}
		if (cause != null)
		{
			result.addException(cause);
		}
	}

	/**
	 * True when a RegisteredOptionSetLink has the option set's id as role A and the assignable's
	 * id as role B. Both keys are cast to ObjectIdentifier, so both must be object references
	 * rather than version references.
	 */
	public static boolean isAssignedOptionSet(final WTReference optionSetAssignableRef,
			final WTReference optionSetRef) throws WTException
	{

		final QuerySpec qs = new QuerySpec();
		final int registeredOptionIndex = qs.addClassList(RegisteredOptionSetLink.class, true);
		SearchCondition sc = new SearchCondition(RegisteredOptionSetLink.class, "roleAObjectRef.key.id", "=",
				((ObjectIdentifier) optionSetRef.getKey()).getId());
		qs.appendWhere(sc, new int[] { registeredOptionIndex });
		qs.appendAnd();

		sc = new SearchCondition(RegisteredOptionSetLink.class, "roleBObjectRef.key.id", "=",
				((ObjectIdentifier) optionSetAssignableRef.getKey()).getId());
		qs.appendWhere(sc, new int[] { registeredOptionIndex });
		final QueryResult qr = PersistenceHelper.manager.find(qs);
		if (logger.isDebugEnabled())
		{
			logger.debug("isAssignedOptionSet count:" + qr.hasMoreElements());
		}
		return qr.hasMoreElements();
	}
	
	/**
	 * Return true if user can assign or unassign option sets for the passed option set assignables
	 * @param principal
	 * @param libOrProduct
	 * @return 
	 * @throws WTException
	 */
	public static boolean hasAccessToAssignUnassign(final WTPrincipal principal, final WTContainerRef libOrProduct) throws WTException{
		// Only product and library containers are checked; any other container type leaves
		// princRefs null and the answer false.
		final Class<?> objectClass = libOrProduct.getReferencedClass();
		final boolean isProduct = PDMLinkProduct.class.isAssignableFrom(objectClass);
		final boolean isLibrary = WTLibrary.class.isAssignableFrom(objectClass);
		final WTPrincipalReference currentUser = WTPrincipalReference.newWTPrincipalReference(principal);
		final WTContainer libOrProductObj = (WTContainer) libOrProduct.getObject();
		final ContainerTeam containerTeam = ContainerTeamHelper.service.getContainerTeam((ContainerTeamManaged) libOrProductObj);
		Set<WTPrincipalReference> princRefs = null;
		if(isProduct){
			princRefs = getPrincipalsForRole(containerTeam, Role.toRole(PRODUCT_MANAGER));
		}else if(isLibrary){
			princRefs = getPrincipalsForRole(containerTeam, Role.toRole(LIBRARY_MANAGER));
		}
		// Membership is tested by WTPrincipalReference equality against the role's principals,
		// with groups already expanded by getPrincipalsForRole.
		if( (princRefs != null) && (!princRefs.isEmpty()) && princRefs.contains(currentUser) ){
			return true;
		}
		return false;
	}
	
	/**
	 * Returns a set of WTPrincipalReferences for the specified Role and Container
	 * @param containerTeam ContainerTeam of the product
	 * @param role 
	 * @return
	 * @throws WTException
	 */
	private static Set<WTPrincipalReference> getPrincipalsForRole(final ContainerTeam containerTeam,final Role role) throws WTException
	{
		// Groups holding the role are replaced by their members, one level deep: a group among
		// those members is added as a reference and not expanded further.
		logger.debug("ENTER--> getPrincipalsForRole ...... ");

		final Set<WTPrincipalReference> princRefs= new HashSet<WTPrincipalReference>();
		final ArrayList principals = containerTeam.getAllPrincipalsForTarget(role);
		if (principals != null && !principals.isEmpty())
		{
			for (Object principalObj : principals)
			{
				final WTPrincipal principal = ((WTPrincipalReference) principalObj).getPrincipal();
				if (logger.isDebugEnabled())
				{
					logger.debug(" principal ...... " + principal);
				}
				if (principal instanceof WTGroup)
				{
					logger.debug(" principal is a group...... ");
					final Enumeration enumPrinc = ((WTGroup) principal).members();
					while (enumPrinc.hasMoreElements())
					{
						final WTPrincipal pc1 = (WTPrincipal) enumPrinc.nextElement();
						princRefs.add(WTPrincipalReference.newWTPrincipalReference(pc1));
                        if (logger.isDebugEnabled())
						{
							logger.debug(" adding " + pc1 + " to the list ");
						}

					}
				}
				else
				{
					if (logger.isDebugEnabled())
					{
						logger.debug(" adding " + principalObj + " to the list ");
					}
					princRefs.add((WTPrincipalReference) principalObj);
				}
			}
		}
		if (logger.isDebugEnabled())
		{
			logger.debug(" princRefs : " + princRefs);
		}
		return princRefs;
	}
	
	/**
	 * Finds the RegisteredOptionSetLink whose role A is the assignable and role B the option set
	 * master and returns its state; with several links the last one returned wins, and with none
	 * the result is null.
	 */
	public static State getRegisterredLifeCycleState(final OptionSetAssignable objectToOptionSetAssignable,
			final OptionSetMaster optionSetMaster) throws WTException {

		RegisteredOptionSetLink registeredLink = null;
		State state = null;
		try {
			final QuerySpec query = new QuerySpec();
			// Passing true selects the link objects themselves, so each result row is an Object
			// array with the link at index 0.
			final int index = query.appendClassList(RegisteredOptionSetLink.class, true);
			SearchCondition sc = new SearchCondition(RegisteredOptionSetLink.class,
					"roleAObjectRef.key.id", SearchCondition.EQUAL,
					objectToOptionSetAssignable.getPersistInfo().getObjectIdentifier().getId());
			query.appendWhere(sc, new int[] { index });
			query.appendAnd();
			sc = new SearchCondition(RegisteredOptionSetLink.class,
					"roleBObjectRef.key.id", SearchCondition.EQUAL,
					optionSetMaster.getPersistInfo().getObjectIdentifier().getId());
			query.appendWhere(sc, new int[] { index });
			final QueryResult qr = PersistenceHelper.manager.find(query);
			while (qr.hasMoreElements()) {
				Object[] obj = (Object[]) qr.nextElement();
				registeredLink = (RegisteredOptionSetLink) obj[0];
			}
			if (registeredLink != null) {
				state = registeredLink.getState();
			}
		} catch (WTException e) {
			e.printStackTrace();
			throw e;
		}
		return state;
	}
	
	/**
	 * Resolves the container oid of the page's primary object before it may be deleted: a choice
	 * mapping's source choice container, a choice constraint's first linked choice master
	 * container, a product or library itself, or any other contained object's container; a null
	 * reference or other class gives null.
	 */
	private static ObjectIdentifier getContainerForPrimayBeforeDel(final WTReference ref) throws WTException
	{
		ObjectIdentifier containerOID = null;
		if (ref != null)
		{
			final Class<?> exClass = ref.getReferencedClass();
			if (ChoiceMapping.class.isAssignableFrom(exClass))
			{
				containerOID = (ObjectIdentifier) ((ChoiceMapping) ref.getObject()).getSourceChoice()
						.getContainerReference().getKey();
			}
			else if (ChoiceConstraint.class.isAssignableFrom(exClass))
			{
				final QueryResult choiceResult = PersistenceHelper.navigate((ChoiceConstraint) ref.getObject(), "choiceMaster", ChoiceMappableChoiceLink.class, true);
				if (choiceResult.hasMoreElements()) {
					containerOID = (ObjectIdentifier) ((ChoiceMaster) choiceResult.nextElement()).getContainerReference()
							.getKey();
				}
			}
			else if (PDMLinkProduct.class.isAssignableFrom(exClass)
					|| WTLibrary.class.isAssignableFrom(exClass))
			{
				containerOID = (ObjectIdentifier) ref.getKey();
			}
			else if (WTContained.class.isAssignableFrom(exClass))
			{
				containerOID = (ObjectIdentifier) ((WTContained) ref.getObject()).getContainerReference()
						.getKey();
			}
		}

		return containerOID;
	}
	/**
	 * revise the given object
	 * 
	 * @param versioned
	 * @param bean
	 * @return
	 * @throws WTException
	 */
	private static FormResult reviseObject(final Versioned versioned, final NmCommandBean bean)
			throws WTException
	{
		// Creates and stores a new version of the object and reports success with a localized
		// title and a message naming the new version. The next action depends on the page: info
		// pages load the new version's info page, and the option set list table reloads itself and
		// the assigned table; otherwise none is set.
		final FormResult result = new FormResult();
		
		try
		{
			Versioned revisedObj = VersionControlHelper.service.newVersion(versioned);
			revisedObj = (Versioned) PersistenceHelper.manager.store(revisedObj);
			
			String status = WTMessage.getLocalizedMessage(RESOURCE,
					"OBJECT_REVISE_TITLE", null, bean.getLocale());
			final String revisedName = IdentityFactory.getDisplayIdentity(revisedObj).toString();
			final String comment = WTMessage.getLocalizedMessage(RESOURCE,
					"OBJECT_REVISE_MSG", new String[] { revisedName }, bean.getLocale());
			result.setStatus(FormProcessingStatus.SUCCESS);
			result.addFeedbackMessage(new FeedbackMessage(FeedbackType.SUCCESS, bean.getLocale(), status,
					null, new String[] { comment }));
			
			if (bean.getCompContext().contains("infoPage"))
			{
				result.setURL(getInfoPageURL(revisedObj));
				result.setNextAction(FormResultAction.LOAD_OPENER_URL);
			}
			else if (bean.getTextParameter("tableID") != null
					&& (bean.getTextParameter("tableID").contains("optionset.mvc.listOptionSets")))
			{
				final String tableId = bean.getTextParameter("tableID");
				String refreshTableJavaScript = "PTC.jca.table.Utils.reload(\\'"
						+ HTMLEncoder.encodeForJavascript(HTMLEncoder.encodeForJavascript(tableId)) + "\\');";
				final String refreshTableJavaScript1 = "PTC.jca.table.Utils.reload(\\'optionset.mvc.listAssignedOptionSet\\');";
				refreshTableJavaScript = refreshTableJavaScript + refreshTableJavaScript1;
				result.setJavascript(refreshTableJavaScript);
				result.setNextAction(FormResultAction.JAVASCRIPT);
			}
		}
		catch (final WTPropertyVetoException e)
		{
			if (logger.isDebugEnabled())
			{
				logger.debug("Failed revising objects", e);
			}
			result.setStatus(FormProcessingStatus.FAILURE);
			result.addFeedbackMessage(new FeedbackMessage(FeedbackType.FAILURE, bean.getLocale(),
					new WTException(e), null, new LocalizableMessage[] {}));
			result.setNextAction(FormResultAction.JAVASCRIPT);
		}
		return result;
	}
	

	// context menu action for revising choice rules
	public static FormResult reviseChoiceRule(final NmCommandBean bean) throws WTException
	{
		// Only a ChoiceRule action oid revises, and only for platform structures users; otherwise
		// an empty FormResult is returned.
		FormResult result = new FormResult();

		if (logger.isDebugEnabled())
		{
			logger.debug("OptionsClientHelper.reviseChoiceRule");
		}

		final NmOid nmoid = bean.getActionOid();
		final WTReference reference = (nmoid != null)?nmoid.getWtRef():null;
		final Class referenceClass = (reference != null)?reference.getReferencedClass():null;
		
		if (referenceClass != null && ChoiceRule.class.isAssignableFrom(referenceClass) && (PlatformStructuresFacade.isPlatformStructuresUser()))
		{
			final ChoiceRule choiceRule = (ChoiceRule) reference.getObject();		
			// A local rule can only be revised from the latest OptionSet iteration
			if(choiceRule.isLocal()){
				final OptionSet optionSet = OptionFormUtility.getTemplate(bean);
				if(optionSet != null && !optionSet.isLatestIteration()){
					if (logger.isDebugEnabled())
					{
						logger.debug("Failed revising rule - Action was invoked from non-latest OptionSet Iteration");
					}
					throw new WTException(serviceResource.class.getName(),
							"CANNOT_REVISE_LOCAL_RULE_OPTION_SET", new Object[] {choiceRule.getDisplayIdentity().getDisplayIdentifier()});
				}
			}
			result = reviseObject(choiceRule, bean);
		}
		return result;
	}
	
	// context menu action for revising independent and assigned expressions
	public static FormResult reviseExpression(final NmCommandBean bean) throws WTException
	{
		// Revises only objects that are both Expressionable and Versioned, and only for platform
		// structures users; otherwise an empty FormResult is returned.
		FormResult result = new FormResult();

		if (logger.isDebugEnabled())
		{
			logger.debug("OptionsClientHelper.reviseExpression");
		}

		final NmOid nmoid = bean.getActionOid();
		final WTReference reference = (nmoid != null)?nmoid.getWtRef():null;
		final Class referenceClass = (reference != null)?reference.getReferencedClass():null;
		
		if (referenceClass != null && Expressionable.class.isAssignableFrom(referenceClass) 
				&& (Versioned.class.isAssignableFrom(referenceClass))
				&& (PlatformStructuresFacade.isPlatformStructuresUser()))
		{
			final Expressionable expressionable = (Expressionable) reference.getObject();

			result = reviseObject((Versioned)expressionable, bean);
		}
		return result;
	}
	
	// context menu action for revising expression aliases
	public static FormResult reviseExpressionAlias(final NmCommandBean bean) throws WTException
	{
		// Revises only an ExpressionAlias action oid for platform structures users; otherwise an
		// empty FormResult is returned.
		FormResult result = new FormResult();

		if (logger.isDebugEnabled())
		{
			logger.debug("OptionsClientHelper.reviseExpressionAlias");
		}

		final NmOid nmoid = bean.getActionOid();
		final WTReference reference = (nmoid != null)?nmoid.getWtRef():null;
		final Class referenceClass = (reference != null)?reference.getReferencedClass():null;
		
		if (referenceClass != null && ExpressionAlias.class.isAssignableFrom(referenceClass) 
				&& (PlatformStructuresFacade.isPlatformStructuresUser()))
		{
			final ExpressionAlias expressionable = (ExpressionAlias) reference.getObject();	
			result = reviseObject(expressionable, bean);
		}
		return result;
	}
	
	// context menu action for revising option sets
	public static FormResult reviseOptionSet(final NmCommandBean bean) throws WTException
	{
		// Unlike the other revise actions, there is no platform structures user check here; any
		// OptionSet action oid is revised.
		FormResult result = new FormResult();

		if (logger.isDebugEnabled())
		{
			logger.debug("OptionsClientHelper.reviseOptionSet");
		}

		final NmOid nmoid = bean.getActionOid();
		final WTReference reference = (nmoid != null)?nmoid.getWtRef():null;
		final Class referenceClass = (reference != null)?reference.getReferencedClass():null;
		
		if (referenceClass != null && OptionSet.class.isAssignableFrom(referenceClass))
		{
			final OptionSet o = (OptionSet) reference.getObject();		
			result = reviseObject(o, bean);
		}
		return result;
	}
	
	/**
	 * Gets the value of "Name" attribute for the given the given persistable object
	 * 
	 * @param object
	 *            Given Persistable object
	 * @param flag
	 * 			  If true, HTML encode the value
	 * @return value of "Name" attribute
	 */
	public static String getName(final Object object, final boolean flag) {
		// Any failure, such as no public getName, an exception from it, a non-String result or a
		// null object, leaves the empty string. Null becomes "", and the value is trimmed before
		// the optional HTML encoding, so " Bolt " gives "Bolt".
		String name = "";
		try {
			final Method method = object.getClass().getMethod("getName", (Class [])null);
			name = (String)method.invoke(object, (Object []) null);
			} catch(Exception e) {
				if(logger.isDebugEnabled()){
					logger.debug(e.getLocalizedMessage());
				}
			}
		name = (name == null ? "" : name.trim());
		if (flag) {
			name = HTMLEncoder.encodeForHTMLContent(name);
		}

		return name;
	}

	/**
	 * Gets the value of "description" attribute for the given the given persistable object
	 * 
	 * @param object
	 *            Given persistable object
	 * @param flag
	 * 			  If true, HTML encode the value
	 * @return value of "description" attribute or empty string if attribute doesn't exist
	 */
	public static String getDescription(final Object object, final boolean flag) {
		// Same reflective approach as getName for getDescription: failures and null give "", the
		// value is trimmed, then optionally HTML encoded.
		String description = "";
		try {
			final Method method = object.getClass().getMethod("getDescription", (Class [])null);
			description = (String)method.invoke(object, (Object []) null);
			} catch(Exception e) {
				if(logger.isDebugEnabled()){
					logger.debug(e.getLocalizedMessage());
				}
			}
		description = (description == null ? "" : description.trim());
		
		if (flag) {
			description = HTMLEncoder.encodeForHTMLContent(description);
		}

		return description;		
	}
	
	/**
	 * Gets the context object of given <code>command_Bean</code>
	 * 
	 * @param command_Bean
	 *            bean containing the context object OID
	 * @return <code>NmContext</code> object
	 * @throws WTException
	 *             If failed to get bean from the session specified
	 *             <code>parameter_Name</code>
	 */
	public static NmContext getContext(FormDataHolder command_Bean)
			throws WTException {
		// A null or blank "context" falls back to "compContext"; an empty value or "none" gives
		// null instead of a parsed context.
		NmContext ctx = null;
		// context parameter, falling back to compContext
		String context = command_Bean.getTextParameter("context");
		  
		if ((context == null) || context.trim().isEmpty()){
			context = command_Bean.getTextParameter("compContext");
		}
		
		if ((context != null) && ((!context.isEmpty()) && (!"none".equals(context.trim())))) {
			ctx = NmContext.fromString(context);
		}
		return ctx;
	}
	
	/**
	 * Gets the OID for the Context Object of given <code>command_Bean</code>
	 * 
	 * @param command_Bean
	 *            bean containing the context object OID
	 * @return <code>WTReference</code> object for the primary context object
	 * @throws WTException
	 *             If failed to get bean from the session specified
	 *             <code>parameter_Name</code>
	 */
	public static WTReference getOCMContextObject(
			FormDataHolder command_Bean) throws WTException {
		// Null when no context can be parsed or the context has no primary oid.
		WTReference primObjRef = null;
		NmContext ctx = getContext(command_Bean);
		if (ctx != null) {
			NmOid pri = ctx.getPrimaryOid();
			if (pri != null) {
				primObjRef = pri.getWtRef();
			}
		}
		return primObjRef;
	}		
	
	 /**
	 * Return the URL of the Option Rules Wizard
	 * 
	 * @param command_Bean
	 *            nmcommandbean 
	 * @return string url
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getAssignItemOptionalityURL(NmCommandBean command_Bean) throws WTException {
		// "context" is read from the raw query string, where URLFactory may return a single String
		// or a String array for a repeated key; only the first value is kept.
		HttpServletRequest request = command_Bean.getRequest();
		WTReference reference = command_Bean.getPrimaryOid().getWtRef();
		WTContainerRef ref = command_Bean.getContainerRef();
		URLFactory factory = new URLFactory();
		Object context = factory.parseQueryString(request.getQueryString()).get("context");
		String name = null;
		if (context instanceof String) {
			name = (String) context;
		} else {
			name = ((String[]) context)[0];
		}
		// Request values copied into the wizard URL; the overload below adds the action and object
		// parameters and the result is JavaScript-encoded.
		HashMap parameters = new HashMap();
		parameters.put("context", name);
		parameters.put("portlet", request.getParameter("portlet"));
		parameters.put("componentType", request.getParameter("componentType"));
		parameters.put("tableID", request.getParameter("tableID"));
		parameters.put("unique_page_number",
				request.getParameter("unique_page_number"));		
		return HTMLEncoder.encodeForJavascript(getAssignItemOptionalityURL(reference, ref, parameters));
	}

	
	 /**
	 * Return the URL of the Option Rules Wizard
	 * 
	 * @param WTReference
	 *            Represents a ChoiceMappable, context of the wizard
	 * @param WTContainerRef
	 *            Represents the container of the Choice mappable object
	 * @return string url
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getAssignItemOptionalityURL(WTReference reference, WTContainerRef ref, HashMap<String, String> parameters) throws WTException {
		// Defaults to the choice rules wizard and switches to the expression builder when the
		// object's assignment type is EXPRESSIONASSIGNMENT.
		OptionsPreferenceHelper.OptionAssignmentType ot = OptionHelper.getOptionAssignmentTypeFor(reference, true);
		NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editItemOptionRules");
		
		if( ot == OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT){
			// get the expression assignable action and opens the Expression Builder
			action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignItemExpression"); 
		}
		ReferenceFactory rf = new ReferenceFactory();

		// A null map is replaced with a new one; a given map is modified in place with the action,
		// oid and ContainerOid entries.
		if (parameters == null) {
			parameters = new HashMap<String, String>();
		}
		parameters.put("actionName", action.getAction());
		parameters.put("wizardActionClass", action.getActionClass());
		parameters.put("wizardActionMethod", action.getActionMethod());
		parameters.put("oid", rf.getReferenceString(reference));
		parameters.put("ContainerOid", rf.getReferenceString(ref));
		
		URLFactory factory = new URLFactory();
		String url = factory.getHREF(action.getUrl(), parameters, true);
		if (logger.isDebugEnabled()) {
			logger.debug("URL for " + reference + " =  " + url);
		}

		return url;
	}

	/**
	 * Return the URL of the Controlled Expression Wizard if expression option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if expressions are not enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getItemExpressionAssignableActionURL(NmCommandBean command_Bean)  throws WTException {
		// Null unless the preference of the bean's container is something other than
		// CHOICEASSIGNMENT; the wizard URL omits the remaining request parameters.
		WTContainerRef ref = command_Bean.getContainerRef();
		String url = null;

		if (OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref) != 
			OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT) { 
		NmAction action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignItemExpression");
		url = getURLStringForAction(action, command_Bean, false);
		}
		return url;
	}

	/**
	 * Return the URL of the Controlled Expression GWT Wizard if expression option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if expressions are not enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getItemExpressionAssignableActionGWTURL(NmCommandBean command_Bean)  throws WTException {
		// Same preference test as getItemExpressionAssignableActionURL, but builds the URL of the
		// GWT expression wizard action.
		WTContainerRef ref = command_Bean.getContainerRef();
		String url = null;

		if (OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref) != 
			OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT) { 
		NmAction action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignItemExpressionGWT");
		url = getURLStringForAction(action, command_Bean, false);
		}
		return url;
	}

	/**
	 * Return the URL of the Controlled Expression GWT Wizard if expression option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if expressions are not enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getOccurrencesAssignableActionGWTURL(NmCommandBean command_Bean)  throws WTException {
		// Expression wizard for occurrences, carrying all request parameters; null when the
		// occurrence's container prefers choice assignment.
		return getExpressionAssignableActionGWTURL(command_Bean, "assignOccurrencesExpression", true);
	}

	
	public static String getExpressionAssignableActionGWTURL(NmCommandBean command_Bean, String action, boolean includeAllParams)  throws WTException {
		// The preference comes from the container of the occurrence named by "soid", not from the
		// bean's container.
		OptionsPreferenceHelper.OptionAssignmentType ot = getOccurrencesOptionAssignmentType(command_Bean);
		String url = null;
		if(ot != OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT){
			NmAction act_action = NmActionServiceHelper.service.getAction("expressionAssignable", action);
			url = getURLStringForAction(act_action, command_Bean, includeAllParams);
		}
		
		return url;
	}

	/**
	 * Returns the OptionAssignmentType based on the preferences enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *            
	 * @return the option assignment type preference of the uses link's parent container
	 * @throws WTException
	 *             If failed to get the preference
	 */
	public static OptionsPreferenceHelper.OptionAssignmentType getUsesOptionAssignmentType(final NmCommandBean command_Bean) throws WTException {
		// "soid" names a uses link; its role A object's container gives the preference. A missing
		// or blank soid looks the preference up with a null container reference.
		String soid = null;
		WTContainerRef ref = null;
		
		soid = command_Bean.getTextParameter("soid");
		if(soid != null){
			soid = soid.trim();
		}else{
			soid = "";			
		}

        if (!soid.isEmpty()) {
		ChoiceMappable cm = (ChoiceMappable) factory.getReference(soid).getObject();  
		ObjectToObjectLink link = (ObjectToObjectLink)cm;
		ref = ((WTContained) link.getRoleAObject()).getContainerReference();
      }		
		
		return OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref);
	}
	
	/**
	 * Returns the OptionAssignmentType based on the preferences enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *            
	 * @return the option assignment type preference of the occurrence's parent container
	 * @throws WTException
	 *             If failed to get the preference
	 */
	public static OptionsPreferenceHelper.OptionAssignmentType getOccurrencesOptionAssignmentType(final NmCommandBean command_Bean) throws WTException {
		// "soid" names a PartUsesOccurrence; the preference comes from the container of the role A
		// object of the uses link it belongs to, and a blank soid uses a null reference.
		String soid = null;
		WTContainerRef ref = null;
		
		soid = command_Bean.getTextParameter("soid");
		if(soid != null){
			soid = soid.trim();
		}else{
			soid = "";			
		}

        if (!soid.isEmpty()) {
		PartUsesOccurrence occ = (PartUsesOccurrence)factory.getReference(soid).getObject();  
		ObjectToObjectLink usesLink = (ObjectToObjectLink)occ.getLinkReference().getObject();
		ref = ((WTContained) usesLink.getRoleAObject()).getContainerReference();
      }
		return OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref);
	}

	/**
	 * Return the URL of the Controlled Choice Wizard if the uses option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if only expressions are enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getUsesChoiceAssignableActionURL(NmCommandBean command_Bean)  throws WTException {
		// Null when the uses link's container prefers expression assignment; otherwise the choice
		// rules wizard URL with all request parameters.
		String url = null;
		OptionsPreferenceHelper.OptionAssignmentType ot = getUsesOptionAssignmentType(command_Bean);
		
		if ( ot != OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT) { 
			NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editOptionRules");
			url = getURLStringForAction(action, command_Bean, true);
		}
		return url;
	}
	
	/**
	 * Return the URL of the Controlled Choice Wizard for occurrences if the choice option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if only expressions are enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getOccurrencesChoiceAssignableActionURL(NmCommandBean command_Bean)  throws WTException {
		// Null when the occurrence's container prefers expression assignment; otherwise the
		// occurrence choice rules wizard URL with all request parameters.
		String url = null;
		OptionsPreferenceHelper.OptionAssignmentType ot = getOccurrencesOptionAssignmentType(command_Bean);
		
		if ( ot != OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT) { 
			NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editOccurrencesOptionRules");
			url = getURLStringForAction(action, command_Bean, true);
		}
		return url;
	}
	

	/**
	 * Return the URL of the Controlled Expression Wizard if the uses option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if expressions are not enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getUsesExpressionAssignableActionURL(NmCommandBean command_Bean)  throws WTException {
		// Null when the uses link's container prefers choice assignment; otherwise the uses
		// expression wizard URL with all request parameters.
		OptionsPreferenceHelper.OptionAssignmentType ot = getUsesOptionAssignmentType(command_Bean);
		String url = null;
		
		if ( ot != OptionsPreferenceHelper.OptionAssignmentType.CHOICEASSIGNMENT) { 
		NmAction action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignUsesExpression");
		url = getURLStringForAction(action, command_Bean, true);
		}
		return url;
	}
	
	
	
	/**
	 * An empty JSON object when no option set is given. Otherwise the choices assigned to the
	 * mappable under the option set are rendered as grouped display text and wrapped as a display
	 * object; when that text is blank and the mappable is ExpressionAssignable, the expression's
	 * own display JSON is used. Any failure is wrapped in WTException.
	 */
	public static JSONObject getExpressionDisplayJSON(Object mappable, OptionSet os, boolean detailed) throws WTException
	{
		JSONObject json = new JSONObject();
		if(os != null) {
			try	
			{
				WTContainerRef wtCRef = os.getContainerReference();
				String status = InfoUtility.getGroupedOptionRuleChoiceCollectionDisplayString(
						OptionHelper.service.getAllChoices((ChoiceMappable)mappable, os), wtCRef);
				
				// Backslashes, quotes, newlines, carriage returns and tabs are escaped so the text can
				// sit inside the JSON string literal built below. Example: a tab becomes the two
				// characters backslash and t.
				if(status.contains("\\")){
					status = status.replace("\\", "\\\\");
				}
				if(status.contains("\"")){
					status = status.replaceAll("\"", "\\\\\"");
				}
				if(status.contains("\n")){
					status = status.replaceAll("\n", "\\\\n");
				}
				if(status.contains("\r")){
					status = status.replaceAll("\r", "\\\\r");
				}
				if(status.contains("\t")){
					status = status.replaceAll("\t", "\\\\t");
				}
				
				if(status != null && !status.trim().isEmpty()){
					// org.json accepts the unquoted keys used here; "a" becomes {display : "a",
					// invalid : false}.
					status = "{display : \"" + status + "\", invalid : false}";
				}else if(mappable instanceof ExpressionAssignable){
					ExpressionAssignable ea = (ExpressionAssignable)mappable;
					status = ExpressionHelper.getDisplayExpression(ea, os.getContainerReference(),detailed);
				}
				json = new JSONObject(status);
			}catch(Exception e){
				throw new WTException(e);
			}
		} 
		
		return json;
	}
	/**
	 * Non-detailed form of getExpressionDisplayJSON.
	 */
	public static JSONObject getExpressionDisplayJSON(Object mappable, OptionSet os) throws WTException {
		return getExpressionDisplayJSON(mappable, os, false);
	}
	/**
	 * Returns the part of the URL before '?' and puts each query parameter into the map,
	 * overriding entries already there. Example: "w.jsp?a=1&b=2" returns "w.jsp" and puts a=1 and
	 * b=2. A value is put again after each character, so the last put holds the full value, and a
	 * key with an empty value, as in "a=&", is never put.
	 */
	private  static String parseURLParams(String url, HashMap<String, String> map) {
		int start = 0;
		String baseURL= url;
		String value ="";
		String key ="";
		for (int i=start; i< url.length(); ++i) {
			char curChar = url.charAt(i);
			if (curChar == '?') {
				baseURL = value;
				value ="";
			} else if (curChar == '=') {
				key = value;
				value ="";
			} else if (curChar == '&') {
				value ="";
				key = "";
			} else {
				value=value + String.valueOf(curChar);
				if (!key.isEmpty()) {
					map.put(key, value);
				}
			}
		}
		
		return baseURL;
	}

	/**
	 * Parameters are layered: HTML-encoded wizard class, method, oid, ContainerOid, context and
	 * compContext plus portlet "poppedup"; then any parameters already in the action's URL replace
	 * those; then, if asked, every other request parameter not yet present.
	 */
	public static String getURLStringForAction(NmAction action, NmCommandBean command_Bean, boolean includeAllRequestParams)  throws WTException{
		HashMap parameters = new HashMap();
		String oid = command_Bean.getTextParameter("oid");
		String containerOid = command_Bean.getTextParameter("ContainerOid");
		// Without a ContainerOid parameter the bean's container reference is converted to its
		// string form.
		if((containerOid == null) || (containerOid.trim().isEmpty())){
			WTContainerRef ref = command_Bean.getContainerRef();
			containerOid = factory.getReferenceString(ref);
		}
		String context = command_Bean.getTextParameter("context");
		String compContext = command_Bean.getTextParameter("compContext");
		parameters.put("wizardActionClass", HTMLEncoder.encodeForHTMLContent(action.getActionClass()));
		parameters.put("wizardActionMethod", HTMLEncoder.encodeForHTMLContent(action.getActionMethod()));
		
		parameters.put("oid", HTMLEncoder.encodeForHTMLContent(oid));
		parameters.put("ContainerOid", HTMLEncoder.encodeForHTMLContent(containerOid));
		parameters.put("context", HTMLEncoder.encodeForHTMLContent(context));
		parameters.put("portlet", "poppedup");		
		parameters.put("compContext", HTMLEncoder.encodeForHTMLContent(compContext));			
		
		String url = action.getUrl();
		url = parseURLParams(url, parameters);
		
		if (includeAllRequestParams) {
			Set mapKeys = command_Bean.getParameterMap().keySet();
			for (Object key : mapKeys) {
				if (!parameters.containsKey(key)) {
					parameters.put((String) key, HTMLEncoder.encodeForHTMLContent(command_Bean.getTextParameter((String) key)));	
				}				
			}
		}
		
		URLFactory factory = new URLFactory();
		url = factory.getHREF(url, parameters, true);

		return url;
	}

	
	/**
	 * Return the URL of the Controlled Choice Wizard if the inline edit option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if only expressions are enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getItemChoiceAssignableActionURL(NmCommandBean command_Bean)  throws WTException {
		// Null when the bean's container prefers expression assignment; otherwise the item choice
		// rules wizard URL without the remaining request parameters.
		WTContainerRef ref = command_Bean.getContainerRef();
		String url = null;
		if (OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref) != 
				OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT) { 
			NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editItemOptionRules");
			url = getURLStringForAction(action, command_Bean, false);
		}
		return url;
	}

	/**
	 * Return the URL of the Controlled Choice GWT Wizard if the inline edit option is enabled
	 * 
	 * @param NmCommandBean
	 *            The command_bean gives the context
	 *           
	 * @return string url, null if only expressions are enabled
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getItemChoiceAssignableActionGWTURL(NmCommandBean command_Bean)  throws WTException {
		// Same preference test as getItemChoiceAssignableActionURL, but builds the URL of the GWT
		// choice rules wizard action.
		WTContainerRef ref = command_Bean.getContainerRef();
		String url = null;
		if (OptionsPreferenceHelper.getOptionAssignmentTypePreference(ref) != 
				OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT) { 
			NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editItemOptionRulesGWT");
			url = getURLStringForAction(action, command_Bean, false);
		}
		return url;
	}
	
	 /**
	 * Return the GWT URL of the Option Rules Wizard
	 * 
	 * @param command_Bean
	 *            nmcommandbean 
	 * @return string url
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getAssignItemOptionalityGWTURL(NmCommandBean command_Bean) throws WTException {
		// "soid" names the object whose optionality is edited; its assignment type picks the GWT
		// choice rules wizard or the GWT expression builder, and the navigation filter parameters
		// are added.
		String oid = command_Bean.getTextParameter("soid");
		ReferenceFactory rf = new ReferenceFactory();
		WTReference reference = rf.getReference(oid);
		OptionsPreferenceHelper.OptionAssignmentType portlet;
		portlet = OptionHelper.getOptionAssignmentTypeFor(reference, true);
		String compContext = command_Bean.getTextParameter("compContext");
		NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editItemOptionRulesGWT");		
		
		if( portlet == OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT){
			// get the expression assignable action and opens the Expression Builder
			action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignItemExpressionGWT"); 
		}
		
		URLFactory factory = new URLFactory();
		HashMap parameters = new HashMap();
		parameters.put("wizardActionClass", action.getActionClass());
		parameters.put("wizardActionMethod", action.getActionMethod());
		parameters.put("oid", oid);
		parameters.put("compContext", compContext);
		parameters.put("portlet", "poppedup");		
		addNavCriteriaParams(command_Bean, parameters);
		String url = factory.getHREF(action.getUrl(), parameters, true);

		if(logger.isDebugEnabled()){
			logger.debug("URL of Assign Optionality is: \n" + url + "\n");
		}
		return url;
	}
	
	/**
	 * Copies "ncId" and "moduleName" into the filter id and application name keys, so the wizard's
	 * requests carry what getCachedFilter reads back.
	 */
	private static void addNavCriteriaParams(NmCommandBean bean, HashMap<String, String> parameters){
		parameters.put(OPTION_FILTER_ECID, bean.getTextParameter("ncId"));
		parameters.put(APP_NAME, bean.getTextParameter("moduleName"));
	}
	
	/**
	 * The filter may be null when the request names none; it is passed on as is.
	 */
	public static List<ATORuleConfigSpec> getATORuleConfigSpecs(final FormDataHolder holder) throws WTException{		
		final ATONavigationFilter filter = getCachedFilter(holder);
		return OptionHelper.getATORuleConfigSpecs(filter);
	}	
	
	/**
	 * Only an NmCommandBean can name a filter. Each value is read first from the request data and
	 * then from the plain parameters; a missing or empty filter id or application name gives null,
	 * otherwise the filter is looked up with those two values plus the client address and HTTP
	 * session id.
	 */
	public static ATONavigationFilter getCachedFilter(final FormDataHolder formDataHolder) throws WTException{
		ATONavigationFilter ctx = null;
		
		if (formDataHolder instanceof NmCommandBean) {
			
			NmCommandBean bean = (NmCommandBean)formDataHolder;
			
			String ncidString = bean.getTextParameter(OPTION_FILTER_ECID, bean.getRequestData(), bean);
			if(ncidString == null){
				ncidString = bean.getTextParameter(OPTION_FILTER_ECID);
			}
			
			String appName = bean.getTextParameter(APP_NAME, bean.getRequestData(), bean);
			if(appName == null){
				appName = bean.getTextParameter(APP_NAME);
			}
			
			String remoteAddr = bean.getRequest().getRemoteAddr();
			String sessionId = bean.getRequest().getSession().getId();
			
			if((ncidString == null) || (ncidString.isEmpty()) || (appName == null) || (appName.isEmpty())){
				return null;
			}
			boolean isTraceEnabled = logger.isTraceEnabled();
			if (isTraceEnabled) {
				logger.trace("NCID = " + ncidString);
				logger.trace("remoteAddress = " + remoteAddr);
				logger.trace("appName = " + appName);
			}
			
			ctx = OptionHelper.getATONavigationFilter(ncidString, remoteAddr, sessionId, appName);
			if(isTraceEnabled) {
				logger.trace("CachedFilter = " + ctx);
			}
		}
		
		return ctx;
	}
	
	/**
	 * Clears the cache of the filter named by the request; when none is found only a debug message
	 * is written.
	 */
	public static void clearFilterCache(final FormDataHolder formDataHolder) throws WTException {
		ATONavigationFilter ctx = getCachedFilter(formDataHolder);
		if(ctx != null) {
			ctx.clearCache();
			if(logger.isDebugEnabled()) {
				logger.debug("CLEARED THE ATO FILTER CACHE");
			}
		} else {
			if(logger.isDebugEnabled()) {
				logger.debug("THE ATO FILTER CACHE IS UNAVAILABLE TO BE CLEARED");
			}
		}
	}	
	
	/**
	 * Return the URL of the Option Rules Wizard
	 * 
	 * @param command_Bean
	 *            nmcommandbean 
	 * @return string url
	 * @throws WTException
	 *             If failed to generate the URL
	 */
	public static String getAssignUsesOptionalityURL(NmCommandBean command_Bean) throws WTException {
		// "soid" names a uses link; the wizard's oid is its role A object, soid itself is passed
		// along, the container comes from the bean, and the assignment type picks the choice rules
		// wizard or the expression builder.
		String soid = command_Bean.getTextParameter("soid");
		String compContext = command_Bean.getTextParameter("compContext");
		ReferenceFactory rf = new ReferenceFactory();
		WTReference reference = rf.getReference(soid);
		WTContainerRef ref = command_Bean.getContainerRef();
		ObjectToObjectLink link = (ObjectToObjectLink) reference.getObject();
		WTContained part = (WTContained) link.getRoleAObject();
		OptionsPreferenceHelper.OptionAssignmentType portlet;
		portlet = OptionHelper.getOptionAssignmentTypeFor(reference, true);
		NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editOptionRules");
		
		
		if( portlet == OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT){
			// get the expression assignable action and opens the Expression Builder
			action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignUsesExpression"); 
		}
		
		URLFactory factory = new URLFactory();
		HashMap parameters = new HashMap();
		parameters.put("wizardActionClass", action.getActionClass());
		parameters.put("wizardActionMethod", action.getActionMethod());
		parameters.put("oid", PersistenceHelper.getObjectIdentifier(part).getStringValue());
		parameters.put("soid", soid);
		parameters.put("compContext", compContext);
		parameters.put("portlet", "poppedup");
		parameters.put("ContainerOid", rf.getReferenceString(ref));
		parameters.put("rootOid", command_Bean.getTextParameter("rootOid"));
		addNavCriteriaParams(command_Bean, parameters);
		
		String url = factory.getHREF(action.getUrl(), parameters, true);
		if (logger.isDebugEnabled()) {
			logger.debug("URL for " + soid + " =  " + url);
		}
		return url;
	}


	/**
	 * Like getAssignUsesOptionalityURL, but "soid" names an occurrence: the wizard's oid is the
	 * occurrence's context object, and both the container and the assignment type lookup use that
	 * object's container.
	 */
	public static String getAssignOccurencesOptionalityURL(NmCommandBean command_Bean) throws WTException{
		String soid = command_Bean.getTextParameter("soid");
		String compContext = command_Bean.getTextParameter("compContext");
		ReferenceFactory rf = new ReferenceFactory();
		WTReference reference = rf.getReference(soid);
		PartUsesOccurrence occ = (PartUsesOccurrence) reference.getObject();
		WTContained part = (WTContained) occ.getContext(); 
		WTContainerRef ref = part.getContainerReference();
		OptionsPreferenceHelper.OptionAssignmentType portlet =  OptionHelper.getOptionAssignmentTypeFor(reference, ref, true);			
		NmAction action = NmActionServiceHelper.service.getAction("filterTemplate", "editOccurrencesOptionRules");
		
		if( portlet == OptionsPreferenceHelper.OptionAssignmentType.EXPRESSIONASSIGNMENT){
			// get the expression assignable action and opens the Expression Builder
			action = NmActionServiceHelper.service.getAction("expressionAssignable", "assignOccurrencesExpression"); 
		}
		
		URLFactory factory = new URLFactory();
		HashMap parameters = new HashMap();
		parameters.put("wizardActionClass", action.getActionClass());
		parameters.put("wizardActionMethod", action.getActionMethod());
		parameters.put("oid", PersistenceHelper.getObjectIdentifier(part).getStringValue());
		parameters.put("soid", soid);
		parameters.put("compContext", compContext);
		parameters.put("portlet", "poppedup");
		parameters.put("ContainerOid", rf.getReferenceString(ref));
		parameters.put("rootOid", command_Bean.getTextParameter("rootOid"));
		addNavCriteriaParams(command_Bean, parameters);
		
		String url = factory.getHREF(action.getUrl(), parameters, true);
		if (logger.isDebugEnabled()) {
			logger.debug("IN : OptionClientHelperURL.getAssignOccurencesOptionalityURL >> url for soid "+ soid +" =  " + url);
		}
		
		return url;
		
	}
	/**
	 * Method returns the relative path of the Expression Builder servlet as the action
	 * method for IndependentAssignedExpression (Basic or Advanced Expressions)
	 * @param command_Bean
	 * @return the URL, or null if the action oid is not an independent expression
	 * @throws WTException
	 */
	public static String getEditExpressionURL(NmCommandBean command_Bean) throws WTException {
		// Null, with an error logged, unless the action oid is an IndependentAssignedExpression;
		// otherwise its basic flag picks the editor.
		NmOid nmOid = (NmOid) command_Bean.getActionOid();
		if(nmOid.isA(IndependentAssignedExpression.class)){
			IndependentAssignedExpression eao = (IndependentAssignedExpression)nmOid.getRefObject(); 
			return getEditExpressionURL(command_Bean, eao.isBasicExpression());
		}else{
			logger.error("Expected the oid to be an independent expression");
		}
		return null;
	}

	/**
	 * Method returns the relative path of the Expression Builder servlet as the action
	 * method for the basic or advanced independent assigned expressions
	 * @param command_Bean Command bean
	 * @param basic true if expression element is basic
	 * @return
	 * @throws WTException
	 */
	public static String getEditExpressionURL(NmCommandBean command_Bean, boolean basic) throws WTException {
		// A basic expression opens editBasicExpression and any other opens editAdvancedExpression,
		// each carrying all request parameters.
		NmAction action = null;
		if(basic){
	        action = NmActionServiceHelper.service.getAction("independentExpression", "editBasicExpression");
		}else{
			action = NmActionServiceHelper.service.getAction("independentExpression", "editAdvancedExpression");
		}
		
		return getURLStringForAction(action, command_Bean, true);
	}

	/**
	 * Method to get the identity of the assigned option set
	 * @param command_Bean The command bean instance
	 * @return BaseIdentity String of option set or empty string
	 * @throws WTException
	 */
	public static String getAssignedOptionSetIdentity(NmCommandBean command_Bean) throws WTException {

		// Display identity of the option set assigned to the page object, or the empty string when
		// none is assigned.
		String optionSetInfo = "";
		WTReference contextObjectRef = command_Bean.getPageOid().getWtRef();
		OptionSet os = OptionHelper.service.getAssignedOptionSet(contextObjectRef, null).getOptionSet();
		if(os != null){
			optionSetInfo =  IdentityFactory.getDisplayIdentity(os).toString();
		}
		return optionSetInfo;
	}

	/**
	 * Returns the info page urls of the working copy and the original copy of the context object
	 * @param command_Bean  The Command Bean instance
	 * @return JSON string with the urls, empty if the context object is not iterated
	 * @throws Exception  If the url can't be generated
	 */
	public static String getUrlToRefreshPage(final NmCommandBean command_Bean) throws Exception{
		
		// For an iterated context object, returns JSON with "OR", the view URL of its working
		// copy, and "VR", the view URL of the original copy by version reference; any other or
		// missing context object gives "{}". A URL factory bean is created when the bean has none.
		String oidRef = "";
		JSONObject response = new JSONObject();
		final WTReference contextObjectRef = OptionsClientHelper.getOCMContextObject(command_Bean);
		if(contextObjectRef != null){
			NmURLFactoryBean urlFactory = command_Bean.getUrlFactoryBean();
			if (urlFactory == null) {
				urlFactory = new NmURLFactoryBean();
				urlFactory.setFactory(new URLFactory());
			}
			
			if(Iterated.class.isAssignableFrom(contextObjectRef.getReferencedClass())){
				Persistable working = CheckOutHelper.getWorkingCopy(contextObjectRef.getObject());			
				oidRef = NetmarketURL.buildURL(urlFactory, "object", "view", NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(working)));
				response.put("OR", oidRef);
				VersionReference master = VersionReference.newVersionReference((Iterated)CheckOutHelper.getOriginalCopy(working));
				String masterStr = NetmarketURL.buildURL(urlFactory, "object", "view", NmOid.newNmOid(factory.getReferenceString(master)));
				response.put("VR", masterStr);
			}
		}
		return response.toString();
	}
	
	/**
	 * Returns the URL Reference to the refresh InfoPage or the original Object
	 * @param command_Bean       NmCommandBean instance to get the  last urlfactory from
	 * @param persist            Persistable instance  for which url should be generated  
	 * @param useOrigForIterated Boolean flag to indicate url is needed for refreshing original obejct or the given Object
	 * @return                   Url (string form) to the Info view Page
	 * @throws WTException
	 */
	public static String getUrlToRefreshPage(final NmCommandBean command_Bean, Persistable persist, boolean useOrigForIterated) throws WTException{
		// Null for a null object. With the flag set, the URL points to the original copy through
		// its version reference; otherwise to the object's own oid.
		String url = null;

		if(persist != null) {
			NmURLFactoryBean urlFactory = command_Bean.getUrlFactoryBean();
			if (urlFactory == null) {
				urlFactory = new NmURLFactoryBean();
				urlFactory.setFactory(new URLFactory());
			}

			if(useOrigForIterated){
				VersionReference master = VersionReference.newVersionReference((Iterated)CheckOutHelper.getOriginalCopy(persist));
				url = NetmarketURL.buildURL(urlFactory, "object", "view", NmOid.newNmOid(factory.getReferenceString(master)));
			}else{
				url = NetmarketURL.buildURL(urlFactory, "object", "view", NmOid.newNmOid(PersistenceHelper.getObjectIdentifier(persist)));
			}
		}
		return url;
	}

	public static ChoiceRuleInfo getChoiceRuleInfo(ChoiceRule rule) throws WTException{
		// The subclasses are tested before the ChoiceRule fallback because every one of them also
		// passes instanceof ChoiceRule; a null rule fails every test and gives null.
		ChoiceRuleInfo retValue =null;
		if(rule instanceof ChoiceMapping){
			retValue = ChoiceMappingInfo.newChoiceMappingInfo((ChoiceMapping) rule);
		}else if(rule instanceof ChoiceEnable){
			retValue = ChoiceEnableInfo.newChoiceEnableInfo((ChoiceEnable) rule);
		}else if(rule instanceof ChoiceConstraint){
			retValue = ChoiceConstraintInfo.newChoiceConstraintInfo((ChoiceConstraint) rule);
		}else if(rule instanceof ChoiceRule){
			retValue = service.getConditionalRuleInfo(ObjectReference.newObjectReference((Persistable) rule));
		}
		return retValue;
	}
	
	public static boolean isCheckedOutByOthers(final UIValidationCriteria criteria, final Workable obj,
			final WTPrincipal user) throws WTException {
		// True only when the object is checked out and not by the given user.
		boolean state = false;
		final boolean checkedOut = WorkInProgressHelper.isCheckedOut(obj);
		final boolean checkedOutByUser = WorkInProgressHelper.isCheckedOut(obj, user);
		state = checkedOut && !checkedOutByUser;
		return state;
	}
	
	public static OptionSet getOptionSetForChoiceRule(ChoiceRule rule) throws WTException  {
		// First looks for the latest option set iteration linked to this rule iteration; with no
		// hit, retries through the rule master's link. The first result is returned, or null.
		OptionSet optionSet = null;
		NavigateSpec navigateSpec = PersistenceHelper.buildNavigateSpec(rule, "optionset", OptionSetChoiceRuleLink.class, true);
		navigateSpec.appendWhere(new SearchCondition(OptionSet.class,"iterationInfo.latest","TRUE"), new int[]{0});
		QueryResult qr = ConfigHelper.service.queryIterations(navigateSpec, new LatestConfigSpec());
		if(qr.size() == 0){
			ChoiceRuleMaster master = (ChoiceRuleMaster) rule.getMaster();
			navigateSpec = PersistenceHelper.buildNavigateSpec(master, "optionSet", OptionSetChoiceRuleMasterLink.class, true);
			navigateSpec.appendWhere(new SearchCondition(OptionSet.class,"iterationInfo.latest","TRUE"), new int[]{0});
			qr = ConfigHelper.service.queryIterations(navigateSpec, new LatestConfigSpec());
		}
		if(qr.hasMoreElements())
			optionSet = (OptionSet)qr.nextElement();
		return optionSet;
	}
	
	public static WTContainerRef getContainerReference(final NmCommandBean bean) throws WTException{
		// Falls back to the "ContainerOid" parameter when the bean has no container reference; a
		// blank parameter leaves null.
		WTContainerRef containerRef = bean.getContainerRef();
		if(containerRef == null){
			//Get the drill context from request
			final String containerRefString = bean.getTextParameter("ContainerOid");
			if(containerRefString != null && !containerRefString.trim().isEmpty()) {
				containerRef = (WTContainerRef) factory.getReference(containerRefString);
			}
		}
		return containerRef;
	}
	
	/**
	 * Resolves the usage link from the mappable itself or from a link whose role A is a usage
	 * link. When found, configurable is recomputed from its genericizable, the context is the
	 * link's role A reference and the root comes from the bean map under folderParam. Both slots
	 * are filled only when configurable, otherwise both stay null.
	 */
	public static WTReference[] getContextObjectAndRootObjectForUsageLink(final ChoiceMappable mappable, final ModelContext mc,boolean  configurable, String folderParam) throws WTException
	{
		WTReference[] containterRef = new WTReference[2];
		WTReference rootObjectRef = null;
		WTReference contextObjectRef = null;
	
		GenericizableUsageLink usageLink =null;
		if(mappable instanceof GenericizableUsageLink)
		{
			usageLink = (GenericizableUsageLink) mappable;
		}
		else
		{
			GenericizableLink tempLink = (GenericizableLink) mappable;
			if(tempLink.getRoleAObject() instanceof GenericizableUsageLink)
			{
				usageLink = (GenericizableUsageLink)tempLink.getRoleAObject();
			}
		}
		if(usageLink!=null)
		{
			// configurable is a parameter, so this reassignment affects only this call.
			configurable =GenericHelper.isConfigurable(usageLink.getGenericizable()); 
			contextObjectRef = usageLink.getRoleAObjectRef();
			rootObjectRef = getRootObjectFromCommandBean(mc,rootObjectRef,folderParam);
		}
		
		if(configurable)
		{
			containterRef[0] = contextObjectRef;
			containterRef[1] = rootObjectRef;
		}
			
		return containterRef;
	}
	
	/**
	 * Returns the given reference unchanged unless the command bean's map holds a non-empty value
	 * under folderParam, which is then resolved; callers pass null.
	 */
	private static WTReference getRootObjectFromCommandBean(ModelContext mc,WTReference rootObjectRef,String folderParam) throws WTException {
		if(mc.getNmCommandBean()!=null&&mc.getNmCommandBean().getMap()!=null)
		{
			Object rootObjectOID= mc.getNmCommandBean().getMap().get(folderParam);
			if(rootObjectOID!=null&&!rootObjectOID.toString().isEmpty())
			{
				rootObjectRef  = factory.getReference(rootObjectOID.toString());
			}
		}
		return rootObjectRef;
	}

	/**
	 * Holds the mappable's own object reference and a null root when configurable; otherwise both
	 * slots are null.
	 */
	public static WTReference[] getContextObjectAndRootObjectForPart(final ChoiceMappable mappable, boolean  configurable) throws WTException
	{
		WTReference contextObjectRef = null;
		WTReference rootObjectRef = null;
		WTReference[] containterRef = new WTReference[2];	
		ObjectReference objRef = ObjectReference.newObjectReference(mappable);
		if(configurable){
			containterRef[0] = objRef;
			containterRef[1] =  rootObjectRef;
		}
		
		return containterRef;
	}


	/**
	 * Context is the occurrence's context reference and the root comes from the bean map under
	 * parameterName; both are returned only when configurable.
	 */
	public static WTReference[] getContextObjectandRootObjectForOccurrence(ChoiceMappable mappable,ModelContext mc,boolean configurable, String parameterName) throws WTException
	{
		WTReference[] containterRef = new WTReference[2];
		WTReference contextObjectRef = null;
		WTReference rootObjectRef = null;
		
		
		contextObjectRef = ((PartUsesOccurrence) mappable).getContextReference();
		rootObjectRef = getRootObjectFromCommandBean(mc,rootObjectRef,parameterName);
		
		if(configurable){
			containterRef[0] = contextObjectRef;
			containterRef[1] = rootObjectRef;
		}
		
		return containterRef;
	}

	/**
	 * Boolean.valueOf is true only for "true" in any case: "TRUE" gives true and "yes" gives
	 * false. A null holder or a missing or empty value also gives false.
	 */
	public static boolean getBooleanValue( FormDataHolder formDataHolder, String key){
		String value = "";
		
		if(formDataHolder != null){
			value= formDataHolder.getTextParameter(key);
		}
		
		if ((value != null) && (!value.isEmpty())) {
			return Boolean.valueOf(value);
		} else {
			return false;
		}
	}
	
	/**
	 * The container comes from the context object itself or, for a group, its container; anything
	 * else looks the preference up with a null reference. The preferred option type is returned as
	 * a new instance identifier.
	 */
	public static TypeInstanceIdentifier getOptionTypeInstanceIdentifier(JcaComponentParams params) throws WTException {
		Object obj = params.getContextObject();
		WTContainerRef wtCref = null;
		if(obj instanceof WTContainer){
			WTContainer wtC = (WTContainer)obj;
			wtCref = WTContainerRef.newWTContainerRef(wtC);
		}
		if(wtCref==null){
			if(obj instanceof Group){
				Group group = (Group)obj;
				WTContainer wtC = group.getContainer();
				wtCref = WTContainerRef.newWTContainerRef(wtC);
			}
		}
		final String optionTypeIDString = OptionsPreferenceHelper.getOptionTypeIdentifierPreference(wtCref);
		TypeIdentifier tID = TypeHelper.getTypeIdentifier(optionTypeIDString);
		if (logger.isDebugEnabled()) {
			logger.debug("Returning option type: " + tID);
		}
		return tID.newTypeInstanceIdentifier();
	}
	
	
	/**
	 * Defaults to the Choice type. For an Option context, the preferred option type of its
	 * container is mapped to a choice type by the client service; any other context only logs a
	 * warning.
	 */
	public static TypeInstanceIdentifier getChoiceTypeInstanceIdentifier(final JcaComponentParams params) throws WTException {

		Object obj = params.getContextObject();
		TypeIdentifier choiceType;
		WTContainerRef wtCref = null;
		final String choiceTypeIDString = Choice.class.getName();
		choiceType = TypeHelper.getTypeIdentifier(choiceTypeIDString);
		if (obj instanceof Option) {
			final Option myOption = (Option) obj;
			wtCref = myOption.getContainerReference();
			final String optionTypeIDString = OptionsPreferenceHelper.getOptionTypeIdentifierPreference(wtCref);
			final TypeIdentifier optionTypeID = TypeHelper.getTypeIdentifier(optionTypeIDString);
			choiceType = service.getChoiceTypeTypeIdentifier(optionTypeID);
		}
		else {
			logger.warn("Context for create choice wizard should be option, but got: " + obj);
		}
		
		if (logger.isDebugEnabled()) {
			logger.debug("Returning choice type: " + choiceType);
		}
		return choiceType.newTypeInstanceIdentifier();
	}

}
