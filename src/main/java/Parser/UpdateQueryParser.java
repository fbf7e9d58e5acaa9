package Parser;

import Fillo.QueryParser;

import java.util.LinkedHashMap;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class UpdateQueryParser extends WhereClauseParser {

	public UpdateQueryParser(String strQuery) {
		super(strQuery);
	}

	public boolean initializeQuery() {
		return QueryParser.validateUpdateQuery(strQuery);
	}

	public String getTableName() {
		// "UPDATE [Sheet1] SET ..." gives "Sheet1"; a query that doesn't match comes back whole,
		// only trimmed.
		return strQuery.replaceFirst("^UPDATE \\[(.*?)\\] SET .*$", "$1").trim();
	}

	/**
	 * The SET list in its order, column name to value as written: a quoted value keeps its quotes
	 * and may hold commas.
	 */
	public Map<String, String> getUpdateColumnNamesAndValues() {
		Map<String, String> mapColumns = new LinkedHashMap<String, String>();
		// The WHERE is cut only at " WHERE [", so the text before it is the whole SET list.
		String strSet = strQuery.replaceFirst("^UPDATE \\[.*?\\] SET ", "").replaceFirst(" WHERE \\[.*$", "");
		// The quoted alternative lets a value hold commas: "Name='Smith, J', Score=50" gives Name
		// and Score.
		Matcher matcher = Pattern.compile("([^=,]+)=\\s*(\'[^\']*\'|[^,]*)").matcher(strSet);
		while (matcher.find()) {
			mapColumns.put(matcher.group(1).trim(), matcher.group(2).trim());
		}
		return mapColumns;
	}
}
