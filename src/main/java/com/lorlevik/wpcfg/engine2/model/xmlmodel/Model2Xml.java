/*
 * Turns a model tree into XML through an AbstractXMLWriter. The header flags go on the root
 * element, then one component element is written per model, and children are written recursively
 * when the document bean asks for depth. The header bean decides whether the min/max status marker
 * appears. The document bean decides which parameters, application data, prompts and ids are
 * written, and how numbers are formatted. Each start element is closed in the same method that
 * opened it, so nesting follows the model tree.
 */
package com.lorlevik.wpcfg.engine2.model.xmlmodel;

import com.lorlevik.ddl.xml.AbstractXMLWriter;
import com.lorlevik.wpcfg.engine2.model.Model;
import com.lorlevik.wpcfg.engine2.model.ModelParameter;

import java.io.IOException;
import java.text.NumberFormat;
import java.util.Collections;
import java.util.Enumeration;
import java.util.Map;
import java.util.TreeMap;

/**
 * Writes a model as a spec's XML:
 * <pre>
 * &lt;model solution= last= bookmark= driven=&gt;
 *   &lt;component xmlid= oid= number= name= generic= [value=] [min=] [max=] [minmax="ok|violated"]&gt;
 *     &lt;parameter name= type= [value=] input= driven= persistent= [prompt=]&gt;
 *       &lt;appdata key=&gt;&lt;property name= value=/&gt;...&lt;/appdata&gt;
 *     &lt;/parameter&gt;
 *     &lt;component ...&gt;...&lt;/component&gt;
 *   &lt;/component&gt;
 * &lt;/model&gt;
 * </pre>
 * {@link XmlModelDocument} reads it back.
 */
public class Model2Xml {

    private Model2Xml() {
    }

    public static void write(Model model, XmlModelDocumentHeaderBean header, XmlModelDocumentBean bean,
            AbstractXMLWriter writer) throws IOException {
        writer.startDocument();
        writer.startElement("model");
        // These four header attributes are always written, unlike component attributes, which go
        // through attribute() and are left out when null.
        writer.addAttribute("solution", String.valueOf(header.isSolution()));
        writer.addAttribute("last", String.valueOf(header.isLast()));
        writer.addAttribute("bookmark", String.valueOf(header.getBookmark()));
        writer.addAttribute("driven", String.valueOf(header.isDriven()));
        writeComponent(model, header, bean, writer);
        writer.endElement("model");
        writer.endDocument();
    }

    private static void writeComponent(Model model, XmlModelDocumentHeaderBean header, XmlModelDocumentBean bean,
            AbstractXMLWriter writer) throws IOException {
        writer.startElement("component");
        // An id read back from XML takes precedence, so a model loaded by XmlModelDocument keeps
        // its xmlid when written again. The bean's generator is asked only when there is no such
        // id, and with neither the component gets no xmlid attribute.
        String xmlId = model instanceof XmlModel ? ((XmlModel) model).getXmlId() : null;
        if (xmlId == null && bean.getXmlIDs() != null) {
            xmlId = bean.getXmlIDs().getXmlId(model);
        }
        attribute(writer, "xmlid", xmlId);
        attribute(writer, "oid", model.getOid());
        attribute(writer, "number", model.getNumber());
        attribute(writer, "name", model.getName());
        writer.addAttribute("generic", String.valueOf(model.isGeneric()));
        // Written only when a value is set. For example, the number 1234.5 with decimal format on
        // and a German locale becomes "1.234,5".
        attribute(writer, "value", model.hasValue() ? format(model.getValue(), bean) : null);
        attribute(writer, "min", model.getMinRequired() == null ? null : model.getMinRequired().toString());
        attribute(writer, "max", model.getMaxAllowed() == null ? null : model.getMaxAllowed().toString());
        if (header.isShowMinMaxStatus()) {
            // Counts resolved children only, the same rule ModelTools uses. For example, min=2
            // with one plain child and one unresolved generic child gives a count of 1, so the
            // marker is "violated".
            int children = Collections.list(model.getChildModels(true)).size();
            boolean violated = (model.getMinRequired() != null && children < model.getMinRequired())
                    || (model.getMaxAllowed() != null && children > model.getMaxAllowed());
            writer.addAttribute("minmax", violated ? "violated" : "ok");
        }
        if (bean.isShowParameters()) {
            for (Enumeration e = model.getModelParameters(); e.hasMoreElements();) {
                ModelParameter parameter = (ModelParameter) e.nextElement();
                // For example, a non-persistent input parameter is written outside spec save mode
                // but is dropped inside it.
                if ((parameter.isInput() || bean.isShowNonInputParams())
                        && (parameter.isPersistent() || !bean.isSpecSaveMode())) {
                    writeParameter(parameter, bean, writer);
                }
            }
        }
        // Without deep, only this component is written and its children are left out.
        if (bean.isDeep()) {
            for (Enumeration e = model.getChildModels(false); e.hasMoreElements();) {
                writeComponent((Model) e.nextElement(), header, bean, writer);
            }
        }
        writer.endElement("component");
    }

    private static void writeParameter(ModelParameter parameter, XmlModelDocumentBean bean, AbstractXMLWriter writer)
            throws IOException {
        writer.startElement("parameter");
        attribute(writer, "name", parameter.getName());
        // Written as the class name so the reader can load it again with Class.forName; the
        // parameter's type must be non-null here.
        writer.addAttribute("type", parameter.getType().getName());
        attribute(writer, "value", parameter.hasValue() ? format(parameter.getValue(), bean) : null);
        writer.addAttribute("input", String.valueOf(parameter.isInput()));
        writer.addAttribute("driven", String.valueOf(parameter.isDriven()));
        writer.addAttribute("persistent", String.valueOf(parameter.isPersistent()));
        // The prompt is the entry in the UI properties map whose key is the bean's prompt
        // function; nothing is written when the properties are not a Map.
        Object properties = parameter.getAppData(XmlModelDocument.UI_PROPERTIES);
        if (bean.getPromptFunction() != null && properties instanceof Map) {
            Object prompt = ((Map) properties).get(bean.getPromptFunction());
            attribute(writer, "prompt", prompt == null ? null : prompt.toString());
        }
        if (bean.isShowAppData() && properties instanceof Map) {
            writer.startElement("appdata");
            writer.addAttribute("key", XmlModelDocument.UI_PROPERTIES);
            // Copying into a TreeMap writes the properties in key order, so the output does not
            // depend on hash order; the keys must be non-null and comparable with one another.
            for (Map.Entry<?, ?> property : new TreeMap<Object, Object>((Map) properties).entrySet()) {
                writer.startElement("property");
                writer.addAttribute("name", String.valueOf(property.getKey()));
                writer.addAttribute("value", String.valueOf(property.getValue()));
                writer.endElement("property");
            }
            writer.endElement("appdata");
        }
        writer.endElement("parameter");
    }

    /** Numbers in the bean's locale when it asks for decimal format; everything else as text. */
    private static String format(Object value, XmlModelDocumentBean bean) {
        if (bean.isDecimalFormat() && value instanceof Number) {
            return NumberFormat.getInstance(bean.getLocale()).format(value);
        }
        // Only reached with a non-null value, because both callers check hasValue first.
        return value.toString();
    }

    /**
     * Null values are left out entirely rather than written empty, so on reading, hasAttribute
     * finds them absent and they come back as null.
     */
    private static void attribute(AbstractXMLWriter writer, String name, String value) {
        if (value != null) {
            writer.addAttribute(name, value);
        }
    }
}
