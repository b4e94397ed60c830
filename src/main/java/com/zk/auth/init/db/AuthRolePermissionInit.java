/*
 * Builds the role-permission rows to seed into the database from the roles parsed out of XML. It
 * keeps only permissions of the role named auth_role_selfHelp whose actions contain "att", fixes
 * that role's id at 2 and links each kept permission back to it. getInitOrder reports 124 as this
 * task's init order.
 */
package com.zk.auth.init.db;

import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;
import com.zk.auth.init.bean.XmlDataParser;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.util.ApplicationContextUtil;
import com.zk.common.util.ClassUtil;

import java.util.ArrayList;
import java.util.List;

import org.apache.log4j.Logger;

public class AuthRolePermissionInit implements InitDBDataRunnable {

	private static final Logger logger = Logger.getLogger(AuthRolePermissionInit.class);

	public List<AuthRolePermission> getInitDBData() {
		ClassUtil.isExistClass(XmlDataParser.class.getName());
		XmlDataParser xmlDataParser = ApplicationContextUtil.getBean(XmlDataParser.class);
		
		List<AuthRolePermission> authRolePermissionList = new ArrayList<>();
		// A role with any other name adds nothing, so if no role carries that name the result is
		// an empty list.
		for (AuthRole role : xmlDataParser.getRoles()) {			
			if("auth_role_selfHelp".equals(role.getName())){
				for (AuthRolePermission authRolePermission : role.getAuthRolePermissionList()) {
					if(authRolePermission.getActions().contains("att")){
						// This sets the id on the shared role object itself, so every permission
						// linked to it carries id 2.
						role.setId(2);	//自助角色固定id为2
						authRolePermission.setAuthRole(role);
						authRolePermissionList.add(authRolePermission);
					}
				}
			}
		}
		
		return authRolePermissionList;
	}

	public int getInitOrder() {
		return 124;
	}

}
