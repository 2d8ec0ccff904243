package com.lorlevik.windchill.option.ocm.controller;

import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.AbstractComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.util.ClientMessageSource;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;
import com.lorlevik.netmarkets.util.misc.NmContext;

import wt.util.WTException;

/**
 * Aggregates some features common to tables in OCM UI components.
 */
public abstract class AbstractOcmTableBuilder extends AbstractComponentBuilder {
	/** Resource id for message sources. */
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";

	/** Client message source - lazily created and cached. */
	private ClientMessageSource rb;

	/**
	 * Builds the component configuration. Gets the NmContext from the 'context' request parameter and sets it in the nmContextBean.
	 * 
	 * @see com.lorlevik.mvc.components.ComponentBuilder#buildComponentConfig(com.lorlevik.mvc.components.ComponentParams)
	 */
	@Override
	public ComponentConfig buildComponentConfig(ComponentParams inParams) throws WTException {
		ComponentConfigFactory factory = getComponentConfigFactory();
		TableConfig tableConfig = factory.newTableConfig();
		
		NmHelperBean helperBean = ((JcaComponentParams) inParams).getHelperBean();
		// make the request context available through the nmContextBean
		String contextInfo = helperBean.getRequest().getParameter("context");
		// The parsed context is bound to the current request before it is stored in the context
		// bean.
		NmContext ctx = NmContext.fromString(contextInfo);
		ctx.setRequest(helperBean.getRequest(), 0);
		helperBean.getNmContextBean().setContext(ctx);
		
		// Returns an empty table. Subclasses that override without calling super skip the context
		// setup.
		return tableConfig;
	}

	/**
	 * Gets the client message source. Message sources are lazily instantiated and cached.
	 * 
	 * @return the client message source.
	 */
	protected ClientMessageSource getClientMessageSource() {
		// Unsynchronized lazy init. Concurrent first calls may each create a source, and the last
		// assignment wins.
		if (rb == null) {
			rb = getMessageSource(RESOURCE);
		}
		return rb;
	}

	/**
	 * Gets a display label for the given key.
	 * 
	 * @param inKey the key.
	 * @return the display label.
	 */
	protected String getDisplayLabel(String inKey) {
		// Keys resolve against optionResource, not autoSuggestResource.
		return getClientMessageSource().getMessage(inKey);
	}

}
