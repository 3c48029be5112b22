/*
 * Process-wide static flag; every reader sees the same mutable value.
 */
package com.melnetro.data;

public class UserData {
	/**
	 * 用户是否已经登录
	 * 初始化为true
	 */
	public static boolean isLogin = true ;
}
