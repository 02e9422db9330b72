/*
 * Exports the result of a configured query as a single-sheet .xls workbook built with Apache POI
 * HSSF. Each rule-based entry point fetches the rule from ExcelExportConfig, builds the SQL and
 * runs it on a connection from ConnectionManager that is closed before rendering. It then hands
 * the resulting DataList to the six-argument export2Stream, which writes a styled header row and
 * one string row per record. Output goes to a caller stream, a byte array or a temporary file, and
 * missing rules, query failures and rendering errors all surface as RuntimeException.
 */
package com.hx.framework.excelexport;

import com.hx.framework.excelexport.vo.ExcelExportRule;

import hx.common.Exception.DBException;
import hx.common.handler.CommonHandler;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;
import hx.database.dbinterface.IDataExecute;
import hx.database.manager.ConnectionManager;
import hx.log.Log;
import hx.log.UtilLog;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;

import org.apache.poi.hssf.usermodel.HSSFCell;
import org.apache.poi.hssf.usermodel.HSSFCellStyle;
import org.apache.poi.hssf.usermodel.HSSFFont;
import org.apache.poi.hssf.usermodel.HSSFRichTextString;
import org.apache.poi.hssf.usermodel.HSSFRow;
import org.apache.poi.hssf.usermodel.HSSFSheet;
import org.apache.poi.hssf.usermodel.HSSFWorkbook;
import org.apache.poi.hssf.util.HSSFColor;

/*
 * 类定义说明： Excel文件导出类，注意：导出的excel不能超过65536行，否则现实就不正常
 */
public class ExcelExporter {
	private static Log log = UtilLog.getLog(ExcelExporter.class);

	/**
	 * Writes the rule's export into a new temporary .xls file and returns that file.
	 */
	public static File export2TmpFile(String ruleId, String where) {
		OutputStream stream = null;
		try {
			File file = File.createTempFile("export", ".xls");
			stream = new FileOutputStream(file);
			// The rule ID doubles as the sheet name and no dictionaries are applied; a
			// RuntimeException from the export is not caught here, but the finally block still
			// closes the stream.
			export2Stream(ruleId, ruleId, where, null, stream);
			return file;
		} catch (IOException e) {
			log.logError("写临时文件出错" + e.getMessage(), e);
			throw new RuntimeException(e);
		} finally {
			try {
				if (stream != null) {
					stream.close();
				}
			} catch (IOException e) {
				log.logError("关闭临时文件出错!", e);
			}
		}
	}

	/**
	 * The rule's query restricted by the caller's where condition, or unchanged when there is none.
	 */
	private static String withWhere(String sql, String where) {
		// A blank or whitespace-only condition leaves the SQL as is; otherwise the query is
		// wrapped as a derived table, e.g. sql "SELECT A FROM X" with where "A>1" becomes "SELECT
		// * FROM (SELECT A FROM X) T WHERE A>1", so the condition can use the query's output
		// column names.
		if (where != null && !"".equals(where.trim())) {
			return "SELECT * FROM (" + sql + ") T WHERE " + where;
		}
		return sql;
	}

	/**
	 * Same pipeline as the where-based export2Stream, but renders into an in-memory buffer and
	 * returns its bytes, so the whole workbook is held in memory at once.
	 */
	public static byte[] export2byteArray(String sheetName, String ruleId, String where, Map dict) {
		DataList dl = new DataList();
		ExcelExportRule rule = ExcelExportConfig.getRule(ruleId);
		if (rule == null) {
			log.logError("获取的rule是null");
			throw new RuntimeException("获取的rule是null");
		}
		String[] values = rule.getColumnCodes();
		String sql = withWhere(rule.getQuerySql(), where);
		String[] headers = rule.getColumnNames();

		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();
			IDataExecute ide = DataBaseFactory.getDataBase(conn);
			dl = ide.find(sql);
		} catch (DBException e1) {
			log.logError("执行sql查询出错" + e1.getMessage(), e1);
			throw new RuntimeException("执行sql查询出错" + e1.getMessage(), e1);
		} catch (Throwable e1) {
			log.logError("执行导出出错" + e1.getMessage(), e1);
			throw new RuntimeException("执行导出出错" + e1.getMessage(), e1);
		} finally {
			try {
				// The connection is released before the workbook is built, so rendering works only
				// from the DataList already fetched.
				if ((conn != null) && (!conn.isClosed())) {
					conn.close();
				}
			} catch (SQLException e) {
				log.logError("关闭Connection出错!", e);
			}
		}
		ByteArrayOutputStream bos = new ByteArrayOutputStream();
		export2Stream(sheetName, dl, values, headers, dict, bos);
		return bos.toByteArray();
	}

	/**
	 * Looks up the rule, appends the optional where condition, runs the query and writes the
	 * workbook to the given stream; this method never calls close on the stream.
	 */
	public static void export2Stream(String sheetName, String ruleId, String where, Map dict, OutputStream stream) {
		DataList dl = new DataList();
		ExcelExportRule rule = ExcelExportConfig.getRule(ruleId);
		if (rule == null) {
			log.logError("未找到Excel导出规则配置：" + ruleId);
			throw new RuntimeException("未找到Excel导出规则配置：" + ruleId);
		}
		String[] values = rule.getColumnCodes();
		String sql = withWhere(rule.getQuerySql(), where);
		String[] headers = rule.getColumnNames();
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			IDataExecute ide = DataBaseFactory.getDataBase(conn);
			dl = ide.find(sql);
		} catch (DBException e1) {
			log.logError("执行sql查询出错" + e1.getMessage());
			throw new RuntimeException("执行sql查询出错" + e1.getMessage(), e1);
		} catch (Throwable e1) {
			log.logError("执行导出出错" + e1.getMessage(), e1);
			throw new RuntimeException("执行导出出错" + e1.getMessage(), e1);
		} finally {
			try {
				if ((conn != null) && (!conn.isClosed())) {
					conn.close();
				}
			} catch (SQLException e) {
				log.logError("关闭Connection出错!", e);
			}
		}
		export2Stream(sheetName, dl, values, headers, dict, stream);
	}

	/**
	 * Unlike the where-based variant, the rule SQL is passed with the condition arguments to
	 * CommonHandler.prepareSql and the prepared text is executed; no where wrapping is applied.
	 */
	public static void export2Stream(String sheetName, String ruleId, Map dict, OutputStream stream, Object... condition) {
		DataList dl = new DataList();
		ExcelExportRule rule = ExcelExportConfig.getRule(ruleId);
		if (rule == null) {
			log.logError("未找到Excel导出规则配置：" + ruleId);
			throw new RuntimeException("未找到Excel导出规则配置：" + ruleId);
		}
		String[] values = rule.getColumnCodes();
		String sql = rule.getQuerySql();
		String[] headers = rule.getColumnNames();
		String sql2 = null;
		Connection conn = null;
		try {
			conn = ConnectionManager.getConnection();

			CommonHandler handler = new CommonHandler(ExcelExporter.class.getName());

			sql2 = handler.prepareSql(sql, condition);
			IDataExecute ide = DataBaseFactory.getDataBase(conn);
			dl = ide.find(sql2);
		} catch (DBException e1) {
			log.logError("执行sql查询出错" + e1.getMessage());
			throw new RuntimeException("执行sql查询出错" + e1.getMessage(), e1);
		} catch (Throwable e1) {
			log.logError("执行导出出错" + e1.getMessage(), e1);
			throw new RuntimeException("执行导出出错" + e1.getMessage(), e1);
		} finally {
			try {
				if ((conn != null) && (!conn.isClosed())) {
					conn.close();
				}
			} catch (SQLException e) {
				log.logError("关闭Connection出错!", e);
			}
		}
		export2Stream(sheetName, dl, values, headers, dict, stream);
	}

	/**
	 * Column count comes from headers: values must hold at least headers.length codes or the
	 * indexing fails and is rethrown as RuntimeException, while extra codes are ignored. Every
	 * cell is written as a string.
	 */
	public static void export2Stream(String sheetName, DataList dl, String[] values, String[] headers, Map dictionaries, OutputStream stream) {
		try {
			HSSFWorkbook workbook = new HSSFWorkbook();
			// Header style: solid turquoise fill, thin borders, centered bold 12-point black text;
			// style1 below gives data cells thin borders only.
			HSSFCellStyle style = workbook.createCellStyle();
			style.setFillPattern(HSSFCellStyle.SOLID_FOREGROUND);
			style.setFillForegroundColor(HSSFColor.TURQUOISE.index2);
			style.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			style.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			style.setBorderRight(HSSFCellStyle.BORDER_THIN);
			style.setBorderTop(HSSFCellStyle.BORDER_THIN);
			style.setAlignment(HSSFCellStyle.ALIGN_CENTER);
			HSSFFont font = workbook.createFont();
			font.setColor(HSSFColor.BLACK.index);
			font.setFontHeightInPoints((short) 12);
			font.setBoldweight(HSSFFont.BOLDWEIGHT_BOLD);
			style.setFont(font);
			HSSFCellStyle style1 = workbook.createCellStyle();
			style1.setBorderBottom(HSSFCellStyle.BORDER_THIN);
			style1.setBorderLeft(HSSFCellStyle.BORDER_THIN);
			style1.setBorderRight(HSSFCellStyle.BORDER_THIN);
			style1.setBorderTop(HSSFCellStyle.BORDER_THIN);
			HSSFSheet sheet = workbook.createSheet(sheetName);
			sheet.getPrintSetup().setLandscape(true);
			sheet.setDefaultColumnWidth(15);
			int rowId = 0;

			// rowId is 1 after the header, so record i lands on sheet row i+1; three records fill
			// rows 1 to 3.
			HSSFRow row = sheet.createRow(rowId++);

			for (int i = 0; i < headers.length; i++) {
				HSSFCell cell = row.createCell(i);
				cell.setCellType(HSSFCell.CELL_TYPE_STRING);
				HSSFRichTextString text = new HSSFRichTextString(headers[i]);
				cell.setCellValue(text);
				cell.setCellStyle(style);
			}

			for (int i = 0; i < dl.size(); i++) {
				Data data = dl.get(i);
				row = sheet.createRow(i + rowId);
				for (int j = 0; j < headers.length; j++) {
					HSSFCell cell = row.createCell(j);
					cell.setCellType(HSSFCell.CELL_TYPE_STRING);
					cell.setCellStyle(style1);
					String value = data.getString(values[j], "");
					// Dictionaries are keyed by column code and map raw values to display text,
					// e.g. {"SEX": {"1": "Male"}} turns 1 in the SEX column into Male; values not
					// in the map are kept unchanged.
					if ((value != null) && (dictionaries != null) && (dictionaries.containsKey(values[j]))) {
						Map m = (Map) dictionaries.get(values[j]);
						if (m.containsKey(value)) {
							value = (String) m.get(value);
						}
					}
					cell.setCellValue(value);
				}
			}
			workbook.write(stream);
		} catch (Exception e) {
			e.printStackTrace();

			throw new RuntimeException(e);
		}
	}
}
