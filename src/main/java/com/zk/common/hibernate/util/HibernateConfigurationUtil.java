/*
 * Finds the Hibernate entity persister registered under the class's fully qualified name and
 * returns its identifier property name, or null when no persister is registered under that name.
 * The cast requires the injected SessionFactory to be Hibernate's implementation.
 */
package com.zk.common.hibernate.util;

import org.hibernate.SessionFactory;
import org.hibernate.engine.spi.SessionFactoryImplementor;
import org.hibernate.persister.entity.EntityPersister;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Component;

/**
 * 读取Hibernate映射信息
 */
@Component
public class HibernateConfigurationUtil {

	@Autowired
	private SessionFactory sessionFactory;

	/**
	 * @return 实体的主键属性名，非实体返回null
	 */
	public String getIdName(Class<?> entityClass) {
		EntityPersister persister = ((SessionFactoryImplementor) sessionFactory).getMetamodel().entityPersisters().get(entityClass.getName());
		return persister == null ? null : persister.getIdentifierPropertyName();
	}
}
