/*
 * Each implementation supplies entities of any type plus an integer sort key.
 */
package com.zk.common.bean;

import java.util.List;

/**
 * 首次启动时初始化数据库的任务，返回的实体会被合并保存
 */
public interface InitDBDataRunnable {

	List<?> getInitDBData();

	/** 执行顺序，小的先执行 */
	int getInitOrder();
}
