/*
 * Gives the item option rules edit its GWT client behaviour: the target object comes from the
 * "oid" text parameter, no next-action URL is added and check-in is turned off.
 */
package com.lorlevik.windchill.option.form;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import java.util.List;

import org.apache.log4j.Logger;

import wt.fc.Persistable;
import wt.log4j.LogR;
import wt.option.ChoiceMappable;
import wt.util.WTException;

public class EditItemOptionRulesGWTFormProcessor extends EditItemOptionRulesFormProcessor {
	
	private static final Logger logger = LogR.getLogger(EditItemOptionRulesGWTFormProcessor.class.getName());
	
	/**
	 * The result goes back unchanged, so no refresh URL is ever added.
	 */
	@Override
	public FormResult setResultNextAction(FormResult formResult, NmCommandBean commandBean, List<ObjectBean> objectBeans) throws WTException {
		return formResult;
	}
	
	/**
	 * return choiceMappable for the command bean.
	 * 
	 * @param commandBean
	 * @return choiceMappable
	 * @throws WTException 
	 */
	@Override
	public ChoiceMappable getChoiceMappable(NmCommandBean commandBean) throws WTException {
		NmOid context = null; Object object = null;
		
		final String oid = commandBean.getTextParameter("oid");
		// The object named by the "oid" request parameter replaces the element context lookup of
		// the parent class.
		context = NmOid.newNmOid(oid);
		object = (context != null) ? context.getRefObject() : commandBean.getPrimaryOid().getRefObject();
		
		if (logger.isDebugEnabled()) {
			logger.debug("EditItemOptionRulesGWTFormProcessor -- obj: " + object.toString());
		}
		
		ChoiceMappable choiceMappable = getSelectedChoiceMappable(object, commandBean);
		
		if (logger.isDebugEnabled()) {
			logger.debug("EditItemOptionRulesGWTFormProcessor -- choiceMappable: " + choiceMappable.toString());
		}
		
		return choiceMappable;
	}
	
	/**
	 * Left empty so that the basic assignment path never checks the item in.
	 */
	@Override
	protected void doCheckIn(Persistable persistable, NmCommandBean commandBean) throws WTException {

	}

}
