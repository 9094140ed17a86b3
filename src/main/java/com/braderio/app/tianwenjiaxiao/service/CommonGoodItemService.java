/*
 * Records a like on an object with one GET carrying the object id, the operator, the user to
 * notify, the namespace and a like type, then maps the JSON reply to BaseDto. The main method is a
 * manual check that prints the success flag for fixed sample values.
 */
package com.braderio.app.tianwenjiaxiao.service;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;

public class CommonGoodItemService {
	public static BaseDto addGood(long messageId, String userId, long noticeObject, int namespace, String goodType)
			throws Exception {

		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonGoodItem_insertGood.do?objectId="
						+ messageId + "&operatorUserId=" + userId + "&noticeObject=" + noticeObject + "&namespace="
						+ namespace + "&goodType=" + goodType);
		return JSON.parseObject(resultJson, BaseDto.class);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(addGood(1123, "122", 109, 11, "classActivity").getSuccess());
	}
}
