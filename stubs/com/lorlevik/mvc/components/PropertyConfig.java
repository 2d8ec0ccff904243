// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of one attribute of a panel. */
public interface PropertyConfig extends ComponentConfig {

    void setNeed(String need);

    void setDataUtilityId(String dataUtilityId);

    void setTargetObject(String targetObject);

    void setInfoPageLink(boolean infoPageLink);

    void setRequired(boolean required);

    void setInputRequired(String inputRequired);

    void setRenderAllStates(boolean renderAllStates);
}
