/*
 * Turns requests for a spec's deliverables into stored request records, each marked completed,
 * incomplete configuration or failed, and keeps the links between specs and the parts made for
 * them. Both public make methods pass each request to the private make. That method either
 * generates a new variant part from the configurable part or checks an existing variant out and
 * back in, then links the result to the spec through addDeliverable. The link lookups in linksOf
 * scan every spec-to-deliverable link in the store and match by master, so all iterations of a
 * spec or deliverable are treated alike. generate also counts those links to number a new variant.
 */
package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;
import com.lorlevik.wpcfg.doc.VariantSpecVariantLink;
import com.lorlevik.wpcfg.variantspec.VariantSpecHelper;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import wt.content.ContentHelper;
import wt.enterprise.RevisionControlled;
import wt.fc.ObjectIdentifier;
import wt.fc.ObjectVector;
import wt.fc.Persistable;
import wt.fc.PersistenceHelper;
import wt.fc.QueryResult;
import wt.generic.GenericType;
import wt.generic.Genericizable;
import wt.part.WTPart;
import wt.part.WTPartMaster;
import wt.part.WTPartUsageLink;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.StandardManager;
import wt.util.WTException;
import wt.util.WTPropertyVetoException;
import wt.vc.VersionControlHelper;
import wt.vc.wip.WorkInProgressHelper;
import wt.vc.wip.Workable;

/**
 * Makes a spec's deliverable: its top variant, a new part made as a variant of the configurable
 * part (numbered "&lt;part number&gt;-&lt;spec number&gt;-&lt;n&gt;", with a copy of each usage of
 * the part that the spec's criteria keep) or a new iteration of a given variant, linked to the
 * spec. A spec whose configuration is not complete makes nothing (ATOFAILED).
 */
public class StandardDeliverablesMakerService extends StandardManager implements DeliverablesMakerService, Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Builds the service and runs the manager's initialize before handing it out, so callers get
     * an initialized instance.
     */
    public static StandardDeliverablesMakerService newStandardDeliverablesMakerService() throws WTException {
        StandardDeliverablesMakerService service = new StandardDeliverablesMakerService();
        service.initialize();
        return service;
    }

    /**
     * Makes one request record per bean, in list order; each element must be a
     * DeliverablesMakerInfoBean or the cast throws, and no option names are passed, so these logs
     * carry no "with" part.
     */
    @Override
    public DeliverablesRequestInfo[] make(List beans) throws WTException {
        List<DeliverablesRequestInfo> infos = new ArrayList<>();
        for (Object each : beans) {
            DeliverablesMakerInfoBean bean = (DeliverablesMakerInfoBean) each;
            infos.add(make(bean, null));
        }
        return infos.toArray(new DeliverablesRequestInfo[0]);
    }

    /**
     * Makes one top-variant request per definition oid, each definition refreshed from the store;
     * options is read by the same index as definitionOids, so when it is not null it needs at
     * least as many entries, and definition i is offered only options[i].
     */
    @Override
    public DeliverablesRequestInfo[] make(VariantSpec spec, String[] definitionOids, long[] options) throws WTException {
        List<DeliverablesRequestInfo> infos = new ArrayList<>();
        for (int i = 0; i < definitionOids.length; i++) {
            DeliverableDefinition definition = (DeliverableDefinition) PersistenceHelper.manager
                    .refresh(ObjectIdentifier.newObjectIdentifier(definitionOids[i]));
            // the request form's options[i] are those chosen for definition i
            infos.add(make(new DeliverablesMakerInfoBean(spec, definition, DeliverablesMakerStrategyEnum.GEN_TOP_VARIANT,
                    null), chosen(definition, options == null ? null : new long[] { options[i] })));
        }
        return infos.toArray(new DeliverablesRequestInfo[0]);
    }

    /** The names of the definition's maker options whose ids were chosen, comma separated; null for none. */
    private static String chosen(DeliverableDefinition definition, long[] options) {
        // Names are collected in the order the definition offers its options: for offered {1:"A",
        // 2:"B"} and chosen {2} the result is "B", and for chosen {1, 2} it is "A,B".
        List<String> names = new ArrayList<>();
        MakerOption[] offered = definition.getData() == null ? null : definition.getData().getOptions();
        if (offered != null && options != null) {
            for (MakerOption option : offered) {
                for (long id : options) {
                    if (option.getId() == id) {
                        names.add(option.getName());
                    }
                }
            }
        }
        // No data, no offered options, no chosen ids or no match all give null, which make turns
        // into a log without a "with" part.
        return names.isEmpty() ? null : String.join(",", names);
    }

    /**
     * The request record is built first so every outcome gets one: an incomplete configuration
     * gives ATOFAILED without touching any part, success gives COMPLETED with the made part's
     * number, and a checked or runtime failure while making or linking gives FAILED with the
     * exception's message.
     */
    private DeliverablesRequestInfo make(DeliverablesMakerInfoBean bean, String options) throws WTException {
        VariantSpec spec = bean.getVariantSpec();
        DeliverablesRequestInfo info = DeliverablesRequestInfo.newDeliverablesRequestInfo(spec, bean.getDefinition());
        if (!spec.isComplete()) {
            info.setStatus(DeliverablesRequestInfoStatus.ATOFAILED);
            info.setLog("The configuration of " + spec.getNumber() + " is not complete");
        } else {
            try {
                // ITERATE_TOP_VARIANT makes a new iteration of the bean's given variant; every
                // other strategy generates a new variant part from the spec's configurable part.
                WTPart variant = bean.getStrategy() == DeliverablesMakerStrategyEnum.ITERATE_TOP_VARIANT
                        ? iterate(bean.getTopVariantOid()) : generate(spec);
                // The made part is linked as the top deliverable, with the definition's tag as
                // association when the definition and its data exist, else null.
                addDeliverable(spec, variant, true, bean.getDefinition(),
                        bean.getDefinition() == null || bean.getDefinition().getData() == null ? null
                                : bean.getDefinition().getData().getTag(), 0L);
                info.setStatus(DeliverablesRequestInfoStatus.COMPLETED);
                info.setLog("Made " + variant.getNumber() + (options == null ? "" : " with " + options));
            } catch (WTException | WTPropertyVetoException | RuntimeException e) {
                info.setStatus(DeliverablesRequestInfoStatus.FAILED);
                // String.valueOf keeps the log as text even when the exception has no message,
                // giving "null".
                info.setLog(String.valueOf(e.getLocalizedMessage()));
            }
        }
        // The record is stored whatever its status, and the object the store call returns is what
        // the caller receives.
        return (DeliverablesRequestInfo) PersistenceHelper.manager.store(info);
    }

    private WTPart generate(VariantSpec spec) throws WTException, WTPropertyVetoException {
        // A spec over anything but a WTPart, such as an option set alone, cannot give a variant
        // part, so this fails before anything is created.
        if (!(spec.getGenericizable() instanceof WTPart)) {
            throw new DeliverablesMakerException("The variant specification " + spec.getNumber()
                    + " is for no configurable part");
        }
        WTPart generic = (WTPart) spec.getGenericizable();
        // The sequence starts one past the spec's existing deliverable links and skips numbers
        // already taken: for part P100, spec VS7 and two links, it tries P100-VS7-3, then
        // P100-VS7-4 if that number exists, and so on.
        int made = linksOf(spec, null).size() + 1;
        while (numbered(generic.getNumber() + "-" + spec.getNumber() + "-" + made)) {
            made++;
        }
        WTPart variant = WTPart.newWTPart(generic.getNumber() + "-" + spec.getNumber() + "-" + made,
                generic.getName());
        // The new part is marked as a variant and placed in the configurable part's container
        // before it is stored, so it is saved with both.
        variant.setGenericType(GenericType.VARIANT);
        variant.setContainerReference(generic.getContainerReference());
        variant = (WTPart) PersistenceHelper.manager.store(variant);
        // The spec's structure map is keyed by part number; the configurable part's entry holds
        // the component ids the spec keeps, and when that entry is missing no usage is copied.
        Map<String, ?> kept = VariantSpecHelper.service.getVariantSpecStructureMap(spec).get(generic.getNumber());
        for (QueryResult links = PersistenceHelper.manager.navigate(generic, "uses", WTPartUsageLink.class, false); links
                .hasMoreElements();) {
            WTPartUsageLink link = (WTPartUsageLink) links.nextElement();
            // Only kept usages are copied onto the variant, each pointing at the same used master
            // with the same quantity.
            if (kept != null && kept.containsKey(link.getComponentId())) {
                WTPartUsageLink usage = WTPartUsageLink.newWTPartUsageLink(variant, link.getUses());
                usage.setQuantity(link.getQuantity());
                PersistenceHelper.manager.store(usage);
            }
        }
        return variant;
    }

    /** Whether a part with this number already exists. */
    private static boolean numbered(String number) throws WTException {
        // Matches the master number exactly, with no other condition in the query.
        QuerySpec query = new QuerySpec(WTPartMaster.class);
        query.appendWhere(new SearchCondition(WTPartMaster.class, "number", SearchCondition.EQUAL, number),
                new int[] { 0 });
        return PersistenceHelper.manager.find(query).size() > 0;
    }

    private static WTPart iterate(ObjectIdentifier variantOid) throws WTException, WTPropertyVetoException {
        // Works from the latest iteration of the variant, whichever iteration the oid names, so
        // the new iteration follows the newest one.
        Workable variant = (Workable) VersionControlHelper.getLatestIteration(
                (WTPart) PersistenceHelper.manager.refresh(variantOid), false);
        // Checks the part out to the checkout folder and at once checks the working copy back in
        // with an empty note, making a new iteration with no edits in between.
        Workable copy = WorkInProgressHelper.service
                .checkout(variant, WorkInProgressHelper.service.getCheckoutFolder(), "").getWorkingCopy();
        return (WTPart) WorkInProgressHelper.service.checkin(copy, "");
    }

    @Override
    public void addDeliverable(VariantSpec spec, RevisionControlled deliverable, boolean top,
            DeliverableDefinition definition, String association, long revision) throws WTException {
        // The spec becomes role A and the deliverable role B; a veto from either setter is
        // rethrown inside a WTException.
        VariantSpecVariantLink link = new VariantSpecVariantLink();
        try {
            link.setRoleAObject(spec);
            link.setRoleBObject(deliverable);
        } catch (WTPropertyVetoException e) {
            throw new WTException(e);
        }
        link.setDefinition(definition);
        link.setAssociation(association);
        PersistenceHelper.manager.save(link);
    }

    /**
     * Deletes every link from any iteration of the spec to any iteration of each given
     * deliverable, because linksOf matches by master.
     */
    @Override
    public void removeDeliverable(VariantSpec spec, RevisionControlled[] deliverables) throws WTException {
        for (RevisionControlled deliverable : deliverables) {
            for (VariantSpecVariantLink link : linksOf(spec, deliverable)) {
                PersistenceHelper.manager.delete(link);
            }
        }
    }

    /**
     * Each link's target is swapped for its latest iteration when latest is set and the target is
     * revision controlled, and it is added only if no equal object is already collected.
     */
    @Override
    public QueryResult listDeliverables(VariantSpec spec, boolean latest) throws WTException {
        List<Object> deliverables = new ArrayList<>();
        for (VariantSpecVariantLink link : linksOf(spec, null)) {
            Persistable deliverable = link.getRoleBObject();
            if (latest && deliverable instanceof RevisionControlled) {
                deliverable = VersionControlHelper.getLatestIteration((RevisionControlled) deliverable, false);
            }
            if (!deliverables.contains(deliverable)) {
                deliverables.add(deliverable);
            }
        }
        return new QueryResult(new ObjectVector(deliverables));
    }

    /**
     * Scans every stored definition and keeps those whose generic master is the same master as the
     * given part's; a null part gives an empty result.
     */
    @Override
    public QueryResult listDefinitions(Genericizable generic, boolean ignoreSemantics) throws WTException {
        List<Object> definitions = new ArrayList<>();
        for (QueryResult all = PersistenceHelper.manager.find(new QuerySpec(DeliverableDefinition.class)); all
                .hasMoreElements();) {
            DeliverableDefinition definition = (DeliverableDefinition) all.nextElement();
            if (generic != null && definition.getGenericMasterReference() != null
                    && PersistenceHelper.isEquivalent(definition.getGenericMasterReference().getObject(),
                            generic.getMaster())) {
                definitions.add(definition);
            }
        }
        return new QueryResult(new ObjectVector(definitions));
    }

    /**
     * Throws when the spec is a checked-out working copy or has no primary content, in that order,
     * and returns normally only when both checks pass.
     */
    @Override
    public void checkDeliverablesRequestable(VariantSpec spec) throws WTException {
        if (WorkInProgressHelper.isWorkingCopy(spec)) {
            throw new DeliverablesMakerException("The variant specification " + spec.getNumber() + " is checked out");
        }
        if (ContentHelper.getPrimary(spec) == null) {
            throw new DeliverablesMakerException("The variant specification " + spec.getNumber() + " has no content");
        }
    }

    /**
     * Gives the name of the first definition found on a link between the spec and the deliverable
     * (any iterations of either), or null when none of those links carries a definition.
     */
    @Override
    public String getDeliverableDefinitionName(RevisionControlled deliverable, VariantSpec spec) throws WTException {
        for (VariantSpecVariantLink link : linksOf(spec, deliverable)) {
            if (link.getDefinition() != null) {
                return link.getDefinition().getName();
            }
        }
        return null;
    }

    /** The links from any iteration of the spec, to any iteration of the deliverable (to anything when null). */
    private static List<VariantSpecVariantLink> linksOf(VariantSpec spec, RevisionControlled deliverable)
            throws WTException {
        // Reads every spec link from the store and filters here; a link with a null role A is
        // skipped, and when a deliverable is given the target must be revision controlled and
        // share its master.
        List<VariantSpecVariantLink> links = new ArrayList<>();
        for (QueryResult all = PersistenceHelper.manager.find(new QuerySpec(VariantSpecVariantLink.class)); all
                .hasMoreElements();) {
            VariantSpecVariantLink link = (VariantSpecVariantLink) all.nextElement();
            VariantSpec linked = (VariantSpec) link.getRoleAObject();
            Persistable target = link.getRoleBObject();
            if (linked != null && PersistenceHelper.isEquivalent(linked.getMaster(), spec.getMaster())
                    && (deliverable == null || target instanceof RevisionControlled && PersistenceHelper
                            .isEquivalent(((RevisionControlled) target).getMaster(), deliverable.getMaster()))) {
                links.add(link);
            }
        }
        return links;
    }
}
