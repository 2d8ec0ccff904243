/*
 * Custom JSP tag that checks out either an independent assigned expression or the object an
 * expression is assigned to, and writes hidden inputs that record what it did. doTag first tests
 * the action oid. An IndependentAssignedExpression is checked out directly, together with a script
 * that loads the view page of the checked-out copy. Anything else is resolved through the oid or
 * soid parameter to an ExpressionAssignable: its expression is checked out if that expression is
 * independent, and otherwise the assignable is checked out through the parent tag. Hidden fields
 * and scripts build up in one response buffer that is printed once at the end, and the
 * expression's reference string is also stored on the request.
 */
package com.lorlevik.windchill.option.tags;

import com.lorlevik.core.components.jsp.JspUtils;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBeanFactory;
import com.lorlevik.netmarkets.util.beans.NmURLFactoryBean;
import com.lorlevik.netmarkets.util.misc.NetmarketURL;
import com.lorlevik.windchill.enterprise.wip.tags.AutoCheckOutObjectTag;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.service.CheckOutHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

import wt.fc.ObjectIdentifier;
import wt.fc.ObjectReference;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.httpgw.URLFactory;
import wt.log4j.LogR;
import wt.option.ExpressionAssignable;
import wt.option.Expressionable;
import wt.session.SessionHelper;
import wt.util.HTMLEncoder;
import wt.util.WTException;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

public class AutoCheckOutAssignedExpressionTag extends AutoCheckOutObjectTag {

	private static final Logger logger = LogR.getLogger(AutoCheckOutAssignedExpressionTag.class.getName());
	/**
	 * When true, doTag checks out the ExpressionAssignable through the parent tag. doTag clears it
	 * itself when the expression is independent, and as instance state that change stays on this
	 * tag object.
	 */
	private Boolean _checkoutExpressionAssignable = true;
	/**
	 * Selects the request parameter that names the assignable: "oid" when true, "soid" when false.
	 */
	private Boolean _expressionOnContextObject = true;
	private ReferenceFactory refFactory = new ReferenceFactory();
	/**
	 * Collects the hidden inputs from doTag and any script from addLoadContentScript; everything
	 * is printed together at the end of doTag.
	 */
	private StringBuilder response = new StringBuilder();
	/**
	 * Set in doTag and read by addLoadContentScript, so that method depends on doTag having
	 * assigned it first.
	 */
	private NmCommandBean commandBean;

	public Boolean getCheckoutExpressionAssignable() {
		return _checkoutExpressionAssignable;
	}

	public void setCheckoutExpressionAssignable(Boolean checkoutExpressionAssignable) {
		_checkoutExpressionAssignable = checkoutExpressionAssignable;
	}
	
	public Boolean getExpressionOnContextObject() {
		return _expressionOnContextObject;
	}

	public void setExpressionOnContextObject(Boolean expressionOnContextObject) {
		_expressionOnContextObject = expressionOnContextObject;
	}

	@Override
	public void doTag() throws JspException {

		try {

			if(logger.isDebugEnabled()){
				logger.debug("BEGIN AutoCheckOutAssignedExpressionTag >> ");
			}

			PageContext pageContext = (PageContext) getJspContext();
			NmHelperBean nmHelperBean = NmHelperBeanFactory.getInstance().getHelperBean(
					getJspContext());
			commandBean = nmHelperBean.getNmCommandBean();
			commandBean.setRequest(pageContext.getRequest());
			JspWriter out = pageContext.getOut();
			NmOid actionOid = commandBean.getActionOid();

			String isGWTAction = commandBean.getTextParameter("isGWTAction");
			// Echoes the incoming isGWTAction parameter back to the page as a hidden field.
			appendHiddenField(response, "isGWTAction", isGWTAction);

            // Sentinel that reaches both the hidden field and the request attribute whenever no
            // expressionable is found.
            String serializedAssignedExpression = "EXPRESSION_NOT_EXIST";
			if (actionOid.isA(IndependentAssignedExpression.class)) {
				
				IndependentAssignedExpression ind = (IndependentAssignedExpression)actionOid.getRefObject();
				// Passing true makes a fresh checkout also queue the script that loads the
				// checked-out copy.
				ind = checkoutExpression(ind, true);
				serializedAssignedExpression = refFactory.getReferenceString(ObjectReference.newObjectReference(ind));
				appendHiddenField(response, "hdnAssignedExpression", serializedAssignedExpression);
				appendHiddenField(response, "indAssignedExpMode", Boolean.toString(true));
				// Exposes the checked-out copy to later page code under this request attribute
				// key, spelled exactly as other code must read it.
				nmHelperBean.getRequest().setAttribute("com.lorlevik.jca.contextOjbect", ind);
			} else {
			    ExpressionAssignable expressionAssignable = getExpressionAssignable(commandBean);
			    Expressionable expressionable = ExpressionClientHelper.getExpressionable(commandBean,
			    		expressionAssignable);
				if(logger.isDebugEnabled()){
					logger.debug("AssignedExpression >>  " + expressionable);
				}
				boolean indAssignedExpMode = false;
				if (expressionable instanceof IndependentAssignedExpression) {
					// No load script here, and the assignable checkout is turned off because the
					// independent expression is itself the object that gets edited.
					expressionable = checkoutExpression((IndependentAssignedExpression)expressionable, false);
					setCheckoutExpressionAssignable(false);
					indAssignedExpMode = true;
				} 
				
				// A second case that skips the assignable checkout: OptionHelper.isIndAssignedExp
				// accepts the assignable and the command bean has no existing expression yet.
				if(OptionHelper.isIndAssignedExp(expressionAssignable) && ExpressionClientHelper.getExistingExpression(commandBean) == null){
					_checkoutExpressionAssignable = false;
					indAssignedExpMode = true;
				}
				appendHiddenField(response, "indAssignedExpMode", Boolean.toString(indAssignedExpMode));
				
				if(expressionable != null){
					serializedAssignedExpression = refFactory.getReferenceString(ObjectReference.newObjectReference(expressionable));
					nmHelperBean.getRequest().setAttribute("com.lorlevik.jca.contextOjbect", expressionable);
				}
				appendHiddenField(response, "hdnAssignedExpression", serializedAssignedExpression);
				boolean initiatedCheckOut = false;
				// Checks out only when the flag is still true and the assignable is not already
				// checked out; super.doTag does the checkout. For example, flag true and not
				// checked out gives initiatedCheckOut=true, and already checked out gives false.
				if(getCheckoutExpressionAssignable() && !WorkInProgressHelper.isCheckedOut((Workable) expressionAssignable)){
					initiatedCheckOut = true;
					super.doTag();
				}				
				appendHiddenField(response, "initiatedCheckOut", Boolean.toString(initiatedCheckOut));
			}
			// Set on both branches, so later page code can read it whichever path ran.
			nmHelperBean.getRequest().setAttribute("hdnAssignedExpression", serializedAssignedExpression);
			out.print(response.toString());
			logger.debug("END AutoCheckOutAssignedExpressionTag >> ");
			
		} catch (Exception e) {
			logger.error("Exception occured ", e);
			// Any failure, including a WTException raised during checkout, is logged and rethrown
			// as a JspException.
			JspUtils.throwJspException("AutoCheckOutAssignedExpressionTag Failure", e);
		}
	}

	
	/**
	 * Returns the copy of ind that the current session principal should edit. If the principal
	 * does not hold it checked out, it is checked out through CheckOutHelper and the load script
	 * is optionally queued. If the principal does hold it, the working copy is returned.
	 */
	private IndependentAssignedExpression checkoutExpression(IndependentAssignedExpression ind, boolean isLoadContent) throws Exception{
		if(!WorkInProgressHelper.isCheckedOut(ind, SessionHelper.manager.getPrincipal())){
			ind = (IndependentAssignedExpression)CheckOutHelper.doCheckOut(ind);
			if(isLoadContent){
				addLoadContentScript(ind);
			}
		} else {
			if (WorkInProgressHelper.isCheckedOut(ind, SessionHelper.manager.getPrincipal())){
				
				// already checked out, so only switch to the working copy
				if (!WorkInProgressHelper.isWorkingCopy(ind)){
					// ind may be the original of a checkout this principal holds, so it is swapped
					// for its working copy.
					ind = (IndependentAssignedExpression)WorkInProgressHelper.service.workingCopyOf(ind);
				}
			} else {
				throw new WTException();
			}
		}
		return ind;
	}

	/**
	 * Resolves the oid or soid parameter through the reference factory and returns the object only
	 * when its class implements ExpressionAssignable. A missing, empty or non-matching parameter
	 * yields null, which is logged as an error rather than thrown.
	 */
	private ExpressionAssignable getExpressionAssignable(NmCommandBean commandBean) throws WTException {
		ExpressionAssignable expressionAssignable = null;
		String expressionAssignableOID = null;
		if(getExpressionOnContextObject()){
			expressionAssignableOID = commandBean.getTextParameter("oid");
		} else {
			expressionAssignableOID = commandBean.getTextParameter("soid");
		}
		if (expressionAssignableOID != null && !expressionAssignableOID.isEmpty()) {
		    WTReference expressionAssignableRef = refFactory.getReference(expressionAssignableOID);
		    // The class is checked on the reference before the object is loaded, so a reference to
		    // another type is never fetched.
		    if (ExpressionAssignable.class.isAssignableFrom(expressionAssignableRef.getReferencedClass())){
		    	expressionAssignable = (ExpressionAssignable) expressionAssignableRef.getObject();
		    }
		}
		if (expressionAssignable == null)
			logger.error("could not find the context object. Hence could not do an check out ");
		if(logger.isDebugEnabled()){
			logger.debug("Primary Oid >> "+expressionAssignable);
		}
		return expressionAssignable;
	}
	/**
	 * Only the value is encoded for an HTML attribute and the name is written as given; every
	 * caller in this class passes a fixed literal. Example: initiatedCheckOut, true gives <input
	 * type="hidden" name="initiatedCheckOut" id="initiatedCheckOut" value="true" >.
	 */
	private void appendHiddenField(StringBuilder builder, String name, String value) {
		builder.append("<input type=\"hidden\" name=\"").append(name).append("\" id=\"").append(name).append("\" value=\"").append(HTMLEncoder.encodeForHTMLAttribute(value)).append("\" >").append("\n");
	}	
	
	 /**
	  * Appends to the response buffer a script that loads the object view page of ind.
	  */
	 protected void addLoadContentScript(IndependentAssignedExpression ind) throws WTException
	    {
	        NmOid nmOid = commandBean.getActionOid();
	        NmOid versionOid;
	        // Follows the kind of the action oid: a VersionReference action oid gets a version
	        // reference to ind, anything else gets ind's object identifier.
	        if(VersionReference.class.isAssignableFrom(nmOid.getWtRef().getClass()))
	        {
	            VersionReference vr = VersionReference.newVersionReference(ind);
	            versionOid = NmOid.newNmOid(refFactory.getReferenceString(vr));
	        } else
	        {
	        	ObjectIdentifier objectId = PersistenceHelper.getObjectIdentifier(ind);
	            versionOid = NmOid.newNmOid(objectId);
	        }
	        NmURLFactoryBean urlBean = commandBean.getUrlFactoryBean();
	        // Falls back to a new URL factory bean backed by a fresh URLFactory when the command
	        // bean has none.
	        if(urlBean == null)
	        {
	            urlBean = new NmURLFactoryBean();
	            urlBean.setFactory(new URLFactory());
	        }
	        String url = NetmarketURL.buildURL(urlBean, "object", "view", versionOid);
	        String content = (new StringBuilder()).append("\n<script> getUpdateOpenerWindow().PTC.navigation.loadContent(\"").append(url).append("\");</script>\n").toString();
	        response.append(content);
	    }
}
