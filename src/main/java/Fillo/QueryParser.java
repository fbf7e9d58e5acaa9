/*
 * Static helpers that check and take apart bracket-style query text, such as SELECT * FROM
 * [Sheet1] WHERE [Age]>=30, using RegEX whole-string matches and substring searches.
 * getWhereCondition cuts out the text after WHERE. getWhereOperator then feeds getWhereColumn and
 * getWhereValue, which both split the condition at ']' followed by that operator. All matching is
 * case-sensitive and expects single spaces between keywords.
 */
package Fillo;

public class QueryParser {

	/**
	 * Returns true when the whole query fits one of the listed shapes. The bracketed table name is
	 * required and any column list is accepted. The text after a WHERE operator may be quoted,
	 * unquoted or even empty, because (?:.*?) can match nothing.
	 */
	public static boolean validateSelectQuery(String strQuery) {
		boolean blValidate = false;
		if (RegEX.matches(strQuery, "^SELECT (.*) FROM \\[(?:.*?)\\]$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]=\'(?:.*?)\'$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]!=\'(?:.*?)\'$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]!=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]<(?:.*?)$")) {
			blValidate = true;
		}		
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]>(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]<=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^SELECT (?:.*?) FROM \\[(?:.*?)\\] WHERE \\[(?:.*?)\\]>=(?:.*?)$")) {
			blValidate = true;
		}		

		return blValidate;
	}

	public static boolean validateUpdateQuery(String strQuery) {
		boolean blValidate = false;
		// Since (.*) accepts any text without line breaks, this first pattern also accepts a WHERE
		// clause, e.g. UPDATE [S] SET [A]=1 WHERE [B]=2.
		if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]=\'(?:.*?)\'$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]!=\'(?:.*?)\'$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]!=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]>(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]<(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]>=(?:.*?)$")) {
			blValidate = true;
		}
		else if (RegEX.matches(strQuery, "^UPDATE \\[(?:.*?)\\] SET (.*) WHERE \\[(?:.*?)\\]<=(?:.*?)$")) {
			blValidate = true;
		}

		return blValidate;
	}

	public static String getTableName(String strQuery) {
		String strTableName = null;
		// The name is cut out in three steps. For 'SELECT * FROM [Sheet1] WHERE [A]=1' this gives
		// 'FROM [Sheet1]', then '[Sheet1]', then 'Sheet1'. With no FROM clause, each step yields
		// an empty string.
		strTableName = RegEX.getFirstMatch(strQuery, "FROM \\[(?:.*?)\\]");
		strTableName = RegEX.getFirstMatch(strTableName, "\\[(.*)\\]");
		strTableName = strTableName.replaceAll("\\[", "");
		strTableName = strTableName.replaceAll("\\]", "");
		strTableName = strTableName.trim();
		return strTableName;
	}

	public static String getWhereCondition(String strQuery) {
		String strCondition = null;
		// Takes everything from WHERE to the end of the line and drops the keyword, e.g. '...
		// WHERE [Age]>30' becomes '[Age]>30'. A query with no WHERE gives an empty string.
		strCondition = RegEX.getFirstMatch(strQuery, "WHERE(.*)");
		strCondition = strCondition.replaceFirst("WHERE", "");
		strCondition = strCondition.trim();
		return strCondition;
	}
	
	public static String getWhereValueType(String strCondition) {
		// Any pair of single quotes in the condition makes it STRING, so [Name]='Bob' is STRING.
		// Anything else is INTEGER, including unquoted text such as [Age]>abc.
		if(RegEX.matches(strCondition, ".*\'(.*)\'.*")){
			return "STRING";
		}
		else {
			return "INTEGER";
		}
	}

	public static String getWhereOperator(String strCondition) {
		String strOperator = null;
		// Order matters. Quoted = and != are tried first. >= and <= are tried before > and <
		// because '[A]>=5' would also fit the '>' pattern, with value '=5'. Returns null when no
		// pattern fits.
		if (RegEX.matches(strCondition, "\\[(.*)\\]=\'(.*)\'")) {
			strOperator = "=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]!=\'(.*)\'")) {
			strOperator = "!=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]!=\'(.*)\'")) {
			strOperator = "!=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]>=(.*)")) {
			strOperator = ">=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]<=(.*)")) {
			strOperator = "<=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]<(.*)")) {
			strOperator = "<";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]>(.*)")) {
			strOperator = ">";
		}		
		else if (RegEX.matches(strCondition, "\\[(.*)\\]=(.*)")) {
			strOperator = "=";
		}
		else if (RegEX.matches(strCondition, "\\[(.*)\\]!=(.*)")) {
			strOperator = "!=";
		}	
		return strOperator;
	}

	public static String getWhereColumn(String strCondition) {
		// The column is everything before the first ']' plus operator, minus the first '['. For
		// '[Age]>=30' the cut at index 4 gives '[Age', and the method returns 'Age'.
		String strColumn = strCondition.substring(0, strCondition.indexOf("]" + getWhereOperator(strCondition)));
		strColumn = strColumn.replaceFirst("\\[", "");
		return strColumn.trim();
	}

	public static String getWhereValue(String strCondition) {
		String strOperator = getWhereOperator(strCondition);
		// Skips the ']' and then the operator. For '[Age]>=30' the match is at 4, so the value
		// starts at 4+1+2=7, giving '30'.
		String strValue = strCondition.substring(strCondition.indexOf("]" + strOperator) + 1 + strOperator.length());
		// The quotes of a quoted value are removed; the value type tells text from number.
		strValue = strValue.trim().replaceFirst("^\'(.*)\'$", "$1");
		return strValue;
	}

	public static String getSelectQueryFetchingColumns(String strQuery) {
		String strFetchColumns = null;
		// The greedy [\s\S]* crosses line breaks and runs to the last FROM. Every SELECT and FROM
		// inside that text is then removed, e.g. 'SELECT Name,Age FROM [S]' gives 'Name,Age'.
		strFetchColumns = RegEX.getFirstMatch(strQuery, "^SELECT[\\s\\S]*FROM");
		strFetchColumns = strFetchColumns.replaceAll("SELECT", "");
		strFetchColumns = strFetchColumns.replaceAll("FROM", "");
		strFetchColumns = strFetchColumns.trim();
		return strFetchColumns;
	}
	
	public static boolean isSelectContainsWhere(String strQuery) {
		// True when WHERE occurs anywhere, even inside a name or value. A query spanning several
		// lines does not match, since '.' stops at line breaks.
		return RegEX.matches(strQuery, "(.*WHERE.*)");
	}	
	
	public static String getQueryType(String strQuery) {
		String strQueryType = "";
		// Only a leading upper-case keyword is recognised. Any other query gives an empty string.
		if (RegEX.matches(strQuery, "^SELECT(.*)")) {
			strQueryType = "SELECT";
		} else if (RegEX.matches(strQuery, "^ALTER(.*)")) {
			strQueryType = "ALTER";
		} else if (RegEX.matches(strQuery, "^UPDATE(.*)")) {
			strQueryType = "UPDATE";
		} else if (RegEX.matches(strQuery, "^DELETE(.*)")) {
			strQueryType = "DELETE";
		} else if (RegEX.matches(strQuery, "^INSERT(.*)")) {
			strQueryType = "INSERT";
		}
		return strQueryType;
	}
	
}
