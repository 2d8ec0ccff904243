package com.lorlevik.wpcfg.logic;

/**
 * A rule of a logic base.
 */
public interface Constraint {
}
