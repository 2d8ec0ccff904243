// Stand-in for the host platform, written from this project's calls.
package com.lorlevik.hostexample;

import java.io.BufferedReader;
import java.io.File;
import java.io.InputStreamReader;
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

import com.lorlevik.core.components.beans.ObjectBean;
import com.lorlevik.core.components.descriptor.ComponentDescriptor;
import com.lorlevik.core.components.descriptor.DataUtility;
import com.lorlevik.core.components.descriptor.DataUtilityHelper;
import com.lorlevik.core.components.descriptor.JCAObject;
import com.lorlevik.core.components.descriptor.ModelContext;
import com.lorlevik.core.components.factory.DefaultComponentDescriptor;
import com.lorlevik.core.components.forms.FormProcessingStatus;
import com.lorlevik.core.components.forms.FormResult;
import com.lorlevik.core.components.forms.ObjectFormProcessor;
import com.lorlevik.core.components.util.AttributeHelper;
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

import wt.services.ServiceFactory;

/**
 * The host's part for the UI jobs, one command a line on standard input, against one in-memory
 * store; each result is printed.
 * <pre>
 * action &lt;objecttype&gt;.&lt;action&gt; [name=value ...]  the form processor of action.&lt;objecttype&gt;.&lt;action&gt;
 *                                                 (a class: its phases; class#method: the static method)
 * validate &lt;key&gt; &lt;oid&gt; [name=value ...]          the validator or filter of validator.&lt;key&gt;
 * table &lt;builder id&gt; [name=value ...]             the @ComponentBuilder's component, rows printed
 *                                                 through the data utilities of its column ids
 * </pre>
 * The name=value pairs (a value may be "quoted") are the request's parameters; a name given twice
 * has two values. {@code oid} is the primary object, {@code ContainerOid} the container.
 */
public final class HostExample {

    private static List<Class<?>> builders;

    private HostExample() {
    }

    public static void main(String[] args) throws Exception {
        BufferedReader in = new BufferedReader(new InputStreamReader(System.in, StandardCharsets.UTF_8));
        for (String line = in.readLine(); line != null; line = in.readLine()) {
            List<String> words = words(line.trim());
            if (words.isEmpty() || words.get(0).startsWith("#")) {
                continue;
            }
            System.out.println("> " + line.trim());
            try {
                switch (words.get(0)) {
                    case "action":
                        System.out.println(action(words.get(1), bean(words.subList(2, words.size()))));
                        break;
                    case "validate":
                        NmCommandBean bean = bean(words.subList(3, words.size()));
                        if (!"none".equals(words.get(2))) {
                            bean.addRequestDataParam("oid", words.get(2), false);
                        }
                        System.out.print(validate(words.get(1), bean));
                        break;
                    case "table":
                        System.out.print(table(words.get(1), bean(words.subList(2, words.size())), ""));
                        break;
                    default:
                        System.out.println("unknown command: " + words.get(0));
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
        for (String pair : pairs) {
            int eq = pair.indexOf('=');
            bean.addRequestDataParam(eq < 0 ? pair : pair.substring(0, eq), eq < 0 ? "" : pair.substring(eq + 1), true);
        }
        return bean;
    }

    private static String registered(String key) {
        String value = ServiceFactory.registry().getProperty(key);
        if (value == null) {
            throw new IllegalArgumentException("nothing registered as " + key);
        }
        return value.trim();
    }

    /** Runs the action's static method, or its processor's phases until one fails. */
    static FormResult action(String action, NmCommandBean bean) throws Exception {
        String[] target = registered("action." + action).split("#", 2);
        Class<?> type = Class.forName(target[0]);
        if (target.length == 2) {
            Object r = type.getMethod(target[1], NmCommandBean.class).invoke(null, bean);
            return r instanceof FormResult ? (FormResult) r : new FormResult(FormProcessingStatus.SUCCESS);
        }
        ObjectFormProcessor processor = (ObjectFormProcessor) type.getDeclaredConstructor().newInstance();
        List<ObjectBean> beans = new ArrayList<>();
        ObjectBean objectBean = ObjectBean.newInstance(bean);
        NmOid oid = bean.getActionOid();
        if (oid != null) {
            objectBean.setObject(oid.getRefObject());
        }
        beans.add(objectBean);
        FormResult result = processor.preProcess(bean, beans);
        for (int phase = 1; phase < 4 && result.getStatus() != FormProcessingStatus.FAILURE; phase++) {
            result.merge(phase == 1 ? processor.doOperation(bean, beans)
                    : phase == 2 ? processor.postProcess(bean, beans) : processor.postTransactionProcess(bean, beans));
        }
        return result.getStatus() == FormProcessingStatus.FAILURE ? result : processor.setResultNextAction(result, bean, beans);
    }

    /**
     * Runs the phases the validator implements itself (pre-validation when it implements none); a
     * filter's preValidateAction. {@code objectType} names the key's object type.
     */
    static String validate(String key, NmCommandBean bean) throws Exception {
        Object validator = Class.forName(registered("validator." + key)).getDeclaredConstructor().newInstance();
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

    /** Builds the component and prints its rows, one cell per column. */
    static String table(String id, NmCommandBean bean, String indent) throws Exception {
        Object builder = builder(id, bean).getDeclaredConstructor().newInstance();
        JcaComponentConfigFactory factory = new JcaComponentConfigFactory();
        if (builder instanceof ComponentConfigFactoryAware) {
            ((ComponentConfigFactoryAware) builder).setComponentConfigFactory(factory);
        }
        if (builder instanceof TypedAttrLayOutFactoryAware) {
            ((TypedAttrLayOutFactoryAware) builder).setTypedAttrLayOutFactory(new JcaTypedAttrLayOutFactory());
        }
        JcaComponentParams params = new JcaComponentParams(new NmHelperBean(bean), new DefaultComponentDescriptor(id));
        ComponentConfig config = ((ComponentConfigBuilder) builder).buildComponentConfig(params);
        StringBuilder out = new StringBuilder(indent).append(builder.getClass().getName()).append(": ")
                .append(config).append('\n');
        if (config instanceof MultiComponentConfig) {
            for (String nested : ((MultiComponentConfig) config).getNestedComponents()) {
                out.append(table(nested, bean, indent + "  "));
            }
        }
        List<Object> rows = new ArrayList<>();
        if (builder instanceof ComponentDataBuilder) {
            Object data = ((ComponentDataBuilder) builder).buildComponentData(config, params);
            rows.addAll(data instanceof Collection ? (Collection<?>) data
                    : data instanceof Object[] ? Arrays.asList((Object[]) data) : data == null ? Collections.emptyList()
                            : Collections.singletonList(data));
        } else if (builder instanceof ComponentDataBuilderAsync || builder instanceof TreeDataBuilderAsync) {
            ComponentResultProcessor processor = new ComponentResultProcessor(config, params);
            if (builder instanceof TreeDataBuilderAsync) {
                ((TreeDataBuilderAsync) builder).buildNodeData(TreeNode.RootNode, processor);
            } else {
                ((ComponentDataBuilderAsync) builder).buildComponentData(processor);
            }
            rows.addAll(processor.getElements());
        }
        List<ComponentConfig> columns = new ArrayList<>();
        for (ComponentConfig c : config.getComponents()) {
            columns.addAll(c.getComponents().isEmpty() ? Collections.singletonList(c) : c.getComponents());
        }
        Map<String, DataUtility> utilities = new LinkedHashMap<>();
        Map<String, Context> contexts = new LinkedHashMap<>();
        for (ComponentConfig column : columns) {
            Context context = new Context(bean, config, column, rows);
            DataUtility utility = DataUtilityHelper.getDataUtility(context.descriptor);
            utility.setModelData(column.getId(), rows, context);
            utilities.put(column.getId(), utility);
            contexts.put(column.getId(), context);
            out.append(indent).append("  column ").append(column.getId()).append(" '")
                    .append(utility.getLabel(column.getId(), context)).append("' ").append(utility.getClass().getSimpleName())
                    .append('\n');
        }
        for (int r = 0; r < rows.size(); r++) {
            out.append(indent).append("  row ").append(r + 1).append(columns.isEmpty() ? ": " + rows.get(r) : "").append('\n');
            for (ComponentConfig column : columns) {
                Context context = contexts.get(column.getId());
                context.row = r;
                context.modelObject = rows.get(r);
                Object value = utilities.get(column.getId()).getDataValue(column.getId(), rows.get(r), context);
                out.append(indent).append("    ").append(column.getId()).append(" = ").append(value).append('\n');
            }
        }
        return out.toString();
    }

    /**
     * The builder of a component id: among the classes that carry the id (or inherit it), a
     * {@code @TypeBased} one for the primary object's type, else the one that carries it itself.
     */
    private static Class<?> builder(String id, NmCommandBean bean) throws Exception {
        NmOid oid = bean.getPrimaryOid();
        Object object = oid == null ? null : oid.getRefObject();
        Class<?> plain = null;
        for (Class<?> c : builders()) {
            ComponentBuilder own = c.getAnnotation(ComponentBuilder.class);
            if (!carries(c, id) || Modifier.isAbstract(c.getModifiers())) {
                continue;
            }
            TypeBased typeBased = c.getAnnotation(TypeBased.class);
            if (typeBased != null && object != null) {
                for (String type : typeBased.value()) {
                    Class<?> t = Class.forName(type);
                    if (t.isInstance(object)) {
                        return c;
                    }
                }
            }
            if (typeBased == null && own != null && Arrays.asList(own.value()).contains(id)) {
                plain = c;
            }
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
            for (String entry : System.getProperty("java.class.path").split(File.pathSeparator)) {
                List<String> names = new ArrayList<>();
                File f = new File(entry);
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
    private static final class Context implements ModelContext {

        private final NmCommandBean bean;
        private final DefaultComponentDescriptor descriptor;
        private final DefaultComponentDescriptor parent;
        private final List<Object> rows;
        private int row;
        private Object modelObject;

        Context(NmCommandBean bean, ComponentConfig table, ComponentConfig column, List<Object> rows) {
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
