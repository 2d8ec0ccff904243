/*
 * Extends the XSL servlet so that XML requests with an action parameter are answered by the engine
 * in-process instead of by fetching a URL. getChainedConnection chooses the data source. For the
 * dummydoc URL it returns a shared one-element document. For action requests it returns a SAX
 * source that runs the engine only when parsed. Otherwise it falls back to the parent, supplying a
 * converter for fetched XML. Each DomData subclass exposes a javax.xml.transform Source as its
 * contents and reports a last-modified time of 0.
 */
package com.lorlevik.ddl.servlet.speced;

import com.lorlevik.ddl.servlet.DataContentHandle;
import com.lorlevik.ddl.servlet.HeaderFilter;
import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.servlet.ptcxslservlet.PTCXSLServlet;
import com.lorlevik.ddl.xml.DOMWriter;
import com.lorlevik.ddl.xml.URLConverter;
import com.lorlevik.ddl.xml.XML2SAXSourceConverter;
import com.lorlevik.ddl.xml.XMLStreamWriter;
import com.lorlevik.ddl.xml.sax.SAXWriter;
import com.lorlevik.ddl.xml.sax.XMLReaderAdapter;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStreamWriter;

import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.transform.Source;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.sax.SAXSource;

import org.apache.xml.serialize.OutputFormat;
import org.apache.xml.serialize.XMLSerializer;
import org.w3c.dom.Document;
import org.xml.sax.ContentHandler;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class SpecEditorServlet extends PTCXSLServlet {

	private static abstract class DomData implements DataContentHandle {

		/**
		 * Built lazily and shared by all subclasses. Access goes through the static synchronized
		 * getter, which locks DomData.class.
		 */
		private static DocumentBuilder documentBuilder = null;
		
		protected Source content;

		protected static synchronized DocumentBuilder getDocumentBuilder()
				throws Exception {
			if (documentBuilder == null) {
				documentBuilder = DocumentBuilderFactory.newInstance()
						.newDocumentBuilder();
			}
			return documentBuilder;
		}

		public long getLastModified() {
			return 0;
		}

		public Object getContents() {
			return content;
		}
	}
	
	private static class DummyDocData extends DomData {

		/**
		 * Built once and shared by every instance. It is guarded by the same DomData.class monitor
		 * as the builder getter, and that lock is reentrant, so the nested call is fine.
		 */
		private static  DOMSource DUMMYDOC = null;

		DummyDocData() throws Exception {
			synchronized (DomData.class) {
				if (DUMMYDOC == null) {
					Document doc = getDocumentBuilder().newDocument(); 
					org.w3c.dom.Element dummy = doc.createElement("dummydoc");
					doc.appendChild(dummy);
					DUMMYDOC = new DOMSource(doc);
				}
			}
			content = DUMMYDOC;
		}
	}
	
	private static class SpecEditorDOMData extends DomData {

		/**
		 * Runs the engine immediately and builds the whole response as a DOM before any
		 * transformation starts. With tracing on, it also prints that DOM to stdout.
		 */
		SpecEditorDOMData(SpecEditorServlet parentServlet,
				HttpServletRequest request, HttpRequestParameters params)
				throws IOException {
			DOMWriter writer = new DOMWriter();
			RequestHandler.handle(parentServlet, request, params, writer);
			Document doc = writer.getDocument();
			this.content = new DOMSource(doc);
			
			if (XmlEngineProperties.mTraceEngineRequestResponse) {
				new XMLSerializer(
						new OutputStreamWriter(System.out, "UTF8"),
						new OutputFormat()).serialize(doc);
			}
		}

	}

	private static class SpecEditorXMLStreamData extends DomData {

		SpecEditorXMLStreamData(SpecEditorServlet parentServlet,
				HttpServletRequest request, HttpServletResponse response,
				HttpRequestParameters params) throws IOException {

			// The whole engine response is buffered in memory (starting at 10240 bytes) and then
			// offered as a byte-stream SAX source.
			XMLStreamWriter writer = new XMLStreamWriter(
					new ByteArrayOutputStream(10240));
			writer.enableTabulatedOutput(XmlEngineProperties.mXmlTabulated);
			RequestHandler.handle(parentServlet, request, params, writer);
			byte buf[] = writer.getBytes();
			if (XmlEngineProperties.mTraceEngineRequestResponse) {
				System.out.println(new String(buf, "UTF8"));
			}
			content = new SAXSource(new InputSource(new ByteArrayInputStream(
					buf)));
		}
	}
	
	private static class SpecEditorSAXData extends DomData {
	
		/**
		 * Called when the adapter is parsed, so the engine runs at transform time and writes its
		 * events straight into the transformer's content handler.
		 */
		class SpecEditorXMLReader implements
				XMLReaderAdapter.XMLReaderDelegate {
			
			private SpecEditorServlet servlet;
			private HttpServletRequest request;
			private HttpRequestParameters params;

			SpecEditorXMLReader(SpecEditorServlet servlet,
					HttpServletRequest request, HttpRequestParameters params) {
				this.servlet = servlet;
				this.request = request;
				this.params = params;
			}
			
			/**
			 * The input argument is not read here; the data comes from the saved request and
			 * parameters.
			 */
			public void parse(InputSource input, ContentHandler handler)
					throws SAXException {
				SAXWriter writer;
				try {
					writer = new SAXWriter(handler,
							XmlEngineProperties.mTraceEngineRequestResponse);
					RequestHandler.handle(servlet, request, params, writer);
				} catch (IOException e) {
					e.printStackTrace();
					// Only the message of the IOException is kept; the stack trace is printed
					// above.
					throw new SAXException(e.getMessage());
				}
			}
		}

		SpecEditorSAXData(SpecEditorServlet parentServlet,
				HttpServletRequest request, HttpRequestParameters params)
				throws IOException {
			SpecEditorXMLReader xmlReader = new SpecEditorXMLReader(
					parentServlet, request, params);
			XMLReaderAdapter readerAdapter = new XMLReaderAdapter(
					xmlReader);
			// The system id is only a placeholder; SpecEditorXMLReader.parse never reads it.
			content = new SAXSource(readerAdapter, new InputSource(
					"http://nowhere"));
		}
	}

	protected URLConverter getXmlURLConverter () throws Exception {
		return null;
	}

	protected URLConverter getAlientXmlURLConverter() throws Exception{
		return new XML2SAXSourceConverter();
	}

	protected DataContentHandle getChainedConnection(
			HttpServletRequest request, RequestData reqData,
			URLConverter xmlURLConverter, HeaderFilter headerFilter)
			throws Exception {
		// Only the "xm" prefix is intercepted here; every other prefix goes straight to the
		// parent.
		if (reqData.requestPrefix.equals("xm")) {
			// Matched with endsWith, so any host or path before this suffix still gets the
			// built-in dummy document.
			if (reqData.urlString.endsWith("wt/clients/wpcfg/xsl/dummydoc.xml")) {
				return new DummyDocData();
			}
			HttpRequestParameters rp = new HttpRequestParameters(
					reqData.parameters, reqData.paramValues);
			String a = rp.getParameter("action");
			// Only whether "action" is present is tested here; its value is read by the engine.
			if (a != null) {
				return new SpecEditorSAXData(this, request, rp);
			} else {
				// Without an action the XML is fetched from its URL
				xmlURLConverter = getAlientXmlURLConverter();
			}
		}

		// Action-less "xm" requests arrive here with the fetched-XML converter put in place of the
		// one passed in.
		return super.getChainedConnection(request, reqData, xmlURLConverter,
				headerFilter);

	}
}
