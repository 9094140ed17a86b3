/*
 * Wraps the two chat endpoints: one fetches a user's chat token, the other fetches a class's group
 * details. Each sends one GET through HttpExecuteUtil and maps the JSON reply with fastjson,
 * letting any network or parse exception reach the caller.
 */
package com.braderio.app.tianwenjiaxiao.service;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.GroupInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.TokenDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;

import java.net.URLEncoder;

/**
 * 调用聊天专门使用的接口
 */
public class ChatServiece {
	/**
	 * @Description: 获得用户聊天的鉴定权限
	 * @return TokenDto
	 * @throws Exception
	 */
	public static TokenDto getTokenFromAppServer(String userId, String userName, String personPhoto) throws Exception {

		// userName comes already URL-encoded from the caller; the photo URL may carry its own query
		String resultJson = HttpExecuteUtil.getHttpGetConn("http://school-api.example/commonM/CommonChat_getToken.do?userId=" + userId
				+ "&userName=" + userName + "&personPhoto=" + URLEncoder.encode(String.valueOf(personPhoto), "UTF-8"));
		// String.valueOf above turns a null photo into the text "null", so the encoder never
		// receives null; the reply is mapped onto TokenDto without checking its success flag.
		return JSON.parseObject(resultJson, TokenDto.class);
	}

	/**
	 * @Description: 获取群聊时候需要的群信息
	 * @return GroupInfoDto
	 * @throws Exception
	 */
	public static GroupInfoDto getGroupInfo(String classId) throws Exception {

		// classId is appended as given, without encoding.
		String resultJson = HttpExecuteUtil.getHttpGetConn("http://school-api.example/commonM/CommonChat_getClassInfo.do?classId=" + classId);
		return JSON.parseObject(resultJson, GroupInfoDto.class);
	}

}
