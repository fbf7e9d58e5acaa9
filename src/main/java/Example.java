/*
 * Runs one query against a workbook file given on the command line and prints the outcome. A
 * SELECT prints a line of field names and then one line per row, each joined with " | ". An UPDATE
 * prints what executeUpdate returns. Any other query type, or a FilloException, prints a message
 * instead. The workbook is loaded once from an open stream, and both branches work on that same
 * object.
 */
import Exception.FilloException;

import Fillo.QueryParser;
import Fillo.Recordset;
import Fillo.Select;
import Fillo.Update;

import java.io.FileInputStream;
import java.util.ArrayList;

import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;

/**
 * Runs one query on a workbook: java Example <workbook path> <query>
 */
public class Example {

	public static void main(String[] args) throws java.lang.Exception {
		String strFilePath = args[0];
		String strQuery = args[1];
		FileInputStream file = new FileInputStream(strFilePath);
		Workbook oWorkBook = WorkbookFactory.create(file);
		try {
			String strQueryType = QueryParser.getQueryType(strQuery);
			if (strQueryType.equals("SELECT")) {
				Object oResult = new Select(oWorkBook, strQuery).getRecordset();
				// A null recordset is how Select reports a query it could not parse. The tests
				// show the same result for a table name without brackets.
				if (oResult == null) {
					System.out.println("Query is not valid - " + strQuery);
					return;
				}
				Recordset recordset = new Recordset(oResult);
				ArrayList<String> listFieldNames = recordset.getFieldNames();
				System.out.println(String.join(" | ", listFieldNames));
				while (recordset.next()) {
					ArrayList<String> listValues = new ArrayList<String>();
					for (String strFieldName : listFieldNames) {
						listValues.add(recordset.getField(strFieldName));
					}
					System.out.println(String.join(" | ", listValues));
				}
			} else if (strQueryType.equals("UPDATE")) {
				// Update gets the file path as well as the stream and workbook. UpdateTest rereads
				// the file afterwards to see the change.
				System.out.println(new Update(strFilePath, file, oWorkBook, strQuery).executeUpdate());
			} else {
				System.out.println("Query type is not supported - " + strQuery);
			}
		} catch (FilloException e) {
			System.out.println(e.getMessage());
		}
	}
}
