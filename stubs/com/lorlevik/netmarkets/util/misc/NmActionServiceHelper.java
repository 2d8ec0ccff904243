// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.util.HashMap;
import java.util.Locale;

import com.lorlevik.core.meta.common.TypeIdentifier;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.UIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.core.ui.validation.UIValidationStatus;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.fc.Persistable;
import wt.inf.container.WTContainer;
import wt.services.ServiceFactory;
import wt.type.TypeRegistry;
import wt.type.TypedUtility;
import wt.util.WTException;

/**
 * Actions by object type and name. An action's form processor is its registry line
 * {@code action.<objecttype>.<action>=<class>} or {@code =<class>#<static method>}. An action
 * model is its registry line {@code actionModel.<name>=<objecttype>.<action>,...}: its actions in
 * that order, each with the status its validator ({@code validator.<action>}) gives on the model's
 * context object (ENABLED without one) and the label and tool tip its delegate
 * ({@code actionDelegate.<objecttype>.<action>}) gives on that object; a model with no line has no actions.
 * An action's title, description and tool tip are its keys {@code <objecttype>.<action>.title} (...)
 * in the bundle registered for its object type ({@code actionResource.<objecttype>}), else its name.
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

        /** With the title, description and tool tip the object type's actions bundle gives it, if any. */
        @Override
        public NmAction getAction(String objectType, String action, Locale locale) {
            NmAction result = getAction(objectType, action);
            String bundle = ServiceFactory.registry().getProperty("actionResource." + objectType);
            if (bundle != null) {
                java.util.ResourceBundle texts = java.util.ResourceBundle.getBundle(bundle.trim(), locale == null ? Locale.getDefault() : locale);
                String key = objectType + "." + action + ".";
                result.setTitle(texts.containsKey(key + "title") ? texts.getString(key + "title") : result.getTitle());
                result.setDesc(texts.containsKey(key + "description") ? texts.getString(key + "description") : result.getDesc());
                result.setToolTip(texts.containsKey(key + "tooltip") ? texts.getString(key + "tooltip") : result.getToolTip());
            }
            return result;
        }

        @Override
        public NmActionModel getActionModel(String name, Object contextObject, Locale locale, WTContainer container,
                NmCommandBean commandBean) throws WTException {
            NmActionModel model = new NmActionModel();
            String registered = ServiceFactory.registry().getProperty("actionModel." + name);
            if (registered != null) {
                for (String entry : registered.split(",")) {
                    String typeAndAction = entry.trim();
                    int dot = typeAndAction.lastIndexOf('.');
                    NmAction action = getAction(typeAndAction.substring(0, dot), typeAndAction.substring(dot + 1), locale);
                    action.setValidationStatus(validate(action, contextObject, commandBean));
                    describe(action, contextObject);
                    model.getActions().add(action);
                }
            }
            return model;
        }
    };

    /** The status the action's validator gives on the object, through a copy of the request acting on it. */
    private static UIValidationStatus validate(NmAction action, Object contextObject, NmCommandBean commandBean)
            throws WTException {
        String validator = ServiceFactory.registry().getProperty("validator." + action.getAction());
        NmOid oid = contextObject instanceof NmOid ? (NmOid) contextObject
                : contextObject instanceof Persistable ? new NmOid((Persistable) contextObject) : null;
        if (validator == null || oid == null) {
            return UIValidationStatus.ENABLED;
        }
        NmCommandBean bean = NmCommandBean.getNmCommandBean(
                commandBean == null ? null : new HashMap<String, Object>(commandBean.getParameterMap()));
        bean.addRequestDataParam("actionOid", oid.getReferenceString(), false);
        UIValidationKey key = UIValidationKey.newInstance(action.getAction(), action.getType());
        UIValidationCriteria criteria = UIValidationCriteria.newInstance(bean);
        Object instance;
        try {
            instance = Class.forName(validator.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
        if (instance instanceof DefaultSimpleValidationFilter) {
            return ((DefaultSimpleValidationFilter) instance).preValidateAction(key, criteria);
        }
        return ((UIComponentValidator) instance).preValidateAction(key, criteria);
    }

    private static void describe(NmAction action, Object contextObject) throws WTException {
        String delegate = ServiceFactory.registry().getProperty("actionDelegate." + action.getType() + "." + action.getAction());
        Object object = contextObject instanceof NmOid ? ((NmOid) contextObject).getRefObject() : contextObject;
        if (delegate == null || !(object instanceof Persistable)) {
            return;
        }
        DefaultActionDynamicContentDelegate d;
        try {
            d = (DefaultActionDynamicContentDelegate) Class.forName(delegate.trim()).getDeclaredConstructor().newInstance();
        } catch (ReflectiveOperationException e) {
            throw new WTException(e);
        }
        d.setAction(action);
        d.setContextObjRef(wt.fc.ObjectReference.newObjectReference((Persistable) object));
        String label = d.getLabel();
        action.setToolTip(d.getToolTip());
        action.setDesc(label);
    }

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
