package com.brilaria.core;

/**
 * 登录信息（由本地库读写，字段名不可更改）
 */
public class LoginInfo {
	public String site;			//站点
	public String loginname;	//登录账户
	public String loginpwd;		//登录密码
	public int siteid;			//站点编号，-1为无
}
