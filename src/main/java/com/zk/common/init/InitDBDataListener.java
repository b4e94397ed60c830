/*
 * Runs on every context refresh but acts only for the root context and only while the initDBData
 * parameter is absent. Task classes are found by a classpath scan under com.zk and built through
 * their no-argument constructors. Every returned entity is merged one by one and the marker is
 * saved last, all inside one transaction.
 */
package com.zk.common.init;

import com.zk.base.biz.impl.BaseSysParamBiz;
import com.zk.base.entity.BaseSysParam;
import com.zk.common.bean.InitDBDataRunnable;
import com.zk.common.biz.generic.ICommonGenericBiz;
import com.zk.common.util.ClassUtil;

import java.sql.Timestamp;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;

import org.apache.log4j.Logger;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.context.ApplicationListener;
import org.springframework.context.event.ContextRefreshedEvent;
import org.springframework.stereotype.Component;
import org.springframework.transaction.PlatformTransactionManager;
import org.springframework.transaction.support.TransactionTemplate;

/**
 * 首次启动（Spring根容器启动完成后）按getInitOrder顺序执行所有InitDBDataRunnable并保存其数据，
 * 在一个事务中完成，完成后写入系统参数initDBData；失败则回滚，下次启动重试
 */
@Component
public class InitDBDataListener implements ApplicationListener<ContextRefreshedEvent> {

	private static final Logger logger = Logger.getLogger(InitDBDataListener.class);
	public static final String INIT_PARAM_NAME = "initDBData";

	@Autowired
	private PlatformTransactionManager transactionManager;
	@Autowired
	private ICommonGenericBiz commonGenericBiz;
	@Autowired
	private BaseSysParamBiz baseSysParamBiz;

	public void onApplicationEvent(ContextRefreshedEvent event) {
		// Events from child contexts also reach this listener, so any context with a parent is
		// skipped to keep the seeding to one run.
		if (event.getApplicationContext().getParent() != null) {
			return;
		}
		try {
			new TransactionTemplate(transactionManager).execute(status -> {
				initDBData();
				return null;
			});
		} catch (Exception e) {
			logger.error("init db data failed", e);
		}
	}

	@SuppressWarnings("rawtypes")
	private void initDBData() {
		if (baseSysParamBiz.findUniqueByProperty("paramName", INIT_PARAM_NAME) != null) {
			return;
		}
		List<InitDBDataRunnable> tasks = new ArrayList<InitDBDataRunnable>();
		for (Class cls : ClassUtil.getAllClassByInterface(InitDBDataRunnable.class)) {
			try {
				// Each task needs an accessible no-argument constructor; a class without one
				// aborts the whole seed.
				tasks.add((InitDBDataRunnable) cls.getDeclaredConstructor().newInstance());
			} catch (ReflectiveOperationException e) {
				throw new IllegalStateException("cannot create " + cls.getName(), e);
			}
		}
		// List.sort is stable, so tasks with equal orders keep the scan order.
		tasks.sort(Comparator.comparingInt(InitDBDataRunnable::getInitOrder));
		for (InitDBDataRunnable task : tasks) {
			List<?> data = task.getInitDBData();
			logger.info(task.getClass().getName() + ": " + (data == null ? 0 : data.size()) + " rows");
			// A null list is logged as 0 rows and skipped.
			if (data != null) {
				for (Object entity : data) {
					commonGenericBiz.merge(entity);
				}
			}
		}
		// The marker is saved after every task's data, in the same transaction, so it exists only
		// when all merges went through.
		BaseSysParam param = new BaseSysParam();
		param.setParamName(INIT_PARAM_NAME);
		param.setParamValue("true");
		param.setDescription("init db data done");
		param.setCreateTime(new Timestamp(System.currentTimeMillis()));
		param.setVisible(false);
		baseSysParamBiz.save(param);
	}
}
