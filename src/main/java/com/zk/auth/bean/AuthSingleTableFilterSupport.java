/*
 * Lets an entity give its own filter rules: getSingeleTableFilter returns AuthSingleTable entries,
 * each holding an HQL field path, a statement key and a filter kind.
 */
package com.zk.auth.bean;

import java.util.List;

/**
 * 实体实现此接口时，数据权限按它给出的字段单表过滤，不再沿关联实体查找部门和区域
 */
public interface AuthSingleTableFilterSupport {

	List<AuthSingleTable> getSingeleTableFilter();

	class AuthSingleTable {

		public enum FilterTypeEnum {
			AREA, DEPT, OTHER
		}

		/** 过滤字段（HQL属性路径） */
		private String field;
		/** hql.properties中过滤语句的key，格式化参数为(field, userId) */
		private String mapping;
		/** AREA、DEPT只在用户有区域、部门时过滤，OTHER总是过滤 */
		private FilterTypeEnum filterTypeEnum;

		/**
		 * Stores all three as given, with no null check; there are no setters, so an entry is
		 * fixed once built.
		 */
		public AuthSingleTable(String field, String mapping, FilterTypeEnum filterTypeEnum) {
			this.field = field;
			this.mapping = mapping;
			this.filterTypeEnum = filterTypeEnum;
		}

		public String getField() {
			return field;
		}

		public String getMapping() {
			return mapping;
		}

		public FilterTypeEnum getFilterTypeEnum() {
			return filterTypeEnum;
		}
	}
}
