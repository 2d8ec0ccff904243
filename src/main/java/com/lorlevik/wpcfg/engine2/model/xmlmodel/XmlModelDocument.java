/*
 * Parses a spec's XML with DOM and rebuilds an XmlModel tree. The first component element under
 * the root becomes the root model. Each nested component element becomes a child and each
 * parameter element a ModelParameter, attached through addChildModel and addModelParameter so that
 * parent links are set. Parser and class-lookup failures are thrown as IOException, and a
 * malformed number is thrown as NumberFormatException.
 */
package com.lorlevik.wpcfg.engine2.model.xmlmodel;

import com.lorlevik.wpcfg.engine2.model.ModelParameter;

import java.io.IOException;
import java.io.Reader;
import java.util.Hashtable;

import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

/** Reads a spec's XML (as {@link Model2Xml} writes it) back into a model. */
public class XmlModelDocument {

    /** The application data key of a parameter's UI properties. */
    public static final String UI_PROPERTIES = "ui_properties";

    private XmlModelDocument() {
    }

    /** The root component of the spec's XML, or null when it holds none. */
    public static XmlModel getXmlModel(Reader reader) throws IOException {
        Element root;
        try {
            DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
            root = factory.newDocumentBuilder().parse(new InputSource(reader)).getDocumentElement();
        } catch (ParserConfigurationException | SAXException e) {
            throw new IOException(e);
        }
        // Only the first component child of the root is read; the root's header attributes are not
        // read here.
        for (Node n = root.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "component".equals(n.getNodeName())) {
                return readComponent((Element) n);
            }
        }
        return null;
    }

    private static XmlModel readComponent(Element element) throws IOException {
        XmlModel model = new XmlModel();
        model.setXmlId(attribute(element, "xmlid"));
        model.setOid(attribute(element, "oid"));
        model.setNumber(attribute(element, "number"));
        model.setName(attribute(element, "name"));
        // A missing attribute makes getAttribute return an empty string, which parseBoolean reads
        // as false.
        model.setGeneric(Boolean.parseBoolean(element.getAttribute("generic")));
        // A component's value always comes back as a String, whatever type it was written from;
        // parameter values, by contrast, are converted by their type.
        model.setValue(attribute(element, "value"));
        String min = attribute(element, "min");
        String max = attribute(element, "max");
        // An absent min or max comes back as null, meaning that side is unbounded.
        model.setMinRequired(min == null ? null : Integer.valueOf(min));
        model.setMaxAllowed(max == null ? null : Integer.valueOf(max));
        // Parameters and children are added in document order, so the rebuilt tree keeps the order
        // they were written in.
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "parameter".equals(n.getNodeName())) {
                model.addModelParameter(readParameter((Element) n));
            } else if (n instanceof Element && "component".equals(n.getNodeName())) {
                model.addChildModel(readComponent((Element) n));
            }
        }
        return model;
    }

    private static ModelParameter readParameter(Element element) throws IOException {
        ModelParameter parameter = new ModelParameter();
        parameter.setName(attribute(element, "name"));
        Class type;
        try {
            type = Class.forName(element.getAttribute("type"));
        } catch (ClassNotFoundException e) {
            throw new IOException(e);
        }
        parameter.setType(type);
        String value = attribute(element, "value");
        // Numbers must be in Java's own syntax. For example, type java.lang.Double with value
        // "2.5" becomes 2.5, but a value written in a locale such as "2,5" throws
        // NumberFormatException.
        parameter.setValue(value == null ? null : valueOf(type, value));
        // A missing attribute reads as false, even though a new ModelParameter starts with input
        // and persistent set to true.
        parameter.setInput(Boolean.parseBoolean(element.getAttribute("input")));
        parameter.setDriven(Boolean.parseBoolean(element.getAttribute("driven")));
        parameter.setPersistent(Boolean.parseBoolean(element.getAttribute("persistent")));
        for (Node n = element.getFirstChild(); n != null; n = n.getNextSibling()) {
            if (n instanceof Element && "appdata".equals(n.getNodeName())) {
                // Every child element counts as a property whatever its tag is; because
                // getAttribute returns an empty string rather than null, Hashtable never receives
                // a null key or value.
                Hashtable<String, String> properties = new Hashtable<>();
                for (Node p = n.getFirstChild(); p != null; p = p.getNextSibling()) {
                    if (p instanceof Element) {
                        properties.put(((Element) p).getAttribute("name"), ((Element) p).getAttribute("value"));
                    }
                }
                // Stored under the key that was written, which for Model2Xml output is
                // UI_PROPERTIES, so prompts and properties survive the round trip.
                parameter.setAppData(((Element) n).getAttribute("key"), properties);
            }
        }
        return parameter;
    }

    /** The value as its type (numbers and booleans are parsed; anything else stays text). */
    private static Object valueOf(Class type, String value) {
        if (type == Double.class) {
            return Double.valueOf(value);
        } else if (type == Float.class) {
            return Float.valueOf(value);
        } else if (type == Integer.class) {
            return Integer.valueOf(value);
        } else if (type == Long.class) {
            return Long.valueOf(value);
        } else if (type == Boolean.class) {
            // Boolean.valueOf gives true only for "true", ignoring case, and false for anything
            // else.
            return Boolean.valueOf(value);
        }
        // Any other type, String included, keeps the raw text as its value.
        return value;
    }

    private static String attribute(Element element, String name) {
        // Tells absent apart from empty: a missing attribute gives null, while attribute="" gives
        // an empty string.
        return element.hasAttribute(name) ? element.getAttribute(name) : null;
    }
}
