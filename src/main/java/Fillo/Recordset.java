/*
 * A forward and backward cursor over query results held in a map. The ROWS entry maps row keys
 * "0", "1", ... to column-to-value maps, and the COLS entry holds the header names. inRowNum
 * starts at -1, before the first row, so next or moveNext must run before any getField. Every
 * method except close throws "Recordset Closed" once close has cleared the status flag, and
 * nothing sets the flag again.
 */
package Fillo;

import Exception.FilloException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class Recordset {
	private Object oRecordset;
	private int inRowNum = -1;
	private boolean blRecordsetStatus = false;
	private Map<String, String> colsNamesMap;

	public Recordset(Object oRecordset) throws FilloException {
		Object oRows = null;
		try {
			// A null or non-map argument, or a missing ROWS entry, leaves oRows null and ends in
			// "No records found". An empty ROWS map is refused too, so an open recordset has at
			// least one row.
			oRows = ((Map<String, Object>) oRecordset).get("ROWS");
		} catch (Exception e) {
		}
		if (oRows == null) {
			throw new FilloException("No records found");
		} else if (((Map<String, Map>) oRows).size() == 0) {
			throw new FilloException("No records found");
		} else {
			this.oRecordset = oRows;
			this.colsNamesMap = (Map<String, String>) ((Map<String, Map>) oRecordset).get("COLS");
			this.blRecordsetStatus = true;
		}

	}

	public void moveNext() throws FilloException {
		if (blRecordsetStatus) {
			// Advances unless the cursor is already on the last row. With 3 rows it goes -1, 0, 1,
			// 2; the call after that throws "EOF Recordset", where next() returns false instead.
			if (((Map<String, Map>) oRecordset).size() - 1 != inRowNum) {
				inRowNum = inRowNum + 1;
			} else {
				throw new FilloException("EOF Recordset");
			}
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	/**
	 * Moves to the next row of the recordset
	 * 
	 * @return true if the cursor moved to a row, false if the last row had
	 *         already been reached
	 * @throws FilloException
	 */
	public boolean next() throws FilloException {
		boolean status = false;
		if (blRecordsetStatus) {
			if (((Map<String, Map>) oRecordset).size() - 1 != inRowNum) {
				inRowNum = inRowNum + 1;
				status = true;
			} else {
				status = false;
			}
		} else {
			throw new FilloException("Recordset Closed");
		}
		return status;
	}

	public void movePrevious() throws FilloException {
		if (blRecordsetStatus) {
			// Row 0 is the lowest reachable position. The call throws when the cursor is at row 0
			// or before the first row.
			if (inRowNum > 0) {
				inRowNum = inRowNum - 1;
			} else {
				throw new FilloException("BOF Recordset");
			}
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public void close() {
		this.blRecordsetStatus = false;
	}

	public void moveLast() throws FilloException {
		if (blRecordsetStatus) {
			int inTotalRowCount = ((Map<String, Map>) oRecordset).size();
			if (inTotalRowCount > 0) {
				inRowNum = inTotalRowCount - 1;
			}
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public void moveFirst() throws FilloException {
		if (blRecordsetStatus) {
			inRowNum = 0;
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public int getCount() throws FilloException {
		int inRowCount = 0;
		if (blRecordsetStatus) {
			inRowCount = ((Map<String, Map>) oRecordset).size();
			return inRowCount;
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public ArrayList<String> getFieldNames() throws FilloException {
		ArrayList<String> columnsList = new ArrayList<String>();
		if (blRecordsetStatus) {
			for (Map.Entry<String, String> entry : colsNamesMap.entrySet()) {
				// Returns the values of the COLS map, trimmed, in that map's iteration order.
				columnsList.add(entry.getValue().trim());
			}
			return columnsList;
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public String getField(String strFieldName) throws FilloException {
		String strFieldValue = "";
		if (blRecordsetStatus) {
			if (inRowNum > -1) {
				// Rows are looked up by the string form of the cursor index. The name is
				// upper-cased because row maps are keyed by upper-case column names, so the lookup
				// ignores the caller's case.
				Map<String, String> objColRow = (Map<String, String>) ((Map<String, Map>) oRecordset).get("" + inRowNum);
				if (objColRow.containsKey(strFieldName.toUpperCase())) {
					strFieldValue = objColRow.get(strFieldName.toUpperCase()).toString();
					return strFieldValue;
				} else {
					throw new FilloException(strFieldName + " field is not found");
				}
			} else {
				throw new FilloException("BOF Recordset");
			}
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	public Field getField(int inCol) throws FilloException {
		Map mapField = new HashMap();
		if (blRecordsetStatus) {
			try {
				if (inRowNum > -1) {
					Map<String, String> objColRow = (Map<String, String>) ((Map<String, Map>) oRecordset).get("" + inRowNum);
					// Picks the column by position in the row map's key order. An index out of
					// range throws, and the generic catch turns this into "Field is not found",
					// while the BOF FilloException is rethrown unchanged.
					String strColName = objColRow.keySet().toArray()[inCol].toString();
					mapField.put("Value", objColRow.get(strColName));
					mapField.put("Column", strColName);
					mapField.put("RowIndex", "" + inRowNum);
					mapField.put("ColumnIndex", "" + inCol);
				} else {
					throw new FilloException("BOF Recordset");

				}
			} catch (FilloException e) {
				throw e;
			} catch (Exception e) {
				throw new FilloException("Field is not found");
			}
			return new Field(mapField);
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

	/**
	 * Returns true or false based on presence of data in recordset
	 * 
	 * @return false if recordset is empty or EOF reached, true if recordset
	 *         still has records
	 * @throws FilloException
	 */
	@Deprecated
	public boolean hasNext() throws FilloException {
		boolean status = false;
		if (blRecordsetStatus) {
			// True while at least one row lies after the current one. With 3 rows it is true at
			// -1, 0 and 1 and false at 2.
			if (inRowNum < ((Map<String, Map>) oRecordset).size() - 1) {
				status = true;
			}
			return status;
		} else {
			throw new FilloException("Recordset Closed");
		}
	}

}
