package com.hx.framework.resource.module;

import com.hx.framework.sdk.HelperDB;

import hx.code.CodeList;
import hx.code.UtilCode;
import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.databean.DataBaseFactory;
import hx.database.databean.DataList;
import hx.database.dbinterface.IDataExecute;

import java.sql.Connection;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * 模块基表PUB_MODULE的数据操作
 */
public class ResourceModuleHandler {

	public DataList resourceModuleList(Connection conn, String compositor, int page, int pageSize, String ordertype, String appId)
			throws DBException {
		return resourceModuleListTree(conn, compositor, page, pageSize, ordertype, appId, null);
	}

	/**
	 * The app's modules, only the children of pmoudle when it is not null, ordered by compositor
	 * and ordertype, page page of pageSize rows. Only a plain column name and ASC or DESC reach the
	 * ORDER BY; anything else sorts by CNAME.
	 */
	public DataList resourceModuleListTree(Connection conn, String compositor, int page, int pageSize, String ordertype,
			String appId, String pmoudle) throws DBException {
		List<Object> params = new ArrayList<Object>();
		StringBuilder sql = new StringBuilder("SELECT * FROM PUB_MODULE WHERE APP_ID=?");
		params.add(appId);
		if (pmoudle != null) {
			sql.append(" AND PMOUDLE=?");
			params.add(pmoudle);
		}
		sql.append(" ORDER BY ").append(compositor != null && compositor.matches("\\w+") ? compositor : "CNAME");
		if ("ASC".equalsIgnoreCase(ordertype) || "DESC".equalsIgnoreCase(ordertype)) {
			sql.append(' ').append(ordertype);
		}
		sql.append(" LIMIT ? OFFSET ?");
		params.add(pageSize);
		params.add((page - 1) * pageSize);
		return DataBaseFactory.getDataBase(conn).find(sql.toString(), params.toArray());
	}

	/**
	 * Inserts the map's columns and returns them as Data.
	 */
	public Data resourceModuleAdd(Connection conn, Map<String, Object> data) throws DBException {
		HelperDB.insert(DataBaseFactory.getDataBase(conn), "PUB_MODULE", data);
		Data row = new Data();
		row.putAll(data);
		return row;
	}

	/**
	 * Updates the row of ID from the map; "true" when it was found.
	 */
	public String resourceModuleModify(Connection conn, Map<String, Object> data) throws DBException {
		StringBuilder sql = new StringBuilder("UPDATE PUB_MODULE SET ");
		List<Object> params = new ArrayList<Object>();
		for (Map.Entry<String, Object> e : data.entrySet()) {
			if (!"ID".equals(e.getKey())) {
				sql.append(params.isEmpty() ? "" : ",").append(e.getKey()).append("=?");
				params.add(e.getValue());
			}
		}
		sql.append(" WHERE ID=?");
		params.add(data.get("ID"));
		return String.valueOf(DataBaseFactory.getDataBase(conn).update(sql.toString(), params.toArray()) > 0);
	}

	/**
	 * Deletes the modules, blank ids skipped; "true" when any was deleted.
	 */
	public String resourceModuleDelete(Connection conn, String[] ids) throws DBException {
		return String.valueOf(updateEach(conn, "DELETE FROM PUB_MODULE WHERE ID=?", ids) > 0);
	}

	/**
	 * The resources of these modules lose their MODULE_ID.
	 */
	public void clearResource(Connection conn, String[] ids) throws DBException {
		updateEach(conn, "UPDATE PUB_RESOURCE SET MODULE_ID=NULL WHERE MODULE_ID=?", ids);
	}

	/**
	 * The child modules of these modules move to the root "0".
	 */
	public void clearParent(Connection conn, String[] ids) throws DBException {
		updateEach(conn, "UPDATE PUB_MODULE SET PMOUDLE='0' WHERE PMOUDLE=?", ids);
	}

	private int updateEach(Connection conn, String sql, String[] ids) throws DBException {
		IDataExecute db = DataBaseFactory.getDataBase(conn);
		int count = 0;
		for (String id : ids) {
			if (id != null && !id.trim().equals("")) {
				count += db.update(sql, id);
			}
		}
		return count;
	}

	/**
	 * The module's row, or null when there is none.
	 */
	public Data resourceModuleDetailed(Connection conn, String id) throws DBException {
		DataList list = DataBaseFactory.getDataBase(conn).find("SELECT * FROM PUB_MODULE WHERE ID=?", id);
		return list.size() > 0 ? list.getData(0) : null;
	}

	/**
	 * The app's modules as a tree under "0".
	 */
	public CodeList getModuleTree(Connection conn, String appId) throws DBException {
		return UtilCode.getCodeTreeListBySql(conn,
				"SELECT ID AS VALUE,CNAME AS NAME,PMOUDLE AS PARENTVALUE FROM PUB_MODULE WHERE APP_ID=? ORDER BY CNAME", "0", appId);
	}

	public CodeList generateTree(Connection conn, String appId) throws DBException {
		return getModuleTree(conn, appId);
	}
}
