// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** The configuration of a table column. */
public interface ColumnConfig extends ComponentConfig {

    void setNeed(String need);

    void setDataUtilityId(String dataUtilityId);

    void setTargetObject(String targetObject);

    void setActionModel(String actionModel);

    void setInfoPageLink(boolean infoPageLink);

    void setDefaultSort(boolean defaultSort);

    void setHidden(boolean hidden);

    void setDataStoreOnly(boolean dataStoreOnly);

    void setWidth(int width);

    void setAutoSize(boolean autoSize);

    void setExactWidth(boolean exactWidth);

    void setColumnWrapped(boolean columnWrapped);

    void setVariableHeight(boolean variableHeight);

    void setInputRequired(String inputRequired);
}
