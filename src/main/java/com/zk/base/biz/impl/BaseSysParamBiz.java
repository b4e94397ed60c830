/*
 * Reads and saves system parameters through the shared generic query service.
 */
package com.zk.base.biz.impl;

import com.zk.base.entity.BaseSysParam;
import com.zk.common.biz.generic.ICommonGenericBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

/**
 * 系统参数
 */
@Service
public class BaseSysParamBiz {

	@Autowired
	private ICommonGenericBiz commonGenericBiz;

	/**
	 * Returns the match typed as Object, or null; the property name is put into the HQL as given.
	 */
	public Object findUniqueByProperty(String property, Object value) {
		return commonGenericBiz.findUniqueBy(BaseSysParam.class, property, value);
	}

	public void save(Object param) {
		commonGenericBiz.save(param);
	}
}
