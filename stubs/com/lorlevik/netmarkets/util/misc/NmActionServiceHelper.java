// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.util.Locale;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.inf.container.WTContainer;
import wt.services.ServiceFactory;
import wt.type.TypeRegistry;
import wt.type.TypedUtility;
import wt.util.WTException;

/**
 * Actions by object type and name. An action's form processor is its registry line
 * {@code action.<objecttype>.<action>=<class>} or {@code =<class>#<static method>}. No action
 * models are defined in this host, so a model has no actions.
 */
public class NmActionServiceHelper {

    public static final NmActionService service = new NmActionService() {

        @Override
        public NmAction getAction(String objectType, String action) {
            NmAction result = new NmAction(objectType, action);
            String registered = ServiceFactory.registry().getProperty("action." + objectType + "." + action);
            if (registered != null) {
                String[] parts = registered.trim().split("#", 2);
                result.setActionClass(parts[0], parts.length > 1 ? parts[1] : "execute");
            }
            return result;
        }

        @Override
        public NmAction getAction(String objectType, String action, Locale locale) {
            return getAction(objectType, action);
        }

        @Override
        public NmActionModel getActionModel(String name, Object contextObject, Locale locale, WTContainer container,
                NmCommandBean commandBean) {
            return new NmActionModel();
        }
    };

    protected NmActionServiceHelper() {
    }

    public static NmAction getAction(String objectType, String action, Locale locale) throws WTException {
        return service.getAction(objectType, action, locale);
    }

    public static NmAction getAction(TypeIdentifier type, String action, Locale locale) throws WTException {
        return service.getAction(type.getTypename(), action, locale);
    }

    public static TypeIdentifier getTypeForClass(Class type) throws WTException {
        return TypedUtility.getTypeIdentifier(type);
    }

    public static Class getClassForType(String objectType) {
        return TypeRegistry.classOf(objectType);
    }
}
