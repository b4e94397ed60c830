/*
 * Persisted system parameter with a unique required name, a value of up to 2000 characters, and a
 * description, creation time and visibility flag. Those last three can be set but not read here.
 */
package com.zk.base.entity;

import java.sql.Timestamp;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 系统参数（名称唯一）
 */
@Entity
@Table(name = "base_sys_param")
public class BaseSysParam implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	/**
	 * Filled by the identity column on insert and has no accessor.
	 */
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "param_name", unique = true, nullable = false, length = 100)
	private String paramName;

	@Column(name = "param_value", length = 2000)
	private String paramValue;

	@Column(name = "description", length = 500)
	private String description;

	/**
	 * Nothing fills this automatically; it stays null unless the caller sets it.
	 */
	@Column(name = "create_time")
	private Timestamp createTime;

	/**
	 * A Boolean wrapper, so a parameter saved without setVisible stores null.
	 */
	@Column(name = "visible")
	private Boolean visible;

	public String getParamName() {
		return paramName;
	}

	public void setParamName(String paramName) {
		this.paramName = paramName;
	}

	public String getParamValue() {
		return paramValue;
	}

	public void setParamValue(String paramValue) {
		this.paramValue = paramValue;
	}

	public void setDescription(String description) {
		this.description = description;
	}

	public void setCreateTime(Timestamp createTime) {
		this.createTime = createTime;
	}

	public void setVisible(Boolean visible) {
		this.visible = visible;
	}
}
