/*
 * Configures the assign-expression table tag by reading request parameters and the primary and
 * action objects from the command bean. It packs flags, URLs, message keys and context strings
 * into the configuration map sent to the client. getConfiguration drives everything: it first
 * derives the independent-expression flags from the primary oid, then reads the assignment state
 * and the target URL, whose choice depends on those flags. The URL and the checked-out flag live
 * in fields, so a setter call before rendering overrides what the command bean would supply. Rule
 * checking is always switched off for this tag.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.AssignmentType;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.IndependentAssignedExpressionMaster;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.log4j.LogR;
import wt.util.WTException;

public class AssignExpressionTag extends OptionComponentTag {
	
	private static final Logger logger = LogR.getLogger(AssignExpressionTag.class.getName());

	public static final String ASSIGN_EXPRESSION_TABLE_ID = "choicecomponent.assignExpression.table";
	final static String TOOGLE_CHOICE_TO_EXPRESSION = "toggleChoiceToExpression";
	final static String GOTO_URL = "goToURL";
	final static String TOOLTIP = "tooltip";
	final static String MESSAGE = "message";
	final static String HAS_ASSIGNMENT = "hasAssignment";
	final static String ROOT_CONTEXT = "rootContext";
	private final static String ROOT_OID = "rootOid";
	final static String CONTEXT = "context";
	final static String SELECTED_USAGES = "selectedUsages";
	final static String CONTAINER_OID = "ContainerOid";
	final static String CHECKED_OUT_BY_USER = "isCheckedOutByUser";
	public static final String IS_USES = "isUses";
	public static final String IS_OCCURRENCES = "isOccurrences";
	
	/**
	 * Default used when the request carries no isCheckedOutByUser parameter; a non-empty parameter
	 * overwrites it.
	 */
	private boolean isCheckedOutByUser = false;
	/**
	 * Cached once computed; a value given through setGoToURL is returned as is and never
	 * recomputed.
	 */
	private String goToURL = null;
	private boolean isGWT = false;
	private boolean isUses = false;
	private boolean isOccurrences = false;
	private boolean isIndExpression = false;
	private boolean isIndExpForUses = false;

	/**
	 * Get the URL that takes you to the creation or edit Expression page.
	 * 
	 * @return the URL of the expression page
	 */
	public String getGoToURL() throws WTException {
		// An independent expression wins over uses, uses over GWT, and GWT over occurrences, and
		// with no flag set the plain item-expression URL is used; for example, isUses and isGWT
		// both true yield the uses URL. Because the result is cached, setIsIndExpression must
		// already have run on the first call.
		if (goToURL == null) {
			if (isIndExpression()) {
				goToURL = OptionsClientHelper.getEditExpressionURL(getNmCommandBean(), false);
			} else if (isUses()) {
				goToURL = OptionsClientHelper.getUsesExpressionAssignableActionURL(getNmCommandBean());
			} 
			else if (isGWT) {
				goToURL = OptionsClientHelper.getItemExpressionAssignableActionGWTURL(getNmCommandBean());
			}
			else if (isOccurrences) {
				goToURL = OptionsClientHelper.getOccurrencesAssignableActionGWTURL(getNmCommandBean());
			}
			else {
				goToURL = OptionsClientHelper.getItemExpressionAssignableActionURL(getNmCommandBean());
			}
		}
		return goToURL;
	}
	
	@Override
	public String getTableId() {
		String tableId = super.getTableId();
		// Falls back to the fixed assign-expression table id only when the inherited tag supplies
		// none.
		if (tableId == null) {
			tableId = AssignExpressionTag.ASSIGN_EXPRESSION_TABLE_ID;
		}
		return tableId;
	}
	
	/**
	 * @param goToURL the URL of the expression page to set
	 */
	public void setGoToURL(String goToURL) {
		this.goToURL = goToURL;
	}
	

	/**
	 * Does this item have any choices or expressions assigned
	 * 
	 * @return true if an assignment exists
	 * @throws WTException
	 */
	public boolean hasAssignment() throws WTException {
		boolean assigned = false;

		// With no action object there is nothing to check, and the result is false.
		if (getNmCommandBean().getActionOid() != null) {
			WTReference wtRef = getNmCommandBean().getActionOid().getWtRef();
			// When the action oid carries no reference, the 'soid' request parameter is resolved
			// into one instead.
			if (wtRef == null) {
				ReferenceFactory refFactory = new ReferenceFactory();
				wtRef = refFactory.getReference(getNmCommandBean().getTextParameter("soid"));
			}
			// An independent assigned expression counts as an assignment by itself, with no
			// service lookup.
			if (IndependentAssignedExpression.class.isAssignableFrom(wtRef.getReferencedClass())) {
				return true;
			}

			// Otherwise the item is assigned if it has either choices or independent basic
			// expressions assigned to it.
			assigned = OptionHelper.hasChoicesAssigned(wtRef) || OptionHelper.hasIndependentBasicExpressionsAssigned(wtRef);
		}
		return assigned;
	}
	
	public boolean isGWT() {
		return isGWT;
	}
	
	public void setIsGWT(boolean isGWT) {
		this.isGWT = isGWT;
	}
	
	public boolean isUses() {
		return isUses;
	}

	/**
   * @return the isOccurrences
   */
  public boolean isOccurrences() {
    return isOccurrences;
  }

  /**
   * @param isOccurrences the isOccurrences to set
   */
  public void setIsOccurrences(boolean isOccurrences) {
    this.isOccurrences = isOccurrences;
  }

  public void setIsUses(boolean isUses) {
		this.isUses = isUses;
	}
	
	/**
	 * Returns the tooltip key to use. This key is used to identify the tooltip
	 * to be displayed and the translation is done on the client side to
	 * consider the locale.
	 * 
	 * @return the tooltip key
	 */
	private String getTooltip() {
	  if (isIndExpression()) {
	    return "independentExpression.editAdvancedExpression.title";
	  } else {
	    return "expressionAssignable.assignItemExpression.title";
	  }
	}
	
	/**
	 * Returns the message key to use. This key is used to identify the message
	 * to be displayed and the translation is done on the client side to
	 * consider the locale.
	 * 
	 * @return the message key
	 */
	private String getMessage() {
		return "HASCHOICES_WARNINGMESSAGE";
	}
	
	@Override
	protected Map<String, Object> getConfiguration() throws Exception {
		final Map<String, Object> config = super.getConfiguration();
    // Must run before getGoToURL, the tooltip and the IS_USES entry below, since all of them read
    // the flags it sets.
    setIsIndExpression();
    config.put(TOOGLE_CHOICE_TO_EXPRESSION, Boolean.TRUE.toString());
    config.put(HAS_ASSIGNMENT, hasAssignment());
    config.put(GOTO_URL, getGoToURL());
    config.put(MESSAGE, getMessage());
    config.put(TOOLTIP, getTooltip());
    config.put(ROOT_CONTEXT, getRootContext());
    config.put(ROOT_OID, getRootOid());
    config.put(CONTEXT, getContext());
    config.put(CONTAINER_OID, getContainerOid());
    config.put(SELECTED_USAGES, getSelectedChoiceMappables());
    config.put(CHECKED_OUT_BY_USER, isCheckedOutByUser());
		// Uses is also reported as true when the primary object is an independent expression
		// assigned to a master usage.
		config.put(IS_USES, isUses() || isIndExpForUses());
		config.put(IS_OCCURRENCES, isOccurrences());
		config.put(CONTEXT, getContext());
		config.put("isBasicMode", false);
    config.put("expressionModeToggled", ExpressionClientHelper.isModeToggled(getNmCommandBean()));
    // For uses and occurrences, the selected 'soid' value is sent again under the 'oid' key.
    if (isUses() || isOccurrences)
      config.put("oid", getSelectedChoiceMappables());

		return config;
	}
	
	@Override
	public String getContextOid() throws WTException {
		String contextOid = null;
		final NmOid primaryOid = getNmCommandBean().getPrimaryOid();
		if(primaryOid != null) {
			// Null when the command bean has no primary oid; the HTML id form is used here, not
			// the reference string.
			contextOid = primaryOid.getHTMLId();
		}
		if(logger.isDebugEnabled()) {
			logger.debug("context oid : " + contextOid);
		}
		return contextOid;
	}
	
	protected String getSelectedChoiceMappables() throws WTException {
	  	String selectedUsagesString = getNmCommandBean().getTextParameter("soid");

		if(logger.isDebugEnabled()) {
			logger.debug("selectedUsages : " + selectedUsagesString);
		}
		return selectedUsagesString;
	}
	
	private String getRootOid() throws WTException {
		String rootOidStr = getNmCommandBean().getTextParameter(ROOT_OID);
		if(logger.isDebugEnabled()) {
			logger.debug("rootOid : " + rootOidStr);
		}
		return rootOidStr;
	}
	
	private String getContainerOid() throws WTException {
		String containerOidStr = getNmCommandBean().getTextParameter(CONTAINER_OID);
		if(logger.isDebugEnabled()) {
			logger.debug("ContainerOid : " + containerOidStr);
		}
		return containerOidStr;
	}
	
	private String getContext() throws WTException {
	  	String contextStr = getNmCommandBean().getTextParameter(CONTEXT);
		// A null, empty or whitespace-only context falls back to the root context; for example, a
		// single space becomes the compContext value.
		if(contextStr == null || contextStr.trim().isEmpty()) {
			logger.debug("context was null or empty");
			contextStr = getRootContext();
		}
		if(logger.isDebugEnabled()) {
			logger.debug("contextStr : " + contextStr);
		}
		return contextStr;
	}
	
	private String getRootContext() throws WTException {
	  	String rootContextStr = getNmCommandBean().getTextParameter("compContext");
		// The 'compContext' parameter takes priority; 'rootContext' is read only when it is blank,
		// and the result may still be null.
		if(rootContextStr == null || rootContextStr.trim().isEmpty()) {
			logger.debug("compContext was null or empty");
			rootContextStr = getNmCommandBean().getTextParameter(ROOT_CONTEXT);
		}
		if(logger.isDebugEnabled()) {
			logger.debug("rootContextStr : " + rootContextStr);
		}
		return rootContextStr;
	}
	
	boolean isCheckedOutByUser() throws WTException {
		String isCheckedOutByUserStr = getNmCommandBean().getTextParameter(CHECKED_OUT_BY_USER);
		// Boolean.valueOf yields true only for 'true' in any letter case, so 'yes' or '1' set the
		// flag to false; an empty or absent parameter leaves the field as it was.
		if(isCheckedOutByUserStr != null && !isCheckedOutByUserStr.isEmpty()) {
			isCheckedOutByUser = Boolean.valueOf(isCheckedOutByUserStr);
			if(logger.isDebugEnabled()) {
				logger.debug("isCheckedOutByUser : " + isCheckedOutByUser);
			}
		}
		return isCheckedOutByUser;
	}

	public void setIsCheckedOutByUser(boolean isCheckedOutByUser) {
		this.isCheckedOutByUser = isCheckedOutByUser;
	}

	/**
	 * @return the isIndExpression
	 */
	public boolean isIndExpression() {
		return isIndExpression;
	}

	/**
	 * Sets the isIndExpression and isIndExpForUses flags from the primary oid
	 * @throws WTException 
	 */
	public void setIsIndExpression() throws WTException {
		WTReference wtRef = null;
		final NmOid primaryOid = getNmCommandBean().getPrimaryOid();
		// The flags are only ever set to true here and never reset, so a second call on the same
		// tag cannot clear them.
		if(primaryOid != null && primaryOid.getWtRef() != null) {
			wtRef = primaryOid.getWtRef();
			if (IndependentAssignedExpression.class.isAssignableFrom(wtRef.getReferencedClass())) {
				this.isIndExpression = true;
				// Loads the expression and its master to read the assignment type; only
				// MASTER_USAGE marks it as an expression for uses.
				final IndependentAssignedExpression indExpression = (IndependentAssignedExpression) wtRef.getObject();
				IndependentAssignedExpressionMaster master = (IndependentAssignedExpressionMaster) indExpression.getMaster();
				
				if (AssignmentType.MASTER_USAGE.equals(master.getAssignmentType())) {
					this.isIndExpForUses = true;
				}
			}
		}
	}
	
	@Override
	protected void setDisableRuleChecking() throws WTException {
		// Disables rule checking unconditionally, whatever the request holds.
		disableRuleChecking = true;
	}
	
	/**
	 * @return the isIndExpForUses
	 */
	public boolean isIndExpForUses() {
		return isIndExpForUses;
	}

	/**
	 * @param isIndExpForUses the isIndExpForUses to set
	 */
	public void setIndExpForUses(boolean isIndExpForUses) {
		this.isIndExpForUses = isIndExpForUses;
	}
}
