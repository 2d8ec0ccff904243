// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.jca.mvc.components;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.resources.ComponentType;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.FindInTableMode;
import com.lorlevik.mvc.components.ds.DataSourceMode;

/**
 * The configurations of this host: an id, a label, a mode, child components and the other
 * settings as named properties (which become the component descriptor's properties).
 */
public abstract class AbstractJcaComponentConfig implements ComponentConfig {

    private String id;
    private String label;
    private ComponentMode componentMode;
    private final List<ComponentConfig> components = new ArrayList<>();
    private final Map<String, Object> properties = new LinkedHashMap<>();

    protected AbstractJcaComponentConfig() {
    }

    protected AbstractJcaComponentConfig(String id) {
        this.id = id;
    }

    @Override
    public String getId() {
        return id;
    }

    @Override
    public void setId(String id) {
        this.id = id;
    }

    @Override
    public String getLabel() {
        return label;
    }

    @Override
    public void setLabel(String label) {
        this.label = label;
    }

    @Override
    public ComponentMode getComponentMode() {
        return componentMode;
    }

    @Override
    public void setComponentMode(ComponentMode componentMode) {
        this.componentMode = componentMode;
    }

    @Override
    public void addComponent(ComponentConfig component) {
        components.add(component);
    }

    public void addComponents(List<ComponentConfig> components) {
        this.components.addAll(components);
    }

    @Override
    public List<ComponentConfig> getComponents() {
        return components;
    }

    public Object getProperty(String name) {
        return properties.get(name);
    }

    /** Sets a property of the component's descriptor. */
    public void setDescriptorProperty(String name, Object value) {
        properties.put(name, value);
    }

    public Map<String, Object> getProperties() {
        return properties;
    }

    @Override
    public void setType(String type) {
        properties.put("type", type);
    }

    public void setTypes(String[] types) {
        properties.put("types", types);
    }

    public void setPtypes(List<String> types) {
        properties.put("ptypes", types);
    }

    @Override
    public void setView(String view) {
        properties.put("view", view);
    }

    @Override
    public void setHelpContext(String helpContext) {
        properties.put("helpContext", helpContext);
    }

    public void setActionModel(String actionModel) {
        properties.put("actionModel", actionModel);
    }

    public void setNeed(String need) {
        properties.put("need", need);
    }

    public void setDataUtilityId(String dataUtilityId) {
        properties.put("dataUtilityId", dataUtilityId);
    }

    public void setTargetObject(String targetObject) {
        properties.put("targetObject", targetObject);
    }

    public void setInfoPageLink(boolean infoPageLink) {
        properties.put("infoPageLink", infoPageLink);
    }

    public void setDefaultSort(boolean defaultSort) {
        properties.put("defaultSort", defaultSort);
    }

    public void setHidden(boolean hidden) {
        properties.put("hidden", hidden);
    }

    public void setDataStoreOnly(boolean dataStoreOnly) {
        properties.put("dataStoreOnly", dataStoreOnly);
    }

    public void setWidth(int width) {
        properties.put("width", width);
    }

    public void setAutoSize(boolean autoSize) {
        properties.put("autoSize", autoSize);
    }

    public void setExactWidth(boolean exactWidth) {
        properties.put("exactWidth", exactWidth);
    }

    public void setColumnWrapped(boolean columnWrapped) {
        properties.put("columnWrapped", columnWrapped);
    }

    public void setVariableHeight(boolean variableHeight) {
        properties.put("variableHeight", variableHeight);
    }

    public void setInputRequired(String inputRequired) {
        properties.put("inputRequired", inputRequired);
    }

    public void setRequired(boolean required) {
        properties.put("required", required);
    }

    public void setRenderAllStates(boolean renderAllStates) {
        properties.put("renderAllStates", renderAllStates);
    }

    public void setIncludeBlankOption(boolean includeBlankOption) {
        properties.put("includeBlankOption", includeBlankOption);
    }

    public void setInputFieldType(String inputFieldType) {
        properties.put("inputFieldType", inputFieldType);
    }

    public void setConfigurable(boolean configurable) {
        properties.put("configurable", configurable);
    }

    public void setConfigurableTableId(String configurableTableId) {
        properties.put("configurableTableId", configurableTableId);
    }

    public void setFindInTableEnabled(boolean findInTableEnabled) {
        properties.put("findInTableEnabled", findInTableEnabled);
    }

    public void setFindInTableMode(FindInTableMode mode) {
        properties.put("findInTableMode", mode);
    }

    public void setSelectable(boolean selectable) {
        properties.put("selectable", selectable);
    }

    public void setSingleSelect(boolean singleSelect) {
        properties.put("singleSelect", singleSelect);
    }

    public void setShowCount(boolean showCount) {
        properties.put("showCount", showCount);
    }

    public void setShowCustomViewLink(boolean showCustomViewLink) {
        properties.put("showCustomViewLink", showCustomViewLink);
    }

    public void setComponentType(ComponentType componentType) {
        properties.put("componentType", componentType);
    }

    public void setNodeColumn(String nodeColumn) {
        properties.put("nodeColumn", nodeColumn);
    }

    public void setExpansionLevel(String expansionLevel) {
        properties.put("expansionLevel", expansionLevel);
    }

    public void setDataSourceMode(DataSourceMode mode) {
        properties.put("dataSourceMode", mode);
    }

    public void setNavBarName(String navBarName) {
        properties.put("navBarName", navBarName);
    }

    public void setTabSet(String tabSet) {
        properties.put("tabSet", tabSet);
    }

    public void setActionListName(String actionListName) {
        properties.put("actionListName", actionListName);
    }

    public void setShowVisualization(boolean showVisualization) {
        properties.put("showVisualization", showVisualization);
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + " " + id + (label == null ? "" : " '" + label + "'");
    }
}
