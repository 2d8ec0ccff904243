/*
 * Reads one sheet of an .xlsx workbook with Apache POI, handing each non-empty row to the
 * subclass's populateBeanWithCellInfo and then calling doPostLoadProcessing once after the last
 * row. loadExcel opens the file, picks the sheet and closes both workbook and stream in every
 * outcome; readWorksheet can also be called directly on an already open sheet. The cell helpers
 * turn a cell into a Boolean, Date, Double, trimmed String or comma-separated list for subclasses
 * to use.
 */
package com.lorlevik.windchill.option.variantspec.loader;

import java.io.BufferedInputStream;
import java.io.Closeable;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;
import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.xssf.usermodel.XSSFCell;
import org.apache.poi.xssf.usermodel.XSSFRow;
import org.apache.poi.xssf.usermodel.XSSFSheet;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;

import wt.log4j.LogR;
import wt.util.WTException;

/**
 * @Description This generic class is responsible for reading rows in an Excel worksheet of a workbook.
 *
 */
public abstract class ExcelReader {
  private static final Logger logger = LogR.getLogger("atoVariantLoadLogger");


  /**
   * Reads the given worksheet of the workbook, starting at the given row.
   */
  public void loadExcel(String fileName, int worksheetIndex, int rowNo) throws WTException {

	    // A negative sheet index or start row is treated as 0. File-not-found and other I/O errors
	    // are logged and rethrown as WTException with the cause attached.
	    if (isStringEmptyOrNull(fileName)) {
	      throw new WTException("File name cannot be null or empty.");
	    }

	    if (worksheetIndex < 0) {
	    	worksheetIndex = 0;
	    }

	    if (rowNo < 0) {
	    	rowNo = 0;
	    }

	    XSSFWorkbook workbook = null;
	    BufferedInputStream inputStream = null;

	    try {
	      inputStream = new BufferedInputStream(new FileInputStream(fileName));
	      workbook = new XSSFWorkbook(inputStream);
	      int sheetCount = workbook.getNumberOfSheets();
	      System.out.println("number of sheets : " +sheetCount);

	      // Indexes are 0-based, so with 2 sheets only 0 and 1 are accepted and 2 throws.
	      if (worksheetIndex >= sheetCount) {
	        throw new WTException("Worksheet index '" + worksheetIndex + "' exceeds the max '" + sheetCount + "' in '" + fileName + "'.");
	      }

	      readWorksheet(workbook.getSheetAt(worksheetIndex), rowNo);
	    } catch (FileNotFoundException e) {
	    	e.printStackTrace();
	    	 logger.error("File name is not found: " + fileName, e);
	    	 throw new WTException(e, "File name is not found: " + fileName);
	    } catch (IOException e) {
	    	 e.printStackTrace();
	    	 logger.error("Error reading file, check access: " + fileName, e);
	    	 throw new WTException(e, "Error reading file, check access: " + fileName);
	    } finally {
	      // Each close logs its own failure, so a failed workbook close still lets the stream
	      // close and does not replace an exception already on its way out.
	      closeCloseable(workbook);
	      closeCloseable(inputStream);
	    }
	  }

  public void  readWorksheet(XSSFSheet sheet, int rowNo) throws WTException {
	    // getLastRowNum is the 0-based index of the last row, so adding 1 gives an exclusive
	    // bound: rows 0 to 9 give 10.
	    int rowCount = sheet.getLastRowNum() + 1;
	    if (logger.isDebugEnabled()) {
	      logger.debug("Worksheet '" + sheet.getSheetName() + "' has " + rowCount + " rows.");
	    }

	    for (int i = rowNo; i < rowCount; i++) {
	      // getRow returns null for rows never written, and those rows are skipped along with
	      // all-blank ones.
	      XSSFRow row = sheet.getRow(i);
	      boolean isEmpty = isRowEmpty(row);
	      if (row != null && !isEmpty) {
	    	  populateBeanWithCellInfo(row);
	      }
	    }
	    // Called even when no row reached the subclass.
	    doPostLoadProcessing();
	  }

  /**
   * A row counts as empty when it is null or when every cell is missing or of BLANK type. A string
   * cell holding only spaces is not BLANK and so counts as content.
   */
  private static boolean isRowEmpty(XSSFRow row) {
	    boolean isEmpty = true;

	    if (row != null) {
	      if (logger.isDebugEnabled()) {
	        logger.debug("Checking blank cells between cell numbers: " + row.getFirstCellNum() + " and " + row.getLastCellNum());
	      }
	      for (int i = row.getFirstCellNum(); i < row.getLastCellNum(); i++) {
	        Cell cell = row.getCell(i);
	        if (cell != null && cell.getCellType() != Cell.CELL_TYPE_BLANK) {
	          isEmpty = false;
	          break;
	        }
	      }
	    }
	    return isEmpty;
	  }

  protected abstract void populateBeanWithCellInfo(XSSFRow row) throws WTException;

  protected void doPostLoadProcessing() throws WTException {
  }
  
  public static void closeCloseable(Closeable closeable) {
	    if (closeable != null) {
	      try {
	        closeable.close();
	      } catch (IOException e) {
	        logger.error("Error while closing", e);
	      }
	      closeable = null;
	    }
	  }
  
  /**
   * Boolean cells are returned as they are and text goes through Boolean.valueOf, so "TRUE" gives
   * true and "yes" gives false; numbers and dates give null.
   */
  public Boolean getCellBooleanValue(XSSFCell cell) {
		Boolean booleanValue = null;
		if (cell != null) {
			Object cellValue = getCellValue(cell);
			if (cellValue instanceof Boolean) {
				booleanValue = (Boolean) cellValue;
			} else if (cellValue instanceof String) {
				booleanValue = Boolean.valueOf((String) cellValue);
			}
		}
		return booleanValue;
	}
  
  public String getCellStringValue(XSSFCell cell) {

		String stringValue = null;

		if (cell != null) {
			// Changes the cell itself to string type in the in-memory workbook before reading, so
			// a numeric cell is read as its text form.
			cell.setCellType(Cell.CELL_TYPE_STRING);
			Object cellValue = getCellValue(cell);
			
			if (cellValue instanceof String) {
				stringValue = (String) cellValue;
			} else if (cellValue instanceof Number) {
				// intValue truncates, so 3.7 becomes "3".
				stringValue =  Integer.toString(((Number) cellValue).intValue());
			}
		}
		return stringValue;
	}
  
  /**
   * Splits on commas and trims each part, so "a, b ,c" gives [a, b, c]; a null cell or blank text
   * gives null, not an empty list.
   */
  public List<String> getCellStringListValue(XSSFCell cell) {
		String stringValue = null;
		List<String> stringList = null;
		String stringBuffer[] = null;

		if (cell != null) {
			stringValue = getCellStringValue(cell);
			if (!isStringEmptyOrNull(stringValue)) {
				stringBuffer = stringValue.split(",");
				if (stringBuffer != null && stringBuffer.length > 0) {
					stringList = new ArrayList<>(stringBuffer.length);
					for (String string : stringBuffer) {
						if (string != null) {
							stringList.add(string.trim());
						}
					}
				}
			}
		}
		return stringList;
	}
  
  /**
   * Gives a Boolean, a Double, a Date for date-formatted numeric cells, or a trimmed String; any
   * other cell type gives null.
   */
  protected Object getCellValue(XSSFCell cell) {

	    Object value = null;
	    String stringCellValue = null;

	    if (cell != null) {
	      switch (cell.getCellType()) {
	        case Cell.CELL_TYPE_BOOLEAN:
	          value = cell.getBooleanCellValue();
	          break;

	        case Cell.CELL_TYPE_NUMERIC:
	          // Dates are stored as numbers, so only the cell's number format tells a date from a
	          // plain number.
	          if (DateUtil.isCellDateFormatted(cell)) {
	            if (logger.isDebugEnabled()) {
	              logger.debug("DATE value = '" + cell.getDateCellValue() + "'");
	            }
	            value = cell.getDateCellValue();
	          } else {
	            if (logger.isDebugEnabled()) {
	              logger.debug("NUMERIC value = '" + cell.getNumericCellValue() + "'");
	            }
	            value = cell.getNumericCellValue();
	          }
	          break;

	        case Cell.CELL_TYPE_STRING:
	          if (logger.isDebugEnabled()) {
	            logger.debug("STRING value = '" + cell.getStringCellValue() + "'");
	          }

	           stringCellValue = cell.getStringCellValue();
	          if (stringCellValue != null) {
	        	  value = stringCellValue.trim();
	          }
	          break;
	      }

	      if (logger.isDebugEnabled()) {
	        logger.debug("CELL column = " + cell.getColumnIndex() + ", VALUE = '" + value + "'");
	      }
	    }
	    return value;
	  }

  /**
   * Text made only of whitespace counts as empty.
   */
  protected static boolean isStringEmptyOrNull(String str) {
	    return (str == null || str.trim().isEmpty());
	  }

}
