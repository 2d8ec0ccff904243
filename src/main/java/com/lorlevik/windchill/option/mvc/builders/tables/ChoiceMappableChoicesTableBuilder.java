/*
 * Supplies the data and labels for the choices table registered under the
 * choicemappable.mvc.choicetable id. buildComponentData resolves the page's primary object and its
 * assigned option set, and swaps in the expressionable when the page is for an independent
 * assigned expression. It then passes both to the inherited getChoiceInfos, which calls the
 * getAllChoices override in this class.
 */
package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.model.IndependentAssignedExpression;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.service.OptionHelper;

import wt.fc.Persistable;
import wt.fc.WTReference;
import wt.fc.collections.WTArrayList;
import wt.fc.collections.WTList;
import wt.option.Expressionable;
import wt.util.WTException;

@ComponentBuilder("choicemappable.mvc.choicetable")
public class ChoiceMappableChoicesTableBuilder extends AbstractChoiceMappableChoicesTableBuilder {

	@Override
	public Object buildComponentData(ComponentConfig paramComponentConfig, ComponentParams params) throws Exception {
		JcaComponentParams jcaParams = (JcaComponentParams)params;
		NmCommandBean commandBean = jcaParams.getHelperBean().getNmCommandBean();
		WTReference ref = commandBean.getPrimaryOid().getWtRef();
		Persistable input= (Persistable)ref.getObject();
		
		// The option set is resolved from the primary object's reference before any swap below, so
		// it stays the set assigned to the page object even when the input changes.
		OptionSet optionSet = OptionHelper.service.getAssignedOptionSet(ref, null).getOptionSet();
		if(ExpressionClientHelper.isIndAssignedExp(commandBean, input)){
			Expressionable findExpressionable = new ExpressionsTableBuilder().getExpressionable(commandBean);
			// If no expressionable is found, the original page object stays the input.
			if(findExpressionable != null) {
				input = (Persistable) findExpressionable;
			}
		}
		
		return getChoiceInfos(input,optionSet);
	}
   
    /**
	 * Gets all the choices for this ChoiceMappable object based on assigned OptionSet
	 */
	protected WTList[] getAllChoices(Persistable input, OptionSet optionSet) throws WTException {
		// An independent assigned expression yields a single list holding the choices of its
		// expression, so the returned array has one element. Every other input goes to the
		// inherited lookup, which requires a ChoiceMappable.
		WTList choices[]= new WTList[]{};
				
		if(input instanceof IndependentAssignedExpression){
			IndependentAssignedExpression theASE = (IndependentAssignedExpression)input;
			choices = new WTList[] { new WTArrayList(ExpressionHelper.service.getChoices(theASE)) };
		}else{
			choices = super.getAllChoices(input,optionSet);
		}
		return choices; 
	}
    
   	@Override
	public String getTableTitle() {
    	// This localized title also labels the table view created by buildConfigurableTable.
    	return rb.getMessage("CHOICEMAPPABLE_CHOICETABLELABEL");
	}

	@Override
	public String getTableToolBarAction() {
    	return "PartChoices_tableToolbar_actions";
	}

	@Override
	public String getHelpLink() {
    	return "choices_table_help";
	}
}
