/*
 * Supplies choice data for managing the choices of an option set. It fetches choice info beans
 * from the options service, either for the container named by the request's containerId parameter
 * or for a given context object. It then passes them, with the option set reference, to the
 * inherited three-argument getChoices. Existing members of the option set are read from
 * OptionHelper query rows, as a set of choices or as a map from choice to member link. New
 * membership links are created only for OptionSet context objects, and check-out handling and
 * option selection are both switched on.
 */
package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.model.OptionSetMemberLink;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.BinaryLink;
import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.QueryResult;
import wt.fc.WTReference;
import wt.fc.collections.WTList;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import wt.util.WTException;

public class ManageOptionDataFactory extends ChoiceDataFactory {
	private static final Logger logger = LogR.getLogger(ManageOptionDataFactory.class.getName());

	@Override
	public Collection<ChoiceInfoBean> getChoices() throws WTException {
		// The container reference is rebuilt from the object identifier key of the reference that
		// getContainerContext resolves.
		WTContainerRef context = WTContainerRef.newWTContainerRef((ObjectIdentifier) this.getContainerContext().getKey());
		Collection choicesInfoBeans = OptionsClientHelper.service.getChoiceInfo(context, this.getTypeIdentifier(), false);
		return getChoices(this.getOptionSetReference(), choicesInfoBeans, null);
	}

	@Override
	public Collection<ChoiceInfoBean> getChoices(WTReference contextObjReference) throws WTException {
		WTReference wtRefContainerContext = this.getContainerContext();
		Collection choicesInfoBeans = OptionsClientHelper.service.getChoiceInfo(contextObjReference, wtRefContainerContext, false,
				this.getTypeIdentifier());
		return getChoices(this.getOptionSetReference(), choicesInfoBeans, null);

	}

	@Override
	protected Collection<?> getExistingSelectedChoices() throws WTException {
		Collection<Choice> existingChoices = new HashSet<Choice>();
		WTReference optionSetRef = getOptionSetReference();

		// The query runs only when the reference points to an OptionSet or a subclass; otherwise,
		// a null reference included, the empty set is returned.
		if (optionSetRef != null && OptionSet.class.isAssignableFrom(optionSetRef.getReferencedClass())) {
			QueryResult qr = OptionHelper.service.getChoices((OptionSet) optionSetRef.getObject(), null, true);
			if (logger.isTraceEnabled())
				logger.trace(" # choices in option set : " + qr.size());

			while (qr.hasMoreElements()) {
				// Each row is a Persistable array whose first element is the Choice; the HashSet
				// keeps a choice only once even if several rows carry it.
				Persistable[] plArr = (Persistable[]) qr.nextElement();
				existingChoices.add((Choice) plArr[0]);
			}
		}

		return existingChoices;
	}

	private WTReference getContainerContext() throws WTException {
		WTReference wtRefContainerContext = null;

		// With no containerId parameter the reference stays null and is returned as null.
		String containerId = getNmCommandBean().getTextParameter("containerId");
		if (containerId != null) {
			wtRefContainerContext = getReferenceFactory().getReference(containerId);
		}
		if (logger.isDebugEnabled())
			logger.debug("container context: " + wtRefContainerContext);

		return wtRefContainerContext;
	}

	@Override
	public boolean handleCheckOut() {
		return true;
	}

	@Override
	public Map<Choice, BinaryLink> getExistingChoices(Persistable contextObject, WTList workingCopyChoices) throws WTException {
		Map<Choice, BinaryLink> existingChoices = new HashMap<Choice, BinaryLink>();
		QueryResult qr = OptionHelper.service.getChoicesFromOptionSet((OptionSet) contextObject);
		while (qr.hasMoreElements()) {
			Persistable[] plArr = (Persistable[]) qr.nextElement();
			// Rows carry the Choice at index 1 and its OptionSetMemberLink at index 2; if a choice
			// appears twice, the later link replaces the earlier one in the map.
			existingChoices.put((Choice) plArr[1], (OptionSetMemberLink) plArr[2]);
		}
		return existingChoices;
	}

	@Override
	public BinaryLink createChoiceLink(Persistable contextObject, Choice choice) throws WTException {
		// Any other context object, null included, is rejected with a WTException rather than a
		// link.
		if (contextObject instanceof OptionSet) {
			return OptionSetMemberLink.newOptionSetMemberLink((OptionSet) contextObject, choice);
		} else {
			throw new WTException("Context object was not an OptionSet.");
		}
	}

	@Override
	public boolean enableOptionSelection() {
		return true;
	}

}
