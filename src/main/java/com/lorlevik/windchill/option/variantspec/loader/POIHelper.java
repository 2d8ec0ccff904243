package com.lorlevik.windchill.option.variantspec.loader;

import org.apache.poi.ss.usermodel.Cell;

/**
 * Wrapper class around Apache POI related classes/utilities for easy implementation and glue code reduction.
 */
public class POIHelper {

	/**
	 * Exclusive upper bound for two-letter names: 26 * 27 = 702, so indices 0 to 701 map to "A"
	 * through "ZZ".
	 */
	private static final int MAX_COLUMN_INDEX = 26 * 27;

	/**
	 * Maps a POI cell type code to a readable label for messages. Any other code yields "Unknown".
	 */
	public static String toCellTypeString(int cellType) {
		String cellTypeStr = null;
		switch (cellType) {
		case Cell.CELL_TYPE_BLANK: {
			cellTypeStr = "Blank";
			break;
		}
		case Cell.CELL_TYPE_STRING: {
			cellTypeStr = "String";
			break;
		}
		case Cell.CELL_TYPE_BOOLEAN: {
			cellTypeStr = "Boolean";
			break;
		}
		case Cell.CELL_TYPE_FORMULA: {
			cellTypeStr = "Formula";
			break;
		}
		case Cell.CELL_TYPE_NUMERIC: {
			cellTypeStr = "Numeric";
			break;
		}
		case Cell.CELL_TYPE_ERROR: {
			cellTypeStr = "Error";
			break;
		}

		default:
			cellTypeStr = "Unknown";
		}
		return cellTypeStr;
	}

	/**
	 * Convert Row no index to Excel like row names. Row name base is 1, not 0.
	 * @param rowIndex
	 * @return the 1 based row name
	 */
	public static String toRowName(int rowIndex) {
		// For conversion of 0 based index to 1 based name.
		return String.valueOf(rowIndex + 1);
	}

	/**
	 * Convert col no index to Excel like col names. Col name base is 'A',
	 * 'B'...
	 * 
	 * @param columnIndex
	 * @return the column name, or the index itself if it is out of range
	 */
	public static String toColumnName(int columnIndex) {
		String colName = null;
		// For conversion of 0 based index to alphabet base as 'A'
		char aChar = 65;
		if (0 <= columnIndex && columnIndex < 26) {
			colName = String.valueOf((char) (aChar + columnIndex));
		} else if (26 <= columnIndex && columnIndex < MAX_COLUMN_INDEX) {
			// Two letters, first from index / 26 - 1 and second from index % 26. Example: 27 gives
			// "A" + "B" = "AB", and 701 gives "Z" + "Z".
			colName = toColumnName(columnIndex / 26 - 1) + toColumnName(columnIndex % 26);
		} else {
			// Don't want to break the flow here
			colName = String.valueOf(columnIndex);
		}
		return colName;
	}

}
