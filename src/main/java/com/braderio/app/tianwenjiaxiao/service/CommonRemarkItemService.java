/*
 * Adds, pages through and deletes comments on an object, each with one GET request whose JSON
 * reply fastjson maps to a DTO. The namespace goes with every call, and free-text content passes
 * through Url.encoder before it is placed in the query. Network and parse exceptions reach the
 * caller. The main method is a manual run of a delete with fixed values.
 */
package com.braderio.app.tianwenjiaxiao.service;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonRemarkItemDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class CommonRemarkItemService {

	public static BaseDto addRemark(long objectId, String operatorUserId, long classAdviserUserId, int namespace,
			String remarkType, String content, String relationUserId) throws Exception {

		String resultJson = null;
		// A null relationUserId drops that parameter entirely rather than sending the text "null";
		// the two URLs are otherwise identical, and classAdviserUserId travels as noticeObject.
		if (relationUserId != null) {
			resultJson = HttpExecuteUtil
					.getHttpGetConn("http://school-api.example/commonM/CommonRemarkItem_insertRemark.do?objectId="
							+ objectId + "&operatorUserId=" + operatorUserId + "&noticeObject="
							+ classAdviserUserId + "&namespace=" + namespace + "&remarkType=" + remarkType
							+ "&content=" + Url.encoder(content) + "&relationUserId=" + relationUserId);
		} else {
			resultJson = HttpExecuteUtil
					.getHttpGetConn("http://school-api.example/commonM/CommonRemarkItem_insertRemark.do?objectId="
							+ objectId + "&operatorUserId=" + operatorUserId + "&noticeObject="
							+ classAdviserUserId + "&namespace=" + namespace + "&remarkType=" + remarkType
							+ "&content=" + Url.encoder(content));
		}
		return JSON.parseObject(resultJson, BaseDto.class);
	}

	/**
	 * pageStart and pageSize are forwarded as given; remarkType is appended unencoded.
	 */
	public static CommonRemarkItemDto queryMoreRemark(long objectId, int namespace, int pageStart, int pageSize,
			String remarkType) throws Exception {

		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonRemarkItem_queryListByCreateOperator.do?objectId="
						+ objectId + "&namespace=" + namespace + "&pageStart=" + pageStart + "&pageSize="
						+ pageSize + "&remarkType=" + remarkType);
		return JSON.parseObject(resultJson, CommonRemarkItemDto.class);
	}

	public static BaseDto deleteMoreRemark(long objectId, String operatorUserId, int namespace) throws Exception {

		// The objectId argument is sent as the id parameter, not as objectId as in the other two
		// calls.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonRemarkItem_deleteRemark.do?id="
						+ objectId + "&operatorUserId=" + operatorUserId + "&namespace=" + namespace);
		return JSON.parseObject(resultJson, BaseDto.class);
	}

	public static void main(String[] args) throws Exception {
		System.out.println(deleteMoreRemark( 24, "109", 11).getSuccess());
	}
}
