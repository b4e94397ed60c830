/*
 * Persisted area row with a database-generated id and a required name; only the id can be read and
 * only the name set.
 */
package com.zk.base.entity;

import javax.persistence.Column;
import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/**
 * 区域；数据权限按用户的区域过滤
 */
@Entity
@Table(name = "base_area")
public class BaseArea implements java.io.Serializable {

	private static final long serialVersionUID = 1L;

	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	private Integer id;

	@Column(name = "name", nullable = false, length = 100)
	private String name;

	/**
	 * Null until the area has been inserted.
	 */
	public Integer getId() {
		return id;
	}

	public void setName(String name) {
		this.name = name;
	}
}
