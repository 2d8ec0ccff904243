package com.lorlevik.windchill.option.service;

import java.util.HashSet;
import java.util.Set;

import com.lorlevik.windchill.option.bean.ChoiceFilterData;

/** Values the option filter keeps per choice holder. */
public final class ATONavigationFilterCacheHelper {

    private ATONavigationFilterCacheHelper() {
    }

    /** The choice data of a holder without choices: {no included, no excluded choices}. */
    @SuppressWarnings("unchecked")
    public static Set<ChoiceFilterData>[] getEmptyChoiceSets() {
        return new Set[] { new HashSet<ChoiceFilterData>(), new HashSet<ChoiceFilterData>() };
    }
}
