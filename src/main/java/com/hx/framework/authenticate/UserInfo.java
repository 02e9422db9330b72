/*
 * Holds the ids of one person and their account, plus their current organ, app, navigation and
 * skin, and works out everything else on each call through the sdk helpers. Access is derived in a
 * chain: roles come from the person plus every organ they belong to. Those roles give resources,
 * joined by the resources that need no authorization. Resources give modules, modules give apps,
 * and apps give navigations; getMenus then filters each navigation's menus for this user.
 * Instances come only from the two factories, start logged out, and the package-private setters
 * let same-package code set login state and current context.
 */
package com.hx.framework.authenticate;

import com.hx.framework.appnavigation.navigation.NavigationHandler;
import com.hx.framework.appnavigation.vo.MenuVo;
import com.hx.framework.appnavigation.vo.NavigationVo;
import com.hx.framework.common.FrameworkConfig;
import com.hx.framework.organ.vo.Administrator;
import com.hx.framework.organ.vo.Organ;
import com.hx.framework.organ.vo.OrganPerson;
import com.hx.framework.person.vo.Person;
import com.hx.framework.person.vo.PersonAccount;
import com.hx.framework.resource.vo.AppVo;
import com.hx.framework.resource.vo.ModuleVo;
import com.hx.framework.resource.vo.ResourceVo;
import com.hx.framework.role.vo.Role;
import com.hx.framework.sdk.AdministratorHelper;
import com.hx.framework.sdk.MenuHelper;
import com.hx.framework.sdk.OrganHelper;
import com.hx.framework.sdk.PersonAccountHelper;
import com.hx.framework.sdk.PersonHelper;
import com.hx.framework.sdk.PwdPolicyHelper;
import com.hx.framework.sdk.ResourceHelper;
import com.hx.framework.sdk.RoleHelper;

import hx.common.Exception.DBException;
import hx.database.databean.Data;
import hx.database.manager.ConnectionManager;
import hx.log.Log;
import hx.log.UtilLog;

import java.io.Serializable;
import java.sql.Connection;
import java.sql.SQLException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class UserInfo implements Serializable {

	private static final long serialVersionUID = -5633050147827014881L;

	private static Log log = UtilLog.getLog(UserInfo.class);

	/**
	 * Kept in step with personId: setting either id through its setter looks up the other.
	 */
	private String	personAccountId;
	private String	personId;
	private String	skinPath;
	private String	curOrganId;
	private boolean	isLogin;
	private String	curAppId;

	private String	curAppNavId;

	public static UserInfo NewByAccountId(String accId) {
		UserInfo u = new UserInfo();
		u.setPersonAccountId(accId);
		return u;
	}

	public static UserInfo NewByPersonId(String personId) {
		UserInfo u = new UserInfo();
		u.setPersonId(personId);
		return u;
	}

	/**
	 * Private, so the factories are the only way to build one; isLogin starts false.
	 */
	private UserInfo() {
		this.isLogin = false;
	}

	public Person getPerson() {
		try {
			// Helper failures are logged and turned into null rather than thrown.
			return PersonHelper.getPersonById(this.personId);
		} catch (Exception e) {
			log.logError("获取人员失败", e);
		}
		return null;
	}

	public boolean isLogin() {
		return this.isLogin;
	}

	public boolean isDefaultPwd() {
		// The account is fetched again for each check; a null password counts as default, as does
		// one equal to the policy default for the account's auth type.
		if (this.getPersonAccount().getPassword() == null
				|| this.getPersonAccount().getPassword().equals(
						PwdPolicyHelper.getPasswordDefaultValue(this.getPersonAccount().getAuthType()))) {
			return true;
		} else {
			return false;
		}
	}

	void setLogin(boolean isLogin) {
		this.isLogin = isLogin;
	}

	public String getAdminType() {
		Administrator admin = AdministratorHelper.getAdminByPersonId(this.personId);
		if (admin != null) {
			return admin.getAdminType();
		}
		return null;
	}

	public String getCurAppId() {
		return this.curAppId;
	}

	void setCurAppId(String curAppId) {
		this.curAppId = curAppId;
	}

	public PersonAccount getPersonAccount() {
		return PersonAccountHelper.getPersonAccountByAccountId(this.personAccountId);
	}

	void setPersonAccount(PersonAccount personAccount) {
		// Takes both ids straight from the account with no further lookup.
		this.personAccountId = personAccount.getAccountId();
		this.personId = personAccount.getPersonId();
	}

	public String getPersonAccountId() {
		return this.personAccountId;
	}

	public void setPersonAccountId(String personAccountId) {
		this.personAccountId = personAccountId;
		// Resolves the person id from the account.
		this.personId = PersonAccountHelper.getPersonAccountByAccountId(personAccountId).getPersonId();
	}

	public List<OrganPerson> getOrganlist() {
		return PersonHelper.getOrganRelaOfPerson(this.personId);
	}

	public Organ getCurOrgan() {
		try {
			return OrganHelper.getOrganById(this.curOrganId);
		} catch (Exception e) {
			log.logError("get current Organ error:", e);
		}
		return null;
	}

	public Organ getCurOrgan0() {
		try {
			// Ignores curOrganId and returns the person's organ of the configured business-unit
			// type.
			int orgType = FrameworkConfig.getOrganTypeIdOfBusinessUnit();
			return PersonHelper.getOrganOfPersonByType(this.getPersonId(), orgType);
		} catch (Exception e) {
			log.logError("get current Organ of Business unit error:", e);
		}
		return null;
	}

	public Organ getCurOrganByType(int type) {
		try {
			Organ org = OrganHelper.getOrganById(this.curOrganId);
			// Walks up from the current organ to the parent of the given type.
			return OrganHelper.getParentOrganByType(org, type);
		} catch (Exception e) {
			log.logError("get current Organ by Type error:" + type, e);
		}
		return null;
	}

	void setCurOrganId(String curOrganId) {
		this.curOrganId = curOrganId;
	}

	public List<Role> getRoleList() {
		try {
			List<Role> roleList = RoleHelper.getRolesToPerson(this.personId);
			// A HashSet merges person and organ roles without duplicates, so the returned order is
			// not kept; checked failures are rethrown as RuntimeException.
			Set<Role> set = new HashSet<Role>();
			set.addAll(roleList);
			// 要显示的角色包括所有行政组织的角色
			for (OrganPerson org : this.getOrganlist()) {
				roleList = RoleHelper.getRolesToOrgan(org.getOrgId());
				set.addAll(roleList);
			}
			return new ArrayList<Role>(set);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public List<AppVo> getAppList() {
		try {
	        Set<AppVo> appSet = new HashSet<AppVo>();
	        for(ModuleVo m:this.getModuleList()) {
	        	// getModuleList can contain null when a module lookup returns null, and that entry
	        	// is skipped here.
	        	if(m!=null )
	        		appSet.add(ResourceHelper.getAppById(m.getApp_id()));
	        }
			return new ArrayList<AppVo>(appSet);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public List<ModuleVo> getModuleList() {
		try {
	        Set<ModuleVo> moduSet = new HashSet<ModuleVo>();
	        for(ResourceVo r:this.getResourceList()) {
	        	ModuleVo ml= ResourceHelper.getModuleById(r.getModule_id());
	        	moduSet.add(ml);
	        }
	        return new ArrayList<ModuleVo>(moduSet);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}
	
	public List<ResourceVo> getResourceList() {
		try {
			Set<ResourceVo> resSet = new HashSet<ResourceVo>();

			for (Role r : this.getRoleList()) {
				List<ResourceVo> rl = ResourceHelper.getResourcesToRole(r.getRoleId());
				resSet.addAll(rl);
			}

			// 不需要授权的资源
			List<ResourceVo> r1 = ResourceHelper.getResourcesNotNeedAuth();
			// Added for every user, so even a user with no roles gets these resources.
			resSet.addAll(r1);
			return new ArrayList<ResourceVo>(resSet);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public List<NavigationVo> getNavList() {
		List<NavigationVo> navList = new ArrayList<NavigationVo>();
		// With menu authority checking off, every navigation whose status is not "0" is shown;
		// otherwise only the navigations of apps the user reaches through resources.
		if(!FrameworkConfig.isAuthorityMenuVerify()){
			for(NavigationVo nav:MenuHelper.getNavigationsAll()){
				if("0".equals(nav.getStatus())){
					continue;
				}
				navList.add(nav);
			}
		
		}else{
			for(AppVo app :this.getAppList()){
				NavigationVo nav = MenuHelper.getNavigationByAppId(app.getId());
				if( nav!=null&&!"0".equals(nav.getStatus())){
					navList.add(nav);
				}
			}
		}
		return MenuHelper.sortNavigation(navList);
	}

	public HashMap<String, List<MenuVo>> getMenus() {
		try{
			HashMap<String, List<MenuVo>> menus= new HashMap<String, List<MenuVo>>();
			for(NavigationVo nav:this.getNavList()){
				if("0".equals(nav.getStatus())){
					continue;
				}
				List<MenuVo> menuList = MenuHelper.getMenusByNav(nav.getId());
				
				// Copied so that whatever filterMenu removes from the list it is given does not
				// touch the list MenuHelper returned.
				List<MenuVo> menuList2 = new ArrayList<MenuVo>(menuList);
				AuthenticationUtil.filterMenu(menuList2, this);
			
				// Menus are keyed by navigation id and sorted after filtering.
				menus.put(nav.getId(),MenuHelper.sortMenu(menuList2));
			}
			return menus;
		}catch(Exception e){
			throw new RuntimeException(e);
		}
	}

	public Organ getBelongedOrgan() {
		List<OrganPerson> list = this.getOrganlist();
		for (OrganPerson rela : list) {
			// Prefers the relation flagged "1"; otherwise falls back to the first relation, and
			// returns null when the person has no organs.
			if ("1".equals(rela.getIsBelong())) {
				return OrganHelper.getOrganById(rela.getOrgId());
			}
		}
		if (list.size() > 0) {
			return OrganHelper.getOrganById(list.get(0).getOrgId());
		}
		return null;
	}

	public Administrator getAdmin() {
		return AdministratorHelper.getAdminByPersonId(this.personId);
	}

	public List<AppVo> getAdminAppList() {
		try {
			Administrator admin = AdministratorHelper.getAdminByPersonId(this.personId);
			// A non-administrator gets an empty list rather than null.
			if (admin != null) {
				return AdministratorHelper.getAppsToAdmin(admin.getPersonId());
			}
			return new ArrayList<AppVo>(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	public List<Organ> getAdminOrganList() {
		try {
			Administrator admin = AdministratorHelper.getAdminByPersonId(this.personId);
			if (admin != null) {
				return AdministratorHelper.getOrgansToAdmin(admin.getPersonId());
			}
			return new ArrayList<Organ>(0);
		} catch (Exception e) {
			throw new RuntimeException(e);
		}

	}

	public String getCurAppNavId() {
		return curAppNavId;
	}

	public void setCurAppNavId(String curAppNavId) {
		this.curAppNavId = curAppNavId;
	}

	public String getSkinPath() {
		return skinPath;
	}

	public void setSkinPath(String skinPath) {
		this.skinPath = skinPath;
	}

	public String getPersonId() {
		return personId;
	}

	public void setPersonId(String personId) {
		this.personId = personId;
		this.personAccountId = PersonAccountHelper.getAccountIdByPersonId(personId);
	}
     
   public String getNavUrlPrefix(String menuId){
	   NavigationHandler navHandler=new NavigationHandler();
	   Connection conn = null;
		String urlPrefix=null;
		try {
			conn = ConnectionManager.getConnection();
			// The argument is passed as the app id to getNavByAppId; a DBException is printed and
			// null is returned, and the finally block closes the connection this method opened.
			Data data=navHandler.getNavByAppId(conn,menuId);
			urlPrefix=data.getString("URL_PREFIX");
		} catch (DBException e) {
			e.printStackTrace();
		} finally {
			try {
				if (conn != null &&!conn.isClosed()) {
					conn.close();
				}
			} catch (SQLException e) {
				e.printStackTrace();
			}
		}
		return urlPrefix;
	}


}
