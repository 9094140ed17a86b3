/*
 * Lists, adds and removes daily diet entries on the portal. Every method is a single GET whose
 * JSON reply fastjson turns into SchoolDailyDietDto for lists or BaseDto for writes, and no shared
 * state links the calls.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.dailyDiet.SchoolDailyDietDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolDailyDietService {
	/**
	 * The user goes out as operatorUserId, not as userId as in the other services, together with
	 * classId, namespace and paging.
	 */
	public static SchoolDailyDietDto getList(String operatorUserId,
			long classId, int namespace, int pageStart, int pageSize)
			throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolDailyDiet_queryListByCreateOperator.do?"
						+ "operatorUserId=" + operatorUserId + "&classId="
						+ classId + "&namespace=" + namespace + "&pageStart="
						+ pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolDailyDietDto.class);
	}

	/**
	 * content and type are encoded. dinnerDate is appended as the caller formats it, so it must
	 * not hold characters such as & or spaces.
	 */
	public static BaseDto insertDailyDiet(String createOperator, int namespace,
			String content, long classId, String hasFile, String dinnerDate,String type)
			throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolDailyDiet_insert.do?" + "createOperator="
				+ createOperator + "&namespace=" + namespace + "&content="
				+ Url.encoder(content) + "&classId=" + classId + "&hasFile="
				+ hasFile + "&dinnerDate=" + dinnerDate+"&type="+Url.encoder(type));
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/*
	 * 
	 * dailyDietId,lastOperator,namespace
	 */

	public static BaseDto deleteDailyDiet(long dailyDietId,
			String lastOperator, int namespace) throws Exception {
		// The dailyDietId argument is sent under the name id.
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolDailyDiet_deleteById.do?" + "id="
						+ dailyDietId + "&lastOperator=" + lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
}
