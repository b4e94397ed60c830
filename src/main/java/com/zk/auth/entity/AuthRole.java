/*
 * Persisted role with a required name of up to 100 characters and a list view of the permissions
 * that point at it.
 */
package com.zk.auth.entity;

import java.util.ArrayList;
import java.util.List;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.Id;
import javax.persistence.OneToMany;
import javax.persistence.Table;

/**
 * 角色；id由数据指定（如自助角色固定为2），不自动生成
 */
@Entity
@Table(name = "auth_role")
public class AuthRole implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	private Integer id;

	@Column(name = "name", nullable = false, length = 100)
	private String name;

	/** 反向关联，不级联：保存权限时由权限一方维护 */
	@OneToMany(mappedBy = "authRole")
	private List<AuthRolePermission> authRolePermissionList = new ArrayList<AuthRolePermission>();

	public Integer getId() {
		return id;
	}

	public void setId(Integer id) {
		this.id = id;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	/**
	 * Returns the live list itself, not a copy, so callers such as the XML parser add permissions
	 * straight into it; there is no setter.
	 */
	public List<AuthRolePermission> getAuthRolePermissionList() {
		return authRolePermissionList;
	}
}
