package com.ixderen.gamesdk;

/**
 * @des ResponseCode.
 * 
 *      回调处理.
 */

public class ResponseCode {
	/**
	 * 未登录.
	 */
	public static final int UnLogin = -2;
	/**
	 * 其他情况.
	 */
	public static final int Error = -1;

	/**
	 * 初始化成功.
	 */
	public static final int Init_Success = 1;
	/**
	 * 初始化失败.
	 */
	public static final int Init_Error = 2;
	/**
	 * 取消登陆.
	 */
	public static final int Login_Cancel = 101;
	/**
	 * 登陆成功.
	 */
	public static final int Login_Success = 102;
	/**
	 * 登陆出错.
	 */
	public static final int Login_Error = 103;
	/**
	 * 登陆超时.
	 */
	public static final int Login_Timeout = 104;
	/**
	 * 取消支付.
	 */
	public static final int Pay_Cancel = 201;
	/**
	 * 支付成功.
	 */
	public static final int Pay_Success = 202;
	/**
	 * 支付出错.
	 */
	public static final int Pay_Error = 203;
	/**
	 * 支付超时.
	 */
	public static final int Pay_Timeout = 204;
	/**
	 * 取消注册.
	 */
	public static final int Register_Canel = 301;
	/**
	 * 注册成功.
	 */
	public static final int Register_Success = 302;
	/**
	 * 注册出错.
	 */
	public static final int Register_Error = 303;
	/**
	 * 注册超时.
	 */
	public static final int Register_Timeout = 304;
	/**
	 * 账号存在.
	 */
	public static final int Register_Account_Exist = 305;
	
}
