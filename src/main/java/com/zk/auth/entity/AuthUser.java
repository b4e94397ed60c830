/*
 * Persisted login account: a unique username, a stored password hash, a non-null superuser flag
 * and two eagerly loaded scope sets. Areas are BaseArea entities joined through auth_user_area,
 * while departments are bare ids kept in auth_user_dept.
 */
package com.zk.auth.entity;

import com.zk.base.entity.BaseArea;

import java.util.HashSet;
import java.util.Set;

import javax.persistence.CollectionTable;
import javax.persistence.Column;
import javax.persistence.ElementCollection;
import javax.persistence.Entity;
import javax.persistence.FetchType;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.JoinColumn;
import javax.persistence.JoinTable;
import javax.persistence.ManyToMany;
import javax.persistence.Table;

/**
 * 系统用户；用户保存在session中，区域和部门集合随用户一起加载
 */
@Entity
@Table(name = "auth_user")
public class AuthUser implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Set by the identity column on insert; with no setter it stays null on a new, unsaved user.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "username", unique = true, nullable = false, length = 50)
	private String username;

	/** MD5 of the password */
	@Column(name = "login_pwd", length = 50)
	private String loginPwd;

	/**
	 * Defaults to false, so a new user meets the NOT NULL column without an explicit setter call.
	 */
	@Column(name = "is_superuser", nullable = false)
	private Boolean isSuperuser = false;

	/** 用户可管理的区域 */
	@ManyToMany(fetch = FetchType.EAGER)
	@JoinTable(name = "auth_user_area", joinColumns = @JoinColumn(name = "user_id"), inverseJoinColumns = @JoinColumn(name = "area_id"))
	private Set<BaseArea> areaSet = new HashSet<BaseArea>();

	/** 用户可管理的部门id（部门实体属于人事模块） */
	@ElementCollection(fetch = FetchType.EAGER)
	@CollectionTable(name = "auth_user_dept", joinColumns = @JoinColumn(name = "user_id"))
	@Column(name = "dept_id")
	private Set<Integer> deptSet = new HashSet<Integer>();

	public Integer getId() {
		return id;
	}

	public String getUsername() {
		return username;
	}

	public void setUsername(String username) {
		this.username = username;
	}

	public String getLoginPwd() {
		return loginPwd;
	}

	public void setLoginPwd(String loginPwd) {
		this.loginPwd = loginPwd;
	}

	public Boolean getIsSuperuser() {
		return isSuperuser;
	}

	public void setIsSuperuser(Boolean isSuperuser) {
		this.isSuperuser = isSuperuser;
	}

	/**
	 * Returns the live set; adding or removing areas changes what the next save writes to the join
	 * table.
	 */
	public Set<BaseArea> getAreaSet() {
		return areaSet;
	}

	/**
	 * Holds plain Integers, so no department entity is loaded and no id is checked for existence.
	 */
	public Set<Integer> getDeptSet() {
		return deptSet;
	}
}
