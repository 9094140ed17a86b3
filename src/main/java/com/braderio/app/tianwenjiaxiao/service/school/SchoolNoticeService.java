/*
 * Posts, lists and deletes school notices through the portal's GET endpoints. Each JSON reply is
 * parsed with fastjson, into BaseDto for writes and into SchoolNoticeDto for the list. The list
 * call is keyed by userId under queryListByRole, and no state is shared between calls.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolNotice.SchoolNoticeDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolNoticeService {
	/**
	 * noticeContent is encoded. noticeObject, hasFile and isSmsNotice are appended unchanged, so
	 * they must already be safe to place in a query string.
	 */
	public static BaseDto insertNotice(int namespace, String createOperator,
			String noticeContent, String noticeObject, String hasFile,String isSmsNotice)
			throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolNotice_insert.do?" + "namespace=" + namespace
				+ "&createOperator=" + createOperator + "&noticeContent="
				+ Url.encoder(noticeContent) + "&noticeObject=" + noticeObject
				+ "&hasFile=" + hasFile+"&isSmsNotice="+isSmsNotice);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * Paging values go out as given; for pageStart=0 and pageSize=10 the query ends with
	 * pageStart=0&pageSize=10.
	 */
	public static SchoolNoticeDto getListByRole(int namespace, String userId,
			int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolNotice_queryListByRole.do?" + "namespace=" + namespace
				+ "&userId=" + userId + "&pageStart=" + pageStart
				+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr, SchoolNoticeDto.class);
	}

	/**
	 * noticeId is sent as id along with lastOperator and namespace.
	 */
	public static BaseDto deleteNotice(long noticeId, String lastOperator,
			int namespace) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example//schoolM/SchoolNotice_deleteById.do?" + "id="
						+ noticeId + "&lastOperator=" + lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
}
