package com.lorlevik.windchill.option.model;

import java.sql.Timestamp;

import wt.navigation.NavigationUnit;

/** What an expression is evaluated against while a structure is filtered: the filter and the unit. */
public class ATONavigationBean {

    private final ATONavigationFilter filter;
    private final NavigationUnit navigationUnit;

    public ATONavigationBean(ATONavigationFilter filter, NavigationUnit navigationUnit) {
        this.filter = filter;
        this.navigationUnit = navigationUnit;
    }

    public ATONavigationFilter getFilter() {
        return filter;
    }

    public NavigationUnit getNavigationUnit() {
        return navigationUnit;
    }

    /** The effectivity date of the filter, null when it has none. */
    public Timestamp getFilterEffectivityDate() {
        return filter == null ? null : filter.getEffectivityDate();
    }
}
