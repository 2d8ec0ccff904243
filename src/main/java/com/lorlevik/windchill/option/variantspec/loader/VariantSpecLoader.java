/*
 * Loads or updates variant spec definitions, either from a three-sheet Excel workbook given on the
 * command line or from bean lists passed to loadVariantSpecsRawData, and writes one status line
 * per result to a report file. The command-line path runs main, then run, which parses arguments,
 * logs in and checks platform structures access before processFile; processFile opens the report,
 * then readFile fills the part config spec, ATO rule config spec and navigation criteria loaders,
 * and only then asks the navigation criteria loader to create objects. The report writers fw and
 * bw are shared instance state: createReportFile must run before anything writes to bw, and
 * closeReportFile ends each load. isLoadedUsingApi switches the report line format between the two
 * paths.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantLoadNavCriteriaBean;
import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.bean.VariantSpecLoadOutputBean;

import java.io.BufferedInputStream;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileWriter;
import java.io.IOException;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import wt.facade.platformstructures.PlatformStructuresFacade;
import wt.log4j.LogR;
import wt.method.RemoteMethodServer;
import wt.session.SessionHelper;
import wt.session.SessionMgr;
import wt.util.WTContext;
import wt.util.WTException;
import wt.util.WTMessage;
import wt.util.WTProperties;

/**
 * This class is used for loading/updating variant spec definitions.
 * <p>
 * When using the CLI, usage is: windchill com.lorlevik.windchill.option.variantspec.loader.VariantSpecLoader [-d
 * <filepath>][-u <username>][-p <password>] [-h]
 * </p>
 * <ul>
 * <li>-d: Path to Excel file containing the variant spec definitions to be loaded.</li>
 * <li>-u: Optional. User name if prompted. If not specified, default is current logged in user.</li>
 * <li>-p: Optional. Password if prompted. If not specified, default is current logged in user.</li>
 * <li>-h: Show this help.</li>
 * </ul>
 *
 */
public class VariantSpecLoader {

    /**
     * Debug and error details go to this named logger, while user-facing messages go to standard
     * output and standard error.
     */
    private static final Logger logger = LogR.getLogger("atoVariantLoadLogger");
    private static final String CLASSNAME = VariantSpecLoader.class.getName();
    /**
     * The report name is prefix + System.currentTimeMillis() + suffix, e.g. a millisecond value of
     * 12345 gives VariantSpecLoaderReport_12345.log.
     */
    private static final String REPORT_FILE_NAME_PREFIX = "VariantSpecLoaderReport_";
    private static final String REPORT_FILE_NAME_SUFFIX = ".log";
    /**
     * Bundle used for every localized message this class prints or writes to the report.
     */
    private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
    /**
     * Set only by -d; while it stays null, run prints usage instead of loading.
     */
    private String filepath;
    /**
     * Used by login only when the password is also given; otherwise the session's current user is
     * kept.
     */
    private String username;
    private String password;
    private boolean showHelp = false;
    /**
     * The three loaders are recreated on each load, and processFile reads their name-to-bean maps
     * only after readFile has returned true.
     */
    private PartConfigSpecLoader partConfigSpecLoader;
    private ATORuleConfigSpecLoader atoRuleConfigSpecLoader;
    private NavCriteriaLoader navCriteriaLoader;
    /**
     * Created by createReportFile; readFile's sheet errors and updateVariantSpecLoadStatus write
     * through bw, and closeReportFile closes both writers.
     */
    private FileWriter fw;
    private BufferedWriter bw;
    /**
     * Becomes true in loadVariantSpecsRawData and is never set back to false, so from then on
     * report lines on this instance omit the row-number prefix.
     */
    private boolean isLoadedUsingApi;

    /**
     * Entry point for command line
     *
     * @param args
     */
    public static void main(String args[]) {
        try {
            // The Windchill context is initialized before any session or server call made by run.
            WTContext.init(args);
            VariantSpecLoader main = new VariantSpecLoader();
            main.run(args);
        } catch (Exception e) {
            // Every failure from run, including a failed login or access check, ends as a printed
            // stack trace here.
            e.printStackTrace();
        }
    }

    private void run(String[] args) throws WTException {
        // Arguments are parsed first because showHelp depends on both -h and whether -d supplied a
        // path.
        parseArgs(args);

        if (showHelp()) {
            printUsage();
        } else {
            login();

            // Loading needs the platform structures feature installed and the current user to be a
            // platform structures user; if either check fails, a localized message is printed and
            // nothing is read.
            boolean isWPSInstalled = PlatformStructuresFacade.isInstalled();
            boolean isWPSUser = PlatformStructuresFacade.isPlatformStructuresUser();
            if (isWPSInstalled && isWPSUser) {
                processFile();
            } else {
                String loginMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_WPS_USER_LOGIN_MSG");
                System.out.println(loginMsg);
            }
        }
    }

    private void parseArgs(String[] args) {
        // Unknown arguments are skipped, and a repeated flag keeps its last value. A flag at the
        // end with no value is ignored, e.g. args {"-d"} leaves filepath null, so usage is
        // printed.
        for (int i = 0; i < args.length; i++) {
            String arg = args[i];
            if ("-d".equals(arg)) {
                if (i + 1 < args.length) {
                    // The pre-increment consumes the value, so a path such as "-h" is taken as the
                    // path and not as a flag.
                    this.filepath = args[++i];
                }
            } else if ("-u".equals(arg)) {
                if (i + 1 < args.length) {
                    this.username = args[++i];
                }
            } else if ("-p".equals(arg)) {
                if (i + 1 < args.length) {
                    this.password = args[++i];
                }
            } else if ("-h".equals(arg)) {
                this.showHelp = true;
            }
        }
    }

    private boolean showHelp() {
        // Help is shown both when -h is given and when no -d path was given.
        return (this.showHelp || this.filepath == null);
    }

    private void printUsage() {
        StringBuilder usage = new StringBuilder();
        usage.append("Usage: windchill ");
        usage.append(CLASSNAME);
        usage.append(" [-d <filepath>]");
        usage.append(" [-u <username>]");
        usage.append(" [-p <password>]");
        usage.append(" [-h]");

        System.out.println(usage.toString());
    }

    /**
     * Used by the API path: it logs in only when the session has no principal, then applies the
     * same two platform structures checks as run.
     */
    private boolean isAuthorized() throws Exception {
        boolean isAuthorized = false;

        if (SessionMgr.getPrincipal() == null) {
            login();
        }
        boolean isWPSInstalled = PlatformStructuresFacade.isInstalled();
        boolean isWPSUser = PlatformStructuresFacade.isPlatformStructuresUser();
        if (isWPSInstalled && isWPSUser) {
            isAuthorized = true;
        }
        return isAuthorized;
    }

    private void login() throws WTException {
        // Both the user name and the password must be given; otherwise the call changes nothing
        // and the existing session user is used.
        if (this.username != null && this.password != null) {
            // The credentials go to the default method server, and the principal name read back
            // from the session manager is then set on SessionMgr.
            RemoteMethodServer rms = RemoteMethodServer.getDefault();
            rms.setUserName(this.username);
            rms.setPassword(this.password);

            String userName = SessionHelper.manager.getPrincipal().getName();
            try {
                // A failure to set the principal is printed with the login message and not thrown,
                // so the caller's access checks still run.
                SessionMgr.setPrincipal(userName);
            } catch (Exception e) {
                e.printStackTrace();
                String loginMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_WPS_USER_LOGIN_MSG");
                System.out.println(loginMsg);
            }
        }
    }

    private void processFile() throws WTException {
        if (logger.isDebugEnabled()) {
            logger.debug("VariantSpecLoader.processFile : IN");
        }

        String fileName = null;
        try {
            // The report is opened before reading so that readFile's sheet errors can be written
            // to it; a failure here stops processing as a WTException.
            fileName = createReportFile();
        } catch (IOException e1) {
            throw new WTException(e1);
        }

        boolean fileRead = false;
        try {
            // Read failures are reported and swallowed; fileRead then stays false, so no objects
            // are created, but the finally block below still closes the report.
            fileRead = readFile(filepath);
        } catch (FileNotFoundException e2) {
            String errorMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_FILE_NOT_FOUND", new Object[] {filepath});
            System.err.println(errorMsg);
            e2.printStackTrace();
            logger.error(errorMsg, e2);
        } catch (IOException e2) {
            // Any other I/O failure is reported with the same file-not-found message as a missing
            // file.
            String errorMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_FILE_NOT_FOUND", new Object[] {filepath});
            System.err.println(errorMsg);
            e2.printStackTrace();
            logger.error(errorMsg, e2);
        } catch (WTException e2) {
            System.err.println(e2.getLocalizedMessage());
            e2.printStackTrace();
            logger.error("WTException while reading input file", e2);
        } catch (RuntimeException e2) {
            System.err.println(e2.getLocalizedMessage());
            e2.printStackTrace();
            logger.error("Exception while reading input file", e2);
        }

        if (logger.isDebugEnabled()) {
            logger.debug("Completed read of Excel file");
        }

        try {
            if (fileRead) {
                // Both name-to-bean maps are passed along with the navigation criteria, and the
                // returned output beans become the report lines.
                updateVariantSpecLoadStatus(navCriteriaLoader
                        .createObjects(partConfigSpecLoader.getPartconfigSpecsMap(), atoRuleConfigSpecLoader.getAtoRuleConfigSpecsMap()));
                if (logger.isDebugEnabled()) {
                    logger.debug("VariantSpecLoader.processFile : OUT");
                }
            }
        } catch (WTException e) {
            String errorMsg =
                    WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_CREATE_OBJECTS", new Object[] {e.getLocalizedMessage()});
            logger.error(errorMsg, e);
            System.err.println(errorMsg);
            e.printStackTrace();
        } catch (Exception e) {
            String errorMsg =
                    WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_CREATE_OBJECTS", new Object[] {e.getLocalizedMessage()});
            logger.error(errorMsg, e);
            System.err.println(errorMsg);
            e.printStackTrace();
        } finally {
            // Runs whether creation succeeded, failed or was skipped, so the writers are closed
            // and the report path printed in every case.
            closeReportFile(fileName);
        }
    }

    /**
     *
     * @param filePath
     * @return true: if all elements (part config specs, atoRule config specs and navcriteria) sucessfully loaded.
     *
     * @throws FileNotFoundException
     * @throws IOException
     * @throws WTException
     */
    public boolean readFile(String filePath) throws FileNotFoundException, IOException, WTException {
        // Becomes true only when all three sheets have been read without a WTException.
        boolean keepGoing = false;
        // instantiate a workbook object
        XSSFWorkbook wb = null;

        try {
            // Sheets are taken by position, not by name: index 0 holds part config specs, 1 ATO
            // rule config specs and 2 navigation criteria.
            wb = new XSSFWorkbook(new BufferedInputStream(new FileInputStream(filePath)));
            // declare the worksheet object and check if it contains the specified worksheet
            boolean alLoaded = false;
            try {
                XSSFSheet sheet = wb.getSheetAt(0);
                partConfigSpecLoader = new PartConfigSpecLoader();
                partConfigSpecLoader.readWorksheet(sheet, 0);
                alLoaded = true;
            } catch (WTException e) {
                String errMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_READING_SHEET",
                        new Object[] {1, e.getMessage()});
                // The sheet is reported 1-based, so a failure on index 0 is written as sheet 1.
                bw.write(errMsg);
                bw.newLine();
            }
            // The second sheet is read even when the first failed, so that both errors reach the
            // report.
            boolean alRuleLoaded = false;
            try {
                XSSFSheet sheet = wb.getSheetAt(1);
                atoRuleConfigSpecLoader = new ATORuleConfigSpecLoader();
                atoRuleConfigSpecLoader.readWorksheet(sheet, 0);
                alRuleLoaded = true;
            } catch (WTException e) {
                String errMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_READING_SHEET",
                        new Object[] {2, e.getMessage()});
                bw.write(errMsg);
                bw.newLine();
            }
            try {
                // The navigation criteria sheet is read only when both config spec sheets loaded,
                // because processFile later needs both loaders' maps.
                if (alLoaded && alRuleLoaded) {
                    XSSFSheet sheet = wb.getSheetAt(2);
                    navCriteriaLoader = new NavCriteriaLoader();
                    navCriteriaLoader.readWorksheet(sheet, 0);
                    keepGoing = true;
                }

            } catch (WTException e) {
                String errMsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_READING_SHEET",
                        new Object[] {3, e.getMessage()});
                bw.write(errMsg);
                bw.newLine();
            }
        } finally {
            // Closes the workbook whether reading succeeded or threw.
            ExcelReader.closeCloseable(wb);
        }

        return keepGoing;
    }

    /**
     * Load navigation filter, part config specs and production rule config specs from external data
     *
     * @param List<VariantLoadNavCriteriaBean>
     * @param List<VariantLoadPartConfigSpecBean>
     * @param List<VariantLoadATORuleConfigSpecBean>
     */
    public List<VariantSpecLoadOutputBean> loadVariantSpecsRawData(final List<VariantLoadNavCriteriaBean> navCriteriaBeans,
            final List<VariantLoadPartConfigSpecBean> variantLoadPartConfigSpecBeans,
            final List<VariantLoadATORuleConfigSpecBean> variantLoadATORuleConfigSpecBeans) throws Exception {
        List<VariantSpecLoadOutputBean> navCriteriaLoadBeans = null;

        // Set before the load so updateVariantSpecLoadStatus writes status lines without row
        // numbers.
        isLoadedUsingApi = true;

        // May log in first when the session has no principal.
        boolean isAuthorized = isAuthorized();
        String fileName = null;
        if (isAuthorized) {
            try {
                fileName = createReportFile();

                // With null or empty navigation criteria nothing is loaded and null is returned,
                // even when config spec lists are given; the report is still created and closed.
                if (navCriteriaBeans != null && navCriteriaBeans.size() > 0) {
                    partConfigSpecLoader = new PartConfigSpecLoader();
                    partConfigSpecLoader.loadRawData(variantLoadPartConfigSpecBeans);
                    atoRuleConfigSpecLoader = new ATORuleConfigSpecLoader();
                    atoRuleConfigSpecLoader.loadRawData(variantLoadATORuleConfigSpecBeans);
                    navCriteriaLoader = new NavCriteriaLoader();
                    // The resulting output beans are both written to the report and returned to
                    // the caller.
                    navCriteriaLoadBeans = navCriteriaLoader.loadVariantSpecsThruBean(navCriteriaBeans, partConfigSpecLoader.getPartconfigSpecsMap(),
                                atoRuleConfigSpecLoader.getAtoRuleConfigSpecsMap());

                    updateVariantSpecLoadStatus(navCriteriaLoadBeans);

                    if (logger.isDebugEnabled()) {
                        logger.debug("VariantSpecLoader.processFile : OUT");
                    }

                }
            } catch (WTException e) {
                String errorMsg =
                        WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_ERROR_CREATE_OBJECTS", new Object[] {e.getLocalizedMessage()});
                System.err.println(errorMsg);
                e.printStackTrace();
                // The error also goes to the report; exceptions other than WTException reach the
                // caller after the finally block closes the report.
                bw.write(errorMsg);
                bw.newLine();
            } finally {
                closeReportFile(fileName);
            }

        } else {
            String logmsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_WPS_USER_LOGIN_MSG");
            System.out.println(logmsg);
        }

        // Null when the user is not authorized, when there are no navigation criteria beans, or
        // when a WTException was caught.
        return navCriteriaLoadBeans;
    }

    private String createReportFile() throws IOException {
        String fileName = null;
        String wthome = null;
        try {
            // The report goes to the logs folder under wt.home, e.g.
            // <wt.home>/logs/VariantSpecLoaderReport_<millis>.log.
            wthome = WTProperties.getLocalProperties().getProperty("wt.home");
        } catch (IOException e) {
            e.printStackTrace();
        }

        StringBuilder fileNameSb = new StringBuilder(wthome);
        fileNameSb.append(File.separator);
        fileNameSb.append("logs");
        fileNameSb.append(File.separator);
        fileNameSb.append(REPORT_FILE_NAME_PREFIX);
        fileNameSb.append(System.currentTimeMillis());
        fileNameSb.append(REPORT_FILE_NAME_SUFFIX);
        fileName = fileNameSb.toString();

        if (fileName != null) {
            File file = null;
            file = new File(fileName);
            // if file doesn't exist, then create it
            fw = new FileWriter(file.getAbsoluteFile());
            bw = new BufferedWriter(fw);
        }
        return fileName;
    }

    private void closeReportFile(String fileName) {
        try {
            // The buffered writer is closed first so that pending lines are flushed before the
            // underlying FileWriter is closed.
            if (bw != null) {
                try {
                    bw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
            if (fw != null) {
                try {
                    fw.close();
                } catch (IOException e) {
                    e.printStackTrace();
                }
            }
        } finally {
            // Prints where the report was written so the user can find the per-row results.
            if (fileName != null && !fileName.isEmpty()) {
                String logmsg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_OUTPUT_FILE_MESSAGE", new Object[] {fileName});
                System.out.println(logmsg);
            } else {
                logger.debug("fileName is null or empty which is not possible");
            }
        }

    }

    /**
     * Turns each output bean's load status into one localized line. Plain success and success with
     * warnings each choose a create or update message (the warning text is added in the second
     * case), and an error uses its validation message. A status that matches none of these leaves
     * loadStatus null, which is written as an empty line.
     */
    private void updateVariantSpecLoadStatus(List<VariantSpecLoadOutputBean> variantSpecLoadOutputBeans) {

        try {
            String rowStr = WTMessage.getLocalizedMessage(RESOURCE, "ROW_NUMBER_LABEL");
            if (variantSpecLoadOutputBeans != null && variantSpecLoadOutputBeans.size() > 0) {

                if (logger.isDebugEnabled()) {
                    logger.debug("variantSpecLoadBeans size: " + variantSpecLoadOutputBeans.size());
                }

                for (VariantSpecLoadOutputBean variantSpecLoadOutputBean : variantSpecLoadOutputBeans) {

                    String loadStatus = null;

                    if (variantSpecLoadOutputBean.getLoadStatus().isStatusSuccess()) {
                        if (variantSpecLoadOutputBean.getLoadStatus().isVariantSpecCreateSuccess()) {
                            loadStatus =
                                    WTMessage.getLocalizedMessage(RESOURCE, "SUCCESS_CREATE_VSPEC", new Object[] {
                                            variantSpecLoadOutputBean.getLoadStatus().getVariantSpecDisplayIdentifier() });
                        } else if (variantSpecLoadOutputBean.getLoadStatus().isVariantSpecUpdateSuccess()) {
                            loadStatus =
                                    WTMessage.getLocalizedMessage(RESOURCE, "SUCCESS_UPDATE_VSPEC", new Object[] {
                                            variantSpecLoadOutputBean.getLoadStatus().getVariantSpecDisplayIdentifier() });
                        }
                    } else if (variantSpecLoadOutputBean.getLoadStatus().isStatusSuccessWithWarning()) {
                        if (variantSpecLoadOutputBean.getLoadStatus().isVariantSpecCreateSuccess()) {
                            loadStatus = WTMessage.getLocalizedMessage(RESOURCE, "SUCCESS_WITH_WARNINGS_CREATE_VSPEC", new Object[] {
                                    variantSpecLoadOutputBean.getLoadStatus().getVariantSpecDisplayIdentifier(),
                                    variantSpecLoadOutputBean.getLoadStatus().getValidationWarningMessage() });
                        } else if (variantSpecLoadOutputBean.getLoadStatus().isVariantSpecUpdateSuccess()) {
                            loadStatus = WTMessage.getLocalizedMessage(RESOURCE, "SUCCESS_WITH_WARNINGS_UPDATE_VSPEC", new Object[] {
                                    variantSpecLoadOutputBean.getLoadStatus().getVariantSpecDisplayIdentifier(),
                                    variantSpecLoadOutputBean.getLoadStatus().getValidationWarningMessage() });
                        }
                    } else if (variantSpecLoadOutputBean.getLoadStatus().isStatusError()) {
                        loadStatus = WTMessage.getLocalizedMessage(RESOURCE, "ERROR_LABEL",
                                new Object[] {variantSpecLoadOutputBean.getLoadStatus().getValidationErrorMessage() });
                    }

                    if (isLoadedUsingApi) {
                        bw.write(getDisplayString(loadStatus));
                    } else {
                        StringBuilder sb = new StringBuilder();
                        // For the workbook path each line starts with the row label and getRowNo()
                        // + 1, e.g. a row number of 4 is written as "<label> 5: " followed by the
                        // status.
                        sb.append(String.format("%s %d: ", rowStr, (variantSpecLoadOutputBean.getRowNo() + 1L)));
                        sb.append(getDisplayString(loadStatus));
                        bw.write(sb.toString());
                    }
                    bw.newLine();

                }
            }
        } catch (Exception e) {
            // Write failures are only logged, so a report problem never interrupts the caller.
            logger.error("Error while writing report file", e);
        }

    }

    /**
     * Returns "" for null or whitespace-only input and otherwise the value unchanged, without
     * trimming.
     */
    private String getDisplayString(String value) {
        String dispStr = "";
        if (VariantSpecLoaderHelper.isStringEmptyOrNull(value)) {
            dispStr = "";
        } else {
            dispStr = value;
        }
        return dispStr;
    }

}
