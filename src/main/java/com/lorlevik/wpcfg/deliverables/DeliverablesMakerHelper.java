package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.util.ArrayList;
import java.util.List;

import wt.fc.ObjectIdentifier;
import wt.fc.QueryResult;
import wt.part.WTPart;
import wt.services.ServiceFactory;
import wt.util.WTException;

/** The deliverables maker service, and what to make for a spec. */
public class DeliverablesMakerHelper {

    public static final DeliverablesMakerService service = ServiceFactory.getService(DeliverablesMakerService.class);

    private DeliverablesMakerHelper() {
    }

    /**
     * One bean per deliverable definition of the spec's configurable part (one without a
     * definition when it has none), each to be made with the strategy; {@code topVariantOid} names
     * the variant to iterate.
     */
    public static List<DeliverablesMakerInfoBean> getDeliverablesMakerInfoBeans(VariantSpec spec,
            DeliverablesMakerStrategyEnum strategy, ObjectIdentifier topVariantOid) throws WTException {
        List<DeliverablesMakerInfoBean> beans = new ArrayList<>();
        if (spec.getGenericizable() != null) {
            for (QueryResult definitions = service.listDefinitions(spec.getGenericizable(), true); definitions
                    .hasMoreElements();) {
                beans.add(new DeliverablesMakerInfoBean(spec, (DeliverableDefinition) definitions.nextElement(),
                        strategy, topVariantOid));
            }
        }
        if (beans.isEmpty()) {
            beans.add(new DeliverablesMakerInfoBean(spec, null, strategy, topVariantOid));
        }
        return beans;
    }

    /** The spec's variant (latest iteration), or null when it has none. */
    public static WTPart getVariant(VariantSpec spec) throws WTException {
        QueryResult deliverables = service.listDeliverables(spec, true);
        while (deliverables.hasMoreElements()) {
            Object deliverable = deliverables.nextElement();
            if (deliverable instanceof WTPart) {
                return (WTPart) deliverable;
            }
        }
        return null;
    }
}
