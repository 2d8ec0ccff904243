/*
 * Supplies the shared starting configuration for the option-model info page builders in this
 * package: a new info config with visualization turned off and every standard status component
 * added. It also holds a message source for one resource bundle, loaded on first use. Each
 * subclass shown calls buildInfoConfig through super, then sets its own help context, navigation
 * bar and tab set.
 */
package com.lorlevik.windchill.option.mvc.builders.infoPages;

import com.lorlevik.jca.mvc.components.AbstractInfoComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.InfoComponentConfigFactory;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.util.ClientMessageSource;

import java.util.List;

import wt.util.WTException;

public abstract class AbstractATOInfoBuilder extends AbstractInfoComponentBuilder {

	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	private ClientMessageSource rb;

	protected InfoConfig buildInfoConfig(ComponentParams paramComponentParams) throws WTException {
		InfoComponentConfigFactory factory = getComponentConfigFactory();
		InfoConfig config = factory.newInfoConfig();
		config.setShowVisualization(false);
		for (ComponentConfig compConfig : (List<ComponentConfig>) (List) factory.getStandardStatusConfigs()) {
			config.addComponent(compConfig);
		}
		return config;
	}

	protected ClientMessageSource getClientMessageSource() {
		// The source is looked up only on the first call and cached in rb, so later label lookups
		// reuse the same object.
		if (rb == null) {
			rb = getMessageSource(RESOURCE);
		}
		return rb;
	}

	protected String getDisplayLabel(String key) {
		return getClientMessageSource().getMessage(key);
	}
}
