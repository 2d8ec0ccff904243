package com.lorlevik.wpcfg.deliverables;

/** How the top variant of a spec is made: a new variant, or a new iteration of a given one. */
public enum DeliverablesMakerStrategyEnum {
    GEN_TOP_VARIANT, ITERATE_TOP_VARIANT
}
