// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import java.lang.reflect.Method;
import java.sql.Timestamp;
import java.util.Map;
import java.util.TreeMap;

import com.lorlevik.core.lwc.common.ScreenDefinitionName;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.ComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.mvc.components.GroupConfig;
import com.lorlevik.mvc.components.TypedAttrLayOutFactory;

import wt.util.WTException;

/**
 * Lays out a type's attributes in one group: one attribute per readable text, number, date or
 * yes/no property of the context object's class (by name), in create mode for the CREATE screen,
 * edit mode for UPDATE and view mode otherwise.
 */
public class JcaTypedAttrLayOutFactory implements TypedAttrLayOutFactory {

    @Override
    public AttributePanelConfig getAttributePanelConfig(ComponentConfigFactory factory, ComponentParams params,
            ScreenDefinitionName screen) throws WTException {
        AttributePanelConfig panel = factory.newAttributePanelConfig();
        panel.setComponentMode(screen == ScreenDefinitionName.CREATE ? ComponentMode.CREATE
                : screen == ScreenDefinitionName.UPDATE ? ComponentMode.EDIT : ComponentMode.VIEW);
        // the attributes' group
        GroupConfig group = factory.newGroupConfig("attributes");
        panel.addComponent(group);
        Object object = params.getContextObject();
        if (object != null) {
            Map<String, Method> attributes = new TreeMap<>();
            for (Method m : object.getClass().getMethods()) {
                String n = m.getName();
                Class<?> t = m.getReturnType();
                boolean simple = t == String.class || Number.class.isAssignableFrom(t) || t == Timestamp.class
                        || t == boolean.class || t == int.class || t == long.class || t == double.class;
                int prefix = n.startsWith("get") ? 3 : n.startsWith("is") && t == boolean.class ? 2 : 0;
                if (simple && prefix > 0 && n.length() > prefix && m.getParameterCount() == 0 && m.getDeclaringClass() != Object.class) {
                    attributes.put(Character.toLowerCase(n.charAt(prefix)) + n.substring(prefix + 1), m);
                }
            }
            for (String name : attributes.keySet()) {
                group.addComponent(factory.newAttributeConfig(name));
            }
        }
        return panel;
    }

    @Override
    public AttributePanelConfig getPrimaryAttributesPanelConfig(ComponentConfigFactory factory, ComponentParams params,
            ScreenDefinitionName screen) throws WTException {
        return getAttributePanelConfig(factory, params, screen);
    }
}
