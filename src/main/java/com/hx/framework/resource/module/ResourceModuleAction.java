/*
 * Handles the web requests that list, add, change, delete and view application modules, and builds
 * module trees and menu entries for them. Each handler reads request parameters, opens its own
 * connection from ConnectionManager, calls ResourceModuleHandler or MenuHandler, and closes the
 * connection in a finally block. Results and hints for the page go back as request attributes,
 * such as "dataList", "clueTo" and "APP_ID", and each method returns the view name. Writing
 * methods run inside one DBTransaction, clear the module cache (and, when menus change, the menu
 * cache) and end with an audit record built from values gathered outside the transaction. The
 * status attributes set by modify and delete are read by the list handler to choose its hint text.
 */
package com.hx.framework.resource.module;

import com.hx.framework.appnavigation.menu.MenuHandler;
import com.hx.framework.authenticate.SessionInfo;
import com.hx.framework.authenticate.UserInfo;
import com.hx.framework.common.ClientIPGetter;
import com.hx.framework.sdk.AuditSysHelper;
import com.hx.framework.sdk.MenuHelper;
import com.hx.framework.sdk.ResourceHelper;

import hx.code.CodeList;
import hx.common.Exception.DBException;
import hx.common.j2ee.BaseAction;
import hx.database.databean.Data;
import hx.database.databean.DataList;
import hx.database.manager.ConnectionManager;
import hx.database.transaction.DBTransaction;
import hx.log.Log;
import hx.log.UtilLog;
import hx.util.InfoClueTo;
import hx.util.UUIDGenerator;

import java.sql.Connection;
import java.sql.SQLException;
import java.util.Map;
import java.util.UUID;

public class ResourceModuleAction extends BaseAction{
	// 日志定义
	private static Log log = UtilLog.getLog(ResourceModuleAction.class);
	
	/**
	 * Shared by all handlers in this action; it is created in the constructor.
	 */
	private ResourceModuleHandler moduleHandler;
	
	/**
	 * Used to look up navigation and parent menu rows and to insert generated menu entries.
	 */
	private MenuHandler menuHandler = new MenuHandler();
	
	//无参构造方法
	public ResourceModuleAction()   
	{
		moduleHandler = new ResourceModuleHandler();
	}
	 /**
     * 初始化方法执行，判断输入参数
     */
    public String execute() throws Exception { 
    	// An APP_ID request parameter takes priority; without one, the value left as a request
    	// attribute is used, and the result is stored again so the view always finds it as an
    	// attribute.
    	String APP_ID = super.getParameter("APP_ID", null);
		if(APP_ID == null){APP_ID = (String)super.getAttribute("APP_ID");}
		super.setAttribute("APP_ID", APP_ID);
    	return "success";
    }
	
	public String resourceModuleList(){
		//页码与每页条数
		int page = Integer.valueOf(this.getParameter("page","1"));
		// Paging defaults to page 1 with 15 rows; a non-numeric value makes Integer.valueOf throw.
		int pageSize = Integer.valueOf(this.getParameter("pageSize", String.valueOf(15)));
		
		//获取树型结构参数
		String type = super.getParameter("type","");
		//父模块参数值
		String PMOUDLE = super.getParameter("PMOUDLE", "");
		
		//获取传过来的要排序的字段
		String compositor = this.getParameter("compositor","");
		// With no sort field given, rows are sorted by CNAME.
		if(compositor != null && compositor.equals("")){compositor = "CNAME";}
		//获取传过来的排序方法
		String ordertype = this.getParameter("ordertype","");
		// An empty sort direction is passed to the handler as null.
		if(ordertype != null && ordertype.equals("")){ordertype = null;}
		//获取应用id
		String APP_ID = super.getParameter("APP_ID", null);
		if(APP_ID == null){APP_ID = (String)super.getAttribute("APP_ID");}
		
		// 数据连接
		Connection conn= null;
		DataList dataList = null;

		try {
			conn = ConnectionManager.getConnection();
			// Tree mode filters by parent module: "0" is kept as the root value and an empty
			// parent becomes null, so "PMOUDLE=" and "PMOUDLE=0" reach the handler differently.
			if(type == "tree" || "tree".equals(type)){
				if("0".equals(PMOUDLE)){
					PMOUDLE = "0";
				}else if(PMOUDLE == "" || "".equals(PMOUDLE)){
					PMOUDLE = null;
				}
				dataList = moduleHandler.resourceModuleListTree(conn, compositor, page, pageSize, ordertype,APP_ID,PMOUDLE);
			}else{
				dataList = moduleHandler.resourceModuleList(conn, compositor, page, pageSize, ordertype,APP_ID);
			}
			

			// These status attributes are the ones resourceModuleModify and resourceModuleDelete
			// store; when both are non-empty the delete message is written last and wins.
			String moduleModifyZt = (String)super.getAttribute("moduleModifyZt");
			if (moduleModifyZt != null && !"".equals(moduleModifyZt))
			{
				InfoClueTo clueTo = new InfoClueTo(0,"模块修改成功");
				super.setAttribute("clueTo", clueTo);
			}
			
			String moduleDeleteZt = (String)super.getAttribute("moduleDeleteZt");
			if (moduleDeleteZt != null && !"".equals(moduleDeleteZt))
			{
				InfoClueTo clueTo = new InfoClueTo(0,"模块删除成功");
				super.setAttribute("clueTo", clueTo);
			}
			
	    	super.setAttribute("APP_ID", APP_ID);
	    	// PMOUDLE is stored after normalisation, so in tree mode an empty parent is exposed to
	    	// the page as null.
	    	super.setAttribute("PMOUDLE", PMOUDLE);
			super.setAttribute("dataList", dataList);

		} catch ( DBException e) {
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage());
			}
			// A DBException is logged and leaves "dataList" unset, but the view name is still
			// "success".
			e.printStackTrace();
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceModuleList的Connection因出现异常，未能关闭",e);
				}
				
			}
		}
		
		return "success";
	}
	
	
	/**
	 * 模块基表新增
	 * @return
	 */
	public String resourceModuleAdd() {

		// 将请求数据转换成Map
		Map<String, Object> data = this.getRequestEntityData("P_", new String[] {
				"APP_ID", "CNAME", "ENNAME", "PMOUDLE", "ADMIN_FLAG", "NEED_RIGHT", "STATUS","MEMO" });
		// A module added without a parent is stored under the root value "0".
		if(data.get("PMOUDLE") == null || "".equals(data.get("PMOUDLE"))){
			data.put("PMOUDLE", "0");
		}
		
		String flag = getParameter("flag","2");
		// 数据连接
		Connection conn = null;
		DBTransaction db = null;
		boolean b=false;
		// The id is generated before the insert so that the menu row built below can refer to the
		// new module through MODULE_ID.
		String moduleId = UUID.randomUUID().toString();
		data.put("ID", moduleId);
		
		try {
			conn = ConnectionManager.getConnection();
			db = DBTransaction.getInstance(conn);

			// Flag "1" inserts the module and also a menu entry; the default "2" inserts only the
			// module; any other value inserts nothing but still commits and is audited as a
			// success.
			if(flag.equals("1")){
				UserInfo userInfo =SessionInfo.getCurUser();
				Data data2 = moduleHandler.resourceModuleAdd(conn, data);
				// The navigation bar comes from the module's application and the parent menu from
				// the module's parent; when the application has no navigation row the module is
				// still inserted and committed, and only a warning hint with code 2 is shown.
				DataList nav_data = menuHandler.findDataByAppId(conn, data2.getString("APP_ID"));
				DataList menu_data = menuHandler.findDataByPmoudle(conn, data2.getString("PMOUDLE"));
				if(nav_data !=null && nav_data.size() !=0){
					Data data3 = new Data();
					data3.add("MENU_ID",UUIDGenerator.getUUID());
					data3.add("NAV_ID",nav_data.getData(0).getString("ID"));
					data3.add("MENU_NAME",data2.get("CNAME"));
					data3.add("MENU_TYPE", "1");
					data3.add("MODULE_ID", moduleId );
					data3.add("RES_ID","");
					// PARENT_ID is the first menu row found for the parent module; with an empty
					// parent or no such menu the entry hangs under "0".
					if(data2.getString("PMOUDLE") !=null && !data2.getString("PMOUDLE").equals("") && menu_data !=null && menu_data.size() !=0){
						data3.add("PARENT_ID",menu_data.getData(0).getString("MENU_ID"));
					}else{
						data3.add("PARENT_ID","0");
					}
					data3.add("SEQ_NUM","1000");
					data3.add("MENU_URL","");
					data3.add("TARGET","");
					data3.add("IS_LEFT","");
					data3.add("IS_MODULE_ENTRY","");
					data3.add("STATUS","1");
					data3.add("HELP_FILE_PATH","");
					menuHandler.menuAdd(conn, data3, userInfo);
					super.setAttribute("menueClueTo", "true");
					InfoClueTo clueTo = new InfoClueTo(0,"模块添加成功,同时成功生成菜单");
					super.setAttribute("clueTo", clueTo);
				}else{
					InfoClueTo clueTo = new InfoClueTo(2,"生成菜单失败,没有对应的应用导航栏");
					super.setAttribute("clueTo", clueTo);
				}
			}
			if(flag.equals("2")){
				// A failed insert is reported on the page and thrown on, so nothing is committed and
				// the audit records the failure.
				try{
					moduleHandler.resourceModuleAdd(conn, data);
					InfoClueTo clueTo = new InfoClueTo(0,"模块添加成功");
					super.setAttribute("clueTo", clueTo);
				}catch(Exception e){
					InfoClueTo clueTo = new InfoClueTo(2,"模块添加失败");
					super.setAttribute("clueTo", clueTo);
					throw e;
				}
			}
			
			// One commit covers both the module row and, for flag "1", its menu row.
			db.commit();

			super.setAttribute("APP_ID", data.get("APP_ID"));
			super.setAttribute("moduleAddZt", "true");
			// Caches are cleared only after a successful commit; the menu cache only when a menu
			// row may have been added.
			ResourceHelper.cleanModulesCache();
			if(flag.equals("1")){
				MenuHelper.cleanMenusCache();
			}
			b = true;
		} catch ( DBException e) {
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(), e);
			}
		}
		catch (Exception e) {
			try {
				db.rollback();
			} catch (SQLException e1) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceAppAdd事物回滚异常",e1);
				}
					
			}
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(), e);
			}
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceAppAdd的Connection因出现异常，未能关闭",e);
				}
				
			}
		}	
		 
		// The audit runs after the connection is closed, whatever the outcome; b picks the result
		// word and the text names the application and the module, for example "模块[app-name]".
		String aname = ResourceHelper.getAppById(data.get("APP_ID").toString()).getApp_name();
		String cnames = (String)data.get("CNAME");
		String actR = (b)?"成功":"失败";
		AuditSysHelper.log(ClientIPGetter.getInstance().getClientIP(super.getRequest()), "用户行为", "新增", "模块管理", "模块["+aname+"-"+cnames+"]", actR,"5", "");
		
		return "success";
	}
	
	/**
	 * 模块基表修改
	 * @return
	 */
	public String resourceModuleModify() {
		
		// 将请求数据转换成Map
		Map<String, Object> data = this.getRequestEntityData("P_", new String[] {
				"ID", "APP_ID", "CNAME", "ENNAME", "PMOUDLE", "NEED_RIGHT", "ADMIN_FLAG", "STATUS", "MEMO" });
		// As in add, an empty parent is saved as the root value "0".
		if(data.get("PMOUDLE") == null || "".equals(data.get("PMOUDLE"))){
			data.put("PMOUDLE", "0");
		}
		
		// 数据连接
		Connection conn = null;
		DBTransaction db = null;
		boolean b=false;
		
		try {
			conn = ConnectionManager.getConnection();
			db = DBTransaction.getInstance(conn);

			// The handler's status string is stored as "moduleModifyZt", which resourceModuleList
			// turns into a success hint when non-empty.
			String moduleModifyZt = moduleHandler.resourceModuleModify(conn, data);
			
			super.setAttribute("APP_ID", data.get("APP_ID"));
			super.setAttribute("moduleModifyZt", moduleModifyZt);
			
			// The module cache is cleared before the commit, so it is also cleared when the commit
			// then fails.
			ResourceHelper.cleanModulesCache();
			db.commit();
			b = true;
			
		} catch ( DBException e) {
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(),e);
			}
		}catch (Exception e) {
			
			try {
				db.rollback();
			} catch (SQLException e1) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceAppModify()事物异常",e1);
				}
			}
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(),e);
			}
			
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceAppModify的Connection因出现异常，未能关闭",e);
				}
					
			}
		}	
		String aname = ResourceHelper.getAppById(data.get("APP_ID").toString()).getApp_name();
		String cnames = (String)data.get("CNAME");
		
		String actR = (b)?"成功":"失败";
		AuditSysHelper.log(ClientIPGetter.getInstance().getClientIP(super.getRequest()), "用户行为", "修改", "模块管理", "模块["+aname+"-"+cnames+"]", actR,"5", "");
		
		return "success";
	}
	
	/**
	 * 模块基表删除
	 * @return
	 */
	public String resourceModuleDelete() {
		
		String deleteuuid = this.getParameter("deleteid","");
		// The id list is expected to start with a separator: "#a#b" becomes "a#b" and then the
		// array {"a", "b"}.
		deleteuuid = deleteuuid.substring(1, deleteuuid.length());
		String  [] uuid= deleteuuid.split("#");
		
		// 数据连接
		Connection conn = null;
		DBTransaction db = null;
		String APP_ID = this.getParameter("P_APP_ID","");
		boolean b=false;
		StringBuffer unames=new StringBuffer();
		// Module names are read from the cache before the delete, so the audit text can still name
		// modules that no longer exist afterwards; blank ids are skipped.
		for (int i = 0; i < uuid.length; i++) {
			if(uuid[i] !=null && !uuid[i].trim().equals("")){
				if(unames.length()>0){
					unames.append(",");
				}
				unames.append(ResourceHelper.getModuleById(uuid[i]).getCname());
			}
			
		}
		
		try {
			conn = ConnectionManager.getConnection();
			db = DBTransaction.getInstance(conn);

			String moduleDeleteZt = moduleHandler.resourceModuleDelete(conn, uuid);
			// Linked resources and child parent references are cleared only when the delete
			// reports "true", and all three steps share one commit.
			if("true".equals(moduleDeleteZt)){
				moduleHandler.clearResource(conn, uuid);
				moduleHandler.clearParent(conn, uuid);
			}
			// APP_ID comes from P_APP_ID here, not APP_ID, and it also names the application in
			// the audit record.
			super.setAttribute("APP_ID", APP_ID);
			super.setAttribute("moduleDeleteZt", moduleDeleteZt);
			
			ResourceHelper.cleanModulesCache();
			db.commit();
			b= true;
		} catch ( DBException e) {
			try {
				if (db != null)
					db.rollback();
			} catch (SQLException e1) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceModuleDelete事物回滚异常",e1);
				}
			}
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(),e);
			}
		}catch (Exception e) {
			try {
				db.rollback();
			} catch (SQLException e1) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceModuleDelete事物回滚异常",e1);
				}
			}
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(), e);
			}
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceModuleDelete的Connection因出现异常，未能关闭",e);
				}
			}
		}	
		String aname = ResourceHelper.getAppById(APP_ID).getApp_name();
		String actR = (b)?"成功":"失败";
		AuditSysHelper.log(ClientIPGetter.getInstance().getClientIP(super.getRequest()), "用户行为", "删除", "模块管理", "模块["+aname+"-"+unames+"]", actR, "5", "");
		
		return "success";
	}
	
	/**
	 * 模块添加跳转页面
	 * @return
	 */
	public String resourceModuleToAdd(){
		// The parent-module choices for the add form are loaded for the given application.
		String APP_ID = this.getParameter("P_APP_ID", "");
		CodeList moduleTree = this.getModuleTree(APP_ID);
		super.setAttribute("APP_ID", APP_ID);
		super.setAttribute("moduleTree", moduleTree);
		
		return "success";
	}
	
	
	/**
	 * 模块信息详细信息
	 * @return
	 */
	public String resourceModuleDetailed() {
		String ID = this.getParameter("ID", "");
		String jsp = this.getParameter("jsp", "");
		String APP_ID = this.getParameter("P_APP_ID", "");
		
		// 数据连接
		Connection conn = null;
		
		try {
			conn = ConnectionManager.getConnection();
			// The module is read by ID; the view name is the "jsp" parameter itself, so an empty
			// value returns an empty result name.
			Data data = moduleHandler.resourceModuleDetailed(conn,ID);
			
			// Only the "modify" view gets the module tree, used to pick a new parent.
			if("modify".equals(jsp)){
				CodeList moduleTree = this.getModuleTree(APP_ID);
				super.setAttribute("moduleTree", moduleTree);
			}
			super.setAttribute("APP_ID", APP_ID);
			super.setAttribute("data", data);
		} catch ( DBException e) {
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(),e);
			}
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.resourceAppDetailed的Connection因出现异常，未能关闭",e);
				}
			}
		}
		
		return jsp; 
	}
	
	
	/**
	 * Opens a separate connection of its own; on a DBException it logs and returns null, so
	 * callers may store a null "moduleTree".
	 */
	private CodeList getModuleTree(String APP_ID){
		CodeList moduleTree = null;
		Connection conn = null;
		
		try {
			conn = ConnectionManager.getConnection();
			moduleTree = moduleHandler.getModuleTree(conn, APP_ID);
		} catch ( DBException e) {
			if(log.isError()) {
				log.logError("操作异常:" + e.getMessage(),e);
			}
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.getModuleTree的Connection因出现异常，未能关闭",e);
				}
			}
		}
		return moduleTree;
	}
	
	/**
	 * 生成当前应用的模块树型结构数据
	 * @return
	 */
	public String generateTree() {
		String APP_ID = this.getParameter("APP_ID", null);
		if(APP_ID == null){APP_ID = (String)super.getAttribute("APP_ID");}
		super.setAttribute("APP_ID", APP_ID);
		
		// 数据连接
		Connection conn = null;
		// Starts as an empty list so that, when the handler throws, the page still receives an
		// empty tree instead of null.
		CodeList dataList = new CodeList();
		try {
			conn = ConnectionManager.getConnection();
			dataList = moduleHandler.generateTree(conn,APP_ID);
		}catch (Exception e){
			// Any exception is logged without checking log.isError(), unlike the other handlers.
			log.logError("生成树时出错!", e);
		}finally{
			try {
				if (conn != null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				log.logError("生成组织树时关闭Connection出错!", e);
			}
		}
		
		super.setAttribute("dataList", dataList);
		
		return "success"; 
	}
	
	/**
	 * 生成菜单
	 * @return
	 */
	public String addMenue(){
		// 数据连接
		Connection conn = null;
		DBTransaction db = null;
		
		// The current user is taken once and passed to every menu insert as the creator.
		UserInfo userInfo =SessionInfo.getCurUser();
		
		try{
			MenuHandler  handler = new MenuHandler();
			
			conn = ConnectionManager.getConnection();
			db = DBTransaction.getInstance(conn);
			String deleteuuid = this.getParameter("deleteid","");
			// Ids use the same "#a#b" format as in resourceModuleDelete.
			deleteuuid = deleteuuid.substring(1, deleteuuid.length());
			String  [] uuid= deleteuuid.split("#");
			for(int i = 0 ; i<uuid.length; i++){
				// The variable holds the module's parent id; the menu found for that parent
				// becomes the new entry's parent.
				String moduleId = ResourceHelper.getModuleById(uuid[i]).getPmoudle();
				DataList menu_data = menuHandler.findDataByPmoudle(conn, moduleId);
				Data data = new Data();
				data.add("MENU_ID",UUIDGenerator.getUUID());
				// The first navigation row of the module's application supplies NAV_ID; if that
				// lookup yields no row, the exception ends the loop and rolls back every entry
				// added so far.
				data.add("NAV_ID",handler.findDataByAppId(conn, ResourceHelper.getModuleById(uuid[i]).getApp_id()).getData(0).get("ID"));
				data.add("MENU_NAME",ResourceHelper.getModuleById(uuid[i]).getCname());
				data.add("MENU_TYPE", "1");
				data.add("MODULE_ID",ResourceHelper.getModuleById(uuid[i]).getId() );
				data.add("RES_ID","");
				if(menu_data !=null && menu_data.size() !=0){
					data.add("PARENT_ID",menu_data.getData(0).getString("MENU_ID"));
				}else{
					data.add("PARENT_ID","0");
				}
				data.add("SEQ_NUM","1000");
				data.add("MENU_URL","");
				data.add("TARGET","");
				data.add("IS_LEFT","");
				data.add("IS_MODULE_ENTRY","");
				data.add("STATUS","1");
				data.add("HELP_FILE_PATH","");
				// Each module gets a type-1 menu entry with sequence 1000 and status 1, built like
				// the one resourceModuleAdd creates for flag "1".
				menuHandler.menuAdd(conn, data, userInfo);
			}
			// A single commit covers all generated entries, so any failure leaves no partial
			// menus; the menu cache is not cleared here.
			db.commit();
			InfoClueTo clueTo = new InfoClueTo(0,"生成菜单成功");
			super.setAttribute("clueTo", clueTo);
		} catch (Exception e){
			try {
				db.rollback();
			} catch (SQLException e1) {
				if (log.isError()){
					log.logError("ResourceModuleAction.addMenue()数据回滚异常:",e1);
				}
			}
			if (log.isError()){
				log.logError("ResourceModuleAction.addMenue()操作异常:",e);
			}
			InfoClueTo clueTo = new InfoClueTo(2,"生成菜单失败");
			super.setAttribute("clueTo", clueTo);
		} finally {
			try {
				if (conn!=null && !conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				if (log.isError()){
					log.logError("ResourceModuleAction.addMenue()出现异常，未能关闭",e);
				}
			}
		}
		return "success";
	}
}
