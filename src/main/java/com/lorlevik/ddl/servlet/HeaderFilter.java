/*
 * Decides, per header name, whether a client header is copied onto a chained request.
 */
package com.lorlevik.ddl.servlet;

public interface HeaderFilter
{
    boolean acceptHeader( String name );
}
