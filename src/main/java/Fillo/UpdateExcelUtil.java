/*
 * Applies an UPDATE to one sheet and writes the whole workbook back to strFilePath. Each data row
 * gives cell text for the where test and the Cell objects themselves, both keyed by upper-case
 * column name. Rows that pass are sent to CommonExcelUtil.updateRow, and each true result adds one
 * to the count. Formulas are then recomputed, the input stream is closed and the workbook is
 * saved.
 */
package Fillo;

import Exception.FilloException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.LinkedHashMap;
import java.util.Map;

import org.apache.poi.ss.usermodel.Cell;
import org.apache.poi.ss.usermodel.FormulaEvaluator;
import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;

public class UpdateExcelUtil {
	FormulaEvaluator evaluator = null;
	/**
	 * The count carries over between runUpdateQuery calls on the same instance. Update creates a
	 * new instance for each query.
	 */
	private int noOfRowsAffected=0;

	public int runUpdateQuery(String strFilePath, FileInputStream file, Object oConnection, Map<String, Object> mapQueryDetails)
			throws FilloException {
		String strQuery = mapQueryDetails.get("QUERY").toString();
		String strTableName = mapQueryDetails.get("TABLE").toString();
		String strWhereFlag = mapQueryDetails.get("WHERE_FLAG").toString();
		Map mapColumnDetails = (Map) mapQueryDetails.get("COLUMN_DETAILS");
		Workbook oWorkBook = (Workbook) oConnection;
		evaluator = oWorkBook.getCreationHelper().createFormulaEvaluator();
		// Recomputes every formula so the workbook's cached results are current before rows are
		// read.
		evaluator.evaluateAll();
		Sheet oSheet = oWorkBook.getSheet(strTableName);

		if (null == oSheet) {
			throw new FilloException(strTableName + " table is not found");
		}
		Row oHeaderRow = oSheet.getRow(oSheet.getFirstRowNum());
		Map mapColumnNames = CommonExcelUtil.getColumnNames(oHeaderRow, evaluator);
		if (mapColumnNames.size() == 0) {
			throw new FilloException("Table header are missing. Table Name:" + strTableName);
		}
		int inFirstRow = oSheet.getFirstRowNum() + 1;
		int inLastRow = oSheet.getLastRowNum();

		int inColumn = 0;
		int inCols;
		for (int inRows = inFirstRow; inRows <= inLastRow; inRows++) {
			try {
				// When getRow returns null for an absent row, the catch below swallows the
				// exception, and that row is skipped and not counted.
				Row oRow = oSheet.getRow(inRows);
				inCols = mapColumnNames.size() - 1;
				// mapCol holds the cell values for the where check, mapRowCells the cells to update
				Map mapCol = new LinkedHashMap();
				Map mapRowCells = new LinkedHashMap();
				for (inColumn = 0; inColumn <= inCols; inColumn++) {
					String strColName = mapColumnNames.get("" + inColumn).toString().toUpperCase();
					Cell oCell = oRow.getCell(inColumn, Row.RETURN_BLANK_AS_NULL);
					if (oCell == null) {						
						mapCol.put(strColName, "null");
						// A missing cell is created so updateRow has a cell to write into. The new
						// cell stays in the sheet even if the row then fails the where test.
						mapRowCells.put(strColName, oRow.createCell(inColumn));
					} else {

						String strColData = CommonExcelUtil.getCellValueAsString(oCell.getCellType(), oCell, evaluator);
						mapCol.put(strColName, strColData);
						mapRowCells.put(strColName, oCell);
					}
				}
				if (strWhereFlag.equalsIgnoreCase("TRUE")) {
					boolean blStatus = CommonExcelUtil.whereCondition(mapCol, mapQueryDetails);
					if (blStatus) {
						boolean blUpdate = CommonExcelUtil.updateRow(oWorkBook, mapColumnDetails, mapRowCells);
						if (blUpdate) {
							noOfRowsAffected++;
						}
					}
				} else {
					boolean blUpdate = CommonExcelUtil.updateRow(oWorkBook, mapColumnDetails, mapRowCells);
					if (blUpdate) {
						noOfRowsAffected++;
					}
				}
			} catch (Exception e) {
			}
		}
		// Recomputing after the writes makes formulas that depend on changed cells store their new
		// results in the saved file.
		oWorkBook.getCreationHelper().createFormulaEvaluator().evaluateAll();
		try {
			// The input stream is closed before the workbook is written. A failure to close it is
			// ignored.
			file.close();
		} catch (Exception e) {
		} 
		saveWorkBook(strFilePath, oWorkBook);
		return noOfRowsAffected;
	}

	public void saveWorkBook(String strPath, Workbook oWorkBook) throws FilloException {
		try (FileOutputStream out = new FileOutputStream(new File(strPath))) {
			oWorkBook.write(out);
		} catch (Exception e) {
			// A failed write sets the count to zero and throws, so the caller gets an exception
			// instead of a row count.
			noOfRowsAffected=0;
			throw new FilloException("Update query cannot be proccesed, if File is already opened. File Path-"+strPath);
		}
	}
}
