package com.lorlevik.wpcfg.variants;

import java.io.IOException;
import java.io.Serializable;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.generic.GenericHelper;
import wt.generic.Genericizable;
import wt.generic.OVTemplate;
import wt.generic.Variant;
import wt.iba.value.DefaultAttributeContainer;
import wt.iba.value.IBAHolder;
import wt.iba.value.litevalue.AbstractValueView;
import wt.identity.IdentityFactory;
import wt.part.WTPart;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.ManagerException;
import wt.services.ServiceEventListenerAdapter;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTProperties;
import wt.vc.Iterated;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.WorkInProgressServiceEvent;
import wt.vc.wip.Workable;

/**
 * Variants over the store. A candidate matches a generic or template when it has a value for each
 * of its soft attributes, uses no component (by component id) it does not use, and, for a template
 * (not configurable, so without options to leave components out), uses each of its components.
 * The find variants process takes its candidates among the latest parts that are not configurable
 * and carry the generic's value of the classification attribute (site property
 * com.lorlevik.wpcfg.variants.classificationAttribute; "classification" by default). Each iteration
 * holds its own links: a working copy gets its original's at check-out, as a variant always and as a
 * generic when the variants are copied on check-out (else the checked in iteration gets them).
 */
public class StandardVariantsService extends StandardManager implements VariantsService, Serializable {

	private static final long serialVersionUID = 1L;

	static final String CLASSIFICATION_ATTRIBUTE = "com.lorlevik.wpcfg.variants.classificationAttribute";

	public static StandardVariantsService newStandardVariantsService() throws WTException {
		StandardVariantsService service = new StandardVariantsService();
		service.initialize();
		return service;
	}

	@Override
	protected void performStartupProcess() throws ManagerException {
		copyLinksOn(WorkInProgressServiceEvent.POST_CHECKOUT, true);
		copyLinksOn(WorkInProgressServiceEvent.POST_CHECKIN, false);
	}

	private void copyLinksOn(String eventType, final boolean checkout) {
		getManagerService().addEventListener(new ServiceEventListenerAdapter(getClass().getName()) {
			@Override
			public void notifyEvent(Object event) throws WTException {
				Iterated iteration = (Iterated) ((WorkInProgressServiceEvent) event).getEventTarget();
				Iterated predecessor = (Iterated) VersionControlHelper.getPredecessor(iteration).getObject();
				boolean asGeneric = checkout == AddRemoveVariantLinkHelper.isCopyVariantsOnCheckoutEnabled();
				for (GenericVariantLink link : checkout ? linksOf(predecessor) : links("roleB", id(predecessor), false)) {
					boolean asVariant = link.getRoleAObjectRef().getKey().getId() == id(predecessor);
					if (asVariant || asGeneric) {
						GenericVariantLink copy = GenericVariantLink.newGenericVariantLink(asVariant ? (Variant) iteration : link.getVariant(),
								asVariant ? link.getGenericOrTemplate() : (OVTemplate) iteration, link.getSource());
						copy.setValid(link.isValid());
						PersistenceHelper.manager.store(copy);
					}
				}
			}
		}, WorkInProgressServiceEvent.generateEventKey(eventType));
	}

	@Override
	public VariantsAttacherState[] findVariants(WTPart generic) throws WTException {
		String attribute = classificationAttribute();
		Object classification = attributeValues(generic).get(attribute);
		List<VariantsAttacherState> states = new ArrayList<VariantsAttacherState>();
		if (classification != null) {
			QuerySpec qs = new QuerySpec(WTPart.class);
			qs.appendWhere(VersionControlHelper.getSearchCondition(WTPart.class, true), new int[] { 0 });
			QueryResult parts = PersistenceHelper.manager.find(qs);
			while (parts.hasMoreElements()) {
				WTPart part = (WTPart) parts.nextElement();
				if (!WorkInProgressHelper.isWorkingCopy(part) && !GenericHelper.isConfigurable(part)
						&& branch(part) != branch(generic) && classification.equals(attributeValues(part).get(attribute))) {
					states.add(attach(generic, part, VariantSource.FIND));
				}
			}
		}
		return states.toArray(new VariantsAttacherState[states.size()]);
	}

	@Override
	public VariantsAttacherState[] attach(WTPart generic, Set parts) throws WTException {
		List<VariantsAttacherState> states = new ArrayList<VariantsAttacherState>();
		for (Object part : parts) {
			states.add(attach(generic, (WTPart) part, VariantSource.ATTACH));
		}
		return states.toArray(new VariantsAttacherState[states.size()]);
	}

	/** Links the candidate when it matches and is not linked yet. */
	private VariantsAttacherState attach(WTPart generic, WTPart candidate, VariantSource source) throws WTException {
		if (link(candidate, generic) != null) {
			VariantsAttacherState state = new VariantsAttacherState(identity(generic), identity(candidate));
			state.setStatus(AttacherStatus.ALREADY_EXISTS);
			return state;
		}
		VariantsAttacherState state = match(generic, candidate);
		if (state.matches()) {
			GenericVariantLink link = GenericVariantLink.newGenericVariantLink(candidate, generic, source);
			link.setValid(true);
			PersistenceHelper.manager.store(link);
			state.setStatus(AttacherStatus.SUCCESS);
		} else {
			state.setStatus(AttacherStatus.FAILURE);
		}
		return state;
	}

	@Override
	public void detachVariants(Set<WTPart> generics, Set<WTPart> variants) throws WTException {
		for (WTPart generic : generics) {
			for (WTPart variant : variants) {
				GenericVariantLink link = link(variant, generic);
				if (link != null) {
					PersistenceHelper.manager.delete(link);
				}
			}
		}
	}

	@Override
	public VariantsAttacherState[] validate(Set<Object> objects) throws WTException {
		Set<GenericVariantLink> links = new LinkedHashSet<GenericVariantLink>();
		for (Object object : objects) {
			if (object instanceof GenericVariantLink) {
				links.add((GenericVariantLink) object);
			} else {
				links.addAll(linksOf((Iterated) object));
			}
		}
		List<VariantsAttacherState> states = new ArrayList<VariantsAttacherState>();
		for (GenericVariantLink link : links) {
			states.add(validate(link));
		}
		return states.toArray(new VariantsAttacherState[states.size()]);
	}

	/**
	 * A part on the other side is matched through its link with the part, in either direction; a
	 * pair without a link is matched with the configurable one of the two as the generic.
	 */
	@Override
	public VariantsAttacherState[] validate(WTPart part, Set<Object> objects) throws WTException {
		if (objects.isEmpty()) {
			return validate(Collections.<Object> singleton(part));
		}
		List<VariantsAttacherState> states = new ArrayList<VariantsAttacherState>();
		for (Object object : objects) {
			GenericVariantLink link;
			if (object instanceof GenericVariantLink) {
				link = (GenericVariantLink) object;
			} else {
				link = link((WTPart) object, part);
				link = link != null ? link : link(part, (WTPart) object);
			}
			if (link != null) {
				states.add(validate(link));
			} else {
				boolean partIsGeneric = GenericHelper.isConfigurable(part);
				VariantsAttacherState state = partIsGeneric ? match(part, (WTPart) object) : match((WTPart) object, part);
				state.setStatus(state.matches() ? AttacherStatus.SUCCESS : AttacherStatus.FAILURE);
				states.add(state);
			}
		}
		return states.toArray(new VariantsAttacherState[states.size()]);
	}

	/** Matches the link's variant with its generic again and keeps the outcome on the link. */
	private VariantsAttacherState validate(GenericVariantLink link) throws WTException {
		VariantsAttacherState state = match(link.getGenericOrTemplate(), link.getVariant());
		boolean valid = state.matches();
		if (link.isValid() != valid) {
			link.setValid(valid);
			PersistenceHelper.manager.modify(link);
		}
		state.setStatus(valid ? AttacherStatus.SUCCESS : AttacherStatus.FAILURE);
		return state;
	}

	/** The links of the iteration of the generic or template to the latest iterations of its variants. */
	@Override
	public QueryResult getVariants(OVTemplate genericOrTemplate, boolean onlyValid) throws WTException {
		List<GenericVariantLink> links = links("roleB", id(genericOrTemplate), onlyValid);
		for (Iterator<GenericVariantLink> it = links.iterator(); it.hasNext();) {
			if (!((Iterated) it.next().getVariant()).isLatestIteration()) {
				it.remove();
			}
		}
		return new QueryResult(new ObjectVector(links));
	}

	/** The links of the iteration of the variant to the latest checked in iterations of its generics or templates. */
	@Override
	public QueryResult getGenericsOfVariant(Variant variant, boolean onlyValid) throws WTException {
		List<GenericVariantLink> links = links("roleA", id(variant), onlyValid);
		for (Iterator<GenericVariantLink> it = links.iterator(); it.hasNext();) {
			Iterated generic = (Iterated) it.next().getGenericOrTemplate();
			if (!generic.isLatestIteration() || generic instanceof Workable && WorkInProgressHelper.isWorkingCopy((Workable) generic)) {
				it.remove();
			}
		}
		return new QueryResult(new ObjectVector(links));
	}

	/** The link of the variant to the generic or template, null if none. */
	private GenericVariantLink link(Iterated variant, Iterated genericOrTemplate) throws WTException {
		for (GenericVariantLink link : links("roleA", id(variant), false)) {
			if (link.getRoleBObjectRef().getKey().getId() == id(genericOrTemplate)) {
				return link;
			}
		}
		return null;
	}

	/** The links in which the object plays either role. */
	private List<GenericVariantLink> linksOf(Iterated object) throws WTException {
		List<GenericVariantLink> links = links("roleA", id(object), false);
		links.addAll(links("roleB", id(object), false));
		return links;
	}

	private List<GenericVariantLink> links(String role, long id, boolean onlyValid) throws WTException {
		QuerySpec qs = new QuerySpec(GenericVariantLink.class);
		qs.appendWhere(new SearchCondition(GenericVariantLink.class, role + "ObjectRef.key.id", SearchCondition.EQUAL, id),
				new int[] { 0 });
		List<GenericVariantLink> links = new ArrayList<GenericVariantLink>();
		QueryResult qr = PersistenceHelper.manager.find(qs);
		while (qr.hasMoreElements()) {
			GenericVariantLink link = (GenericVariantLink) qr.nextElement();
			if (!onlyValid || link.isValid()) {
				links.add(link);
			}
		}
		return links;
	}

	private static long id(Object iteration) {
		return PersistenceHelper.getObjectIdentifier((Persistable) iteration).getId();
	}

	/** The differences of the candidate from the generic or template. */
	private VariantsAttacherState match(Genericizable generic, Genericizable candidate) throws WTException {
		VariantsAttacherState state = new VariantsAttacherState(identity(generic), identity(candidate));
		if (branch(generic) == branch(candidate)) {
			state.getErrorMessages().add(Resources.inst.format(variantsResource.ERR_SAME_PART, (Object) state.getCandidate()));
			return state;
		}
		Map<String, Object> candidateValues = attributeValues(candidate);
		for (String name : attributeValues(generic).keySet()) {
			if (!candidateValues.containsKey(name)) {
				state.getMissingAttributes().add(name);
			}
		}
		Set<String> genericComponents = componentIds(generic);
		Set<String> candidateComponents = componentIds(candidate);
		if (!GenericHelper.isConfigurable(generic)) {
			addAllBut(state.getMissingComponents(), genericComponents, candidateComponents);
		}
		addAllBut(state.getExtraComponents(), candidateComponents, genericComponents);
		return state;
	}

	private static void addAllBut(Collection<String> into, Set<String> ids, Set<String> but) {
		for (String id : ids) {
			if (!but.contains(id)) {
				into.add(id);
			}
		}
	}

	/** The soft attribute values of the object, by attribute name. */
	private static Map<String, Object> attributeValues(Persistable object) {
		Map<String, Object> values = new LinkedHashMap<String, Object>();
		Object container = object instanceof IBAHolder ? ((IBAHolder) object).getAttributeContainer() : null;
		if (container instanceof DefaultAttributeContainer) {
			for (AbstractValueView value : ((DefaultAttributeContainer) container).getAttributeValues()) {
				if (value.getValue() != null) {
					values.put(value.getDefinitionName(), value.getValue());
				}
			}
		}
		return values;
	}

	/** The component ids of the part's usages. */
	private static Set<String> componentIds(Genericizable object) throws WTException {
		Set<String> ids = new LinkedHashSet<String>();
		if (object instanceof WTPart) {
			QueryResult usages = PersistenceHelper.manager.navigate(object, "uses", WTPartUsageLink.class, false);
			while (usages.hasMoreElements()) {
				ids.add(((WTPartUsageLink) usages.nextElement()).getComponentId());
			}
		}
		return ids;
	}

	private static long branch(Object iteration) {
		return VersionControlHelper.getBranchIdentifier((Iterated) iteration);
	}

	private static String identity(Object object) {
		return IdentityFactory.getDisplayIdentity(object).toString();
	}

	private static String classificationAttribute() {
		try {
			String name = WTProperties.getLocalProperties().getProperty(CLASSIFICATION_ATTRIBUTE);
			return name == null || name.trim().isEmpty() ? "classification" : name.trim();
		} catch (IOException e) {
			return "classification";
		}
	}
}
