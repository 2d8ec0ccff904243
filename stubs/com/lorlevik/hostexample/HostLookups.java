// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.io.ByteArrayOutputStream;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Properties;

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.factory.dataUtilities.DefaultNmObjectUtility;
import com.lorlevik.core.components.forms.DefaultAttributePopulator;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.rendering.AbstractGuiComponent;
import com.lorlevik.core.components.rendering.AbstractRenderer;
import com.lorlevik.core.components.rendering.RenderingContext;
import com.lorlevik.core.htmlcomp.createtableview.Attribute;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptorHelper;
import com.lorlevik.jca.mvc.components.AbstractJcaComponentConfig;
import com.lorlevik.jca.mvc.components.JcaComponentConfigFactory;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.netmarkets.search.views.SearchAbstractResultTableView;
import com.lorlevik.netmarkets.model.NmObject;
import com.lorlevik.netmarkets.model.NmSimpleOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.misc.NmAction;
import com.lorlevik.netmarkets.util.misc.NmActionServiceHelper;
import com.lorlevik.windchill.enterprise.preference.handler.AbstractPreferenceValueHandler;

import wt.fc.PersistenceHelper;
import wt.folder.Folder;
import wt.folder.FolderHelper;
import wt.folder.Foldered;
import wt.org.WTUser;
import wt.preference.PreferenceClient;
import wt.preference.PreferenceDefinition;
import wt.preference.PreferenceHelper;
import wt.preference.PreferenceInstance;
import wt.query.QuerySpec;
import wt.query.SearchCondition;
import wt.services.ServiceFactory;
import wt.session.SessionHelper;
import wt.templateutil.processor.DefaultTemplateProcessor;
import wt.type.TypedUtility;
import wt.util.WTMessage;
import wt.vc.config.LatestConfigSpec;

/**
 * The host's search and preference screens, as host example commands:
 * <pre>
 * search &lt;type&gt; &lt;name pattern&gt; [picker=true]   the objects of the class whose name matches (* any text),
 *                                              through the result table view of searchView[.picker].&lt;type&gt;
 * preference &lt;key&gt; [&lt;value&gt;]                   sets the preference through its handler (preferenceHandler.&lt;key&gt;),
 *                                              then shows it through the handler's view and edit components
 * </pre>
 * and the other lookups the action and table commands go through: template processors, attribute
 * populators, table views, info page tabs and tree object utilities.
 */
final class HostLookups {

    private static final PreferenceClient CLIENT = new PreferenceClient("WINDCHILL");

    private HostLookups() {
    }

    static String run(List<String> words, NmCommandBean bean) throws Exception {
        return "search".equals(words.get(0))
                ? search(words.get(1), words.get(2), "true".equals(bean.getTextParameter("picker")), bean)
                : preference(words.get(1), words.size() > 2 ? words.get(2) : null);
    }

    /** A picker search takes the type's picker-only view, where it has one. */
    static String search(String type, String pattern, boolean picker, NmCommandBean bean) throws Exception {
        String view = ServiceFactory.registry().getProperty("searchView.picker." + type);
        if (!picker || view == null) {
            view = ServiceFactory.registry().getProperty("searchView." + type);
        }
        if (view == null) {
            return "refused: no search of " + type + "\n";
        }
        Locale locale = bean.getLocale();
        SearchAbstractResultTableView table = (SearchAbstractResultTableView) Class.forName(view.trim()).getDeclaredConstructor()
                .newInstance();
        Class<?> searched = table.getClassTypes()[0];
        QuerySpec query = new QuerySpec(searched);
        query.appendWhere(new SearchCondition(searched, "name", SearchCondition.LIKE, pattern.replace('*', '%'), false),
                new int[] { 0 });
        List<Object> rows = Collections.list(LatestConfigSpec.newLatestConfigSpec().process(PersistenceHelper.manager.find(query)));

        Map<String, String> labels = new LinkedHashMap<>();
        for (Object special : table.getSpecialTableColumnsAttrDefinition(locale)) {
            labels.put(((Attribute.AbstractAttribute) special).getId(), ((Attribute.AbstractAttribute) special).getLabel());
        }
        JcaComponentConfigFactory factory = new JcaComponentConfigFactory();
        ComponentConfig config = factory.newTableConfig();
        String active = table.getOOTBActiveViewName();
        for (Object v : table.getOOTBTableViews(type, locale)) {
            if (((TableViewDescriptor) v).getName().equals(active)) {
                for (Object column : ((TableViewDescriptor) v).getTableColumnDefinition()) {
                    String id = ((TableColumnDefinition) column).getName();
                    config.addComponent(factory.newColumnConfig(id, labels.get(id), false));
                }
            }
        }
        // the view's name is an entry key <bundle>.<key>
        int dot = active.lastIndexOf('.');
        StringBuilder out = new StringBuilder(table.getClass().getName()).append(": ").append(table.getLabel(locale))
                .append(", view ").append(WTMessage.getLocalizedMessage(active.substring(0, dot), active.substring(dot + 1), null, locale))
                .append(", ").append(rows.size()).append(" found\n");
        List<DataUtility> utilities = new ArrayList<>();
        List<HostExample.Context> contexts = new ArrayList<>();
        for (ComponentConfig column : config.getComponents()) {
            HostExample.Context context = new HostExample.Context(bean, config, column, rows);
            DataUtility utility = DataUtilityHelper.getDataUtility(context.getDescriptor());
            utility.setModelData(column.getId(), rows, context);
            utilities.add(utility);
            contexts.add(context);
            out.append("  column ").append(column.getId()).append(" '").append(utility.getLabel(column.getId(), context))
                    .append("'\n");
        }
        for (int r = 0; r < rows.size(); r++) {
            out.append("  row ").append(r + 1).append('\n');
            for (int c = 0; c < utilities.size(); c++) {
                contexts.get(c).setCurrentRow(r);
                contexts.get(c).setModelObject(rows.get(r));
                String id = config.getComponents().get(c).getId();
                out.append("    ").append(id).append(" = ").append(utilities.get(c).getDataValue(id, rows.get(r), contexts.get(c)))
                        .append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The handler validates the new value (a refusal gives its message), then processes the
     * submitted form of its edit component into the value stored as the user's.
     */
    static String preference(String key, String value) throws Exception {
        String[] registered = ServiceFactory.registry().getProperty("preferenceHandler." + key, "").split(",");
        if (registered.length < 2) {
            return "refused: no preference " + key + "\n";
        }
        definePreferences();
        PreferenceDefinition definition = definition(key, registered);
        AbstractPreferenceValueHandler handler = (AbstractPreferenceValueHandler) definition.theHandler();
        handler.initialize(key);
        WTUser user = (WTUser) SessionHelper.getPrincipal();
        PreferenceInstance current = PreferenceHelper.service.getValue(key, user);
        AbstractGuiComponent edit = (AbstractGuiComponent) handler.getEditGuiComponent(definition, CLIENT,
                current == null ? Collections.emptyList() : Collections.singletonList(current), null);
        StringBuilder out = new StringBuilder();
        if (value != null) {
            Object[] valid = handler.validate((Object) value);
            if (!Boolean.TRUE.equals(valid[0])) {
                return out.append("refused: ").append(valid[1] instanceof WTMessage
                        ? ((WTMessage) valid[1]).getLocalizedMessage(SessionHelper.getLocale()) : value).append('\n').toString();
            }
            NmCommandBean form = new NmCommandBean();
            form.addRequestDataParam(AbstractRenderer.HTMLName.getLookupKeyForNmCommandBeanMaps("___textbox", key, edit.getColumnName(),
                    null), value, false);
            Object processed = handler.process(ObjectBean.newInstance(form));
            PreferenceHelper.service.setValue(key, processed, user);
            out.append(key).append(" = ").append(processed).append('\n');
        }
        PreferenceInstance set = PreferenceHelper.service.getValue(key, user);
        out.append("view: ").append(handler.getViewGuiComponent(set == null ? definition.getDefaultValue() : set.getValue(), CLIENT, null))
                .append('\n');
        edit = (AbstractGuiComponent) handler.getEditGuiComponent(definition, CLIENT,
                set == null ? Collections.emptyList() : Collections.singletonList(set), null);
        StringWriter html = new StringWriter();
        edit.draw(new PrintWriter(html), new RenderingContext(SessionHelper.getLocale()));
        return out.append("edit: ").append(html).append('\n').toString();
    }

    /** The host's preference definitions: preferenceHandler.&lt;key&gt;=&lt;handler&gt;,&lt;group&gt;[,&lt;default value&gt;]. */
    private static void definePreferences() {
        for (String name : ServiceFactory.registry().stringPropertyNames()) {
            if (name.startsWith("preferenceHandler.")) {
                PreferenceHelper.service.addPreferenceDefinition(definition(name.substring("preferenceHandler.".length()),
                        ServiceFactory.registry().getProperty(name).split(",")));
            }
        }
    }

    private static PreferenceDefinition definition(String key, String[] registered) {
        return new PreferenceDefinition(key, registered[1].trim(), registered[0].trim(), registered.length > 2 ? registered[2].trim() : null);
    }

    /** A template processor's method: the page of the oid= object, the form's values its script's parameters. */
    static FormResult template(Class<?> type, String method, NmCommandBean bean) throws Exception {
        DefaultTemplateProcessor processor = (DefaultTemplateProcessor) type.getDeclaredConstructor().newInstance();
        processor.setContextObj(bean.getPrimaryOid().getRefObject());
        Properties script = new Properties();
        script.putAll(bean.getText());
        ByteArrayOutputStream page = new ByteArrayOutputStream();
        type.getMethod(method, Properties.class, Locale.class, OutputStream.class).invoke(processor, script, bean.getLocale(), page);
        System.out.print(page.toString("UTF-8"));
        return new FormResult(FormProcessingStatus.SUCCESS);
    }

    /** A create wizard's new object goes to the folder of the wizard's populator (attributePopulator.&lt;objecttype&gt;.&lt;action&gt;). */
    static void populate(String action, Object object, NmCommandBean bean) throws Exception {
        String populator = ServiceFactory.registry().getProperty("attributePopulator." + action);
        Folder folder = populator == null || !(object instanceof Foldered) ? null
                : ((DefaultAttributePopulator) Class.forName(populator.trim()).getDeclaredConstructor().newInstance())
                        .getFolderFromLaunchContext(bean, TypedUtility.getTypeIdentifier(object));
        if (folder != null) {
            FolderHelper.assignLocation((Foldered) object, folder);
        }
    }

    /** The view the table shows (by its id), and the tabs of an info page's tab set with their delegates' labels. */
    static String viewAndTabs(String id, ComponentConfig config, NmCommandBean bean, String indent) throws Exception {
        StringBuilder out = new StringBuilder();
        TableViewDescriptor view = TableViewDescriptorHelper.getCurrentActiveView(config.getId() != null ? config.getId() : id,
                bean.getLocale());
        out.append(view == null ? "" : indent + "  view " + view + "\n");
        Object tabSet = config instanceof AbstractJcaComponentConfig ? ((AbstractJcaComponentConfig) config).getProperties().get("tabSet") : null;
        for (Object tab : tabSet == null ? Collections.emptyList()
                : NmActionServiceHelper.service.getActionModel(tabSet.toString(), bean.getPrimaryOid(), bean.getLocale(), null, bean)
                        .getActions()) {
            NmAction a = (NmAction) tab;
            out.append(indent).append("  tab ").append(a.getType()).append('.').append(a.getAction()).append(" '").append(a.getDesc())
                    .append("' '").append(a.getToolTip()).append("' ").append(a.getValidationStatus()).append('\n');
        }
        return out.toString();
    }

    /**
     * What the tree builder expands for a node: where the tree has an object utility
     * (objectUtility.&lt;id&gt;), the target object it gives for the node's id, as the host expands
     * a node the page names back; else the node.
     */
    static Object target(String id, Object node, ComponentConfig config, NmCommandBean bean) throws Exception {
        String utility = ServiceFactory.registry().getProperty("objectUtility." + id);
        String nodeId = nodeId(id, node).trim();
        if (utility == null || nodeId.isEmpty()) {
            return node;
        }
        return ((DefaultNmObjectUtility) Class.forName(utility.trim()).getDeclaredConstructor().newInstance())
                .getTargetObject(new NmSimpleOid(nodeId), new HostExample.Context(bean, config, config, Collections.emptyList()));
    }

    /** The node id of a row the host names back through the tree's object utility (objectUtility.&lt;id&gt;). */
    static String nodeId(String id, Object row) {
        return ServiceFactory.registry().getProperty("objectUtility." + id) != null && row instanceof NmObject
                && ((NmObject) row).getOid() instanceof NmSimpleOid ? " " + ((NmSimpleOid) ((NmObject) row).getOid()).getInternalName() : "";
    }
}
