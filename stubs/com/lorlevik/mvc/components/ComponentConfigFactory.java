// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.mvc.components;

/** Makes component configurations. */
public interface ComponentConfigFactory {

    TableConfig newTableConfig();

    TreeConfig newTreeConfig();

    ColumnConfig newColumnConfig(String id, boolean sortable);

    ColumnConfig newColumnConfig(String id, String label, boolean sortable);

    PropertyPanelConfig newPropertyPanelConfig();

    PropertyConfig newPropertyConfig(String id);

    AttributePanelConfig newAttributePanelConfig();

    AttributeConfig newAttributeConfig(String id);

    AttributeConfig newAttributeConfig();

    AttributesTableConfig newAttributesTableConfig();

    GroupConfig newGroupConfig(String id);
}
