/*
 * Turns a SELECT query into a detail map and runs it on the workbook passed as the connection. It
 * returns SelectExcelUtil's result map, the shape Recordset takes.
 */
package Fillo;

import Exception.FilloException;

import Parser.SelectQueryParser;

import java.util.HashMap;
import java.util.Map;

public class Select {
	private Object oConnection;
	private String strQuery;
	private SelectQueryParser selectQueryParser;

	public Select(Object oConnection, String strQuery) {
		this.oConnection = oConnection;
		this.strQuery = strQuery;
		selectQueryParser = new SelectQueryParser(this.strQuery);
	}

	public Object getRecordset() throws FilloException {

		// If the parser does not accept the query, null is returned instead of a result map.
		if (selectQueryParser.initializeQuery()) {
			Map mapQueryDetails = new HashMap();
			String strColumns = "*";
			String strTableName = selectQueryParser.getTableName();
			boolean blIsWhere = selectQueryParser.isWherePresent();
			mapQueryDetails.put("QUERY", strQuery);
			// Stored as the text "true" or "false", which SelectExcelUtil compares ignoring case.
			// The WHERE_* keys are added only when the flag is true.
			mapQueryDetails.put("WHERE_FLAG", "" + blIsWhere);
			if (blIsWhere) {
				mapQueryDetails.put("WHERE_COLUMN", selectQueryParser.getWhereColumn());
				mapQueryDetails.put("WHERE_VALUE", selectQueryParser.getWhereValue());
				mapQueryDetails.put("WHERE_OPERATOR", selectQueryParser.getWhereOperator());
				mapQueryDetails.put("WHERE_VALUE_TYPE", selectQueryParser.getWhereValueType());
			}
			mapQueryDetails.put("COLUMNS", strColumns);
			mapQueryDetails.put("TABLE", strTableName);
			SelectExcelUtil objSelectExcelUtil = new SelectExcelUtil();
			return objSelectExcelUtil.runSelectQuery(oConnection, mapQueryDetails);
		} else {
			return null;
		}

	}
}
