package Fillo;

import java.util.Map;

/**
 * One cell of a Recordset row, as Recordset.getField(int) builds it.
 */
public class Field {
	/**
	 * Keys read are Value, Column, RowIndex and ColumnIndex; a key the map lacks gives null.
	 */
	private Map<String, String> mapField;

	public Field(Map<String, String> mapField) {
		this.mapField = mapField;
	}

	public String getValue() {
		return mapField.get("Value");
	}

	/**
	 * The header upper-cased, e.g. "NAME".
	 */
	public String getColumn() {
		return mapField.get("Column");
	}

	public String getRowIndex() {
		return mapField.get("RowIndex");
	}

	public String getColumnIndex() {
		return mapField.get("ColumnIndex");
	}
}
