package com.uz24.immigration;

/**
 * 全局常量：服务器地址、当前登录账号和正在进行的评估
 */
public class Constants {
	// 后台服务器地址（HTTPS），各接口为 HOST + "api/…"
	public static String HOST = "https://app.sample-host.example/";

	/**
	 * Empty strings mean no one is logged in. AnswerInsertActivity treats null the same way.
	 */
	public static String USER_ID = "";
	public static String CODE = "";
	public static String USER_NAME = "";

	// 项目分类：7 移民，4 留学院校，8 海外置业
	public static int PID = 7;
	// 评估：1 移民，2 留学，3 海外置业，9 技术移民
	public static int pid = 1;
}
