/*
 * Writes a script element that, when a choice rule can be found for the requested choice, makes
 * the page replace its URL with that rule's edit wizard. doTag gets the command bean and asks
 * getEditChoiceRuleUrl for the URL. That method finds the rule through getRuleOid and
 * getChoiceRule, which use getContext to choose between local and global scope, then builds the
 * wizard's request parameters into an action URL. The includeRule flag, set as a tag attribute
 * before doTag runs, chooses between mapping rules and enable rules. When the URL is null, the
 * script element is written with an empty body.
 */
package com.lorlevik.windchill.option.choicecomponent.tags;

import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBeanFactory;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.ChoiceEnable;
import com.lorlevik.windchill.option.model.ChoiceMapping;
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.ChoiceRuleScope;

import java.util.HashMap;
import java.util.Map;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;
import javax.servlet.jsp.tagext.SimpleTagSupport;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.httpgw.URLFactory;
import wt.log4j.LogR;
import wt.util.HTMLEncoder;
import wt.util.WTException;

public class RedirectToEditChoiceRuleWizardTag extends SimpleTagSupport {
    private static final Logger logger = LogR.getLogger(RedirectToEditChoiceRuleWizardTag.class.getName());

    /**
     * Attribute name read through findAttribute, which searches page, request, session and
     * application scope in that order before the helper bean factory is used.
     */
    private static final String COMMAND_BEAN = "commandBean";
    /**
     * Filled on first use by getPageContext, so doTag and the helpers share one cast of the JSP
     * context.
     */
    private PageContext pageContext;
    /**
     * Defaults to true, so without the attribute the tag looks for the choice mapping (include)
     * rule, and false makes it look for the enable rule.
     */
    private boolean includeRule = true;
    /**
     * Shared by every lookup here to turn persistables and references into reference strings and
     * back.
     */
    private ReferenceFactory factory = new ReferenceFactory();

    public boolean isIncludeRule() {
        return includeRule;
    }

    public void setIncludeRule(boolean includeRule) {
        this.includeRule = includeRule;
    }

    @Override
    public void doTag() throws JspException {
        try {
            JspWriter out = getPageContext().getOut();

            NmCommandBean bean = getNmCommandBean(getPageContext());
            String editChoiceRuleUrl = getEditChoiceRuleUrl(bean);
            StringBuilder builder = new StringBuilder();
            builder.append("<script type='text/javascript'>");
            // A null URL means no rule or no edit action was found, so the page is left where it
            // is.
            if (editChoiceRuleUrl != null) {
                // The URL was JavaScript-encoded before it was returned, which lets it be joined
                // straight into the single-quoted argument here.
                builder.append("ATO.util.replaceURL('" + editChoiceRuleUrl + "', true);");
            }
            builder.append("</script>");
            out.print(builder.toString());
        } catch (Exception e) {
            // Every failure, including WTException from the rule lookups, is wrapped so the JSP
            // container reports it as a tag error.
            throw new JspException(e);
        }
    }

    /**
     * The URL is JavaScript-encoded so it can sit inside the single-quoted literal written by
     * doTag. The rule's context object is used as the option set part of the context parameter.
     */
    private String getEditChoiceRuleUrl(NmCommandBean bean) throws WTException {
        String editUrl = null;
        NmOid ruleOid = getRuleOid(bean);
        // The context is read only when a rule was found. getRuleOid then saw a non-null action
        // oid, so the fallback in getContext has a value to use.
        WTReference optionSetRef = ruleOid == null ? null : getContext(bean);
        WTReference ruleRef = null;
        if (ruleOid != null) {
            ruleRef = ruleOid.getWtRef();
        }
        if (ruleRef != null) {

            Persistable rule = ruleRef.getObject();
            // The cast holds because the reference came from getChoiceRule, which returns only
            // ChoiceRule instances.
            ChoiceRule choiceRule = (ChoiceRule) rule;
            Map params = new HashMap();
            params.put("ContainerOid", factory.getReferenceString(choiceRule.getContainerReference()));

            params.put("oid", factory.getReferenceString(ruleRef));
            // These values are carried over from the incoming request so the wizard opens with the
            // same presentation and callback settings.
            params.put("u8", bean.getTextParameter("u8"));
            params.put("AjaxEnabled", bean.getTextParameter("AjaxEnabled"));
            params.put("wizardActionClass", bean.getTextParameter("wizardActionClass"));
            params.put("wizardActionMethod", bean.getTextParameter("wizardActionMethod"));
            params.put("portlet", bean.getTextParameter("portlet"));
            params.put("tableID", bean.getTextParameter("tableID"));

            StringBuilder builder = new StringBuilder();
            // Builds "comp$optionmanager$<context ref>$<rule ref>!*" as the wizard context.
            builder.append("comp");
            builder.append("$");
            builder.append("optionmanager");
            builder.append("$" + factory.getReferenceString(optionSetRef));
            builder.append("$" + factory.getReferenceString(choiceRule) + "!*");
            params.put("context", builder.toString());
            NmAction action = null;
            // Only ChoiceEnable and ChoiceMapping have an edit action here, so any other
            // ChoiceRule type leaves action null and the returned URL null.
            if (rule instanceof ChoiceEnable) {
                action = NmActionServiceHelper.service.getAction("choiceEnable", "editChoiceEnable");
                params.put("actionName", "editChoiceEnable");
            } else if (rule instanceof ChoiceMapping) {
                action = NmActionServiceHelper.service.getAction("choiceMapping", "editChoiceMapping");
                params.put("actionName", "editChoiceMapping");
            }
            if (action != null) {
                editUrl = new URLFactory().getHREF(action.getUrl(), params, true);
            }
        }
        // Encoding runs on every path, including the one where editUrl is still null.
        return HTMLEncoder.encodeForJavascript(editUrl);
    }

    /**
     * Returns null when the request has no action oid, when the oid is not a Choice, or when no
     * rule of the requested kind exists for that choice.
     */
    private NmOid getRuleOid(NmCommandBean bean) throws WTException {
        NmOid ruleOid = null;
        NmOid oid = bean.getActionOid();
        if (oid == null) {
            logger.debug("action oid was null.");
            return ruleOid;
        }
        if (oid.isA(Choice.class)) {
            logger.debug("action oid is a choice");
            Choice choice = (Choice) oid.getRefObject();

            ChoiceRule choiceRule = getChoiceRule(choice, bean);
            if (choiceRule != null) {
                logger.debug("found choice rule for choice");
                ruleOid = new NmOid();
                // The rule is wrapped in a fresh NmOid so callers can treat it like an oid that
                // came from the request.
                ruleOid.setWtRef(factory.getReference(choiceRule));
            }
        }
        return ruleOid;
    }

    /**
     * The options manager's context object of the request, else the action oid.
     */
    private WTReference getContext(NmCommandBean bean) throws WTException {
        WTReference context = OptionsClientHelper.getOCMContextObject(bean);
        // Both callers reach this point only after getRuleOid found a non-null action oid, so the
        // fallback can dereference it.
        return context != null ? context : bean.getActionOid().getWtRef();
    }

    /**
     * The scope is LOCAL when the context references an OptionSet and GLOBAL otherwise. The
     * scope decides whether the local or the global rule is read from the returned info.
     */
    private ChoiceRule getChoiceRule(Choice choice, NmCommandBean bean) throws WTException {
        ChoiceRule choiceRule = null;
        WTReference context = getContext(bean);
        ChoiceRuleScope scope = ChoiceRuleScope.GLOBAL;
        // For example, a context object that is an OptionSet gives LOCAL scope, and any other
        // context, such as the action oid of the choice itself, stays GLOBAL.
        if (OptionSet.class.isAssignableFrom(context.getReferencedClass())) {
            logger.debug("context is an option set");
            scope = ChoiceRuleScope.LOCAL;
        }
        ChoiceInfo ruleInfo = null;
        // With includeRule true the mapping info is read, and with false the enable info is read.
        // The scope then picks the global or the local member of that info.
        if (isIncludeRule()) {
            logger.debug("looking for include rule");
            ruleInfo = OptionsClientHelper.service.getChoiceMappingInfo(choice, scope, context);
            choiceRule = ChoiceRuleScope.GLOBAL.equals(scope) ? ruleInfo.getChoiceMapping() : ruleInfo.getLocalChoiceMapping();
        } else {
            logger.debug("looking for enable rule");
            ruleInfo = OptionsClientHelper.service.getChoiceEnableInfo(choice, scope, context);
            choiceRule = ChoiceRuleScope.GLOBAL.equals(scope) ? ruleInfo.getChoiceEnable() : ruleInfo.getLocalChoiceEnable();
        }
        return choiceRule;
    }

    private PageContext getPageContext() {
        if (this.pageContext == null) {
            this.pageContext = (PageContext) getJspContext();
        }
        return this.pageContext;
    }

    public static NmCommandBean getNmCommandBean(PageContext pageContext) throws WTException {
        NmCommandBean nmCommandBean = (NmCommandBean) pageContext.findAttribute(COMMAND_BEAN);
        // When no bean is stored under the attribute name, one is built from the page context by
        // the helper bean factory.
        if (nmCommandBean == null) {
            nmCommandBean = NmHelperBeanFactory.getInstance().getHelperBean(pageContext).getNmCommandBean();
        }
        return nmCommandBean;
    }
}
