/*
 * Wraps the school-portal report actions: each static method builds a GET URL, reads the response
 * text with HttpExecuteUtil.getHttpGetConn, and lets fastjson map it onto SchoolReportDto for
 * lists or BaseDto for inserts and deletes. The four list methods all call the same
 * queryListByClassIdStudentId action. They differ only in which filter parameters they append, so
 * the parameters present decide what the server returns. No state is kept between calls, and any
 * failure from the fetch or the parse propagates as the declared Exception.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolReport.SchoolReportDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolReportService {
	
	/**
	 * 班主任界面，班主任或者任课老师查询成绩单列表
	 * @param userId 当前班主任id
	 * @param classId 班级id
	 * @param createOperator
	 * @param pageSize
	 * @param pageStart
	 * @return
	 * @throws Exception
	 */
	public static SchoolReportDto getListForAdviser(String userId,long classId,String createOperator,int namespace,int pageStart,int pageSize) throws Exception{
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryListByClassIdStudentId.do"+"?userId="+userId+"&classId="+classId+"&createOperator="+userId+"&namespace="+namespace+"&pageStart="+pageStart+"&pageSize="+pageSize;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	/**
	 * 查询具体学生的成绩单
	 * @param userId 家长id
	 * @param studentId 学生id
	 * @param pageSize
	 * @param pageStart
	 * @return
	 * @throws Exception
	 */
	public static SchoolReportDto getList(String userId,String studentId,int namespace,int pageStart,int pageSize) throws Exception{
		// Example: getList("u1","s9",3,0,10) appends
		// ?userId=u1&studentId=s9&namespace=3&pageStart=0&pageSize=10. studentId is concatenated
		// as given, so it must already be URL-safe.
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryListByClassIdStudentId.do"+"?userId="+userId+"&studentId="+studentId+"&namespace="+namespace+"&pageStart="+pageStart+"&pageSize="+pageSize;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	/**
	 * 查询老师发的所有成绩单
	 * @param userId
	 * @param namespace
	 * @param pageStart
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static SchoolReportDto getListByNamespace(String userId,int namespace,int pageStart,int pageSize) throws Exception{
		// With no classId, studentId or createOperator, the list action receives only user,
		// namespace and paging. The doc comment above describes this as every report teachers have
		// sent.
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryListByClassIdStudentId.do"+"?userId="+userId+"&namespace="+namespace+"&pageStart="+pageStart+"&pageSize="+pageSize;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	/**
	 * Same query as getListByNamespace plus a createOperator filter, which limits the list to
	 * reports from one creator.
	 */
	public static SchoolReportDto getListByCreateOperator(String userId,String createOperator,int namespace,int pageStart,int pageSize) throws Exception{
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryListByClassIdStudentId.do"+"?userId="+userId+"&createOperator="+userId+"&namespace="+namespace+"&pageStart="+pageStart+"&pageSize="+pageSize;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	/**
	 * 老师发表成绩单
	 * @param createOperator
	 * @param classId
	 * @param studentId
	 * @param examType
	 * @param course
	 * @param score
	 * @return
	 * @throws Exception
	 */
	public static BaseDto insertReport(String createOperator,long classId,int namespace,long studentId,String examType,String course,String score,String hasFile) throws Exception{
		// Only the free-text fields examType, course and score pass through Url.encoder; the ids,
		// namespace and hasFile are appended raw. Creating a report also goes over GET, and the
		// reply is a BaseDto rather than a list.
		String get_url="http://school-portal.example/schoolM/SchoolReport_insert.do"+"?createOperator="+createOperator+"&classId="+classId+"&namespace="+namespace+"&studentId="+studentId+"&examType="+Url.encoder(examType)+"&course="+Url.encoder(course)+"&score="+Url.encoder(score)+"&hasFile="+hasFile;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, BaseDto.class);
	}
	
	/**
	 * 查询老师发表的成绩单
	 * @param teacherId
	 * @param namespace
	 * @return
	 * @throws Exception
	 */
	public static SchoolReportDto getListByTeacher(String teacherId,int namespace) throws Exception{
		// Uses its own queryListByTeacher action and sends no paging parameters, so the whole
		// result comes back in a single response.
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryListByTeacher.do"+"?teacherId="+teacherId+"&namespace="+namespace;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	public static SchoolReportDto getReportByTeacher(int namespace,long classId,String course,String teacherId,String examType) throws Exception{
		// course and examType go through Url.encoder because they carry free text, which may
		// include Chinese. classId and teacherId are appended as they are.
		String get_url="http://school-portal.example/schoolM/SchoolReport_queryReportByTeacher.do"+"?namespace="+namespace+"&classId="+classId+"&course="+Url.encoder(course)+"&teacherId="+teacherId+"&examType="+Url.encoder(examType);
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolReportDto.class);
	}
	
	/**
	 * 老师删除成绩单
	 * @param id
	 * @param lastOperator
	 * @param namespace
	 * @return
	 * @throws Exception
	 */
	public static BaseDto deleteReport(long id,String lastOperator,int namespace) throws Exception{
		// lastOperator and namespace are sent along with the report id. The BaseDto reply carries
		// the outcome of the delete.
		String get_url="http://school-portal.example/schoolM/SchoolReport_deleteById.do"+"?id="+id+"&lastOperator="+lastOperator+"&namespace="+namespace;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, BaseDto.class);
	}
}
