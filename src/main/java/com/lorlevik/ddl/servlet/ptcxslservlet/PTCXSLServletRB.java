/*
 * Declares the message table for the XSL servlet. Each constant's value is the lookup key, and its
 * RBEntry annotation holds the default English text. In that text, {0} and {1} mark positional
 * arguments that are filled in when the message is formatted.
 */
package com.lorlevik.ddl.servlet.ptcxslservlet;

import wt.util.resource.RBEntry;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

/**
 * This class contains the localized messages for PTCXSLServlet.
 */
@RBUUID("com.lorlevik.ddl.servlet.ptcxslservlet.PTCXSLServletRB")
public final class PTCXSLServletRB extends WTListResourceBundle {

    /**
     * The keys are the string values, not the field names, so code that looks up a message must
     * pass a string such as "XMLSourceNotProvided".
     */
    @RBEntry("Required XML source URL not provided.")
    public static final String PRIVATE_CONSTANT_0 = "XMLSourceNotProvided";

    @RBEntry("XML data could not be accessed (at {0}).")
    public static final String PRIVATE_CONSTANT_1 = "XMLDataInaccessible";

    @RBEntry("XSL data could not be accessed (at {0}).")
    public static final String PRIVATE_CONSTANT_2 = "XSLDataInaccessible";

    @RBEntry("XML source document not obtained (from {0}).")
    public static final String PRIVATE_CONSTANT_3 = "XMLDataUnobtainable";

    @RBEntry("XSL source document not obtained (from {0}).")
    public static final String PRIVATE_CONSTANT_4 = "XSLDataUnobtainable";

    @RBEntry("Problem occured formatting output.")
    public static final String PRIVATE_CONSTANT_5 = "OutputProductionProblem";

    @RBEntry("Problem applying XSL style sheet.")
    public static final String PRIVATE_CONSTANT_6 = "XSLProcessorException";

    @RBEntry("Servlet method service(): exiting with an uncaught error: \"{0}\".")
    public static final String PRIVATE_CONSTANT_7 = "ServiceException";

    /**
     * Takes two arguments, an error number for {0} and message text for {1}, giving for example
     * "Error: #3 - text".
     */
    @RBEntry("Error: #{0} - {1}")
    public static final String PRIVATE_CONSTANT_8 = "ErrorCodeAndMessage";

    @RBEntry("Exception message: {0}")
    public static final String PRIVATE_CONSTANT_9 = "ExceptionMessage";

    @RBEntry("XSL Problem Messages:")
    public static final String PRIVATE_CONSTANT_10 = "XSLProblemMessagesHeader";

    @RBEntry("Configuration Problem Messages for the XSL Transformer of XML into HTML:")
    public static final String PRIVATE_CONSTANT_11 = "XSLTransformerConfigurationHeader";

    @RBEntry("XSL Transformer of XML into HTML is null")
    public static final String PRIVATE_CONSTANT_12 = "NullXSLTransformer";

    @RBEntry("XML URL data is null")
    public static final String PRIVATE_CONSTANT_13 = "NullXMLURL";

    /**
     * Unlike the entries above, this key is the string "101", so a lookup for this message must
     * use that value.
     */
    @RBEntry("XSL URL data is null")
    public static final String NullXSLURL = "101";
}
