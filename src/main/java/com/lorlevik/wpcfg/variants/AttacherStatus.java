package com.lorlevik.wpcfg.variants;

/**
 * Outcome of attaching or validating one candidate against a generic: it matches (and is
 * attached), it does not match, or it was already attached.
 */
public enum AttacherStatus {
	SUCCESS, FAILURE, ALREADY_EXISTS
}
