/*
 * Calls the portal's class activity endpoints with plain GET requests and turns each JSON reply
 * into a DTO with fastjson. The two list calls share one query endpoint and differ only in whether
 * classId is sent. insertClassActivity and deleteClassActivity both return the generic BaseDto.
 * Nothing is cached or shared between calls, and request or parse failures reach the caller as the
 * declared Exception.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassActivity.SchoolClassActivityDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolClassActivityService {
	/**
	 * userId, classId, namespace and both paging values are appended in that order with no
	 * encoding.
	 */
	public static SchoolClassActivityDto getList(String userId, long classId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassActivity_queryListByClassId.do?"
						+ "userId=" + userId + "&classId=" + classId
						+ "&namespace=" + namespace + "&pageStart=" + pageStart
						+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolClassActivityDto.class);
	}

	/**
	 * Hits queryListByClassId with classId left out of the query, so the list is scoped by userId
	 * and namespace alone.
	 */
	public static SchoolClassActivityDto getListByNamespace(String userId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassActivity_queryListByClassId.do?"
						+ "userId=" + userId + "&namespace=" + namespace
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolClassActivityDto.class);
	}

	/**
	 * Only title and detail are URL-encoded. hasFile is sent as a string flag exactly as given,
	 * and createOperator is appended unchanged.
	 */
	public static BaseDto insertClassActivity(String createOperator,
			int namespace,String title, String detail, String hasFile,long classId)
			throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassActivity_insert.do?"
				+ "createOperator=" + createOperator + "&namespace=" + namespace +"&title="+Url.encoder(title) + "&detail="
				+ Url.encoder(detail) + "&hasFile=" + hasFile+"&classId="+classId);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
	
	/**
	 * lastOperator names who deletes, and namespace is sent along with the id.
	 */
	public static BaseDto deleteClassActivity(long id, String lastOperator, int namespace) throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolClassActivity_deleteById.do?" + "id=" + id + "&lastOperator="
				+ lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
}
