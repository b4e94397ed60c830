/*
 * Runs HQL queries and saves through the current Hibernate session. The class-level @Transactional
 * gives each public call the transaction that getCurrentSession needs. Every query method goes
 * through createQuery for parameter binding.
 */
package com.zk.common.biz.generic;

import java.util.List;

import org.hibernate.SessionFactory;
import org.hibernate.query.Query;
import org.springframework.beans.factory.annotation.Autowired;
import org.springframework.stereotype.Service;
import org.springframework.transaction.annotation.Transactional;

@Service("commonGenericBiz")
@Transactional
public class CommonGenericBiz implements ICommonGenericBiz {

	@Autowired
	private SessionFactory sessionFactory;

	public List<?> find(String hql) {
		return createQuery(hql).list();
	}

	public List<?> find(String hql, Object... values) {
		return createQuery(hql, values).list();
	}

	/**
	 * end is inclusive: start 10 and end 19 give first result 10 and at most 10 rows.
	 */
	public List<?> findLimit(String hql, int start, int end, Object... values) {
		Query<?> query = createQuery(hql, values);
		query.setFirstResult(start);
		query.setMaxResults(end - start + 1);
		return query.list();
	}

	@SuppressWarnings("unchecked")
	public <T> T findUniqueBy(Class<T> entityClass, String property, Object value) {
		// The entity and property names are concatenated into the HQL; only value is bound, as ?1.
		return (T) createQuery("from " + entityClass.getName() + " where " + property + " = ?1", value).uniqueResult();
	}

	public void save(Object entity) {
		sessionFactory.getCurrentSession().saveOrUpdate(entity);
	}

	@SuppressWarnings("unchecked")
	public <T> T merge(T entity) {
		// Returns the managed copy; the argument itself stays detached.
		return (T) sessionFactory.getCurrentSession().merge(entity);
	}

	/**
	 * 参数按顺序绑定：JDBC风格的?从0开始，JPA风格的?1、?2...按序号
	 */
	private Query<?> createQuery(String hql, Object... values) {
		Query<?> query = sessionFactory.getCurrentSession().createQuery(hql);
		// A null array skips binding; find(hql) passes an empty array, so nothing is bound then
		// either.
		if (values != null) {
			boolean jdbcStyle = query.getParameterMetadata().hasPositionalParameters();
			for (int i = 0; i < values.length; i++) {
				// With two values this binds indexes 0 and 1 when the query reports positional
				// parameters, otherwise the names "1" and "2".
				if (jdbcStyle) {
					query.setParameter(i, values[i]);
				} else {
					query.setParameter(String.valueOf(i + 1), values[i]);
				}
			}
		}
		return query;
	}
}
