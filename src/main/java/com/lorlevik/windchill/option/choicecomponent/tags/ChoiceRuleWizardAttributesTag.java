/*
 * A JSP simple tag that stores two request-scope attributes for the choice rule wizard page: a
 * localized title and, when the action object is a choice rule, a source marker. doTag gets the
 * command bean through RedirectToEditChoiceRuleWizardTag. It then passes the bean's locale to
 * setTitle and its action oid to setSourceChoice, and wraps any failure in a JspException. The
 * operation and baseTypeName tag attributes must be set before doTag runs, because setTitle reads
 * them.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.model.ChoiceConstraint;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.optionResource;

import java.util.Locale;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import wt.util.WTMessage;

public class ChoiceRuleWizardAttributesTag extends SimpleTagSupport {
	private String operation;
	private String baseTypeName;
	
	private PageContext pageContext = null;
	
	private static final String TITLE = "title";
	private static final String SOURCE = "source";
	private static final String SOURCE_CHOICE = "sourceChoice";
	
	public ChoiceRuleWizardAttributesTag() {}
	
	public void doTag() throws JspException {
		try {
			NmCommandBean nmCommandBean = RedirectToEditChoiceRuleWizardTag.getNmCommandBean(getPageContext());
						
			setTitle(nmCommandBean.getLocale());
			setSourceChoice(nmCommandBean.getActionOid());
		}
		catch(Exception ex) {
			throw new JspException(ex);
		}
	}
	
	private void setSourceChoice(NmOid actionOid) throws Exception {
		// The source attribute is written only when there is an action object and it is a choice
		// rule; otherwise no source attribute is set at all.
		if(actionOid != null && actionOid.isA(ChoiceRule.class)) {
			setAttribute(SOURCE, SOURCE_CHOICE);	
		}
	}
	
	private void setTitle(Locale locale) throws Exception {
		String title = null;
		String operation = getOperation();
		String baseTypeName =  getBaseTypeName();
		
		// The title key is chosen by comparing fully qualified class names. For example, a
		// baseTypeName equal to ChoiceEnable's class name with operation EDIT gives
		// EDIT_ENABLE_TITLE; any other type or operation leaves title null.
		if(ChoiceMapping.class.getName().equals(baseTypeName)) {
			if("CREATE".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"CREATE_MAPPING_TITLE", 
						null, locale);
			}
			else if("EDIT".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"EDIT_MAPPING_TITLE", 
						null, locale);
			}
			
		}else if(ChoiceEnable.class.getName().equals(baseTypeName)) {
			if("CREATE".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"CREATE_ENABLE_TITLE", 
						null, locale);
			}
			else if("EDIT".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"EDIT_ENABLE_TITLE",
						null, locale);
			}
		}else if(ChoiceConstraint.class.getName().equals(baseTypeName)) {
			if("CREATE".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"CREATE_CONSTRAINT_TITLE", 
						null, locale);
			}
			else if("EDIT".equals(operation)) {
				title = WTMessage.getLocalizedMessage(optionResource.class.getName(),"EDIT_CONSTRAINT_TITLE",
						null, locale);
			}
		}
		// This runs even when no key matched, so a null title reaches setAttribute, which by the
		// JSP API rule removes any request attribute of that name.
		setAttribute(TITLE, title);
	}
	
	private void setAttribute(String name, String value) throws Exception {
		getPageContext().setAttribute(name, value, PageContext.REQUEST_SCOPE);
	}
	
	private PageContext getPageContext() {
		// The JSP context is cast to PageContext once and cached, so every later attribute write
		// uses the same context object.
		if(pageContext == null) {
			pageContext = (PageContext) getJspContext(); 
		}
		
		return pageContext;
	}
	
	public String getOperation() {
		return operation;
	}

	public void setOperation(String operation) {
		this.operation = operation;
	}

	public String getBaseTypeName() {
		return baseTypeName;
	}

	public void setBaseTypeName(String baseTypeName) {
		this.baseTypeName = baseTypeName;
	}

}
