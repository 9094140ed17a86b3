/*
 * Pairs a nickname with an int icon; the empty constructor leaves both unset.
 */
package com.braderio.app.tianwenjiaxiao.base;

public class UserInfo {
	public String nickname;
	public int userIcon;

	
	public UserInfo(String nickname,int userIcon)
	{
		this.nickname=nickname;
		this.userIcon=userIcon;
	}
	public UserInfo()
	{}
}
