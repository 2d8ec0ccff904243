// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import java.util.ArrayList;
import java.util.List;

import com.lorlevik.mvc.components.AttributeConfig;
import com.lorlevik.mvc.components.AttributePanelConfig;
import com.lorlevik.mvc.components.AttributesTableConfig;
import com.lorlevik.mvc.components.ColumnConfig;
import com.lorlevik.mvc.components.GroupConfig;
import com.lorlevik.mvc.components.InfoComponentConfigFactory;
import com.lorlevik.mvc.components.InfoConfig;
import com.lorlevik.mvc.components.PropertyConfig;
import com.lorlevik.mvc.components.PropertyPanelConfig;
import com.lorlevik.mvc.components.TableConfig;
import com.lorlevik.mvc.components.TreeConfig;

/** Makes this host's configurations. */
public class JcaComponentConfigFactory implements InfoComponentConfigFactory {

    @Override
    public TableConfig newTableConfig() {
        return new JcaTableConfig();
    }

    @Override
    public TreeConfig newTreeConfig() {
        return new JcaTreeConfig();
    }

    @Override
    public ColumnConfig newColumnConfig(String id, boolean sortable) {
        JcaColumnConfig column = new JcaColumnConfig(id);
        column.setDescriptorProperty("sortable", sortable);
        return column;
    }

    @Override
    public ColumnConfig newColumnConfig(String id, String label, boolean sortable) {
        ColumnConfig column = newColumnConfig(id, sortable);
        column.setLabel(label);
        return column;
    }

    @Override
    public PropertyPanelConfig newPropertyPanelConfig() {
        return new JcaAttributePanelConfig();
    }

    @Override
    public PropertyConfig newPropertyConfig(String id) {
        return new JcaAttributeConfig(id);
    }

    @Override
    public AttributePanelConfig newAttributePanelConfig() {
        return new JcaAttributePanelConfig();
    }

    @Override
    public AttributeConfig newAttributeConfig(String id) {
        return new JcaAttributeConfig(id);
    }

    @Override
    public AttributeConfig newAttributeConfig() {
        return new JcaAttributeConfig();
    }

    @Override
    public AttributesTableConfig newAttributesTableConfig() {
        return new JcaAttributesTableConfig();
    }

    @Override
    public GroupConfig newGroupConfig(String id) {
        return new JcaGroupConfig(id);
    }

    @Override
    public InfoConfig newInfoConfig() {
        return new JcaInfoConfig();
    }

    /** The status indicators of an information page: checked out and lifecycle state. */
    @Override
    public List getStandardStatusConfigs() {
        List<PropertyConfig> statuses = new ArrayList<>();
        statuses.add(newPropertyConfig("statusFamily_General"));
        statuses.add(newPropertyConfig("state"));
        return statuses;
    }
}
