/*
 * Maps the class adviser message endpoints onto static methods; each builds a query string,
 * fetches it with HttpExecuteUtil.getHttpGetConn and parses the JSON with fastjson. Three list
 * variants return SchoolClassAdviserSayDto. One lists by a single classId through
 * queryListByCreateOperator, one by a list of classes through queryListByClass, and one by
 * namespace through queryListByClass with no classId. Posting and deleting return BaseDto, and
 * each call stands alone.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClassAdviserSay.SchoolClassAdviserSayDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolClassAdviserSayService {
	/**
	 * The endpoint here is queryListByCreateOperator, sent with userId and a single numeric
	 * classId.
	 */
	public static SchoolClassAdviserSayDto getList(String userId, long classId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassAdviserSay_queryListByCreateOperator.do?"
						+ "userId=" + userId + "&classId=" + classId
						+ "&namespace=" + namespace + "&pageStart=" + pageStart
						+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolClassAdviserSayDto.class);
	}
	
	/**
	 * classIdList is appended unchanged as the classId parameter, so the caller decides how
	 * several ids are joined and must keep the string free of characters that would break the
	 * query.
	 */
	public static SchoolClassAdviserSayDto getListByClass(String userId, String classIdList,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassAdviserSay_queryListByClass.do?"
						+ "userId=" + userId + "&classId=" + classIdList
						+ "&namespace=" + namespace + "&pageStart=" + pageStart
						+ "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolClassAdviserSayDto.class);
	}

	/**
	 * Same endpoint as getListByClass, but with the classId parameter left out.
	 */
	public static SchoolClassAdviserSayDto getListByNamespace(String userId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassAdviserSay_queryListByClass.do?"
						+ "userId=" + userId + "&namespace=" + namespace
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolClassAdviserSayDto.class);
	}

	/**
	 * The message text goes out as sayContent and is the only encoded value. isSmsNotice is
	 * forwarded as given, whereas SchoolHolidayService.insertHoliday fixes it to n.
	 */
	public static BaseDto insert(String content, int namespace, long classId,
			String hasFile, String createOperator,String isSmsNotice) throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolClassAdviserSay_insert.do?" + "sayContent="
				+ Url.encoder(content) + "&namespace=" + namespace + "&classId=" + classId
				+ "&hasFile=" + hasFile + "&createOperator=" + createOperator+"&isSmsNotice="+isSmsNotice);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * Follows the shared delete pattern: the id, the deleting lastOperator and the namespace.
	 */
	public static BaseDto deleteAdviserSay(long id, String lastOperator,
			int namespace) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassAdviserSay_deleteById.do?" + "id="
						+ id + "&lastOperator=" + lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
}
