/*
 * Declares this package's message bundle. Each constant is a lookup key, and its RBEntry
 * annotation gives the default text.
 */
package com.lorlevik.ddl.wtutil;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID ("com.lorlevik.ddl.wtutil.wtutilResource")
public final class wtutilResource extends WTListResourceBundle
{
	@RBEntry ( "IBA Container is null: {0}." )
	public static final String NULL_IBA_CONTAINER = "nullIBAContainer";
}
