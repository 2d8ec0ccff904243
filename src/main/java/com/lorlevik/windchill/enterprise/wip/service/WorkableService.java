package com.lorlevik.windchill.enterprise.wip.service;

/**
 * Check out, check in and undo the checkout of a workable object given by its reference string.
 * Each answers the reference of the resulting object.
 */
public interface WorkableService {

    String checkout(String workableRef) throws Exception;

    String checkin(String workableRef) throws Exception;

    String undoCheckout(String workableRef) throws Exception;
}
