/*
 * Builds a link cell that points to the template a genericizable object was created from.
 * getDataValue turns the row object into a Persistable, unwrapping a TypeInstance through its
 * identifier and object reference, then asks FamilyHelper for the object's OVTemplate.
 * getInfoAction gives the view action for that template: its description becomes the link text,
 * and its URL with the template's identifier appended becomes the link. getLabel supplies the
 * column label for the session locale. Null is returned when the object is not genericizable, has
 * no template, or the action has no URL.
 */
package com.lorlevik.windchill.option.generic;

import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.AbstractDataUtility;
import com.lorlevik.core.components.rendering.guicomponents.UrlDisplayComponent;
import com.lorlevik.core.meta.common.TypeInstanceIdentifier;
import com.lorlevik.core.meta.server.TypeIdentifierUtility;
import com.lorlevik.core.meta.type.common.TypeInstance;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.wpcfg.family.FamilyHelper;

import java.util.Locale;

import org.apache.log4j.Logger;

import wt.fc.ObjectReference;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.generic.Genericizable;
import wt.generic.OVTemplate;
import wt.identity.IdentityFactory;
import wt.log4j.LogR;
import wt.session.SessionHelper;
import wt.util.WTException;

/**
 *
 * This is a Data utility that shows a link to the template of a genericizable object.
 *
 * 1. Sets the display label from the resource bundle.
 * 2. Sets the template's display identity as the link label.
 * 3. Sets the link to the template's info page.
 */

public class TemplateDataUtility extends com.lorlevik.core.components.factory.AbstractDataUtility {

	private static final Logger logger = LogR.getLogger(TemplateDataUtility.class.getName());

	/**
	 * Any object that is not a TypeInstance is cast straight to Persistable, so a null object
	 * yields a null persistable and falls through to the null return.
	 */
	public Object getDataValue(String key, Object object, ModelContext mc) throws WTException {

		Persistable persistable = null;
		if (object instanceof TypeInstance) {
			TypeInstance typeInstance = (TypeInstance) object;
			TypeInstanceIdentifier identifier = (TypeInstanceIdentifier) typeInstance.getIdentifier();
			ObjectReference objectReference = TypeIdentifierUtility.getObjectReference(identifier);
			persistable = objectReference.getObject();
		} else
			persistable = (Persistable) object;
		if (persistable != null && persistable instanceof Genericizable) {
			String label = getLabel(key, mc);
			UrlDisplayComponent comp = new UrlDisplayComponent(label);
			Genericizable persistableRef = (Genericizable) persistable;
			// Only genericizable objects reach the template lookup, and a null template skips the
			// link entirely.
			OVTemplate template = FamilyHelper.service.getTemplate(persistableRef);
			if (template != null) {
				NmAction action;
				action = getInfoAction(template);
				comp.setLabelForTheLink(action.getDesc());
				// The link is the action URL followed by "?oid=OR:" and the template's identifier
				// string; for example, URL U and identifier X give U?oid=OR:X.
				if (action.getUrl() != null) {
					String linkToTemplatePart = action.getUrl() + "?oid=OR:"
							+ PersistenceHelper.getObjectIdentifier(template).getStringValue();
					comp.setLink(linkToTemplatePart);
					if (logger.isDebugEnabled()) {
						logger.debug("GUI getLabel:" + comp.getLabel());
						logger.debug("GUI getLabelForTheLink:" + comp.getLabelForTheLink());
						logger.debug("GUI getLink:" + comp.getLink());
					}
					// This is the only non-null return, reached only when a template and an action
					// URL both exist.
					return comp;
				}
			}
		}
		logger.debug("Returning null:");
		return null;
	}

	/**
	 * Looks up the "object"/"view" action for the session locale, binds it to the given object,
	 * clears its icon and sets its description to the object's display identity.
	 */
	private NmAction getInfoAction(Persistable object) throws WTException {

		NmAction info = NmActionServiceHelper.getAction("object", "view", SessionHelper.getLocale());
		info.setContextObject(new NmOid(object));
		info.setIcon(null); // No Icon
		info.setDesc(IdentityFactory.getDisplayIdentity(object).toString());
		return info;

	}

	/**
	 * The label comes from Resources.inst for the session locale using only the key; the model
	 * context is not read.
	 */
	@Override
	public String getLabel(String key, ModelContext mc) throws WTException {

		final Locale locale = SessionHelper.getLocale();
		return Resources.inst.get(locale, key);

	}

}
