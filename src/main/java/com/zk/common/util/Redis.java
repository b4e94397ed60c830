/*
 * Creates one shared Jedis pool on first use and reads string keys through it.
 */
package com.zk.common.util;

import redis.clients.jedis.Jedis;
import redis.clients.jedis.JedisPool;
import redis.clients.jedis.JedisPoolConfig;

/**
 * Redis访问，地址取自配置redis.host、redis.port
 */
public class Redis {

	private static Redis instance;
	private final JedisPool pool;

	private Redis() {
		pool = new JedisPool(new JedisPoolConfig(), PropertiesUtil.getValue("redis.host"),
				Integer.parseInt(PropertiesUtil.getValue("redis.port")));
	}

	public static synchronized Redis getInstance() {
		if (instance == null) {
			instance = new Redis();
		}
		return instance;
	}

	public String get(String key) {
		// try-with-resources returns the connection to the pool.
		try (Jedis jedis = pool.getResource()) {
			return jedis.get(key);
		}
	}
}
