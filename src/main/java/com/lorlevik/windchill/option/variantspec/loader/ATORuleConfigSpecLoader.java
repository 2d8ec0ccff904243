/*
 * Loads ATO rule config spec beans into a map keyed by config spec name, either row by row from an
 * Excel sheet through the ExcelReader callback or from a ready-made list. Each data row's first
 * three columns give one bean's name, lifecycle state and effectivity date, and each lifecycle
 * name seen is gathered in a set. Post-load processing then resolves every gathered name to a
 * State in one pass and throws if any fails. It then sets the State on LATEST beans and clears the
 * set, while the map itself keeps growing across loads.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import com.lorlevik.windchill.option.bean.VariantLoadATORuleConfigSpecBean;

import java.io.Serializable;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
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

/**
 * @Description This class is responsible for loading VariantLoadATORuleConfigSpec objects from
 *              the Excel worksheet of a workbook.
 *
 */
public class ATORuleConfigSpecLoader extends ExcelReader implements Serializable {

    private static final long    serialVersionUID    = 1L;
    private static final Logger  logger              = LogR.getLogger("atoVariantLoadLogger");
    private static final String  RESOURCE            = "com.lorlevik.windchill.option.optionResource";
	private static final String STRING_DELIMITER      = ", ";
	/**
	 * Only the first COLUMNS.length cells of a row are read, so data from column D onward is
	 * ignored; the array index matches the switch case below.
	 */
	private static final String[] COLUMNS             = { "Config Spec Name", "Lifecycle", "Effectivity Date" };
    
	/**
	 * A later bean with the same name replaces the earlier one, so the last row or list entry
	 * wins.
	 */
	private Map<String, VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecsMap;
	/**
	 * Distinct lifecycle names gathered since the last post-load processing, checked together so
	 * that one error lists every name that fails.
	 */
	private Set<String> lifecycleStatesSet;
    
    public ATORuleConfigSpecLoader() {
    	atoRuleConfigSpecsMap = new HashMap<>();
    	lifecycleStatesSet = new HashSet<>();
    }
    
    /**
     * Map of ATORuleConfigSpecs, where key is the "Config Spec Name"
     *
     * @return HashMap of VariantLoadATORuleConfigSpec objects
     */
    public Map<String, VariantLoadATORuleConfigSpecBean> getAtoRuleConfigSpecsMap() {
		return atoRuleConfigSpecsMap;
	}

	
	/**
	 * Called by readWorksheet for each non-empty row; row index 0 is taken as the header and
	 * skipped whatever start row was passed.
	 */
	protected void  populateBeanWithCellInfo(XSSFRow row) throws WTException {
		if (!isTitleRow(row) && isDataRow(row)) {
			populateBeanWithCellInfoImpl(row);
		}
	}
	
	private boolean isTitleRow(XSSFRow row) {
		return 0 == row.getRowNum();
	}
	
	private boolean isDataRow(XSSFRow row) {
	    return row.getRowNum() > 0;
	  }

	private void populateBeanWithCellInfoImpl(XSSFRow row) throws WTException {

	    // Made 1-based for messages, so POI row index 4 is reported as row 5.
	    int rowNo = row.getRowNum() + 1;
	    int columnCount = (COLUMNS == null) ? row.getPhysicalNumberOfCells() : COLUMNS.length;
	    String cellErrorMessage = null;

	    if (logger.isDebugEnabled()) {
	      logger.debug("ROW " + rowNo + " has " + columnCount + " cell(s).");
	    }

	    String atoRuleConfigSpecName = null;
	    String lifecycleState = null;
	    Date effectiveFrom = null;

	    // A missing or blank cell leaves its field null; a missing name is checked after the loop.
	    for (int i = 0; i < columnCount; i++) {
	      XSSFCell cell = row.getCell(i);
	      // getCellValue gives null for blank, formula and error cells, so those count as absent.
	      if (cell != null && getCellValue(cell) != null) {
	        Object cellValue = getCellValue(cell);
	        switch (i) {
	          case 0: // Column A: "Config Spec Name"
	        	  // String.valueOf turns a numeric name cell into text such as "12.0" and a
	        	  // boolean cell into "true".
	        	  atoRuleConfigSpecName = String.valueOf(cellValue);
	        	  // String values arrive trimmed, so a cell holding only spaces arrives as "" and
	        	  // fails here.
	        	  if (isStringEmptyOrNull(atoRuleConfigSpecName)) {
	        		  cellErrorMessage = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_ATOCONFIG_NAME_NULL",
	    	              new Object[] {rowNo, POIHelper.toColumnName(i)});
	        		  throw new WTException(cellErrorMessage);
	        	  }
	            break;
	            
	          case 1: // Column B: "Lifecycle"
	        	  lifecycleState = String.valueOf(cellValue);
	        	  lifecycleStatesSet.add(lifecycleState);
	            break;
	            
	         case 2: // Column C: "Effectivity Date" (optional)
	               // Only date-formatted numeric cells arrive as Date; non-empty text throws,
	               // while a plain number or a boolean leaves the date null.
	               if (cellValue instanceof Date) {
	            	   effectiveFrom = (Date) cellValue;
	               } else if (cellValue instanceof String && !isStringEmptyOrNull((String) cellValue)) {
					   cellErrorMessage = WTMessage.getLocalizedMessage(RESOURCE,
							   "VS_LOADER_SPEC_PARTCONFIG_INVALID_DATE", new Object[] { rowNo, POIHelper.toColumnName(i) });
					   throw new WTException(cellErrorMessage);
	               }
	            break;
	        }
	      }
	    }
	    
	    // A row without a usable name is an error only if it still gives a lifecycle or a date.
	    if (isStringEmptyOrNull(atoRuleConfigSpecName)
	    		&& (!isStringEmptyOrNull(lifecycleState) || effectiveFrom != null)) {
	    	cellErrorMessage = WTMessage.getLocalizedMessage(RESOURCE, "VS_LOADER_SPEC_ATOCONFIG_NAME_NULL",
	    			new Object[] {rowNo, POIHelper.toColumnName(0)});
	    	throw new WTException(cellErrorMessage);
	    }

	    VariantLoadATORuleConfigSpecBean atoRuleSpecBean = new 
	    		VariantLoadATORuleConfigSpecBean(atoRuleConfigSpecName, lifecycleState, effectiveFrom);
	    atoRuleConfigSpecsMap.put(atoRuleConfigSpecName, atoRuleSpecBean);

	  }
	
	/**
	 * Takes beans built elsewhere instead of reading a sheet. A null or empty list does nothing,
	 * not even post-load processing, and a blank name stops the load with the entries before it
	 * already in the map.
	 */
	public void loadRawData(List<VariantLoadATORuleConfigSpecBean> atoRuleConfigSpecs) throws WTException {
		if (atoRuleConfigSpecs != null && atoRuleConfigSpecs.size() > 0) {
			for (VariantLoadATORuleConfigSpecBean atoBean : atoRuleConfigSpecs) {
				String atoRuleConfigSpecName = atoBean.getAtoRuleConfigSpecName();
				if (isStringEmptyOrNull(atoRuleConfigSpecName)) {
					String cellErrorMessage = WTMessage.getLocalizedMessage(RESOURCE,
							"VS_LOADER_SPEC_ATOCONFIG_NAME_NULL",  null);
					throw new WTException(cellErrorMessage);
				}
				if (atoBean != null) {
					String lifeycleState = atoBean.getLifeCycleState();
					if (!isStringEmptyOrNull(lifeycleState)) {
						lifecycleStatesSet.add(lifeycleState);
					}
				}
				atoRuleConfigSpecsMap.put(atoRuleConfigSpecName, atoBean);
			}
			// Runs once, after every bean in the list is in the map.
			doPostLoadProcessing();
		}
	}
	    
  /**
   * Runs once at the end of each readWorksheet or loadRawData call, and beans of other config spec
   * types get no State. The set is cleared only after validation passes, so the next load checks
   * just its own names.
   */
  protected void doPostLoadProcessing() throws WTException {
		super.doPostLoadProcessing();
			
		Map<String, State> statesMap	       = null;
		VariantLoadATORuleConfigSpecBean atoSpecBean   = null;
		//Validate states and populate State Objects.
		statesMap = validateAndPopulateStates();

		//Populate state in configSpecs object
		if (atoRuleConfigSpecsMap != null) {
			for (String name : atoRuleConfigSpecsMap.keySet()) {
				   atoSpecBean = atoRuleConfigSpecsMap.get(name);
				 if (atoSpecBean.getConfigSpecType() == VariantLoadATORuleConfigSpecBean.ConfigSpecType.LATEST) {
					   if (statesMap != null && !isStringEmptyOrNull(atoSpecBean.getLifeCycleState())) {
						   // The lookup key is the same raw string that was stored in the set, so
						   // names resolved in this pass match exactly.
						   atoSpecBean.setStateObject(statesMap.get(atoSpecBean.getLifeCycleState()));
					}
				}
		 }
		}
		lifecycleStatesSet.clear();
	}
	
	/**
	 * Converts each gathered name with State.toState and joins the names it rejects as "Foo, Bar,
	 * ", reporting them together in one exception. Null is returned when no names were gathered.
	 */
	private  Map<String , State>  validateAndPopulateStates() throws WTException {
		Map<String, State> statesMap   = null;
		StringBuffer stringBuffer = new StringBuffer();
		State state = null;

		if (lifecycleStatesSet != null && lifecycleStatesSet.size() > 0) {
			statesMap = new HashMap<>(lifecycleStatesSet.size());
			for (String lifeycycleState : lifecycleStatesSet) {
				try {
					state = State.toState(lifeycycleState);
					statesMap.put(lifeycycleState, state);
				} catch (WTInvalidParameterException e) {
					if (logger.isTraceEnabled()) {
						logger.trace("Invalid lifecyclestate found: " + lifeycycleState);
					}
					stringBuffer.append(lifeycycleState).append(STRING_DELIMITER);
				}
			}
		}
		if (stringBuffer != null && stringBuffer.length() > 0) {
			// Cutting at the last delimiter drops the trailing ", ", so "Foo, Bar, " becomes "Foo,
			// Bar".
			String message = WTMessage.getLocalizedMessage(RESOURCE,
					"VS_LOADER_SPEC_PARTCONFIG_INVALID_STATE_NAMES",
					new Object[] { stringBuffer.substring(0, stringBuffer.lastIndexOf(STRING_DELIMITER)) });
			throw new WTException(message);
		}

		return statesMap;
	}

	/**
	 * Reads the first sheet, from row 1, of the file named by the first argument; the loaded map
	 * is not printed.
	 */
	public static void main(String[] args) throws WTException {
	    if (args.length < 1) {
	      System.err.println("At least one argument expected");
	      return;
	    }
	    String xlsxFileName = args[0];
	    ATORuleConfigSpecLoader loader = new ATORuleConfigSpecLoader();
	    loader.loadExcel(xlsxFileName,0, 1);

	  }
}
