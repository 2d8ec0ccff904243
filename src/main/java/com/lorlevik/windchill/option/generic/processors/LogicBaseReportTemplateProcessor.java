package com.lorlevik.windchill.option.generic.processors;

import java.io.OutputStream;
import java.io.PrintWriter;
import java.util.Locale;
import java.util.Properties;

import wt.part.WTPart;
import wt.templateutil.processor.DefaultTemplateProcessor;
import wt.util.HTMLEncoder;

/**
 * Emits a script that defines the logic base view URL for the context part, so the caller controls
 * where it lands in the page.
 */
public final class LogicBaseReportTemplateProcessor extends DefaultTemplateProcessor {

	/**
	 * Writes a script that defines the URL of the logic base view for the
	 * context part, using the action selected by the "displayMode" parameter.
	 * 
	 * @param props
	 *            Properties supplied for this tag
	 * @param locale
	 *            Locale used for the print writer
	 * @param output
	 *            Stream the script is written to
	 */
	public void getLogicBaseReport(Properties props, Locale locale,
			OutputStream output) {
		// The context object must be a WTPart; its toString() value becomes the oid parameter.
		String objectNumber = ((WTPart) this.getContextObj()).toString();
		String logicBaseDispMode = (String) props.get("displayMode");

		// A missing or unknown displayMode falls back to LogicBaseAll. BOM and CURRENT are matched
		// case-insensitively.
		String actionMode = "LogicBaseAll";

		if ("BOM".equalsIgnoreCase(logicBaseDispMode)) {
			actionMode = "LogicBaseBOM";
		} else if ("CURRENT".equalsIgnoreCase(logicBaseDispMode)) {
			actionMode = "viewLogicBase";
		}

		StringBuilder logicBaseUrl = new StringBuilder();

		logicBaseUrl.append(CODEBASE).append(
				"/netmarkets/jsp/generic/viewLogicBase.jsp");
		logicBaseUrl.append("?oid=").append(objectNumber)
				.append("&action=").append(actionMode)
				.append("&portlet=poppedup");

		PrintWriter printWriter = getPrintWriter(output, locale);
		printWriter.println("<script language=\"JavaScript1.2\">");
		// The whole URL is encoded for JavaScript because it sits inside a single-quoted string.
		printWriter.println("var url = '"
				+ HTMLEncoder.encodeForJavascript(logicBaseUrl.toString()) + "'");
		printWriter.println("</script>");

		// Flushed but not closed, so the output stream stays open for the caller.
		printWriter.flush();

	}
}
