/*
 * Persisted permission row that links one actions string to a role through the role_id column; the
 * row id comes from the database identity column on insert.
 */
package com.zk.auth.entity;

import javax.persistence.CascadeType;
import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/**
 * 角色的权限，actions为权限串（模块:资源:操作），多个用','隔开
 */
@Entity
@Table(name = "auth_role_permission")
public class AuthRolePermission implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "actions", length = 2000)
	private String actions;

	/**
	 * Cascade MERGE: merging a permission also merges the role it points to; other operations,
	 * such as a plain save, are not cascaded to the role.
	 */
	@ManyToOne(cascade = CascadeType.MERGE)
	@JoinColumn(name = "role_id")
	private AuthRole authRole;

	public String getActions() {
		return actions;
	}

	public void setActions(String actions) {
		this.actions = actions;
	}

	public AuthRole getAuthRole() {
		return authRole;
	}

	public void setAuthRole(AuthRole authRole) {
		this.authRole = authRole;
	}
}
