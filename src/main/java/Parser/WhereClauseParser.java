/*
 * Keeps the raw query text and answers each WHERE part by splitting it again through QueryParser
 * on every call, so nothing is cached. Subclasses supply only validation and the table name.
 */
package Parser;

import Fillo.QueryParser;

/**
 * The optional WHERE on one column that select and update queries share, split by QueryParser.
 */
public abstract class WhereClauseParser {
	protected String strQuery;

	protected WhereClauseParser(String strQuery) {
		this.strQuery = strQuery;
	}

	/**
	 * Update queries inherit this same check unchanged.
	 */
	public boolean isWherePresent() {
		return QueryParser.isSelectContainsWhere(strQuery);
	}

	public String getWhereColumn() {
		return QueryParser.getWhereColumn(QueryParser.getWhereCondition(strQuery));
	}

	public String getWhereValue() {
		return QueryParser.getWhereValue(QueryParser.getWhereCondition(strQuery));
	}

	public String getWhereOperator() {
		return QueryParser.getWhereOperator(QueryParser.getWhereCondition(strQuery));
	}

	public String getWhereValueType() {
		return QueryParser.getWhereValueType(QueryParser.getWhereCondition(strQuery));
	}
}
