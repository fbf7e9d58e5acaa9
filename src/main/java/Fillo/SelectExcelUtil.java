/*
 * Reads one sheet of the workbook passed as the connection, treating its first row as the header.
 * Each later row becomes a LinkedHashMap from upper-case column name to cell text. A row is kept
 * if it passes CommonExcelUtil.whereCondition, or always when there is no WHERE. The result holds
 * header names under COLS and kept rows under ROWS, as Recordset expects.
 */
package Fillo;

import Exception.FilloException;

import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.CellValue;
import org.apache.poi.ss.usermodel.DataFormatter;
import org.apache.poi.ss.usermodel.DateUtil;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class SelectExcelUtil {
	FormulaEvaluator evaluator = null;

	public Map<String, Map> runSelectQuery(Object oConnection, Map<String, Object> mapQueryDetails)
			throws FilloException {
		Map mapCol = new LinkedHashMap();
		Map mapRows = new LinkedHashMap();
		Map mapFileData = new LinkedHashMap();
		int inRow = 0;
		String strQuery = mapQueryDetails.get("QUERY").toString();
		String strTableName = mapQueryDetails.get("TABLE").toString();
		String strWhereFlag = mapQueryDetails.get("WHERE_FLAG").toString();

		if (strTableName.equals("")) {
			throw new FilloException("Table Name is Missing - " + strQuery);
		}
		Workbook oWorkBook = (Workbook) oConnection;
		// A fresh evaluator is made per call and handed to each CommonExcelUtil helper.
		evaluator = oWorkBook.getCreationHelper().createFormulaEvaluator();
		Sheet oSheet = oWorkBook.getSheet(strTableName);
		if (null == oSheet) {
			throw new FilloException(strTableName + " table is not found");
		}
		Row oHeaderRow = oSheet.getRow(oSheet.getFirstRowNum());
		Map mapColumnNames = CommonExcelUtil.getColumnNames(oHeaderRow, evaluator);
		mapFileData.put("COLS", CommonExcelUtil.getRealColumnNames(oHeaderRow, evaluator));
		if (mapColumnNames.size() == 0) {
			throw new FilloException("Table header are missing. Table Name:" + strTableName);
		}
		// Data starts one row below the header. getLastRowNum is inclusive, hence the <= in the
		// loop.
		int inFirstRow = oSheet.getFirstRowNum() + 1;
		int inLastRow = oSheet.getLastRowNum();

		int inColumn = 0;
		int inCols;
		for (int inRows = inFirstRow; inRows <= inLastRow; inRows++) {
			try {
				Row oRow = oSheet.getRow(inRows);
				inCols = mapColumnNames.size() - 1;
				mapCol = new LinkedHashMap();
				for (inColumn = 0; inColumn <= inCols; inColumn++) {
					String strColName = mapColumnNames.get("" + inColumn).toString().toUpperCase();
					// An absent or blank cell is stored as the text "null", not an empty string,
					// so each stored row map has one entry per header column.
					Cell oCell = oRow.getCell(inColumn, Row.RETURN_BLANK_AS_NULL);
					if (oCell == null) {
						mapCol.put(strColName, "null");
					} else {
						String strColData = CommonExcelUtil.getCellValueAsString(oCell.getCellType(), oCell, evaluator);
						mapCol.put(strColName, strColData);
					}
				}
				if (strWhereFlag.equalsIgnoreCase("TRUE")) {
					boolean blStatus = CommonExcelUtil.whereCondition(mapCol, mapQueryDetails);
					if (blStatus) {
						// inRow counts only kept rows, so keys run "0", "1", ... without gaps.
						// Recordset looks rows up by exactly these keys.
						mapRows.put("" + inRow, mapCol);
						inRow = inRow + 1;
					}
				} else {
					mapRows.put("" + inRow, mapCol);
					inRow = inRow + 1;
				}
			} catch (Exception e) {
			}
		}
		mapFileData.put("ROWS", mapRows);
		return mapFileData;
	}

	public String old_getCellValueAsString(Cell cell, FormulaEvaluator evaluator) {
		String colValue = null;
		try {
			if (cell != null) {
				CellValue cellValue = evaluator.evaluate(cell);
				// The branch follows the evaluated type, so a formula cell is handled by its
				// result type. Error results, and any exception, leave null.
				switch (cellValue.getCellType()) {
				case Cell.CELL_TYPE_BOOLEAN:
					colValue = "" + cell.getBooleanCellValue();
					break;
				case Cell.CELL_TYPE_NUMERIC:
					if (DateUtil.isCellDateFormatted(cell)) {
						DataFormatter objDataFormatter = new DataFormatter();
						colValue = objDataFormatter.formatCellValue(cell, evaluator);
					} else {
						DataFormatter objDataFormatter = new DataFormatter();
						colValue = objDataFormatter.formatCellValue(cell);
					}
					break;
				case Cell.CELL_TYPE_STRING:
					colValue = cell.getStringCellValue();
					break;
				case Cell.CELL_TYPE_BLANK:
					colValue = "";
					break;
				}
			}
		} catch (Exception e) {
		}
		return colValue;
	}

	private int getCellType(Cell cell, FormulaEvaluator evaluator) {
		int iCellType = Cell.CELL_TYPE_STRING;
		try {
			CellValue cellValue = evaluator.evaluate(cell);
			// If evaluation throws, the string type is assumed.
			iCellType = cellValue.getCellType();
		} catch (Exception e) {
		}
		return iCellType;
	}
}
