/*
 * String keys shared across the app: a base tag plus lock and lock_key names.
 */
package com.braderio.app.tianwenjiaxiao.common;

public class CommonTag {
	//代码标签类
	public static final String baseTag="genearch";
	
	//最基础的锁
	public static final String LOCK = "lock";
	public static final String LOCK_KEY = "lock_key";
}
