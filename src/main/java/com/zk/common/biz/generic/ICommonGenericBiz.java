package com.zk.common.biz.generic;

import java.util.List;

/**
 * 通用的HQL查询与保存
 */
public interface ICommonGenericBiz {

	List<?> find(String hql);

	/**
	 * @param values 按顺序绑定的位置参数（? 或 ?1、?2...）
	 */
	List<?> find(String hql, Object... values);

	/**
	 * @param start 第一条记录索引
	 * @param end 最后一条记录索引
	 */
	List<?> findLimit(String hql, int start, int end, Object... values);

	/**
	 * 按属性值查找唯一对象，没有返回null，多于一个抛出异常
	 */
	<T> T findUniqueBy(Class<T> entityClass, String property, Object value);

	/** 新增或更新 */
	void save(Object entity);

	/** 合并（含指定id的对象），返回持久化对象 */
	<T> T merge(T entity);
}
