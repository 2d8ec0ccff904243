/*
 * Holds two message patterns for a connection that answered with an error code, keyed by the
 * constants' string values rather than by the field names.
 */
package com.lorlevik.ddl.servlet;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.ddl.servlet.HttpResponseExceptionRB")
public final class HttpResponseExceptionRB extends WTListResourceBundle {
    @RBEntry("Connection to {0} returned error code {1}")
    public static final String PRIVATE_CONSTANT_0 = "ErrorCodeFormat";

    @RBEntry("Connection to {0} returned error code {1} and error message: {2}")
    public static final String PRIVATE_CONSTANT_1 = "ErrorCodeAndMessageFormat";
}
