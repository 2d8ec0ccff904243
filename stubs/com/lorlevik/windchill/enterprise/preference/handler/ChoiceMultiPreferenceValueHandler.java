// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.windchill.enterprise.preference.handler;

/** A preference chosen from a list; its edit field's form name is its control name. */
public class ChoiceMultiPreferenceValueHandler extends StringPreferenceValueHandler {

    private String prefControlName;

    @Override
    public void initialize(String key) {
        prefControlName = key;
    }

    public String getPrefControlName() {
        return prefControlName;
    }
}
