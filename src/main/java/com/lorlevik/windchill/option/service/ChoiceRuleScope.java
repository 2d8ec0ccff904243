package com.lorlevik.windchill.option.service;

/**
 * Which choice rules a query covers: the rules local to an option set, the global rules of its
 * container, or both.
 */
public enum ChoiceRuleScope {
    ALL, LOCAL, GLOBAL
}
