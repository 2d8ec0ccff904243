// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.expansionui.server.validators;

import com.lorlevik.expansionui.client.ui.beans.FilterTabValidatorBean;

/** Decides whether a filter tab is shown. */
public interface NavigationCriteriaTabValidator {

    boolean doValidation(FilterTabValidatorBean filterBean);
}
