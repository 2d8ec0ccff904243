package com.lorlevik.windchill.option.expression;

import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import wt.inf.container.WTContainerRef;

/**
 * How expressions are written and shown in a container.
 */
public final class ExpressionPropertiesHelper {

    private ExpressionPropertiesHelper() {
    }

    /**
     * True when expressions in the container name choices by name, false when by number.
     */
    public static boolean isNameFormat(WTContainerRef containerRef) {
        return OptionsPreferenceHelper.isNameRuleAndExpressionFormat(containerRef);
    }

    public static ExpressionRenderer getExpressionRenderer() {
        return new ExpressionRenderer();
    }
}
