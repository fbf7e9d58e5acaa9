/*
 * Select-query form of the shared WHERE parser, handing validation and table-name lookup to
 * QueryParser.
 */
package Parser;

import Fillo.QueryParser;

public class SelectQueryParser extends WhereClauseParser {

	public SelectQueryParser(String strQuery) {
		super(strQuery);
	}

	public boolean initializeQuery() {
		return QueryParser.validateSelectQuery(strQuery);
	}

	public String getTableName() {
		return QueryParser.getTableName(strQuery);
	}
}
