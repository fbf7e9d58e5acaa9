/*
 * JUnit tests of Update against a temporary copy of SelectTest's book. Each call opens the file
 * anew and hands Update its path, stream and workbook. Results are checked by rereading the file,
 * so they reflect what was saved. executeUpdate's return is compared as the number of rows
 * changed.
 */
package Fillo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertThrows;

import Exception.FilloException;

import java.io.File;
import java.io.FileInputStream;

import org.apache.poi.ss.usermodel.Sheet;
import org.apache.poi.ss.usermodel.Workbook;
import org.apache.poi.ss.usermodel.WorkbookFactory;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class UpdateTest {
	@Rule
	public TemporaryFolder folder = new TemporaryFolder();

	private int update(File oFile, String strQuery) throws Exception {
		FileInputStream file = new FileInputStream(oFile);
		Workbook oWorkBook = WorkbookFactory.create(file);
		return new Update(oFile.getPath(), file, oWorkBook, strQuery).executeUpdate();
	}

	private String name(File oFile, int inRow) throws Exception {
		// Reads column 1, Name, from the saved file. Row 3 is the one whose Name cell started out
		// missing.
		return SelectTest.open(oFile).getSheet("Sheet1").getRow(inRow).getCell(1).getStringCellValue();
	}

	@Test
	public void updateChangesMatchingRowsAndSavesTheFile() throws Exception {
		File oFile = SelectTest.createBook(folder);
		// Ids 1 and 4 have Name Ann. Row 4 is checked for both new values and for its formula,
		// which now gives 50*2=100, while Bob's row stays unchanged.
		assertEquals(2, update(oFile, "UPDATE [Sheet1] SET Name='Zed', Score=50 WHERE [Name]='Ann'"));
		Sheet oSheet = SelectTest.open(oFile).getSheet("Sheet1");
		assertEquals("Zed", oSheet.getRow(4).getCell(1).getStringCellValue());
		assertEquals(50, oSheet.getRow(4).getCell(2).getNumericCellValue(), 0);
		assertEquals("C5*2", oSheet.getRow(4).getCell(3).getCellFormula());
		assertEquals(100, oSheet.getRow(4).getCell(3).getNumericCellValue(), 0);
		assertEquals("Bob", oSheet.getRow(2).getCell(1).getStringCellValue());
		assertEquals(20, oSheet.getRow(2).getCell(2).getNumericCellValue(), 0);
	}

	@Test
	public void updateBranches() throws Exception {
		File oFile = SelectTest.createBook(folder);
		// With no WHERE, all four rows change. The quoted comma stays in the value instead of
		// splitting the SET list, and row 3 gains a Name.
		assertEquals(4, update(oFile, "UPDATE [Sheet1] SET Name='Smith, J'"));
		assertEquals("Smith, J", name(oFile, 3));
		// Nope is not a header, so nothing changes, not even Name, and the count is 0.
		assertEquals(0, update(oFile, "UPDATE [Sheet1] SET Name='Zed', Nope=1"));
		assertEquals("Smith, J", name(oFile, 3));
		// An unbracketed table name gives 0 rather than an error, while an unknown bracketed one
		// throws.
		assertEquals(0, update(oFile, "UPDATE Sheet1 SET Name='Zed'"));
		assertEquals("Sheet9 table is not found",
				assertThrows(FilloException.class, () -> update(oFile, "UPDATE [Sheet9] SET Name='Zed'")).getMessage());
	}
}
