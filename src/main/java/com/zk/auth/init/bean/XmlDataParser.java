/*
 * Reads the role seed file from the classpath on each call and builds a new AuthRole per role
 * element. Each role gets one AuthRolePermission for each permission element below it.
 */
package com.zk.auth.init.bean;

import com.zk.auth.entity.AuthRole;
import com.zk.auth.entity.AuthRolePermission;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilderFactory;

import org.springframework.stereotype.Component;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * 解析初始化数据authRoleData.xml：每次调用返回新的角色对象（含权限，未保存）
 */
@Component
public class XmlDataParser {

	public static final String ROLE_FILE = "authRoleData.xml";

	public List<AuthRole> getRoles() {
		List<AuthRole> roles = new ArrayList<AuthRole>();
		// Try-with-resources closes the stream even when parsing fails.
		try (InputStream in = XmlDataParser.class.getClassLoader().getResourceAsStream(ROLE_FILE)) {
			if (in == null) {
				throw new IllegalStateException(ROLE_FILE + " not found");
			}
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			// Any DOCTYPE in the file makes parse fail; a parser without this feature fails
			// already in setFeature; both end as IllegalStateException.
			factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			// getElementsByTagName searches every depth, so role elements anywhere in the document
			// count, in document order.
			NodeList roleNodes = factory.newDocumentBuilder().parse(in).getElementsByTagName("role");
			for (int i = 0; i < roleNodes.getLength(); i++) {
				Element roleElement = (Element) roleNodes.item(i);
				AuthRole role = new AuthRole();
				// A missing name or actions attribute yields an empty string, not null, as DOM
				// getAttribute does.
				role.setName(roleElement.getAttribute("name"));
				NodeList permissionNodes = roleElement.getElementsByTagName("permission");
				for (int j = 0; j < permissionNodes.getLength(); j++) {
					AuthRolePermission permission = new AuthRolePermission();
					permission.setActions(((Element) permissionNodes.item(j)).getAttribute("actions"));
					role.getAuthRolePermissionList().add(permission);
				}
				roles.add(role);
			}
		} catch (RuntimeException e) {
			throw e;
		} catch (Exception e) {
			throw new IllegalStateException("cannot read " + ROLE_FILE, e);
		}
		return roles;
	}
}
