package com.zk.test.entity;

import com.zk.base.entity.BaseArea;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.ManyToOne;
import javax.persistence.Table;

/** Test entity that reaches BaseArea through a field: filtered by the user's areas. */
@Entity
@Table(name = "test_area_device")
public class TestAreaDevice {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer id;
	public String name;
	@ManyToOne
	public BaseArea area;
}
