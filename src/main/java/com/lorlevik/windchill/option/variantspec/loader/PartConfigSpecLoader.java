/*
 * Reads part configuration spec rows, either from a spreadsheet through the inherited reader or
 * from a list of beans already built, into a map keyed by config spec name, while gathering the
 * distinct view, lifecycle state and baseline names they use. After loading, doPostLoadProcessing
 * resolves those names against Windchill, fails with one message per kind that lists every
 * unresolved name, and then attaches the resolved objects to each bean according to its spec type.
 * The three name sets are scratch state shared between loading and post-processing, and are
 * emptied at the end of it.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadPartConfigSpecBean;
import com.lorlevik.windchill.option.service.OptionHelper;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.apache.log4j.Logger;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;

import wt.lifecycle.State;
import wt.log4j.LogR;
import wt.util.WTException;
import wt.util.WTInvalidParameterException;
import wt.util.WTMessage;
import wt.vc.baseline.Baseline;
import wt.vc.views.View;
import wt.vc.views.ViewException;
import wt.vc.views.ViewHelper;

public class PartConfigSpecLoader extends ExcelReader implements Serializable {

	private static final long serialVersionUID = 4557278902252930467L;
	private static final String STRING_DELIMITER = ", ";
	private static final Logger logger = LogR.getLogger("atoVariantLoadLogger");
	private static final String RESOURCE = "com.lorlevik.windchill.option.optionResource";
	/**
	 * Column order the row parser relies on: index 0 is the name, 1 the view, 2 the lifecycle
	 * state, 3 the baseline and 4 the effectivity date; its length caps how many cells of each row
	 * are read, so any cells past index 4 are ignored.
	 */
	private static final String[] COLUMNS = { "Config Spec Name", "View", "Lifecycle", "Baseline", "Effectivity Date" };
	/**
	 * Keyed by config spec name, so a later row or bean with the same name replaces the earlier
	 * one without any error.
	 */
	private Map<String, VariantLoadPartConfigSpecBean> partconfigSpecsMap;
	/**
	 * Distinct non-empty names collected while loading; the validate methods read them, and
	 * doPostLoadProcessing clears them when it finishes.
	 */
	private Set<String> baselineNamesSet;
	private Set<String> lifecycleStatesSet;
	private Set<String> viewsSet;

	public Map<String, VariantLoadPartConfigSpecBean> getPartconfigSpecsMap() {
		return partconfigSpecsMap;
	}


	public PartConfigSpecLoader() {
		super();
		partconfigSpecsMap = new HashMap<String, VariantLoadPartConfigSpecBean>();
		baselineNamesSet = new HashSet<String>();
		lifecycleStatesSet = new HashSet<String>();
		viewsSet = new HashSet<String>();
	}

	/**
	 * Row index 0 is taken as the header and skipped, and isDataRow is true for every index above
	 * 0, so together the two checks parse every row but the first.
	 */
	@Override
	protected void populateBeanWithCellInfo(final XSSFRow row) throws WTException {
		if (!isTitleRow(row)) {
			if (isDataRow(row)) {
				populateBeanWithCellInfoImpl(row);
			}
		}
	}

	private boolean isTitleRow(XSSFRow row) {
		// Assume first row as title row.
		return (0 == row.getRowNum());

	}

	private boolean isDataRow(XSSFRow row) {
		return row.getRowNum() <= 0 ? false : true;
	}

	/**
	 * Builds one bean from the first five cells of the row and stores it in the map. Messages give
	 * a 1-based row and a letter column, so the cell at row index 4, column index 0 is reported as
	 * row 5, column A.
	 */
	private void populateBeanWithCellInfoImpl(final XSSFRow row) throws WTException {
		String configSpecName = null;
		String viewName = null;
		String lifecycleState = null;
		String baselineName = null;
		Date effectiveDate = null;
		int rowNo = row.getRowNum() + 1; // For conversion of 0 based index to 1
											// based row.
		int cellCount = (COLUMNS == null) ? row.getPhysicalNumberOfCells() : COLUMNS.length;
		if (logger.isDebugEnabled()) {
			logger.debug("PartConfigSpecLoader.populateBeanWithCellInfoImpl : IN");
			logger.debug("ROW " + rowNo + " has " + cellCount + " cell(s).");
		}

		for (int colNo = 0; colNo < cellCount; colNo++) {
			XSSFCell c = row.getCell(colNo);

			// A missing or blank cell leaves the matching field null.
			if (c != null && getCellValue(c) != null) {
				Object cellVal = getCellValue(c);
				switch (colNo) {
				case 0:
					configSpecName = String.valueOf(cellVal);
					// A name cell whose value renders as empty fails here at once; a missing or
					// blank name cell is caught by the check after the loop instead.
					if (isStringEmptyOrNull(configSpecName)) {
						String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_NAME_NULL",
								new Object[] { rowNo, POIHelper.toColumnName(colNo) });
						throw new WTException(msg);
					}
					break;
				case 1:
					viewName = String.valueOf(cellVal);
					if (!isStringEmptyOrNull(viewName)) {
						viewsSet.add(viewName);
					}
					break;

				case 2:
					lifecycleState = String.valueOf(cellVal);
					if (!isStringEmptyOrNull(lifecycleState))
						lifecycleStatesSet.add(lifecycleState);
					break;

				case 3:
					baselineName = String.valueOf(cellVal);
					if (!isStringEmptyOrNull(baselineName))
						baselineNamesSet.add(baselineName);
					break;

				case 4:
					// Only a value the reader returns as a Date is kept; non-empty text is
					// rejected as an invalid date, while any other value type leaves the date
					// null.
					if (cellVal instanceof Date) {
						effectiveDate = (Date) cellVal;
						break;
					} else {
						if (cellVal instanceof String && !isStringEmptyOrNull((String) cellVal)) {
							String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE",
									new Object[] { rowNo, POIHelper.toColumnName(colNo) });
							throw new WTException(msg);
						}
					}
				default:
					break;
				}
			}
		}

		// Catches rows whose first cell was missing or blank, which the loop passes over without
		// checking.
		if (isStringEmptyOrNull(configSpecName)) {
			String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_NAME_NULL",
					new Object[] { rowNo, POIHelper.toColumnName(0) });
			throw new WTException(msg);
		}
		VariantLoadPartConfigSpecBean beanObj = null;
		beanObj = new VariantLoadPartConfigSpecBean(configSpecName, viewName, lifecycleState, baselineName, effectiveDate);
		partconfigSpecsMap.put(configSpecName, beanObj);
	}

	/**
	 * Takes beans already built instead of reading a sheet: it replaces the map contents, gathers
	 * the beans' names and runs the same post-load validation. A null or empty list does nothing
	 * and leaves the map as it was.
	 */
	public void loadRawData(final List<VariantLoadPartConfigSpecBean> attrList) throws WTException {
		String configSpecName;
		String viewName;
		String lifeCycleState;
		String baselineName;

		if (attrList != null && attrList.size() > 0) {
			partconfigSpecsMap.clear();

			Iterator<VariantLoadPartConfigSpecBean> configSpecs = attrList.iterator();

			while (configSpecs.hasNext()) {
				VariantLoadPartConfigSpecBean configSpec = configSpecs.next();
				configSpecName = configSpec.getConfigSpecName();
				if (isStringEmptyOrNull(configSpecName)) {
					// No row or column arguments are passed here, since the beans carry no cell
					// position.
					String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_NAME_NULL", null);
					throw new WTException(msg);
				}
				viewName = configSpec.getViewName();
				if (!isStringEmptyOrNull(viewName)) {
					viewsSet.add(viewName);
				}
				lifeCycleState = configSpec.getLifeCycleState();
				if (!isStringEmptyOrNull(lifeCycleState)) {
					lifecycleStatesSet.add(lifeCycleState);
				}
				baselineName = configSpec.getBaselineName();
				if (!isStringEmptyOrNull(baselineName)) {
					baselineNamesSet.add(baselineName);
				}
				partconfigSpecsMap.put(configSpec.getConfigSpecName(), configSpec);
			}

			doPostLoadProcessing();
		}
	}

	@Override
	protected void doPostLoadProcessing() throws WTException {
		super.doPostLoadProcessing();
		Map<String, View> viewMap = validateAndPopulateViews();
		Map<String, State> stateMap = validateAndPopulateStates();
		Map<String, Baseline> baselineMap = validateAndPopulateBaselines();
		VariantLoadPartConfigSpecBean beanObj = null;
		if (partconfigSpecsMap != null) {
			for (String configSpecName : partconfigSpecsMap.keySet()) {
				beanObj = partconfigSpecsMap.get(configSpecName);
				// BASELINE specs receive only the baseline object, LATEST specs receive the view
				// and state objects, and specs of any other type are left as loaded.
				switch (beanObj.getConfigSpecType()) {
				case BASELINE:
					if (baselineMap != null && !isStringEmptyOrNull(beanObj.getBaselineName())) {
						beanObj.setBaselineObject(baselineMap.get(beanObj.getBaselineName()));
					}
					break;

				case LATEST:
					if (viewMap != null && !isStringEmptyOrNull(beanObj.getViewName())) {
						beanObj.setViewObject(viewMap.get(beanObj.getViewName()));
					}
					if (stateMap != null && !isStringEmptyOrNull(beanObj.getLifeCycleState())) {
						beanObj.setStateObject(stateMap.get(beanObj.getLifeCycleState()));
					}
					break;

				default:
					break;
				}
			}
		}

		// Clear the sets as they are not required any more.
		baselineNamesSet.clear();
		lifecycleStatesSet.clear();
		viewsSet.clear();
	}

	/**
	 * Looks up each distinct view name once; names the service rejects with ViewException are
	 * gathered and reported together in one exception. Returns null when no view names were
	 * collected.
	 */
	private Map<String, View> validateAndPopulateViews() throws WTException {
		Map<String, View> viewMap = null;
		View vObj = null;
		StringBuffer invalidNamesList = new StringBuffer();
		if (viewsSet != null && viewsSet.size() > 0) {
			viewMap = new HashMap<>(viewsSet.size());
			for (String viewName : viewsSet) {
				try {
					vObj = ViewHelper.service.getView(viewName);
					viewMap.put(viewName, vObj);
				} catch (ViewException ve) {
					// Collect the invalid view name for reporting.
					invalidNamesList.append(viewName);
					invalidNamesList.append(STRING_DELIMITER);
				}
			}
		}
		if (invalidNamesList != null && invalidNamesList.length() > 0) {
			// Drops the trailing delimiter: with views A and B unknown the buffer holds "A, B, "
			// and the message receives "A, B".
			String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_INVALID_NAMES",
					new Object[] { invalidNamesList.substring(0, invalidNamesList.lastIndexOf(STRING_DELIMITER)) });
			throw new WTException(msg);
		}
		return viewMap;
	}

	private Map<String, State> validateAndPopulateStates() throws WTException {
		Map<String, State> lifecycleStateMap = null;
		State s = null;
		StringBuffer invalidNamesList = new StringBuffer();
		if (lifecycleStatesSet != null && lifecycleStatesSet.size() > 0) {
			lifecycleStateMap = new HashMap<>(lifecycleStatesSet.size());

			for (String lifecycleStateName : lifecycleStatesSet) {

				try {
					// Each name must parse as a lifecycle state; one that does not raises
					// WTInvalidParameterException and is added to the list of invalid names.
					s = State.toState(lifecycleStateName);
					lifecycleStateMap.put(lifecycleStateName, s);
				} catch (WTInvalidParameterException wpe) {
					if (logger.isDebugEnabled()) {
						logger.debug("Invalid lifecyclestate found: " + lifecycleStateName);
					}
					invalidNamesList.append(lifecycleStateName);
					invalidNamesList.append(STRING_DELIMITER);
				}
			}
		}
		if (invalidNamesList != null && invalidNamesList.length() > 0) {
			String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES",
					new Object[] { invalidNamesList.substring(0, invalidNamesList.lastIndexOf(STRING_DELIMITER)) });
			throw new WTException(msg);
		}

		return lifecycleStateMap;
	}

	/**
	 * Fetches all named baselines in a single call; when the returned map is null or its size
	 * differs from the requested set, each requested name missing from it is reported. Returns
	 * null when no baseline names were collected.
	 */
	private Map<String, Baseline> validateAndPopulateBaselines() throws WTException {
		Map<String, Baseline> baselineMap = null;
		StringBuffer invalidNamesList = new StringBuffer();
		if (baselineNamesSet != null && baselineNamesSet.size() > 0) {
			// Get all the matching baselines
			baselineMap = OptionHelper.service.getBaselineMapByName(baselineNamesSet);
			if ((baselineMap == null) || (baselineMap.size() != baselineNamesSet.size())) {
				for (String bName : baselineNamesSet) {
					
					if(baselineMap==null || !baselineMap.containsKey(bName)) {
						invalidNamesList.append(bName);
						invalidNamesList.append(STRING_DELIMITER);
						if (logger.isDebugEnabled()) {
							logger.debug("Invalid Baseline Name found: " + bName);
						}
						
					}
				}
			}
		}
		if (invalidNamesList != null && invalidNamesList.length() > 0) {
			String msg = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_PARTCONFIG_INVALID_BASELINE_NAMES",
					new Object[] { invalidNamesList.substring(0, invalidNamesList.lastIndexOf(STRING_DELIMITER)) });
			throw new WTException(msg);
		}
		return baselineMap;
	}

	/**
	 * Command-line entry that passes the first argument as the workbook path to loadExcel with 0
	 * and 1; with no arguments it prints a message and returns.
	 */
	public static void main(String[] args) throws WTException {

		if (args.length < 1) {
			System.err.println("At least one argument expected");
			return;
		} else {
			String fileName = args[0];
			new PartConfigSpecLoader().loadExcel(fileName, 0, 1);
		}
	}

}
