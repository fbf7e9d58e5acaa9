/*
 * Packs the parts of an UPDATE query into a detail map and hands it to UpdateExcelUtil, together
 * with the file path, the open input stream and the workbook. It returns UpdateExcelUtil's count
 * of changed rows.
 */
package Fillo;

import Exception.FilloException;

import Parser.UpdateQueryParser;

import java.io.FileInputStream;
import java.util.HashMap;
import java.util.Map;

public class Update {
	private Object oConnection;
	private String strQuery;
	private UpdateQueryParser updateQueryParser;
	private FileInputStream file;
	private String strFilePath;

	public Update(String strFilePath, FileInputStream file, Object oConnection, String strQuery) {
		this.oConnection = oConnection;
		this.strQuery = strQuery;
		this.strFilePath=strFilePath;
		this.file=file;
		this.updateQueryParser = new UpdateQueryParser(strQuery);
	}

	public int executeUpdate() throws FilloException {
		int rowsAffected = 0;
		// A query the parser does not accept changes nothing and returns 0.
		if (updateQueryParser.initializeQuery()) {
			Map mapQueryDetails = new HashMap();
			mapQueryDetails.put("QUERY", strQuery);
			mapQueryDetails.put("TABLE", updateQueryParser.getTableName());
			boolean blIsWhere = updateQueryParser.isWherePresent();
			Map mapColumnNamesAndValues = updateQueryParser.getUpdateColumnNamesAndValues();
			// Stored as "true" or "false" text, which UpdateExcelUtil compares ignoring case. The
			// WHERE_* keys exist only when the flag is true.
			mapQueryDetails.put("WHERE_FLAG", "" + blIsWhere);
			if (blIsWhere) {
				mapQueryDetails.put("WHERE_COLUMN", updateQueryParser.getWhereColumn());
				mapQueryDetails.put("WHERE_VALUE", updateQueryParser.getWhereValue());
				mapQueryDetails.put("WHERE_OPERATOR", updateQueryParser.getWhereOperator());
				mapQueryDetails.put("WHERE_VALUE_TYPE", updateQueryParser.getWhereValueType());
			}
			// The map from getUpdateColumnNamesAndValues is passed on unchanged for
			// CommonExcelUtil.updateRow.
			mapQueryDetails.put("COLUMN_DETAILS", mapColumnNamesAndValues);
			UpdateExcelUtil objUpdateExcelUtil = new UpdateExcelUtil();
			return objUpdateExcelUtil.runUpdateQuery(strFilePath, file, oConnection, mapQueryDetails);
		} else {
			return rowsAffected;
		}
	}
}
