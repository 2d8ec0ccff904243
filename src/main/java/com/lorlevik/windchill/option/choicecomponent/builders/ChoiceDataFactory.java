package com.lorlevik.windchill.option.choicecomponent.builders;

import com.lorlevik.core.components.beans.FormDataHolder;
import com.lorlevik.core.foundation.type.server.impl.TypeHelper;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.mvc.components.ComponentParams;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceComponentHelper;
import com.lorlevik.windchill.option.choicecomponent.ChoiceInfoBean;
import com.lorlevik.windchill.option.choicecomponent.ChoiceSelectionStatus;
import com.lorlevik.windchill.option.choicecomponent.OptionInfoBean;
import com.lorlevik.windchill.option.choicecomponent.SelectableChoiceBean;
import com.lorlevik.windchill.option.model.Choice;
import com.lorlevik.windchill.option.model.Group;
import com.lorlevik.windchill.option.model.Option;
import com.lorlevik.windchill.option.model.OptionSet;
import com.lorlevik.windchill.option.server.ChoiceInfo;
import com.lorlevik.windchill.option.server.OptionsClientHelper;
import com.lorlevik.windchill.option.service.OptionHelper;
import com.lorlevik.windchill.option.service.OptionsPreferenceHelper;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.apache.log4j.Logger;

import wt.fc.BinaryLink;
import wt.fc.ObjectIdentifier;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.ReferenceFactory;
import wt.fc.WTReference;
import wt.fc.collections.WTList;
import wt.inf.container.WTContainerRef;
import wt.log4j.LogR;
import com.lorlevik.core.meta.common.TypeIdentifier;
import wt.util.WTException;

/**
 * Supplies the options and choices of a choice component. The "choiceInfoBeanFactory" request
 * parameter names the subclass that decides which choices are offered for the use at hand.
 */
public abstract class ChoiceDataFactory extends AbstractChoiceSelectionFactory {

	private static final Logger logger = LogR.getLogger(ChoiceDataFactory.class.getName());

	public static final String CHOICE_INFO_BEAN_FACTORY = "choiceInfoBeanFactory";
	public static final String RULES_BASED = "rulesBased";
	public static final String MANAGE_CHOICE = "manageChoice";

	/**
	 * Factory classes by parameter value, loaded by name. A missing parameter means rulesBased,
	 * the choice component tag's default.
	 */
	private static final Map<String, String> FACTORIES = new HashMap<String, String>();
	static {
		FACTORIES.put(RULES_BASED, ChoiceDataFactory.class.getPackage().getName() + ".RulesBasedChoiceDataFactory");
		FACTORIES.put(MANAGE_CHOICE, ChoiceDataFactory.class.getPackage().getName() + ".ManageOptionDataFactory");
	}

	protected ReferenceFactory referenceFactory = new ReferenceFactory();

	private boolean indAssignedExpMode = false;

	public static ChoiceDataFactory newInstance(final ComponentParams params) throws WTException {
		return newInstance(((JcaComponentParams) params).getHelperBean().getNmCommandBean());
	}

	public static ChoiceDataFactory newInstance(final NmCommandBean commandBean) throws WTException {
		return newInstance((FormDataHolder) commandBean);
	}

	/**
	 * An unknown parameter value is refused with a WTException.
	 */
	public static ChoiceDataFactory newInstance(final FormDataHolder holder) throws WTException {
		String key = holder.getTextParameter(CHOICE_INFO_BEAN_FACTORY);
		if (key == null || key.isEmpty()) {
			key = RULES_BASED;
		}
		final String className = FACTORIES.get(key);
		if (className == null) {
			throw new WTException("Unknown choice data factory: " + key);
		}
		final ChoiceDataFactory factory;
		try {
			factory = (ChoiceDataFactory) Class.forName(className).getDeclaredConstructor().newInstance();
		} catch (ReflectiveOperationException e) {
			throw new WTException(e);
		}
		if (logger.isDebugEnabled()) {
			logger.debug("choice data factory for " + key + ": " + className);
		}
		factory.setFormData(holder);
		return factory;
	}

	/**
	 * The choices on offer.
	 */
	public abstract Collection<ChoiceInfoBean> getChoices() throws Exception;

	/**
	 * The choices on offer for the given context object.
	 */
	public abstract Collection<ChoiceInfoBean> getChoices(WTReference ref) throws WTException;

	/**
	 * All choices of the given option set, or of the given container when it is not one. A null
	 * reference gives no choices.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getChoices(final WTReference ref, final Choice choice) throws WTException {
		Collection choiceInfos = null;
		if (ref != null) {
			if (OptionSet.class.isAssignableFrom(ref.getReferencedClass())) {
				choiceInfos = OptionsClientHelper.service.getChoiceInfo((OptionSet) ref.getObject(), getTypeIdentifier(), false);
			} else {
				choiceInfos = OptionsClientHelper.service.getChoiceInfo(
						WTContainerRef.newWTContainerRef((ObjectIdentifier) ref.getKey()), getTypeIdentifier(), false);
			}
		}
		return getChoices(ref, choiceInfos, choice);
	}

	/**
	 * Turns the service's ChoiceInfo rows into choice beans, one a choice, in the given order.
	 * The option set and the rule's choice do not change the beans: the rows are already scoped
	 * to the option set, and the rule's choice is disabled by getChoicesToDisable.
	 */
	@SuppressWarnings({ "rawtypes" })
	public List getChoices(final WTReference optionSetRef, final Collection choiceInfos, final Choice choice) throws WTException {
		final List<ChoiceInfoBean> beans = new ArrayList<ChoiceInfoBean>();
		if (choiceInfos == null) {
			return beans;
		}
		for (final Object row : choiceInfos) {
			beans.add(toChoiceInfoBean((ChoiceInfo) row));
		}
		return beans;
	}

	private ChoiceInfoBean toChoiceInfoBean(final ChoiceInfo info) throws WTException {
		final ChoiceInfoBean bean = new ChoiceInfoBean();
		final Choice choice = info.getChoice();
		final Option option = info.getOption();
		bean.setChoiceId(PersistenceHelper.getObjectIdentifier(choice).getStringValue());
		if (choice.getMaster() != null) {
			bean.setMasterId(PersistenceHelper.getObjectIdentifier(choice.getMaster()).getStringValue());
		}
		bean.setChoiceName(info.getName());
		bean.setChoiceNumber(info.getNumber());
		bean.setDescription(info.getDescription() == null ? "" : info.getDescription());
		bean.setDataValue(info.getDataValue());
		bean.setOptionDataType(info.getOptionDataType());
		bean.setStartDate(info.getStartDate());
		bean.setEndDate(info.getEndDate());
		if (option != null) {
			bean.setOptionId(PersistenceHelper.getObjectIdentifier(option).getStringValue());
			bean.setOptionName(option.getName());
			bean.setOptionNumber(option.getNumber());
			bean.setOptionDescription(option.getDescription());
			bean.setRequiredoption(option.isRequiredOption());
			bean.setSingleSelect(enforceSingleSelect() && option.isSingleChoiceSelection());
		}
		final Group group = info.getGroup();
		if (group != null) {
			bean.setGroupId(PersistenceHelper.getObjectIdentifier(group).getStringValue());
			bean.setGroup(group.getName());
		}
		return bean;
	}

	/**
	 * One bean an option, in the order the choices come, each holding the display of all its
	 * choices and the choices now selected.
	 */
	public List<OptionInfoBean> getOptionInfoBeans() throws Exception {
		final Collection<ChoiceInfoBean> choices = getChoices();
		final Map<String, OptionInfoBean> options = new LinkedHashMap<String, OptionInfoBean>();
		final Map<String, List<ChoiceInfoBean>> optionChoices = new HashMap<String, List<ChoiceInfoBean>>();
		for (final ChoiceInfoBean choice : choices) {
			final String optionId = choice.getOptionId();
			if (!options.containsKey(optionId)) {
				options.put(optionId, new OptionInfoBean(choice));
				optionChoices.put(optionId, new ArrayList<ChoiceInfoBean>());
			}
			optionChoices.get(optionId).add(choice);
		}
		for (final OptionInfoBean option : options.values()) {
			final List<SelectableChoiceBean> selectable = getSelectableChoices(option.getWtRef(), choices);
			applySelectionStatus(selectable, ChoiceComponentHelper.getRuleEngineSesssion(getFormData()), choices);
			int selected = 0;
			for (final SelectableChoiceBean bean : selectable) {
				option.addChoiceDisplayInfos(bean.getChoiceDisplayInfo());
				if (isSelected(bean)) {
					option.addSelectedChoices(bean);
					selected++;
				}
			}
			option.setAllSelected(selected > 0 && selected == selectable.size());
		}
		return new ArrayList<OptionInfoBean>(options.values());
	}

	private static boolean isSelected(final SelectableChoiceBean bean) {
		return ChoiceSelectionStatus.CHECKED.equals(bean.getChoiceSelectionStatus())
				|| ChoiceSelectionStatus.DISABLED_CHECKED.equals(bean.getChoiceSelectionStatus());
	}

	/**
	 * The choices of the given option, with their selection status.
	 */
	public List<SelectableChoiceBean> getSelectableChoices(final WTReference optionRef) throws Exception {
		final Collection<ChoiceInfoBean> choices = getChoices();
		final List<SelectableChoiceBean> selectable = getSelectableChoices(optionRef, choices);
		return applySelectionStatus(selectable, ChoiceComponentHelper.getRuleEngineSesssion(getFormData()), choices);
	}

	/**
	 * The objects whose choices are shown as already selected; none by default.
	 */
	protected Collection<?> getExistingSelectedChoices() throws WTException {
		return Collections.emptySet();
	}

	/**
	 * The choices linked to the context object, with their links; none by default.
	 */
	public Map<Choice, BinaryLink> getExistingChoices(final Persistable contextObject, final WTList workingCopyChoices) throws WTException {
		return new HashMap<Choice, BinaryLink>();
	}

	/**
	 * A link of a choice to the context object; this factory makes none.
	 */
	public BinaryLink createChoiceLink(final Persistable contextObject, final Choice choice) throws WTException {
		throw new WTException("Choices cannot be linked to " + contextObject + " here.");
	}

	public boolean useRules() {
		return false;
	}

	protected boolean enforceSingleSelect() {
		return false;
	}

	public boolean enableOptionSelection() {
		return false;
	}

	public boolean handleCheckOut() {
		return false;
	}

	public NmCommandBean getNmCommandBean() {
		return (NmCommandBean) getFormData();
	}

	public ReferenceFactory getReferenceFactory() {
		return referenceFactory;
	}

	/**
	 * The option type of the component's container, as the preference names it.
	 */
	protected TypeIdentifier getTypeIdentifier() throws WTException {
		return TypeHelper.getTypeIdentifier(
				OptionsPreferenceHelper.getOptionTypeIdentifierPreference(ChoiceComponentHelper.getWTContainerRef(getFormData())));
	}

	/**
	 * The option set or container named by "optionContextOid"; null without it.
	 */
	protected WTReference getOptionSetReference() throws WTException {
		final String oid = getFormData().getTextParameter("optionContextOid");
		return (oid == null || oid.isEmpty()) ? null : getReferenceFactory().getReference(oid);
	}

	/**
	 * The option set assigned to the "contextOid" object under the "rootContext" object; either
	 * may be missing.
	 */
	protected OptionSet getRegisteredOptionset() throws Exception {
		final WTReference context = reference("contextOid");
		final WTReference root = reference("rootContext");
		return OptionHelper.service.getAssignedOptionSet(context, root).getOptionSet();
	}

	private WTReference reference(final String parameter) throws WTException {
		final String oid = getFormData().getTextParameter(parameter);
		return (oid == null || oid.isEmpty()) ? null : getReferenceFactory().getReference(oid);
	}

	public boolean getIndAssignedExpMode() {
		return indAssignedExpMode;
	}

	public void setIndAssignedExpMode(final boolean indAssignedExpMode) {
		this.indAssignedExpMode = indAssignedExpMode;
	}
}
