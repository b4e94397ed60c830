/*
 * Answers IAuthUserBiz lookups by passing AuthUser.class, the property and the value to the shared
 * generic query service.
 */
package com.zk.auth.biz.impl;

import com.zk.auth.biz.IAuthUserBiz;
import com.zk.auth.entity.AuthUser;
import com.zk.common.biz.generic.ICommonGenericBiz;

import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;

@Service("authUserBiz")
public class AuthUserBiz implements IAuthUserBiz {

	@Autowired
	private ICommonGenericBiz commonGenericBiz;

	/**
	 * The property goes into the HQL verbatim, so it must name an AuthUser property such as
	 * username.
	 */
	public AuthUser findUniqueBy(String property, Object value) {
		return commonGenericBiz.findUniqueBy(AuthUser.class, property, value);
	}
}
