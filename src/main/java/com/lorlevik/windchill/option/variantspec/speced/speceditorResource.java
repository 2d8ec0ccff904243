/*
 * Holds the localized text for the variant specification editor. Each @RBEntry gives the default
 * text, and the value of the constant under it is the key that Windchill's resource-bundle lookup
 * uses for that text. Callers must pass the constant, not the field name, because several keys
 * differ from their field names. Entries containing {0} or {1} expect arguments to be supplied
 * when the text is formatted. Locale bundles with the same base name can override entries; those
 * shown here are empty, so they inherit everything from this bundle.
 */
package com.lorlevik.windchill.option.variantspec.speced;

import wt.util.resource.RBEntry;
import wt.util.resource.RBPseudo;
import wt.util.resource.RBUUID;
import wt.util.resource.WTListResourceBundle;

@RBUUID("com.lorlevik.wpcfg.speced.speceditorResource")
public final class speceditorResource extends WTListResourceBundle
{

	/**
	 * The key string, not the Java field name, has to match what callers pass when they look the
	 * text up.
	 */
	@RBEntry("Parameter values shown below are either entered by you or derived from values you entered.")
	public static final String reviewpage_msg = "reviewpage_msg";

	@RBEntry("More Variant solutions are available, use next button to view them")
	public static final String solutionpage_lableSolutionTitle = "solutionpage_lableSolutionTitle";

	/**
	 * Takes one argument in {0}. LBLVARIANTSOLUTION below has the same text under a different key,
	 * so rewording one leaves the other unchanged.
	 */
	@RBEntry("Variant Solution {0}")
	public static final String solutionpage_labelSolution = "solutionpage_labelSolution";

	@RBEntry("Selecting a part in the proposed variant solution BOM (located to the left) will display the parameters defined for that part in the table below")
	public static final String solutionpage_labelSolutionDesc1 = "solutionpage_labelSolutionDesc1";

	/**
	 * {0} and {1} are filled in order from the format arguments; for example, "A" and "B" render
	 * as "Configurable Module: A - B".
	 */
	@RBEntry("Configurable Module: {0} - {1}")
	public static final String parameter_table_header = "parameter_table_header";

	@RBEntry("Parameter")
	public static final String lbl_parameter = "lbl_parameter";

	@RBEntry("Value")
	public static final String lbl_value = "lbl_value";

	@RBEntry("Notes")
	public static final String lbl_notes = "lbl_notes";

	@RBEntry("Yes")
	public static final String lbl_yes = "lbl_yes";

	@RBEntry("Edit Parameter")
	public static final String lbl_editparameter = "lbl_editparameter";

	@RBEntry("No")
	public static final String lbl_no = "lbl_no";

	@RBEntry("Review Inputs")
	public static final String lbl_review_title = "lbl_review_title";

	@RBEntry("Error Message")
	public static final String speceditor_errormsg_title = "speceditor_errormsg_title";

	@RBEntry("Warning")
	public static final String speceditor_warnmsg_title = "speceditor_warnmsg_title";

	@RBEntry("There are no parameters to Edit in this page.")
	public static final String lbl_no_params = "lbl_no_params";

	/**
	 * LBL_DRIVENVALUE below carries the same words with different spacing. Keys are
	 * case-sensitive, so lbl_readonly and LBL_READONLY are also separate entries.
	 */
	@RBEntry("(Driven Value)")
	public static final String lbl_driven = "lbl_driven";

	@RBEntry("(Read Only)")
	public static final String lbl_readonly = "lbl_readonly";

	@RBEntry("Leave unspecified")
	public static final String lbl_leaveunspecified = "lbl_leaveunspecified";

	@RBEntry("Restore Default Value")
	public static final String lbl_default = "lbl_default";

	@RBEntry("Restore Overridden Default Value")
	public static final String lbl_default_override = "lbl_default_override";

	/**
	 * An argument of 3 renders "Page# 3".
	 */
	@RBEntry("Page# {0}")
	public static final String inputpage_pageNumber_label = "inputpage_pageNumber_label";

	/**
	 * The three solution labels differ only in their prefix, and each takes a single argument in
	 * {0}.
	 */
	@RBEntry("Existing Variant Solution {0}")
	public static final String LBLEXISTINGVARIANTSOLUTION = "LBLEXISTINGVARIANTSOLUTION";
	@RBEntry("Variant Solution {0}")
	public static final String LBLVARIANTSOLUTION = "LBLVARIANTSOLUTION";
	@RBEntry("Partial Variant Solution {0}")
	public static final String LBLPARTIALVARIANTSOLUTION = "LBLPARTIALVARIANTSOLUTION";
	@RBEntry("Logic")
	public static final String LBL_LOGICBASE="LBL_LOGICBASE";
	/**
	 * The parentheses and spaces are part of the text, so an argument of 2 renders "( qty=2 )".
	 */
	@RBEntry("( qty={0} )")
	public static final String LBL_QTY="LBL_QTY";
	@RBEntry("Accept current solution")
	public static final String LBL_ACCEPT_SOLUTION= "LBL_ACCEPT_SOLUTION";
	@RBEntry("No solution possible for the input values provided.")
	public final static String MSG_NOSOLUTION = "MSG_NOSOLUTION";
	@RBEntry("Expand All")
	public static final String LBL_EXPANDALL = "LBL_EXPANDALL";
	@RBEntry("Collapse All")
	public static final String LBL_COLLAPSEALL = "LBL_COLLAPSEALL";
	@RBEntry("( Driven Value )")
	public static final String LBL_DRIVENVALUE = "LBL_DRIVENVALUE";
	@RBEntry("( Readonly )")
	public static final String LBL_READONLY = "LBL_READONLY";
	@RBEntry("Help")
	public static final String LBL_HELP = "LBL_HELP";
	
	
	/**
	 * The minimum and maximum messages take the limit in {0}; for example, a limit of 5 gives "The
	 * minimum allowed value for this field is 5".
	 */
	@RBEntry("Required field cannot be empty")  
	public static final String MSG_REQUIREDFIELD = "MSG_REQUIREDFIELD";   
	@RBEntry("The minimum allowed value for this field is {0}") 
	public static final String MSG_MINALLOWED = "MSG_MINALLOWED";  
	@RBEntry("The maximum allowed value for this field is {0}")
	public static final String MSG_MAXALLOWED = "MSG_MAXALLOWED";
	@RBEntry("Do you really want to cancel")  
	public static final String MSG_CANCEL = "MSG_CANCEL";
	/**
	 * From here on, several key strings differ from their constant names (XMLSourceNotProvided,
	 * NullXMLURL, ServiceException), so a lookup by the literal field name would not find the
	 * entry.
	 */
	@RBEntry("Required XML source URL not provided.")  
	public static final String XML_SOURCE_NOTPROVIDED = "XMLSourceNotProvided";
	/**
	 * {0} takes the location that was tried, as the wording "(at {0})" shows.
	 */
	@RBEntry("XML data could not be accessed (at {0}).")  
	public static final String XML_DATA_INACCESSIBLE = "XMLDataInaccessible";
	@RBEntry("XML source document not obtained (from {0}).")  
	public static final String XML_DATA_UNOBTAINABLE = "XMLDataUnobtainable";
	@RBEntry("XML URL data is null")  
	public static final String XML_NULLURL = "NullXMLURL";
	@RBEntry("XSL data could not be accessed (at {0}).")  
	public static final String XSL_DATA_INACCESSIBLE = "XSLDataInaccessible";
	@RBEntry("XSL URL data is null")  
	public static final String XSL_NULLURL = "XSL_NULLURL";
	@RBEntry("XSL source document not obtained (from {0}).")  
	public static final String XSL_DATA_UNOBTAINABLE = "XSLDataUnobtainable";
	@RBEntry("Configuration Problem Messages for the XSL Transformer of XML into HTML:")  
	public static final String XSL_TRANSFORMET_CONFIGURATIONHEADER = "XSLTransformerConfigurationHeader";
	@RBEntry("XSL Transformer of XML into HTML is null")  
	public static final String XSL_NULLTRANSFORMER = "NullXSLTransformer";
	@RBEntry("Problem applying XSL style sheet.")  
	public static final String XSL_PROCESSOR_EXEPTION = "XSLProcessorException";
	/**
	 * The escaped quotes place literal double quotes around the argument in the rendered message.
	 */
	@RBEntry("Servlet method service(): exiting with an uncaught error: \"{0}\".")  
	public static final String SPECEDITOR_SERVICE_EXCEPTION = "ServiceException";
	@RBEntry("FATAL ERROR, Please contact Administrator.")  
	public static final String SPECEDITOR_FATALERROR = "SPECEDITOR_FATALERROR";
	@RBEntry("There are no request parameters.")  
	public static final String SPECEDITOR_NOPARAMS = "SPECEDITOR_NOPARAMS";
	@RBEntry("Fatal Error : {0} while loading the BOM structure. Please contact Administrator")  
	public static final String SPECEDITOR_ERRORBOMLOADING = "SPECEDITOR_ERRORBOMLOADING";
	@RBEntry("Fatal Error : {0} while loading the Parameter table. Please contact Administrator")  
	public static final String SPECEDITOR_ERRORPARAMTABLE = "SPECEDITOR_ERRORPARAMTABLE";
	@RBEntry("Error encountered closing your session, please contact administrator")  
	public static final String SPECEDITOR_GENERICERROR = "SPECEDITOR_GENERICERROR";
	
	@RBEntry("closing session, please wait ...")  
	public static final String SPECEDITOR_CLOSESESSION_MSG = "SPECEDITOR_CLOSESESSION_MSG";
	
	/**
	 * {0} takes the name shown after "Sort by".
	 */
	@RBEntry("Sort by {0}")
	public static final String SORT_BY = "sort_by";

	/**
     * Date must be specified as shown.
     */
    @RBEntry("n/d/y g:i A")
    @RBPseudo(false)
	public static final String EXT_DATEENTRY_FORMAT = "EXT_DATEENTRY_FORMAT";
    
    /**
     * THe date is not entered in correct format.
     */
    @RBEntry("Invalid date format, the date should be entered in the format {0}. ")
    @RBPseudo(false)
	public static final String INVALID_EXT_DATEENTRY = "INVALID_EXT_DATEENTRY";
    
	@RBEntry("Saving settings,  please wait ...")
	public static final String MSG_SAVE = "MSG_SAVE";
        
    @RBEntry("Error Details")
	public static final String ERROR_LABEL = "ERROR_LABEL";
      
    @RBEntry("Continue")
    public static final String LABEL_CONTINUE = "LABEL_CONTINUE";
    
   
    /**
     * The underlined letter in each button label matches its hotkey entry: C with "c", S with "s"
     * and u with "u". Changing a mnemonic without also changing the paired hotkey makes the two
     * disagree.
     */
    @RBEntry("<u class='mnemonic'>C</u>ancel")
    public static final String configCancelBtn	= "configure.configCancelBtn.description";
    
    @RBEntry("c")
    @RBPseudo(false)
    public static final String configCancelBtnHotKey	= "configure.configCancelBtn.hotkey";
    
    @RBEntry("<u class='mnemonic'>S</u>ave")
    public static final String configSaveBtn	= "configure.configSaveBtn.description";
    
    @RBEntry("s")
    @RBPseudo(false)
    public static final String configSaveBtnHotKey	= "configure.configSaveBtn.hotkey";
    
    @RBEntry("Contin<u class='mnemonic'>u</u>e")    
    public static final String configContinueBtn	= "configure.configContinueBtn.description";
    
    @RBEntry("u")
    @RBPseudo(false)
    public static final String configContinueBtnHotKey	= "configure.configContinueBtn.hotkey";
    
    /**
     * Unlike the three buttons above, Close has no mnemonic markup and no hotkey entry.
     */
    @RBEntry("Close")          
    public static final String minMaxCloseBtn			 = "configure.minMaxCloseBtn.description";
    
    /**
     * From here to the end, each entry's text is identical to its key, so a lookup returns the key
     * word itself.
     */
    @RBEntry("calculationExplanation")     
    public static final String calculationExplanation	= "calculationExplanation";

    @RBEntry("displayRadio") 
    public static final String displayRadio	= "displayRadio";

    @RBEntry("explanation")
    public static final String explanation =  "explanation";
    
    @RBEntry("format")    
    public static final String format =  "format";
    
    @RBEntry("helpURL") 
    public static final String helpURL	= "helpURL";
    
    @RBEntry("imageHeight")
    public static final String imageHeight =  "imageHeight";
    
    @RBEntry("imageURL")    
    public static final String imageURL =  "imageURL";
    
    @RBEntry("imageWidth")    
    public static final String imageWidth =  "imageWidth";
    
    @RBEntry("multiselect")    
    public static final String multiselect =  "multiselect";
    
    @RBEntry("prompt")    
    public static final String prompt =  "prompt";
    
    @RBEntry("units")    
    public static final String units =  "units";
    
    
}
