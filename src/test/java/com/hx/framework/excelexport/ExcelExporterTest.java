/*
 * Exports the test persons through named rules from conf-excelExport.xml and reads each workbook
 * back with POI's HSSF reader to compare text. The tests cover byte-array, stream and
 * temporary-file output, and a dictionary that swaps codes for labels. They also cover a where
 * condition, a rule taking an organ argument, a sheet past 32767 rows, and the messages for an
 * unknown rule.
 */
package com.hx.framework.excelexport;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import com.hx.framework.TestSupport;

import hx.database.databean.Data;
import hx.database.databean.DataList;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.ss.usermodel.Row;
import org.junit.BeforeClass;
import org.junit.Test;

/**
 * The rules of conf-excelExport.xml on the test persons, read back with POI.
 */
public class ExcelExporterTest {

	@BeforeClass
	public static void data() throws Exception {
		TestSupport.resetData();
	}

	/** The sheet's rows, cells joined by commas and rows by "|". */
	private static String read(InputStream in, String sheetName) throws Exception {
		HSSFSheet sheet = new HSSFWorkbook(in).getSheet(sheetName);
		StringBuilder sb = new StringBuilder();
		for (Row row : sheet) {
			// "|" is written only once something is already in the builder, so the first row gets
			// no leading separator and later rows are split from the one before.
			for (int i = 0; i < row.getLastCellNum(); i++)
				sb.append(i > 0 ? "," : sb.length() > 0 ? "|" : "").append(row.getCell(i).getStringCellValue());
		}
		return sb.toString();
	}

	@Test
	public void byteArrayWithDictionary() throws Exception {
		Map<String, String> sex = new HashMap<String, String>();
		sex.put("1", "男");
		sex.put("2", "女");
		Map<String, Map<String, String>> dict = new HashMap<String, Map<String, String>>();
		dict.put("SEX", sex);
		// The SEX dictionary turns codes 1 and 2 into labels; without a dictionary, the other
		// tests see the raw codes.
		byte[] xls = ExcelExporter.export2byteArray("人员", "personList", null, dict);
		assertEquals("人员编号,姓名,性别|p1,Alice,女|p2,Bob,男|p3,Carol,女", read(new ByteArrayInputStream(xls), "人员"));
	}

	@Test
	public void streamsAndTempFile() throws Exception {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		// The condition SEX='1' narrows the rule to Bob alone.
		ExcelExporter.export2Stream("all", "personList", "SEX='1'", null, out);
		assertEquals("人员编号,姓名,性别|p2,Bob,1", read(new ByteArrayInputStream(out.toByteArray()), "all"));

		out = new ByteArrayOutputStream();
		// The trailing o3 is passed on to the organPersons rule, and the sheet again holds only
		// Bob.
		ExcelExporter.export2Stream("o3", "organPersons", null, out, "o3");
		assertEquals("人员编号,姓名,性别|p2,Bob,1", read(new ByteArrayInputStream(out.toByteArray()), "o3"));

		File file = ExcelExporter.export2TmpFile("personList", null);
		assertEquals(true, file.getName().endsWith(".xls"));
		FileInputStream in = new FileInputStream(file);
		try {
			assertEquals("人员编号,姓名,性别|p1,Alice,2|p2,Bob,1|p3,Carol,2", read(in, "personList"));
		} finally {
			in.close();
			file.delete();
		}
	}

	@Test
	public void moreThan32767Rows() throws Exception {
		DataList dl = new DataList();
		// 32769 empty rows plus the header make rows 0 to 32769, so the last row index is 32769,
		// past the 32767 a signed short can hold.
		for (int i = 0; i < 32769; i++)
			dl.add(new Data());
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		ExcelExporter.export2Stream("big", dl, new String[] { "A" }, new String[] { "A" }, null, out);
		assertEquals(32769, new HSSFWorkbook(new ByteArrayInputStream(out.toByteArray())).getSheet("big").getLastRowNum());
	}

	@Test
	public void unknownRule() {
		try {
			// The two entry points report an unknown rule with different messages, and both
			// messages are checked.
			ExcelExporter.export2byteArray("x", "noSuchRule", null, null);
			fail();
		} catch (RuntimeException e) {
			assertEquals("获取的rule是null", e.getMessage());
		}
		try {
			ExcelExporter.export2Stream("x", "noSuchRule", null, new ByteArrayOutputStream(), "o3");
			fail();
		} catch (RuntimeException e) {
			assertEquals("未找到Excel导出规则配置：noSuchRule", e.getMessage());
		}
	}
}
