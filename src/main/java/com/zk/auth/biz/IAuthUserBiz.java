/*
 * Declares a lookup of one AuthUser by a property name and value.
 */
package com.zk.auth.biz;

import com.zk.auth.entity.AuthUser;

public interface IAuthUserBiz {

	/**
	 * 按属性值查找唯一用户，没有返回null
	 */
	AuthUser findUniqueBy(String property, Object value);
}
