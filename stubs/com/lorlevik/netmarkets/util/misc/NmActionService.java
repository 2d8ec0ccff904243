// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.netmarkets.util.misc;

import java.util.Locale;

import com.lorlevik.netmarkets.util.beans.NmCommandBean;

import wt.inf.container.WTContainer;
import wt.util.WTException;

/** Looks actions and action models up. */
public interface NmActionService {

    NmAction getAction(String objectType, String action) throws WTException;

    NmAction getAction(String objectType, String action, Locale locale) throws WTException;

    NmActionModel getActionModel(String name, Object contextObject, Locale locale, WTContainer container,
            NmCommandBean commandBean) throws WTException;
}
