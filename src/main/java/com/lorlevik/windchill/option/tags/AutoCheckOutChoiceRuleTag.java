/*
 * JSP tag that checks out a choice rule through the parent tag. When the rule is local and the
 * page's context object is an option set, it also prints a script that loads the view page of the
 * option set linked to the rule. doTag resolves the URL factory bean before testing the action
 * oid, and refreshPage finds the option set through the link table and builds the URL from a
 * version reference.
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
import com.lorlevik.windchill.option.model.ChoiceRule;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetChoiceRuleLink;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import javax.servlet.jsp.JspException;
import javax.servlet.jsp.JspWriter;
import javax.servlet.jsp.PageContext;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.httpgw.URLFactory;
import wt.log4j.LogR;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.vc.VersionReference;
import wt.vc.wip.WorkInProgressHelper;

public class AutoCheckOutChoiceRuleTag extends AutoCheckOutObjectTag {

	private static final Logger logger = LogR.getLogger(AutoCheckOutChoiceRuleTag.class.getName());
	@Override
	public void doTag() throws JspException {
		try {

			if(logger.isDebugEnabled()){
				logger.debug("BEGIN AutoCheckOutAssignedExpressionTag >> ");
			}

			PageContext pageContext = (PageContext) getJspContext();
			NmHelperBean nmHelperBean = NmHelperBeanFactory.getInstance().getHelperBean(getJspContext());
			NmCommandBean nmCommandBean = nmHelperBean.getNmCommandBean();
			nmCommandBean.setRequest(pageContext.getRequest());
			NmURLFactoryBean nmurlfactoryBean = nmCommandBean.getUrlFactoryBean();
	        // Uses a new URL factory bean with a fresh URLFactory when the command bean carries
	        // none.
	        if(nmurlfactoryBean == null)
	        {
	            nmurlfactoryBean = new NmURLFactoryBean();
	            nmurlfactoryBean.setFactory(new URLFactory());
	        }
	        // Action oids that are not ChoiceRules produce no checkout and no output.
	        if(nmCommandBean.getActionOid().isA(ChoiceRule.class)){
	        	// The checkout runs before the rule is read from the primary oid, and it runs
	        	// whether or not the page is refreshed afterwards.
	        	super.doTag();
	        	ChoiceRule choiceRule = (ChoiceRule)nmCommandBean.getPrimaryOid().getRefObject();
	        	WTReference ref = OptionsClientHelper.getOCMContextObject(nmCommandBean);
	        	Class<?> refClass = null;
	        	if(ref != null)
	        		refClass = ref.getReferencedClass();
	        	// refClass stays null when there is no context object, which skips the refresh.
	        	if(choiceRule.isLocal() && refClass != null && OptionSet.class.isAssignableFrom(refClass)){
	        		refreshPage(choiceRule, nmurlfactoryBean, pageContext.getOut());
	        	}
	        }
		} catch (Exception e) {
			logger.error("Exception occured ", e);
			JspUtils.throwJspException("AutoCheckOutAssignedExpressionTag Failure", e);
		}
	}
	
	/**
	 * Joins OptionSet to OptionSetChoiceRuleLink, matching the link's role B id to the option set
	 * id and its role A id to this rule's id, and keeps only links whose merged value is FALSE.
	 * Only the option set class is selected, so element 0 of each row is the OptionSet. Only the
	 * first row is used, and nothing is printed when there are no rows.
	 */
	private void refreshPage(ChoiceRule choiceRule, NmURLFactoryBean nmurlfactoryBean, JspWriter out) throws Exception {
		      QuerySpec qs = new QuerySpec();
		      int optionSetIndex = qs.appendClassList(OptionSet.class, true);
		      int linkIndex = qs.appendClassList(OptionSetChoiceRuleLink.class, false);
		      qs.appendWhere(new SearchCondition(OptionSetChoiceRuleLink.class,
		        "roleBObjectRef.key.id", OptionSet.class,
		        "thePersistInfo.theObjectIdentifier.id"), new int[] {
		        linkIndex, optionSetIndex });
		      qs.appendAnd();
		      qs.appendWhere(new SearchCondition(OptionSetChoiceRuleLink.class,
		        "roleAObjectRef.key.id", "=",
		        PersistenceHelper.getObjectIdentifier(choiceRule).getId()), new int[] { linkIndex });
		      qs.appendAnd();
		      qs.appendWhere(new SearchCondition(OptionSetChoiceRuleLink.class, "merged", "FALSE"),new int[] { linkIndex });
		      QueryResult qr = PersistenceHelper.manager.find(qs);
		      if (qr.hasMoreElements()) {
		          ReferenceFactory referenceFactory=new ReferenceFactory(); 
		          Object[] os = (Persistable[])qr.nextElement();
		          OptionSet optionSet = (OptionSet)os[0];
		          // A working copy is replaced by its original, so the loaded page shows the
		          // original copy.
		          if(WorkInProgressHelper.isWorkingCopy(optionSet)){
		        	  optionSet = (OptionSet)WorkInProgressHelper.service.originalCopyOf(optionSet);
		          }
		          // The URL is built from a version reference of the option set and the object
		          // view action.
		          String url = NetmarketURL.buildURL(nmurlfactoryBean, "object", "view", NmOid.newNmOid(referenceFactory.getReferenceString(VersionReference.newVersionReference(optionSet))));
		          String content = new StringBuilder().append("\n<script> getUpdateOpenerWindow().PTC.navigation.loadContent(\"").append(url).append("\");</script>\n").toString();
		          out.print(content);
		      }
	}

}
