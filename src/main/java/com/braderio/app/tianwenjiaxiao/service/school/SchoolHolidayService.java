/*
 * Fetches and submits holiday requests on the portal through one query endpoint, queryList. It is
 * filtered by approveUserId for an approver, by namespace alone when no approver is given, and by
 * holidayUserId for a student's own list. Lists return SchoolHolidayDto and insert and delete
 * return BaseDto. All replies are JSON parsed with fastjson, and no state is held between calls.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolHoliday.SchoolHolidayDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolHolidayService {
	public static SchoolHolidayDto getList(String approveUserId, int namespace,
			int pageStart, int pageSize) throws Exception {
		String jsonStr;
		// A null approveUserId drops the parameter entirely rather than sending the text null. An
		// empty string still takes the else branch and goes out as approveUserId= with no value.
		if(approveUserId==null)
		    jsonStr=HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/SchoolHoliday_queryList.do?"+ "namespace="+ namespace 
		    		+ "&pageStart="+ pageStart+ "&pageSize=" + pageSize);
		else
			jsonStr = HttpExecuteUtil
			.getHttpGetConn("http://school-portal.example/schoolM/SchoolHoliday_queryList.do?" + "approveUserId=" + approveUserId
					+ "&namespace=" + namespace + "&pageStart=" + pageStart
					+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr, SchoolHolidayDto.class);
	}

	/**
	 * Reuses the queryList endpoint, sending the student as holidayUserId.
	 */
	public static SchoolHolidayDto getListForStudent(String studentId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolHoliday_queryList.do?" + "holidayUserId=" + studentId
				+ "&namespace=" + namespace + "&pageStart=" + pageStart
				+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolHolidayDto.class);
	}

	/**
	 * isSmsNotice is always sent as n here, so callers cannot choose an SMS notice. reason is the
	 * only encoded value.
	 */
	public static BaseDto insertHoliday(String holidayUserId,
			long approveUserId, int namespace, String reason, String hasFile)
			throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolHoliday_insert.do?" + "holidayUserId=" + holidayUserId
				+ "&approveUserId=" + approveUserId + "&namespace=" + namespace
				+ "&reason=" + Url.encoder(reason) + "&hasFile=" + hasFile+"&isSmsNotice=n");
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * holidayId is sent as id along with lastOperator and namespace.
	 */
	public static BaseDto deleteHoliday(long holidayId, String lastOperator,
			int namespace) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolHoliday_deleteById.do?" + "id="
						+ holidayId + "&lastOperator=" + lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
}
