/*
 * Covers the portal's expression records for students, teachers and admins, plus a lookup of the
 * students in a class. Reads go through two query endpoints: queryListByStudentId, and
 * queryListByCreateOperatorId, which is used both with and without createOperatorId. Writes go
 * through insert, which takes a studentId and createOperator, and through parentsInsert, which
 * takes a teacherId. Every method builds a GET URL, calls HttpExecuteUtil.getHttpGetConn and
 * parses the JSON reply with fastjson, keeping no state between calls.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.classInfo.SchoolExpressionAllStudentDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolExpression.SchoolExpressionDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolExpressionService {
	/**
	 * Filters by studentId and classId. studentId is a String here, although
	 * insertExpressionToStudent takes it as a long.
	 */
	public static SchoolExpressionDto getListForStudent(String studentId,
			long classId,int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolExpression_queryListByStudentId.do?"
						+ "studentId=" + studentId + "&classId=" + classId+"&namespace="+namespace
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolExpressionDto.class);
	}

	/**
	 * userId and createOperatorId are both sent, so the list can be requested for one operator's
	 * records.
	 */
	public static SchoolExpressionDto getListForTeacher(String userId,
			String createOperatorId, int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolExpression_queryListByCreateOperatorId.do?"
						+ "userId=" + userId + "&createOperatorId="
						+ createOperatorId + "&namespace=" + namespace
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				SchoolExpressionDto.class);
	}

	/**
	 * Uses the same endpoint as getListForTeacher with createOperatorId left out, leaving the
	 * query to userId, namespace and paging.
	 */
	public static SchoolExpressionDto getListForAdmin(String userId,
			int namespace, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolExpression_queryListByCreateOperatorId.do?"
						+ "userId=" + userId + "&namespace="
						+ namespace + "&pageStart=" + pageStart + "&pageSize="
						+ pageSize);
		return JSON.parseObject(jsonStr,
				SchoolExpressionDto.class);
	}

	/**
	 * Only content is encoded. isPrivate and hasFile are flag strings passed through unchanged.
	 */
	public static BaseDto insertExpressionToStudent(String createOperator,
			int namespace, long classId, long studentId, String content,
			String hasFile, String isPrivate) throws Exception {
		String jsonStr = HttpExecuteUtil.getHttpGetConn("http://school-portal.example/schoolM/"
				+ "SchoolExpression_insert.do?" + "createOperator="
				+ createOperator + "&namespace=" + namespace + "&classId="
				+ classId + "&studentId=" + studentId + "&content="
				+ Url.encoder(content) + "&hasFile=" + hasFile + "&isPrivate=" + isPrivate);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * Follows the shared delete pattern: the id, the deleting lastOperator and the namespace.
	 */
	public static BaseDto deleteExpression(long id, String lastOperator,
			int namespace) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolExpression_deleteById.do?" + "id="
						+ id + "&lastOperator=" + lastOperator+"&namespace="+namespace);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * Parameters are renamed on the way out: userId becomes studentId, classId becomes
	 * studentClassId and teacherID becomes teacherId, and no createOperator is sent.
	 */
	public static BaseDto insertExpressionToTeacher(String userId,
			int namespace, long classId, String content, String hasFile,
			String isPrivate, long teacherID) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/"
						+ "SchoolExpression_parentsInsert.do?" + "namespace="
						+ namespace + "&studentId=" + userId + "&studentClassId="+classId +"&content="
						+ Url.encoder(content) + "&isPrivate=" + isPrivate
						+ "&hasFile=" + hasFile + "&teacherId="
						+ teacherID);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}
	
	/**
	 * Reads the students of a class from the SchoolStudentInfo endpoint rather than an expression
	 * endpoint, and parses the reply into SchoolExpressionAllStudentDto.
	 */
	public static SchoolExpressionAllStudentDto queryAllStudent(long classID) throws Exception
	{
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example//schoolM/SchoolStudentInfo_getStudentForClassId.do?"
						+ "classId="+classID);
		return JSON.parseObject(jsonStr, SchoolExpressionAllStudentDto.class);
	}
}
