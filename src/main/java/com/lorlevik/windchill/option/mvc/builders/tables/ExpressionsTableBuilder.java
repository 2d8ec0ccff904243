package com.lorlevik.windchill.option.mvc.builders.tables;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTableConfig;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.expression.ExpressionHelper;
import com.lorlevik.windchill.option.expressions.ExpressionClientHelper;
import com.lorlevik.windchill.option.optionResource;
import com.lorlevik.windchill.option.server.ExpressionMemberInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;

import java.util.Collection;
import java.util.TreeSet;

import wt.fc.ReferenceFactory;
import wt.inf.container.WTContainerRef;
import wt.option.ComplexExpressionData;
import wt.option.ExpressionAssignable;
import wt.option.Expressionable;
import wt.util.WTException;

/**
 * Description: Builds the table of expressions.
 */

@ComponentBuilder(value="expressionable.mvc.expressiontable")
public class ExpressionsTableBuilder extends AbstractComponentBuilder {

	protected ClientMessageSource rb = getMessageSource(optionResource.class.getName());

	protected ReferenceFactory factory = new ReferenceFactory();

	/**
	 * Build the data object from backend - sub expressions.
	 * 
	 * @return Object
	 */
	@SuppressWarnings("rawtypes")
	@Override
	public Object buildComponentData(ComponentConfig config, ComponentParams params) throws Exception {
		JcaComponentParams jcaParams = (JcaComponentParams)params;
		final NmCommandBean nmb = jcaParams.getHelperBean().getNmCommandBean();
		// The component mode of the config decides which print context renders the expressions.
		return getSubExpressions(nmb, config.getComponentMode());
	}

	/**
	 * Return a new column configuration item.
	 * 
	 * @return ColumnConfig
	 */
	private ColumnConfig newColumnConfig(ComponentConfigFactory factory, String id, String label, boolean visible,
			boolean dataStoreOnly) {
		ColumnConfig colConfig = factory.newColumnConfig(id, visible);
		// Every column built here is rendered by ExpressionDataUtility.
		colConfig.setDataUtilityId("ExpressionDataUtility");
		// A null label keeps the label the factory assigned for the id.
		if (label != null)
			colConfig.setLabel(label);
		colConfig.setDataStoreOnly(dataStoreOnly);
		colConfig.setAutoSize(true);
		return colConfig;
	}

	/**
	 * Build the table configuration.
	 * 
	 * @param ComponentParams
	 * @return ComponentConfig
	 */
	@SuppressWarnings("deprecation")
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams params) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		JcaTableConfig table = (JcaTableConfig)factory.newTableConfig();
		// The mode comes from getComponentMode, which subclasses may override. VIEW is the
		// default.
		table.setComponentMode(getComponentMode());
		table.setSelectable(isSelectable());
		table.setId(getTableId());
		table.setShowCustomViewLink(false);
		table.setType(Expressionable.class.getName());
		table.setComponentType(ComponentType.WIZARD_ATTRIBUTES_TABLE);
		table.setDescriptorProperty("variableRowHeight", true);

		table.setLabel(this.getTableTitle());

		// Set action model for this table.
		String menuId = this.getActionModel();
		// Set table tool bar menu only if it is specified explicitly.

		if (null != menuId && !menuId.trim().isEmpty()) {
			// The toolbar is set only for a non-blank id. Returning null, empty or whitespace from
			// getActionModel leaves the table without a toolbar model.
			table.setActionModel(menuId);
		}

		// Build table and column configurations.
		table.addComponent(newColumnConfig(factory, "expressionField", rb.getMessage("LABEL_EXPRESSIONFIELD"), false, false));
		table.addComponent(newColumnConfig(factory, "description", rb.getMessage("DESC_LABEL"), false, false));

		return table;
	}

	/**
	 * Returns a sorted collection of ExpressionMemberInfo objects corresponding to an
	 * Expressionable object. Since Expressionable can have nested Conjunctions,
	 * the member list can have recursive hierarchy.
	 * 
	 * @param nmb
	 *            The NmCommandBean of a Expressionable object.
	 * @param componentMode
	 *            The component mode, which selects the print context.
	 * @return The collection of top-level ExpressionMemberInfo objects.
	 * @throws Exception
	 */
	@SuppressWarnings({ "unchecked", "rawtypes" })
	protected Collection<Object> getSubExpressions(NmCommandBean nmb, ComponentMode componentMode) throws Exception {

		// get expressionable
		Expressionable expressionable = getExpressionable(nmb);
		WTContainerRef cref = OptionsClientHelper.getContainerReference(nmb);

		// Only EDIT mode uses the default print context. Every other mode, including null, uses
		// the read-only context.
		ComplexExpressionData exData = ExpressionHelper.getAssignedExpression(expressionable, null,
				ComponentMode.EDIT == componentMode ? ExpressionHelper.getDefaultPrintContext(cref)
				: ExpressionHelper.getReadOnlyPrintContext(cref));
		// The TreeSet orders rows by the natural ordering of ExpressionMemberInfo, so it must be
		// Comparable. Two members that compare equal collapse into one row.
		TreeSet<Object> result = new TreeSet<Object>();
		// When no expression is assigned, the result is an empty set rather than null.
		if (null != exData) {
			// Only top-level members are wrapped here. Nested conjunctions are carried inside each
			// member's info.
			for (ComplexExpressionData.Member member : (Collection<ComplexExpressionData.Member>) (Collection) exData.getMembers()) {
				result.add(new ExpressionMemberInfo(member));
			}
		}
		return result;
	}

	/**
	 * Get the id of the table
	 *
	 * @return String 
	 */
	protected String getTableId() {
		return "expressionable.mvc.expressiontable";
	}

	/**
	 * Get the component mode of the table
	 *
	 * @return ComponentMode 
	 */
	protected ComponentMode getComponentMode() {
		return ComponentMode.VIEW;
	}

	/**
	 * Get the title of the table
	 *
	 * @return String
	 */
	protected String getTableTitle() {
		return rb.getMessage("ASSIGNED_ITEMEXPRESSIONS_LABEL");
	}

	/**
	 * Get the toolbar type of the table to appear for the table
	 * 
	 * @return String
	 */
	protected String getActionModel() {
		return "item_expression_toolbar_actions";
	}

	/**
	 * Returns a value indicating whether the table rows will be selectable or not.
	 * 
	 * @return boolean
	 */
	protected boolean isSelectable() {
		return false;
	}

	/**
	 * Returns the expressionable object for this table
	 * 
	 * @param cb
	 * @return Expressionable
	 */
	protected Expressionable getExpressionable(NmCommandBean cb) throws WTException {
		Expressionable ex = null;
		// This reads the "oid" request parameter, not the primary oid of the command bean.
		String oidString = cb.getTextParameter("oid");

		// A missing or empty "oid" parameter gives a null expressionable.
		if (null != oidString && !oidString.isEmpty()) {
			NmOid oid = NmOid.newNmOid(oidString);
			// ExpressionAssignable is checked first. An object of both types is resolved through
			// ExpressionClientHelper, and an object of neither type gives null.
			if (oid.isA(ExpressionAssignable.class)) {
				ExpressionAssignable ea = (ExpressionAssignable)oid.getRefObject();
				ex = ExpressionClientHelper.getExpressionable(cb, ea);
			} else if (oid.isA(Expressionable.class)) {
				ex = (Expressionable)oid.getRefObject();
			}
		}
		return ex;
	}

}
