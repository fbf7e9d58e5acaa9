package Fillo;

import Exception.FilloException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellStyle;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Workbook;

public class CommonExcelUtil {

	/**
	 * The header texts as written, keyed "0", "1", ... in column order; a blank header cell gives
	 * "" and a missing header row an empty map.
	 */
	public static Map<String, String> getRealColumnNames(Row oHeaderRow, FormulaEvaluator evaluator) {
		Map<String, String> mapColumnNames = new LinkedHashMap<String, String>();
		if (oHeaderRow != null) {
			// getLastCellNum is one past the last cell index, so header cells A to D give keys "0"
			// to "3".
			for (int inCol = 0; inCol < oHeaderRow.getLastCellNum(); inCol++) {
				// A blank cell and a cell never created both give "".
				Cell oCell = oHeaderRow.getCell(inCol, Row.RETURN_BLANK_AS_NULL);
				mapColumnNames.put("" + inCol, oCell == null ? "" : getCellValueAsString(oCell.getCellType(), oCell, evaluator));
			}
		}
		return mapColumnNames;
	}

	public static Map<String, String> getColumnNames(Row oHeaderRow, FormulaEvaluator evaluator) {
		Map<String, String> mapColumnNames = getRealColumnNames(oHeaderRow, evaluator);
		for (Map.Entry<String, String> entry : mapColumnNames.entrySet()) {
			// Each entry of the fresh map is trimmed in place, e.g. " Double " becomes "Double".
			entry.setValue(entry.getValue().trim());
		}
		return mapColumnNames;
	}

	public static String getCellValueAsString(int inCellType, Cell oCell, FormulaEvaluator evaluator) {
		String strValue = "";
		// evaluate, unlike evaluateInCell, leaves a formula in its cell and gives its result.
		CellValue oCellValue = evaluator.evaluate(oCell);
		// A formula switches on its result's type; error and blank types match no case and give
		// "".
		switch (inCellType == Cell.CELL_TYPE_FORMULA ? oCellValue.getCellType() : inCellType) {
		case Cell.CELL_TYPE_BOOLEAN:
			strValue = "" + oCellValue.getBooleanValue();
			break;
		case Cell.CELL_TYPE_NUMERIC:
			CellStyle oStyle = oCell.getCellStyle();
			// Uses the cell's own format, so a number stored as 10.0 in General reads "10".
			strValue = new DataFormatter().formatRawCellContents(oCellValue.getNumberValue(), oStyle.getDataFormat(), oStyle.getDataFormatString());
			break;
		case Cell.CELL_TYPE_STRING:
			strValue = oCellValue.getStringValue();
			break;
		}
		return strValue;
	}

	/**
	 * Tests a row, keyed by upper-case header name, against the WHERE details that Select and
	 * Update put: a STRING value compares as text, an INTEGER one as a number.
	 */
	public static boolean whereCondition(Map<String, String> mapRow, Map<String, Object> mapQueryDetails) {
		String strColValue = mapRow.get(mapQueryDetails.get("WHERE_COLUMN").toString().toUpperCase());
		String strWhereValue = mapQueryDetails.get("WHERE_VALUE").toString();
		int inCompare;
		if (mapQueryDetails.get("WHERE_VALUE_TYPE").equals("STRING")) {
			// Text compares by character code and case-sensitively, e.g. "Bob" is greater than
			// "Ann".
			inCompare = strColValue.compareTo(strWhereValue);
		} else {
			// Numbers compare by value, so 9 < 10 although "10" sorts before "9" as text;
			// non-numeric cell text throws NumberFormatException.
			inCompare = Double.compare(Double.parseDouble(strColValue), Double.parseDouble(strWhereValue));
		}
		switch (mapQueryDetails.get("WHERE_OPERATOR").toString()) {
		case "=":
			return inCompare == 0;
		case "!=":
			return inCompare != 0;
		case "<":
			return inCompare < 0;
		case ">":
			return inCompare > 0;
		case "<=":
			return inCompare <= 0;
		// Every operator not matched above, not only ">=", acts as ">=".
		default:
			return inCompare >= 0;
		}
	}

	/**
	 * Sets the SET list's columns in a row's cells, keyed by upper-case header name: a quoted value
	 * as text, any other as a number. A column the header lacks, or a value that is neither, fails
	 * the row before any cell is changed.
	 */
	public static boolean updateRow(Workbook oWorkBook, Map<String, String> mapColumnDetails, Map<String, Cell> mapRowCells)
			throws FilloException {
		// Keyed by cell, so a column named twice, in any case, keeps its first position with the
		// later value.
		Map<Cell, Object> mapNewValues = new LinkedHashMap<Cell, Object>();
		for (Map.Entry<String, String> entry : mapColumnDetails.entrySet()) {
			Cell oCell = mapRowCells.get(entry.getKey().toUpperCase());
			if (oCell == null) {
				throw new FilloException(entry.getKey() + " field is not found");
			}
			String strValue = entry.getValue();
			// Only the outer quotes are stripped, e.g. 'Smith, J' stores Smith, J.
			if (RegEX.matches(strValue, "\'(.*)\'")) {
				mapNewValues.put(oCell, strValue.substring(1, strValue.length() - 1));
			} else {
				// An unquoted non-number throws NumberFormatException here, not FilloException.
				mapNewValues.put(oCell, Double.valueOf(strValue));
			}
		}
		for (Map.Entry<Cell, Object> entry : mapNewValues.entrySet()) {
			if (entry.getValue() instanceof String) {
				entry.getKey().setCellValue((String) entry.getValue());
			} else {
				entry.getKey().setCellValue((Double) entry.getValue());
			}
		}
		// Only ever returns true; every failure is an exception.
		return true;
	}
}
