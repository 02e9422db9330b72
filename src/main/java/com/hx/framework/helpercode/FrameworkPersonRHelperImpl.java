/*
 * Builds a code tree for choosing persons: PUB_ORGAN rows whose status is not 3 form non-checkable
 * branches, and PUB_PERSON rows become checkable leaves whose parent is their organ from
 * PUB_ORG_PERSON_RELA, with the sex code letter as icon. Outside three-admin mode the tree is cut
 * to the current user's organ subtree and that organ becomes a root.
 */
package com.hx.framework.helpercode;

import com.hx.framework.authenticate.SessionInfo;
import com.hx.framework.authenticate.UserInfo;
import com.hx.framework.common.FrameworkConfig;
import com.hx.framework.organ.vo.Organ;
import com.hx.framework.sdk.OrganHelper;

import hx.code.CodeList;
import hx.code.UtilCode;
import hx.tools.helper.IHelper;

import java.util.HashSet;
import java.util.Set;

public class FrameworkPersonRHelperImpl implements IHelper
{
    public CodeList getCodeList(String param)
    {
        String pid = null;
    	StringBuffer sql = new StringBuffer("SELECT ID AS VALUE,CNAME AS NAME,PARENT_ID AS PARENTVALUE,'organ' AS ICON,'false' AS CANCHECK FROM PUB_ORGAN WHERE STATUS<>'3' ");
        if(!FrameworkConfig.isThreeAdminMode()){
        	UserInfo user = SessionInfo.getCurUser();
        	String orid = user.getPersonAccount().getOrganRight();
        	Organ o = null;
    		// An organ right set on the account wins over the user's current organ; if neither
    		// gives an organ, an empty list is returned.
    		if (orid != null && !orid.equals("")) {
    			o = OrganHelper.getOrganById(orid);
    		} else {
    			o = user.getCurOrgan0();
    		}
    		if (o == null) {
    			return new CodeList();
    		}
    		pid = o.getId();
    		// Prefix match on the level code keeps the organ and its descendants, e.g. code 001
    		// keeps 001 and 001002.
    		sql.append(" and ORG_LEVEL_CODE like '").append(o.getOrgLevelCode()).append("%' ");
        }
        
		sql.append(" ORDER BY SEQ_NUM");
		String sql1 = "SELECT PERSON_ID AS VALUE,B.CODELETTER AS ICON ,CNAME AS NAME,(SELECT ORG_ID FROM PUB_ORG_PERSON_RELA B WHERE B.PERSON_ID=A.PERSON_ID) AS PARENTVALUE,'true' AS CANCHECK FROM PUB_PERSON A LEFT JOIN BZ_CODE B ON CODESORTID='SEX' AND A.SEX=B.CODEVALUE ORDER BY SEQ_NUM";
		CodeList cl = UtilCode.getCodeTreeListBySql(null, sql.toString(), "0");
		// make the user's organ the root of the tree
		Set<String> organs = new HashSet<String>();
		if(pid!=null){
			for(int i=0;i<cl.size();i++){
				organs.add(cl.get(i).getValue());
				if(pid.equals(cl.get(i).getValue())){
					cl.get(i).setParentValue("0");
				}
			}
		}
		CodeList cl1 = UtilCode.getCodeTreeListBySql(null, sql1, "0");
		// outside three-admin mode only the persons of the organs above are kept
		for(int i=cl1.size()-1;pid!=null && i>=0;i--){
			if(!organs.contains(cl1.get(i).getParentValue())){
				cl1.remove(i);
			}
		}
		cl.addAll(cl1);
		return cl;
    }
    
}
