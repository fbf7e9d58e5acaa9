/*
 * JUnit tests of the select path. Each test gets a fresh workbook, written to a temporary file and
 * read back, runs queries through Select, and then checks Recordset contents, cursor movement and
 * error messages. createBook and open are package-visible so that UpdateTest builds the same book
 * and rereads what it saved.
 */
package Fillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;

import Exception.FilloException;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.poi.ss.usermodel.Row;
import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.apache.poi.xssf.usermodel.XSSFWorkbook;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class SelectTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	/**
	 * Sheet1: Id, Name, Score and Double (=Score*2); Ids 1-4, names Ann, Bob, blank, Ann, scores
	 * 10-40. Sheet Empty has no rows.
	 */
	static File createBook(TemporaryFolder folder) throws Exception {
		File oFile = folder.newFile("book.xlsx");
		Workbook oWorkBook = new XSSFWorkbook();
		Sheet oSheet = oWorkBook.createSheet("Sheet1");
		oWorkBook.createSheet("Empty");
		// The padded " Double " header checks trimming: the recordset reports it as Double.
		String[] arrHeader = { "Id", "Name", "Score", " Double " };
		// The null leaves row 3 without a Name cell. Selects read that field as the text "null",
		// and it counts as not equal to 'Ann'.
		String[] arrNames = { "Ann", "Bob", null, "Ann" };
		Row oHeaderRow = oSheet.createRow(0);
		for (int inCol = 0; inCol < arrHeader.length; inCol++) {
			oHeaderRow.createCell(inCol).setCellValue(arrHeader[inCol]);
		}
		for (int inRow = 1; inRow <= arrNames.length; inRow++) {
			Row oRow = oSheet.createRow(inRow);
			// Id equals the sheet row index, so Id n sits in row n. UpdateTest relies on this when
			// it reads row 4 for the second Ann.
			oRow.createCell(0).setCellValue(inRow);
			if (arrNames[inRow - 1] != null) {
				oRow.createCell(1).setCellValue(arrNames[inRow - 1]);
			}
			oRow.createCell(2).setCellValue(inRow * 10);
			// Points at the same row's Score in 1-based A1 terms: row index 1 holds Score 10 in
			// C2, so its formula gives 20.
			oRow.createCell(3).setCellFormula("C" + (inRow + 1) + "*2");
		}
		// Saving to disk lets each test, and UpdateTest, open the book fresh through
		// WorkbookFactory.
		try (FileOutputStream out = new FileOutputStream(oFile)) {
			oWorkBook.write(out);
		}
		return oFile;
	}

	static Workbook open(File oFile) throws Exception {
		try (FileInputStream in = new FileInputStream(oFile)) {
			return WorkbookFactory.create(in);
		}
	}

	private Workbook oWorkBook;

	@Before
	public void openBook() throws Exception {
		// A new file and workbook per test keeps one test's cursor or edits from reaching another.
		oWorkBook = open(createBook(folder));
	}

	private Object run(String strQuery) throws Exception {
		// Returns the raw recordset object, which is null for an unparseable query, as
		// errorsNameWhatIsMissing checks.
		return new Select(oWorkBook, strQuery).getRecordset();
	}

	/**
	 * Collects one field from every row in order by calling next() from the start position before
	 * the first row.
	 */
	private List<String> values(String strQuery, String strField) throws Exception {
		Recordset recordset = new Recordset(run(strQuery));
		List<String> listValues = new ArrayList<String>();
		while (recordset.next()) {
			listValues.add(recordset.getField(strField));
		}
		return listValues;
	}

	private String message(org.junit.function.ThrowingRunnable call) {
		// Returns the FilloException text, failing the test if the call throws nothing or throws
		// another type.
		return assertThrows(FilloException.class, call).getMessage();
	}

	@Test
	public void selectReadsEveryRowInHeaderOrder() throws Exception {
		Recordset recordset = new Recordset(run("SELECT * FROM [Sheet1]"));
		assertEquals(Arrays.asList("Id", "Name", "Score", "Double"), recordset.getFieldNames());
		assertEquals(4, recordset.getCount());
		// moveNext steps from before the first row onto the row with Id 1.
		recordset.moveNext();
		// Lookup by name ignores case here, and field index 1 reports its column upper-cased as
		// NAME.
		assertEquals("Ann", recordset.getField("name"));
		assertEquals("NAME", recordset.getField(1).getColumn());
		assertEquals("Ann", recordset.getField(1).getValue());
	}

	@Test
	public void formulaCellsGiveTheirResultAndBlankCellsNull() throws Exception {
		assertEquals(Arrays.asList("20", "40", "60", "80"), values("SELECT * FROM [Sheet1]", "Double"));
		// Double>50 keeps the rows whose formula gives 60 and 80, Ids 3 and 4, so WHERE sees the
		// formula's result, not its text.
		assertEquals(Arrays.asList("3", "4"), values("SELECT * FROM [Sheet1] WHERE [Double]>50", "Id"));
		assertEquals(Arrays.asList("Ann", "Bob", "null", "Ann"), values("SELECT * FROM [Sheet1]", "Name"));
	}

	@Test
	public void whereComparesQuotedValuesAsTextAndOthersAsNumbers() throws Exception {
		String strQuery = "SELECT * FROM [Sheet1] WHERE ";
		assertEquals(Arrays.asList("1", "4"), values(strQuery + "[Name]='Ann'", "Id"));
		assertEquals(Arrays.asList("2", "3"), values(strQuery + "[name]!='Ann'", "Id"));
		assertEquals(Arrays.asList("2"), values(strQuery + "[Score]=20", "Id"));
		assertEquals(Arrays.asList("1", "3", "4"), values(strQuery + "[Score]!=20", "Id"));
		assertEquals(Arrays.asList("1"), values(strQuery + "[Score]<20", "Id"));
		// Unquoted values compare as numbers: 9 is below 10, so >9 keeps all four rows, whereas
		// text order would put '9' after '40'.
		assertEquals(Arrays.asList("1", "2", "3", "4"), values(strQuery + "[Score]>9", "Id"));
		assertEquals(Arrays.asList("1", "2"), values(strQuery + "[Score]<=20", "Id"));
		assertEquals(Arrays.asList("2", "3", "4"), values(strQuery + "[Score]>=20", "Id"));
	}

	@Test
	public void navigationStopsAtEitherEndAndAfterClose() throws Exception {
		// Two rows match, Ids 1 and 4, so the cursor can be driven to both ends.
		Recordset recordset = new Recordset(run("SELECT * FROM [Sheet1] WHERE [Name]='Ann'"));
		// Before next() the cursor sits before the first row, so reading a field fails with BOF.
		assertEquals("BOF Recordset", message(() -> recordset.getField("Id")));
		assertTrue(recordset.next());
		assertEquals("BOF Recordset", message(recordset::movePrevious));
		recordset.moveLast();
		assertEquals("4", recordset.getField("Id"));
		// At the last row hasNext and next both report false, and moveNext throws instead.
		assertFalse(recordset.hasNext());
		assertFalse(recordset.next());
		assertEquals("EOF Recordset", message(recordset::moveNext));
		recordset.moveFirst();
		assertEquals("1", recordset.getField("Id"));
		assertTrue(recordset.hasNext());
		// After close, even getCount throws.
		recordset.close();
		assertEquals("Recordset Closed", message(recordset::getCount));
	}

	@Test
	public void errorsNameWhatIsMissing() throws Exception {
		assertEquals("Sheet9 table is not found", message(() -> run("SELECT * FROM [Sheet9]")));
		assertEquals("Table Name is Missing - SELECT * FROM []", message(() -> run("SELECT * FROM []")));
		// Sheet Empty has no rows, so it has no header row either.
		assertEquals("Table header are missing. Table Name:Empty", message(() -> run("SELECT * FROM [Empty]")));
		// A filter that matches nothing fails when the Recordset is built, not when Select runs.
		assertEquals("No records found", message(() -> new Recordset(run("SELECT * FROM [Sheet1] WHERE [Name]='Zoe'"))));
		// Without brackets round the table name, the query raises no error but gives null.
		assertNull(run("SELECT * FROM Sheet1"));
		Recordset recordset = new Recordset(run("SELECT * FROM [Sheet1]"));
		recordset.moveNext();
		assertEquals("Foo field is not found", message(() -> recordset.getField("Foo")));
		// An index past the four columns fails with a message that names no field.
		assertEquals("Field is not found", message(() -> recordset.getField(9)));
	}
}
