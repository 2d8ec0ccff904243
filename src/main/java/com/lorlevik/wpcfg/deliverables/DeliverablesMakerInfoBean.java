/*
 * Carries one unit of work from DeliverablesMakerHelper to the maker service: the spec, the
 * definition, the strategy and the variant to iterate. All fields are final and set only by the
 * package-private constructor, so beans cannot change after they are built.
 */
package com.lorlevik.wpcfg.deliverables;

import com.lorlevik.wpcfg.doc.VariantSpec;

import java.io.Serializable;

import wt.fc.ObjectIdentifier;

/** One deliverable to make for a spec: the definition, the strategy, and for an iteration the variant to iterate. */
public class DeliverablesMakerInfoBean implements Serializable {

    private static final long serialVersionUID = 1L;

    private final VariantSpec variantSpec;
    /**
     * This is null when the spec's part has no definitions, so readers must allow for it.
     */
    private final DeliverableDefinition definition;
    private final DeliverablesMakerStrategyEnum strategy;
    /**
     * Only meaningful with ITERATE_TOP_VARIANT; it is stored unchecked and may be null.
     */
    private final ObjectIdentifier topVariantOid;

    DeliverablesMakerInfoBean(VariantSpec variantSpec, DeliverableDefinition definition,
            DeliverablesMakerStrategyEnum strategy, ObjectIdentifier topVariantOid) {
        this.variantSpec = variantSpec;
        this.definition = definition;
        this.strategy = strategy;
        this.topVariantOid = topVariantOid;
    }

    VariantSpec getVariantSpec() {
        return variantSpec;
    }

    DeliverableDefinition getDefinition() {
        return definition;
    }

    DeliverablesMakerStrategyEnum getStrategy() {
        return strategy;
    }

    ObjectIdentifier getTopVariantOid() {
        return topVariantOid;
    }
}
