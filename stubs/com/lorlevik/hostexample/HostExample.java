// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
import java.io.PrintStream;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Enumeration;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.jar.JarFile;

import com.lorlevik.core.components.beans.CreateAndEditWizBean;
import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.JCAObject;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.core.components.forms.CreateObjectFormProcessor;
import com.lorlevik.core.components.forms.DefaultEditFormProcessor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.ObjectFormProcessor;
import com.lorlevik.core.components.util.AttributeHelper;
import com.lorlevik.core.htmlcomp.components.ConfigurableTableBuilder;
import com.lorlevik.core.htmlcomp.tableview.ConfigurableTable;
import com.lorlevik.core.htmlcomp.tableview.TableColumnDefinition;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptor;
import com.lorlevik.core.htmlcomp.tableview.TableViewDescriptorHelper;
import com.lorlevik.core.ui.resources.ComponentMode;
import com.lorlevik.core.ui.validation.DefaultSimpleValidationFilter;
import com.lorlevik.core.ui.validation.DefaultUIComponentValidator;
import com.lorlevik.core.ui.validation.UIComponentValidator;
import com.lorlevik.core.ui.validation.UIValidationCriteria;
import com.lorlevik.core.ui.validation.UIValidationKey;
import com.lorlevik.jca.mvc.components.AbstractJcaComponentConfig;
import com.lorlevik.jca.mvc.components.JcaComponentConfigFactory;
import com.lorlevik.jca.mvc.components.JcaComponentParams;
import com.lorlevik.jca.mvc.components.JcaTypedAttrLayOutFactory;
import com.lorlevik.mvc.components.ComponentBuilder;
import com.lorlevik.mvc.components.ComponentConfig;
import com.lorlevik.mvc.components.ComponentConfigBuilder;
import com.lorlevik.mvc.components.ComponentConfigFactoryAware;
import com.lorlevik.mvc.components.ComponentDataBuilder;
import com.lorlevik.mvc.components.ComponentDataBuilderAsync;
import com.lorlevik.mvc.components.ComponentResultProcessor;
import com.lorlevik.mvc.components.MultiComponentConfig;
import com.lorlevik.mvc.components.TreeDataBuilderAsync;
import com.lorlevik.mvc.components.TreeNode;
import com.lorlevik.mvc.components.TypeBased;
import com.lorlevik.mvc.components.TypedAttrLayOutFactoryAware;
import com.lorlevik.netmarkets.model.NmOid;
import com.lorlevik.netmarkets.util.beans.NmCommandBean;
import com.lorlevik.netmarkets.util.beans.NmHelperBean;

import org.json.JSONArray;
import org.json.JSONObject;

import wt.inf.container.WTContained;
import wt.services.ServiceFactory;

/**
 * The host's part for the UI jobs, one command a line on standard input, against one in-memory
 * store; each result is printed.
 * <pre>
 * action &lt;objecttype&gt;.&lt;action&gt; [name=value ...]  the form processor of action.&lt;objecttype&gt;.&lt;action&gt;
 *                                                 (a class: its phases; class#method: the static method, or
 *                                                 a template processor's method writing the oid= object's page)
 * validate &lt;key&gt; &lt;oid&gt; [name=value ...]          the validator, filter or filter tab validator of validator.&lt;key&gt;
 * table &lt;builder id&gt; [name=value ...]             the @ComponentBuilder's component, rows printed
 *                                                 through the data utilities of its column ids
 * search &lt;type&gt; &lt;name pattern&gt; [picker=true]     the host's search, through the type's result table view (HostLookups)
 * preference &lt;key&gt; [&lt;value&gt;]                     sets a preference through its handler (HostLookups)
 * navigate &lt;part oid&gt; [choice=&lt;oid&gt; ...] [mode=1|2] [optionSet=&lt;oid&gt;] [occurrences=true]
 *                                                 the part's structure as the option filter keeps it (HostNavigation)
 * criteria &lt;part oid&gt; [choice=&lt;oid&gt; ...] [mode=1|2] [optionSet=&lt;oid&gt;]   navigate's filter cached as the user's navigation criteria; prints remotehost= sessionid= ecid= (HostNavigation)
 * </pre>
 * What the host's own screens make ({@link HostScreens}; each prints the new object's reference):
 * <pre>
 * product name=&lt;name&gt;, library name=&lt;name&gt;         a product, a library
 * part number=&lt;n&gt; name=&lt;name&gt; [ContainerOid=&lt;ref&gt;] [genericType=standard|dynamic|variant] [endItem=true] [&lt;attribute&gt;=&lt;value&gt; ...]
 *                                                 a part; other pairs are its soft attribute values (classification ...)
 * deliverable oid=&lt;part&gt; name=&lt;name&gt; [tag=&lt;tag&gt;] [option=&lt;id&gt;:&lt;name&gt; ...]   a deliverable definition of the configurable part
 * usage oid=&lt;part&gt; child=&lt;part&gt; [quantity=&lt;n&gt;]     the part uses the child's master
 * occurrence oid=&lt;usage&gt; [name=&lt;name&gt;]             an occurrence of the usage
 * user name=&lt;name&gt; [siteAdmin=true|false] [signIn=true]   a user, the site's administrators, the signed-in user
 * group name=&lt;name&gt; [member=&lt;user or group&gt; ...]   a group (or the one of that name) with the members added
 * checkout|checkin|undocheckout oid=&lt;ref&gt;          the working copy, the checked-in iteration, the original
 * deny principal=&lt;name&gt; [permission=READ|MODIFY|...] oid=&lt;ref&gt;|type=&lt;class&gt;   an access rule that denies
 * set &lt;name&gt;=&lt;value&gt; ...                          site settings (the JVM's system properties)
 * type name=WCTYPE|&lt;class&gt;|&lt;subtype&gt;              a subtype, as the host's type manager defines it
 * find &lt;class&gt; [&lt;attribute&gt;=&lt;value&gt; ...]          the host's search: references of the matching objects
 * run &lt;class&gt; [&lt;argument&gt; ...]                     the program's main in this JVM and store; an exit ends only it
 * </pre>
 * The name=value pairs (a value may be "quoted") are the request's parameters; a name given twice
 * has two values. {@code oid} is the primary object, {@code ContainerOid} the container; a create
 * action's {@code createType} names the class of the new object; {@code old:name=value} gives the value
 * a text field was shown with (else its value).
 * <p>
 * A tree's rows are its nodes, each expanded, children indented below their parent.
 * The web application runs the commands of a POST's body to {@code /host} ({@link HostServlet}).
 */
public final class HostExample {

    private static List<Class<?>> builders;

    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        run(new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8)), System.out);
    }

    /**
     * Runs the command lines of the reader, printing to the stream all that the commands print (it
     * is the standard output while they run); one run at a time, as in the host's one server.
     */
    public static synchronized void run(BufferedReader in, PrintStream out) throws Exception {
        PrintStream standard = System.out;
        System.setOut(out);
        try {
            commands(in);
        } finally {
            System.setOut(standard);
        }
    }

    private static void commands(BufferedReader in) throws Exception {
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            List<String> words = words(line.trim());
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (words.get(0)) {
                    case "navigate":
                        System.out.print(HostNavigation.navigate(words.subList(1, words.size())));
                        break;
                    case "criteria":
                        System.out.print(HostNavigation.cache(words.subList(1, words.size())));
                        break;
                    case "action":
                        NmCommandBean actionBean = bean(words.subList(2, words.size()));
                        FormResult result = action(words.get(1), actionBean);
                        System.out.println(result);
                        System.out.print(refreshedRows(actionBean, result));
                        break;
                    case "validate":
                        NmCommandBean bean = bean(words.subList(3, words.size()));
                        if (!"none".equals(words.get(2))) {
                            bean.addRequestDataParam("oid", words.get(2), false);
                        }
                        System.out.print(validate(words.get(1), bean));
                        break;
                    case "table":
                        System.out.print(table(words.get(1), bean(words.subList(2, words.size())), "", null));
                        break;
                    case "search": case "preference":
                        System.out.print(HostLookups.run(words, bean(words.subList(2, words.size()))));
                        break;
                    default:
                        if (!HostScreens.run(words)) {
                            System.out.println("unknown command: " + words.get(0));
                        }
                }
            } catch (Throwable e) {
                Throwable t = e instanceof java.lang.reflect.InvocationTargetException ? e.getCause() : e;
                System.out.println("error: " + t);
            }
        }
    }

    /** Words of a line; "..." keeps spaces (name="a b"). */
    private static List<String> words(String line) {
        List<String> words = new ArrayList<>();
        StringBuilder word = new StringBuilder();
        boolean quoted = false;
        for (char c : line.toCharArray()) {
            if (c == '"') {
                quoted = !quoted;
            } else if (Character.isWhitespace(c) && !quoted) {
                if (word.length() > 0) {
                    words.add(word.toString());
                    word.setLength(0);
                }
            } else {
                word.append(c);
            }
        }
        if (word.length() > 0) {
            words.add(word.toString());
        }
        return words;
    }

    private static NmCommandBean bean(List<String> pairs) {
        NmCommandBean bean = new NmCommandBean();
        Map<String, String> old = new LinkedHashMap<>();
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            String name = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            if (name.startsWith(OLD)) {
                old.put(name.substring(OLD.length()), value);
            } else {
                bean.addRequestDataParam(name, value, true);
            }
        }
        // The values the form's text fields were shown with: as given, else the field's value.
        for (Map.Entry<String, String> field : bean.getText().entrySet()) {
            bean.getOldText().put(field.getKey(), old.getOrDefault(field.getKey(), field.getValue()));
        }
        bean.setRequest(request(bean));
        return bean;
    }

    /** The prefix of a pair that gives the value a text field was shown with (old:name=value). */
    private static final String OLD = "old:";

    /** The attributes of the host example's one HTTP session. */
    private static final Map<String, Object> SESSION = new java.util.concurrent.ConcurrentHashMap<>();

    /** The host example's one web application (its attributes). */
    private static final Map<String, Object> APPLICATION = new java.util.concurrent.ConcurrentHashMap<>();
    private static final Object CONTEXT = java.lang.reflect.Proxy.newProxyInstance(HostExample.class.getClassLoader(),
            new Class<?>[] { javax.servlet.ServletContext.class },
            (proxy, method, args) -> attribute(proxy, APPLICATION, null, method, args));

    /**
     * The host example's one web application (what its requests' sessions answer as their servlet
     * context): a request of the same application, such as the spec editor's that starts a
     * configurator session, is served in it.
     */
    public static javax.servlet.ServletContext servletContext() {
        return (javax.servlet.ServletContext) CONTEXT;
    }

    /**
     * The HTTP request a command comes in: from loopback, in the host example's one session, with
     * the command's parameters and its own attributes.
     */
    private static javax.servlet.http.HttpServletRequest request(NmCommandBean bean) {
        ClassLoader loader = HostExample.class.getClassLoader();
        Object session = java.lang.reflect.Proxy.newProxyInstance(loader, new Class<?>[] { javax.servlet.http.HttpSession.class },
                (proxy, method, args) -> "getServletContext".equals(method.getName()) ? CONTEXT
                        : attribute(proxy, SESSION, "hostexample", method, args));
        Map<String, Object> attributes = new LinkedHashMap<>();
        return (javax.servlet.http.HttpServletRequest) java.lang.reflect.Proxy.newProxyInstance(loader,
                new Class<?>[] { javax.servlet.http.HttpServletRequest.class }, (proxy, method, args) -> {
                    switch (method.getName()) {
                        case "getRemoteAddr":
                        case "getRemoteHost":
                            return "127.0.0.1";
                        case "getSession":
                            return session;
                        case "getParameter":
                            return bean.getTextParameter((String) args[0]);
                        case "getParameterMap":
                            return bean.getParameterMap();
                        case "getHeader":
                            return null; // the host example's requests carry no headers
                        default:
                            return attribute(proxy, attributes, null, method, args);
                    }
                });
    }

    /** get/set/removeAttribute on the map, getId the id, Object's methods; anything else is not served here. */
    private static Object attribute(Object proxy, Map<String, Object> attributes, String id, Method method, Object[] args) {
        switch (method.getName()) {
            case "equals":
                return proxy == args[0];
            case "hashCode":
                return System.identityHashCode(proxy);
            case "toString":
                return id != null ? "session " + id : "request";
            case "getAttribute":
                return attributes.get(args[0]);
            case "setAttribute":
                if (args[1] == null) {
                    attributes.remove(args[0]);
                } else {
                    attributes.put((String) args[0], args[1]);
                }
                return null;
            case "removeAttribute":
                return attributes.remove(args[0]);
            case "getId":
                if (id != null) {
                    return id;
                }
                // fall through
            default:
                throw new UnsupportedOperationException(method.getName());
        }
    }

    private static String registered(String key) {
        String value = ServiceFactory.registry().getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("nothing registered as " + key);
        }
        return value.trim();
    }

    /**
     * The rows an action adds to or updates in the table it came from ({@code tableID}, of the type
     * {@code type}), made by the table's inflator; nothing without a table.
     */
    static String refreshedRows(NmCommandBean bean, FormResult result) throws Exception {
        String tableId = bean.getTextParameter("tableID");
        if (tableId == null || result.getDynamicRefreshInfo() == null) {
            return "";
        }
        List<NmOid> oids = new ArrayList<>();
        for (com.lorlevik.core.components.forms.DynamicRefreshInfo info : result.getDynamicRefreshInfo()) {
            if (!"Del".equals(info.getAction())) {
                oids.add(info.getOid());
            }
        }
        DefaultComponentDescriptor descriptor = new DefaultComponentDescriptor(tableId);
        if (bean.getTextParameter("type") != null) {
            descriptor.setProperty("type", bean.getTextParameter("type"));
        }
        com.lorlevik.core.components.command.ModelCommand command = new com.lorlevik.core.components.command.ModelCommand() {
            @Override
            public ComponentDescriptor getComponentDescriptor() {
                return descriptor;
            }

            @Override
            public NmCommandBean getNmCommandBean() {
                return bean;
            }
        };
        StringBuilder out = new StringBuilder();
        for (Object row : com.lorlevik.core.components.command.delegate.InflatorHelper.getInflator(tableId).inflateWherePossible(oids, command)) {
            out.append("  row ").append(row.getClass().getSimpleName()).append(' ').append(row).append('\n');
        }
        return out.toString();
    }

    /** Runs the action's static method, or its processor's phases until one fails. */
    static FormResult action(String action, NmCommandBean bean) throws Exception {
        String[] target = registered("action." + action).split("#", 2);
        Class<?> type = Class.forName(target[0]);
        if (target.length == 2 && wt.templateutil.processor.DefaultTemplateProcessor.class.isAssignableFrom(type)) {
            return HostLookups.template(type, target[1], bean);
        }
        if (target.length == 2) {
            Object r = type.getMethod(target[1], NmCommandBean.class).invoke(null, bean);
            return r instanceof FormResult ? (FormResult) r : new FormResult(FormProcessingStatus.SUCCESS);
        }
        ObjectFormProcessor processor = (ObjectFormProcessor) type.getDeclaredConstructor().newInstance();
        List<ObjectBean> beans = new ArrayList<>();
        ObjectBean objectBean = ObjectBean.newInstance(bean);
        NmOid oid = bean.getActionOid();
        String createType = bean.getTextParameter("createType");
        if (processor instanceof CreateObjectFormProcessor && createType != null) {
            for (NmCommandBean row : rows(bean)) {
                beans.add(ObjectBean.newInstance(row));
                beans.get(beans.size() - 1).setObject(newObject(Class.forName(createType), row));
                HostLookups.populate(action, beans.get(beans.size() - 1).getObject(), row);
            }
        } else if (oid != null) {
            objectBean.setObject(oid.getRefObject());
            if (processor instanceof DefaultEditFormProcessor) {
                setAttributes(objectBean.getObject(), bean);
            }
        }
        if (beans.isEmpty()) {
            beans.add(objectBean);
        }
        FormResult result = processor.preProcess(bean, beans);
        for (int phase = 1; phase < 4 && result.getStatus() != FormProcessingStatus.FAILURE; phase++) {
            result.merge(phase == 1 ? processor.doOperation(bean, beans)
                    : phase == 2 ? processor.postProcess(bean, beans) : processor.postTransactionProcess(bean, beans));
        }
        return result.getStatus() == FormProcessingStatus.FAILURE ? result : processor.setResultNextAction(result, bean, beans);
    }

    /**
     * A create form by its table's rows, one bean a row: a row's fields carry its row's name as their
     * prefix (&lt;row&gt;NAME, &lt;row&gt;DESC, ...), and each row's bean has its own fields and the form's
     * others. A form without such rows is one.
     */
    private static List<NmCommandBean> rows(NmCommandBean bean) {
        List<String> rows = new ArrayList<>();
        for (String name : bean.getParameterMap().keySet()) {
            if (name.length() > 4 && name.endsWith("NAME")) {
                rows.add(name.substring(0, name.length() - 4));
            }
        }
        List<NmCommandBean> beans = new ArrayList<>();
        for (String row : rows) {
            List<String> pairs = new ArrayList<>();
            for (Map.Entry<String, String[]> field : bean.getParameterMap().entrySet()) {
                String owner = "";
                for (String r : rows) {
                    owner = field.getKey().startsWith(r) && r.length() > owner.length() ? r : owner;
                }
                for (String value : owner.isEmpty() || owner.equals(row) ? field.getValue() : new String[0]) {
                    pairs.add(field.getKey() + "=" + value);
                }
            }
            beans.add(bean(pairs));
        }
        return rows.isEmpty() ? Collections.singletonList(bean) : beans;
    }

    /**
     * A create wizard's new object of the type (its static new&lt;SimpleName&gt;() factory, else its
     * no-argument constructor) in the wizard's container, its attribute fields set from the form.
     */
    private static Object newObject(Class<?> type, NmCommandBean bean) throws Exception {
        Object object;
        try {
            object = type.getMethod("new" + type.getSimpleName()).invoke(null);
        } catch (NoSuchMethodException e) {
            object = type.getDeclaredConstructor().newInstance();
        }
        if (object instanceof WTContained && bean.getContainer() != null) {
            ((WTContained) object).setContainer(bean.getContainer());
        }
        setAttributes(object, bean);
        return object;
    }

    /**
     * Sets the object's attribute fields from the form's values of the same name, as an edit wizard
     * does: text fields, and check boxes ("true" or "on") of boolean attributes.
     */
    private static void setAttributes(Object object, NmCommandBean bean) throws Exception {
        for (Map.Entry<String, String[]> field : bean.getParameterMap().entrySet()) {
            String name = field.getKey();
            if (name.isEmpty() || field.getValue().length == 0) {
                continue;
            }
            String setter = "set" + Character.toUpperCase(name.charAt(0)) + name.substring(1);
            String value = field.getValue()[0];
            try {
                object.getClass().getMethod(setter, String.class).invoke(object, value);
            } catch (NoSuchMethodException e) {
                try {
                    object.getClass().getMethod(setter, boolean.class).invoke(object, "true".equals(value) || "on".equals(value));
                } catch (NoSuchMethodException notBoolean) {
                    // not an attribute of the type
                }
            }
        }
    }

    /**
     * Runs the phases the validator implements itself (pre-validation when it implements none); a
     * filter's preValidateAction. {@code objectType} names the key's object type.
     */
    static String validate(String key, NmCommandBean bean) throws Exception {
        Object validator = Class.forName(registered("validator." + key)).getDeclaredConstructor().newInstance();
        if (validator instanceof com.lorlevik.expansionui.server.validators.NavigationCriteriaTabValidator) {
            // a filter tab: of the application (appName) and container (ContainerOid) of the object
            com.lorlevik.expansionui.client.ui.beans.FilterTabValidatorBean tab = new com.lorlevik.expansionui.client.ui.beans.FilterTabValidatorBean();
            tab.setAppName(bean.getTextParameter("appName"));
            tab.setContainerOid(bean.getTextParameter("ContainerOid"));
            if (bean.getPrimaryOid() != null) {
                tab.getContextObjs().add(bean.getPrimaryOid().getRefObject());
            }
            for (Map.Entry<String, String[]> parameter : bean.getParameterMap().entrySet()) {
                tab.getParams().put(parameter.getKey(), parameter.getValue()[0]);
            }
            return "doValidation: "
                    + ((com.lorlevik.expansionui.server.validators.NavigationCriteriaTabValidator) validator).doValidation(tab) + "\n";
        }
        UIValidationKey vkey = UIValidationKey.newInstance(key, bean.getTextParameter("objectType"));
        UIValidationCriteria criteria = UIValidationCriteria.newInstance(bean);
        criteria.setComponentContext(new DefaultComponentDescriptor(key));
        criteria.setObjectBeans(Collections.singletonList(ObjectBean.newInstance(bean)));
        Locale locale = bean.getLocale();
        StringBuilder out = new StringBuilder();
        if (validator instanceof DefaultSimpleValidationFilter) {
            return out.append("preValidateAction: ")
                    .append(((DefaultSimpleValidationFilter) validator).preValidateAction(vkey, criteria)).append('\n').toString();
        }
        UIComponentValidator v = (UIComponentValidator) validator;
        for (Method m : UIComponentValidator.class.getMethods()) {
            Method impl = validator.getClass().getMethod(m.getName(), m.getParameterTypes());
            if (impl.getDeclaringClass() != DefaultUIComponentValidator.class) {
                Object[] a = m.getParameterCount() == 2 ? new Object[] { vkey, criteria } : new Object[] { vkey, criteria, locale };
                out.append(m.getName()).append(": ").append(impl.invoke(v, a)).append('\n');
            }
        }
        return out.length() > 0 ? out.toString()
                : "performFullPreValidation: " + v.performFullPreValidation(vkey, criteria, locale) + "\n";
    }

    /**
     * Builds the component and prints its rows, one cell per column; with json, each row also goes
     * there as its object's oid and its cells as printed (the table data the host hands a page).
     */
    public static String table(String id, NmCommandBean bean, String indent, JSONArray json) throws Exception {
        Object builder = builder(id, bean).getDeclaredConstructor().newInstance();
        JcaComponentConfigFactory factory = new JcaComponentConfigFactory();
        if (builder instanceof ComponentConfigFactoryAware) {
            ((ComponentConfigFactoryAware) builder).setComponentConfigFactory(factory);
        }
        if (builder instanceof TypedAttrLayOutFactoryAware) {
            ((TypedAttrLayOutFactoryAware) builder).setTypedAttrLayOutFactory(new JcaTypedAttrLayOutFactory());
        }
        JcaComponentParams params = new JcaComponentParams(new NmHelperBean(bean), new DefaultComponentDescriptor(id));
        // the wizard's bean, which the host's wizard pages hold as the request attribute createBean
        CreateAndEditWizBean wizard = new CreateAndEditWizBean();
        wizard.setCommandBean(bean);
        params.setAttribute("createBean", wizard);
        if (builder instanceof ConfigurableTableBuilder
                && TableViewDescriptorHelper.getCurrentActiveView(id, bean.getLocale()) == null) {
            // a user who has chosen no view of the table sees its out-of-the-box active one
            ConfigurableTable table = ((ConfigurableTableBuilder) builder).buildConfigurableTable(id);
            for (Object view : table == null ? Collections.emptyList() : table.getOOTBTableViews(id, bean.getLocale())) {
                String name = table.getOOTBActiveViewName();
                if (name != null && name.equals(((TableViewDescriptor) view).getName())) {
                    TableViewDescriptorHelper.setCurrentActiveView(id, (TableViewDescriptor) view);
                }
            }
        }
        ComponentConfig config = ((ComponentConfigBuilder) builder).buildComponentConfig(params);
        StringBuilder out = new StringBuilder(indent).append(builder.getClass().getName()).append(": ")
                .append(config).append('\n');
        out.append(HostLookups.viewAndTabs(id, config, bean, indent));
        if (config instanceof MultiComponentConfig) {
            for (String nested : ((MultiComponentConfig) config).getNestedComponents()) {
                out.append(table(nested, bean, indent + "  ", null));
            }
        }
        List<Object> rows = new ArrayList<>();
        // a tree's rows: each node's level below its root
        List<Integer> levels = new ArrayList<>();
        if (builder instanceof ComponentDataBuilder) {
            Object data = ((ComponentDataBuilder) builder).buildComponentData(config, params);
            rows.addAll(data instanceof Collection ? (Collection<?>) data
                    : data instanceof Object[] ? Arrays.asList((Object[]) data) : data == null ? Collections.emptyList()
                            // a query result's rows
                            : data instanceof wt.fc.QueryResult ? Collections.list((wt.fc.QueryResult) data)
                            : Collections.singletonList(data));
        } else if (builder instanceof ComponentDataBuilderAsync || builder instanceof TreeDataBuilderAsync) {
            ComponentResultProcessor processor = new ComponentResultProcessor(config, params);
            if (builder instanceof TreeDataBuilderAsync) {
                ((TreeDataBuilderAsync) builder).buildNodeData(TreeNode.RootNode, processor);
                for (Object root : processor.getElements()) {
                    expand((TreeDataBuilderAsync) builder, processor, root, 0, rows, levels, id, bean);
                }
            } else {
                ((ComponentDataBuilderAsync) builder).buildComponentData(processor);
                rows.addAll(processor.getElements());
            }
        }
        List<ComponentConfig> columns = new ArrayList<>();
        for (ComponentConfig c : config.getComponents()) {
            columns.addAll(c.getComponents().isEmpty() ? Collections.singletonList(c) : c.getComponents());
            for (ComponentConfig column : c.getComponents()) {
                // a column without a mode of its own has its panel's
                if (column.getComponentMode() == null) {
                    column.setComponentMode(c.getComponentMode());
                }
            }
        }
        String tableId = config.getId() != null ? config.getId() : id;
        if (ServiceFactory.registry().getProperty("tableView." + tableId) != null && !(config instanceof AbstractJcaComponentConfig
                && Boolean.FALSE.equals(((AbstractJcaComponentConfig) config).getProperties().get("configurable")))) {
            // a configurable table with registered views shows its current view's columns, in its order (the builder's where it has them)
            List<ComponentConfig> shown = new ArrayList<>();
            for (Object c : TableViewDescriptorHelper.getCurrentActiveView(tableId, bean.getLocale()).getTableColumnDefinition()) {
                String name = ((TableColumnDefinition) c).getName();
                shown.add(columns.stream().filter(b -> name.equals(b.getId())).findFirst().orElseGet(() -> factory.newColumnConfig(name, false)));
            }
            // the builder's hidden and data store columns go with the rows whatever the view
            for (ComponentConfig b : columns) {
                Map<?, ?> properties = b instanceof AbstractJcaComponentConfig ? ((AbstractJcaComponentConfig) b).getProperties() : Map.of();
                if (!shown.contains(b) && (Boolean.TRUE.equals(properties.get("hidden")) || Boolean.TRUE.equals(properties.get("dataStoreOnly")))) {
                    shown.add(b);
                }
            }
            columns = shown;
        }
        // by column: a panel may show an attribute twice (editable and read-only)
        Map<ComponentConfig, DataUtility> utilities = new java.util.IdentityHashMap<>();
        Map<ComponentConfig, Context> contexts = new java.util.IdentityHashMap<>();
        for (ComponentConfig column : columns) {
            Context context = new Context(bean, config, column, rows);
            DataUtility utility = DataUtilityHelper.getDataUtility(context.descriptor);
            utility.setModelData(column.getId(), rows, context);
            utilities.put(column, utility);
            contexts.put(column, context);
            out.append(indent).append("  column ").append(column.getId()).append(" '")
                    .append(utility.getLabel(column.getId(), context)).append("' ").append(utility.getClass().getSimpleName())
                    .append('\n');
        }
        for (int r = 0; r < rows.size(); r++) {
            String rowIndent = indent + "  ".repeat(r < levels.size() ? levels.get(r) : 0);
            out.append(rowIndent).append("  row ").append(r + 1).append(columns.isEmpty() ? ": " + rows.get(r) : "")
                    .append(HostLookups.nodeId(id, rows.get(r))).append('\n');
            JSONObject cells = new JSONObject();
            for (ComponentConfig column : columns) {
                Context context = contexts.get(column);
                context.row = r;
                context.modelObject = rows.get(r);
                // a column with a target object shows that attribute of the row (an empty one: the row)
                Object target = context.descriptor.getProperty("targetObject");
                // a new row's cells are of its type instance (the row backs the JCA object)
                Object row = rows.get(r) instanceof com.lorlevik.core.components.beans.NewRowObjectBean
                        ? ((com.lorlevik.core.components.beans.NewRowObjectBean) rows.get(r)).getTypeInstance() : rows.get(r);
                Object datum = target == null || target.toString().isEmpty() ? row
                        : AttributeHelper.getAttributeValue(rows.get(r), target.toString());
                Object value = utilities.get(column).getDataValue(column.getId(), datum, context);
                out.append(rowIndent).append("    ").append(column.getId()).append(" = ").append(value).append('\n');
                cells.put(column.getId(), String.valueOf(value));
            }
            if (json != null) {
                json.put(new JSONObject().put("oid", rows.get(r) instanceof NmOid ? ((NmOid) rows.get(r)).getReferenceString() : null)
                        .put("columns", cells));
            }
        }
        return out.toString();
    }

    /**
     * The node, then, a level deeper, the children the tree builder gives for it when the host's tree
     * expands it, each expanded in turn: the whole tree, depth first.
     */
    private static void expand(TreeDataBuilderAsync builder, ComponentResultProcessor root, Object node, int level,
            List<Object> rows, List<Integer> levels, String id, NmCommandBean bean) throws Exception {
        rows.add(node);
        levels.add(level);
        ComponentResultProcessor children = new ComponentResultProcessor(root.getConfig(), root.getParams());
        builder.buildNodeData(HostLookups.target(id, node, root.getConfig(), bean), children);
        for (Object child : children.getElements()) {
            expand(builder, root, child, level + 1, rows, levels, id, bean);
        }
    }

    /**
     * The builder of a component id: among the classes that carry the id (or inherit it), a
     * {@code @TypeBased} one for the primary object's type, else the one that carries it itself.
     */
    private static Class<?> builder(String id, NmCommandBean bean) throws Exception {
        NmOid oid = bean.getPrimaryOid();
        Object object = oid == null ? null : oid.getRefObject();
        Class<?> plain = null;
        Class<?> typed = null;
        Class<?> typedType = null;
        for (Class<?> c : builders()) {
            ComponentBuilder own = c.getAnnotation(ComponentBuilder.class);
            if (!carries(c, id) || Modifier.isAbstract(c.getModifiers())) {
                continue;
            }
            TypeBased typeBased = c.getAnnotation(TypeBased.class);
            if (typeBased != null && object != null) {
                for (String type : typeBased.value()) {
                    Class<?> t = Class.forName(type);
                    // the one for the most specific type
                    if (t.isInstance(object) && (typedType == null || typedType.isAssignableFrom(t))) {
                        typed = c;
                        typedType = t;
                    }
                }
            }
            if (typeBased == null && own != null && Arrays.asList(own.value()).contains(id)) {
                plain = c;
            }
        }
        if (typed != null) {
            return typed;
        }
        if (plain == null) {
            throw new IllegalArgumentException("no component builder for " + id);
        }
        return plain;
    }

    private static boolean carries(Class<?> c, String id) {
        for (Class<?> k = c; k != null; k = k.getSuperclass()) {
            ComponentBuilder b = k.getAnnotation(ComponentBuilder.class);
            if (b != null) {
                return Arrays.asList(b.value()).contains(id);
            }
        }
        return false;
    }

    /** The com.lorlevik classes on the class path that carry @ComponentBuilder or @TypeBased. */
    private static synchronized List<Class<?>> builders() throws Exception {
        if (builders == null) {
            builders = new ArrayList<>();
            java.util.Set<File> entries = new java.util.LinkedHashSet<>();
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                entries.add(new File(entry).getAbsoluteFile());
            }
            // the roots a test runner's or a manifest-only jar's class loader has com/lorlevik in
            for (Enumeration<java.net.URL> e = HostExample.class.getClassLoader().getResources("com/lorlevik"); e.hasMoreElements();) {
                java.net.URL url = e.nextElement();
                if ("file".equals(url.getProtocol())) {
                    entries.add(new File(url.toURI()).getParentFile().getParentFile().getAbsoluteFile());
                } else if ("jar".equals(url.getProtocol())) {
                    String jar = url.getPath();
                    entries.add(new File(new java.net.URI(jar.substring(0, jar.indexOf("!/")))).getAbsoluteFile());
                }
            }
            for (File f : entries) {
                List<String> names = new ArrayList<>();
                if (f.isDirectory()) {
                    collect(new File(f, "com/lorlevik"), "com.lorlevik", names);
                } else if (f.getName().endsWith(".jar") && f.isFile()) {
                    try (JarFile jar = new JarFile(f)) {
                        for (Enumeration<java.util.jar.JarEntry> e = jar.entries(); e.hasMoreElements();) {
                            String n = e.nextElement().getName();
                            if (n.startsWith("com/lorlevik/") && n.endsWith(".class")) {
                                names.add(n.substring(0, n.length() - 6).replace('/', '.'));
                            }
                        }
                    }
                }
                for (String name : names) {
                    try {
                        Class<?> c = Class.forName(name, false, HostExample.class.getClassLoader());
                        if (c.isAnnotationPresent(ComponentBuilder.class) || c.isAnnotationPresent(TypeBased.class)) {
                            builders.add(c);
                        }
                    } catch (Throwable e) {
                        // a class that cannot be loaded is no builder
                    }
                }
            }
        }
        return builders;
    }

    private static void collect(File dir, String pkg, List<String> names) {
        File[] files = dir.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    collect(file, pkg + "." + file.getName(), names);
                } else if (file.getName().endsWith(".class")) {
                    names.add(pkg + "." + file.getName().substring(0, file.getName().length() - 6));
                }
            }
        }
    }

    /** What a data utility sees of one column: the request, the column, the table and the current row. */
    public static final class Context implements ModelContext {

        private final NmCommandBean bean;
        private final DefaultComponentDescriptor descriptor;
        private final DefaultComponentDescriptor parent;
        private final List<Object> rows;
        private int row;
        private Object modelObject;

        public Context(NmCommandBean bean, ComponentConfig table, ComponentConfig column, List<Object> rows) {
            this.bean = bean;
            this.rows = rows;
            this.parent = descriptor(table, null);
            this.descriptor = descriptor(column, table.getComponentMode());
        }

        private static DefaultComponentDescriptor descriptor(ComponentConfig config, ComponentMode tableMode) {
            DefaultComponentDescriptor d = new DefaultComponentDescriptor(config.getId());
            if (config instanceof AbstractJcaComponentConfig) {
                ((AbstractJcaComponentConfig) config).getProperties().forEach(d::setProperty);
            }
            if (config.getLabel() != null) {
                d.setProperty("label", config.getLabel());
            }
            ComponentMode mode = config.getComponentMode() != null ? config.getComponentMode() : tableMode;
            d.setMode(mode == null ? ComponentMode.VIEW : mode);
            return d;
        }

        @Override
        public NmCommandBean getNmCommandBean() {
            return bean;
        }

        @Override
        public Locale getLocale() {
            return bean.getLocale();
        }

        @Override
        public ComponentDescriptor getDescriptor() {
            return descriptor;
        }

        @Override
        public ComponentDescriptor getParentDescriptor() {
            return parent;
        }

        @Override
        public ComponentMode getDescriptorMode() {
            return descriptor.getMode();
        }

        @Override
        public Object getModelObject() {
            return modelObject;
        }

        @Override
        public void setModelObject(Object modelObject) {
            this.modelObject = modelObject;
        }

        @Override
        public Object getRawValue() {
            Object need = descriptor.getProperty("need");
            return AttributeHelper.getAttributeValue(modelObject, need != null ? need.toString() : descriptor.getId());
        }

        @Override
        public Object getATS(boolean create) {
            return null;
        }

        @Override
        public int getCurrentRow() {
            return row;
        }

        public void setCurrentRow(int row) {
            this.row = row;
        }

        @Override
        public ObjectSource getObjectSource() {
            return () -> {
                List<JCAObject> objects = new ArrayList<>();
                for (Object o : rows) {
                    objects.add(() -> o);
                }
                return objects;
            };
        }
    }
}
