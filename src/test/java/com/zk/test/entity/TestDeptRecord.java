/*
 * Test entity that puts a single-table filter on its own deptId column through
 * AuthSingleTableFilterSupport.
 */
package com.zk.test.entity;

import com.zk.auth.bean.AuthSingleTableFilterSupport;

import java.util.Collections;
import java.util.List;

import javax.persistence.Entity;
import javax.persistence.GeneratedValue;
import javax.persistence.GenerationType;
import javax.persistence.Id;
import javax.persistence.Table;

/** Test entity filtered on its own department id column (single-table path). */
@Entity
@Table(name = "test_dept_record")
public class TestDeptRecord implements AuthSingleTableFilterSupport {
	@Id
	@GeneratedValue(strategy = GenerationType.IDENTITY)
	public Integer id;
	public String name;
	public Integer deptId;

	/**
	 * Returns one filter naming the deptId field, the string auth.permUtil.getFilterIdByDept and
	 * the DEPT filter type, as a one-entry list.
	 */
	public List<AuthSingleTable> getSingeleTableFilter() {
		return Collections.singletonList(new AuthSingleTable("deptId", "auth.permUtil.getFilterIdByDept", AuthSingleTable.FilterTypeEnum.DEPT));
	}
}
