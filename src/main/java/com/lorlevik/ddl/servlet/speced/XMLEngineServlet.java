/*
 * Answers engine requests over HTTP, and GET is handled exactly like POST. A request with no
 * action, or with the action "version", gets a small XML document holding the release id. Any
 * other action is run through RequestHandler into an in-memory buffer, and the bytes are written
 * in one piece. Any Throwable is turned into a 500 response, and unchecked ones are rethrown.
 */
package com.lorlevik.ddl.servlet.speced;

import com.lorlevik.ddl.servlet.HttpRequestParameters;
import com.lorlevik.ddl.wtutil.WTSoftwareBuild;
import com.lorlevik.ddl.xml.XMLStreamWriter;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintWriter;
import java.sql.Time;

import javax.servlet.ServletException;
import javax.servlet.http.HttpServlet;
import javax.servlet.http.HttpServletRequest;
import javax.servlet.http.HttpServletResponse;

import wt.util.HTMLEncoder;

public final class XMLEngineServlet extends HttpServlet {
	

	private static void outputVersionInfo(PrintWriter out) throws IOException {
		String iid = WTSoftwareBuild.getReleaseIdString();
	    out.println("<wpciiddoc>");
	    // The release id is encoded before it is embedded in the attribute, so quotes or markup in
	    // it cannot break the document.
	    out.println("<iid value=\"" + HTMLEncoder.encodeForHTTPResponseHeader(iid) + "\"/>");
	    out.println("</wpciiddoc>");
	}


	public void doGet(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		doPost(req, resp);
	}

	public void doPost(HttpServletRequest req, HttpServletResponse resp)
			throws ServletException, IOException {
		try {
			HttpRequestParameters params = new HttpRequestParameters(req);
			String action = params.getParameter("action");
			if (action == null || "version".equals(action)) {
				PrintWriter pw = resp.getWriter();
				outputVersionInfo(pw);
				pw.flush();
				return;
			}
			// Stays 0 unless tracing is on; it is read only in the trace output.
			long t1 = 0;
			if (XmlEngineProperties.mTraceEngineRequestResponse) {
				System.out.println("---------------------------------------------------------------------------------#");
				t1 = System.currentTimeMillis();
				System.out.println("\nENTERING: VariantGenerator - time:"
						+ new Time(t1));
				System.out.println(params);
				System.out
						.println("---------------------------------------------------------------------------------");
			}
			resp.setContentType("text/xml; charset=UTF-8");
			resp.setHeader("Cache-Control", "no-cache");
			resp.setHeader("Pragma", "no-cache");
			{
				// The response is built entirely in memory, so an engine failure happens before
				// any body byte is written and sendError can still set the status.
				ByteArrayOutputStream baos = new ByteArrayOutputStream(8096);
				XMLStreamWriter writer = new XMLStreamWriter(baos);
				writer.enableTabulatedOutput(XmlEngineProperties.mXmlTabulated);
				RequestHandler.handle(this, req, params, writer);
				byte buf[] = writer.getBytes();
				if (XmlEngineProperties.mTraceEngineRequestResponse) {
					System.out
							.println("/+++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++resp.start+\\");
					long t2 = System.currentTimeMillis();
					System.out.println("EXITING: VariantGenerator - time:"
							+ new Time(t2) + " elapsed:" + (t2 - t1)
							+ " ms");
					System.out
							.println("Responce encoding is: "
									+ resp.getCharacterEncoding());
					System.out.println(new String(buf, "UTF8"));
					System.out
							.println("\\++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++++resp.end+/");
				}
				OutputStream resOS = resp.getOutputStream();
				// Written as raw bytes, so the declared UTF-8 charset relies on the writer
				// producing UTF-8.
				resOS.write(buf);
				resOS.flush();
			}
		} catch (Throwable ex) {
			ex.printStackTrace();
			// Checked exceptions end here after the 500 is sent. Only RuntimeException and Error
			// are rethrown below.
			resp.sendError(HttpServletResponse.SC_INTERNAL_SERVER_ERROR,
					"Internal server error in " + this.getClass().getName());
			// Rethrow unchecked exceptions and errors.
			if (ex instanceof RuntimeException) {
				throw (RuntimeException) ex;
			} else if (ex instanceof Error) {
				throw (Error) ex;
			}
		}
	}
}
