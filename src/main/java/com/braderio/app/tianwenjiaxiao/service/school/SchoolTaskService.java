/*
 * Wraps the school-portal homework actions the same way the report service does: each method
 * builds a GET URL, reads the response text with HttpExecuteUtil.getHttpGetConn, and parses it
 * with fastjson into SchoolTaskDto or BaseDto. The four list methods share the
 * queryListByCreateOperator action. They differ only in the extra filters they append after
 * namespace, userId and paging. Nothing is stored between calls, and network or parse failures
 * surface as the declared Exception.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolTask.SchoolTaskDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class SchoolTaskService {
	
	/**
	 * 查询学生的作业列表
	 * @param namespace
	 * @param userId
	 * @param pageStart
	 * @param pageSize
	 * @param taskClassId
	 * @return
	 * @throws Exception
	 */
	public static SchoolTaskDto getListForStudent(int namespace,String userId,int pageStart,int pageSize,long taskClassId) throws Exception{
		// Filters by taskClassId, the class whose homework is listed. Example: namespace 2, userId
		// "u7", page 0, size 20, class 5 gives
		// ?namespace=2&userId=u7&pageStart=0&pageSize=20&taskClassId=5.
		String get_url="http://school-portal.example/schoolM/SchoolTask_queryListByCreateOperator.do"+"?namespace="+namespace+"&userId="+userId+"&pageStart="+pageStart+"&pageSize="+pageSize+"&taskClassId="+taskClassId;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolTaskDto.class);
	}
	
	/**
	 * 查询老师发出的作业列表
	 * @param namespace
	 * @param userId
	 * @param pageStart
	 * @param pageSize
	 * @param createOperator
	 * @return
	 * @throws Exception
	 */
	public static SchoolTaskDto getListForTeacher(int namespace,String userId,int pageStart,int pageSize,String createOperator) throws Exception{
		// Adds a createOperator filter, so the query returns only tasks from one creator.
		String get_url="http://school-portal.example/schoolM/SchoolTask_queryListByCreateOperator.do"+"?namespace="+namespace+"&userId="+userId+"&pageStart="+pageStart+"&pageSize="+pageSize+"&createOperator="+userId;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolTaskDto.class);
	}
	
	/**
	 * 超级用户查询所有老师发出的作业
	 * @param namespace
	 * @param userId
	 * @param pageStart
	 * @param pageSize
	 * @return
	 * @throws Exception
	 */
	public static SchoolTaskDto getListForAdmin(int namespace,String userId,int pageStart,int pageSize) throws Exception{
		// Sends no filter beyond namespace, user and paging, which the doc comment above describes
		// as all teachers' tasks.
		String get_url="http://school-portal.example/schoolM/SchoolTask_queryListByCreateOperator.do"+"?namespace="+namespace+"&userId="+userId+"&pageStart="+pageStart+"&pageSize="+pageSize;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolTaskDto.class);
	}
	
	/**
	 * Combines the creator filter with classId, narrowing the list to one class.
	 */
	public static SchoolTaskDto getListForAdviser(int namespace,String userId,int pageStart,int pageSize,String createOperator,long classId) throws Exception{
		String get_url="http://school-portal.example/schoolM/SchoolTask_queryListByCreateOperator.do"+"?namespace="+namespace+"&userId="+userId+"&pageStart="+pageStart+"&pageSize="+pageSize+"&createOperator="+userId+"&classId="+classId;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, SchoolTaskDto.class);
	}
	
	/**
	 * 老师发布作业
	 * @param namespace
	 * @param taskContent
	 * @param taskSubject
	 * @param hasFile
	 * @param createOperator
	 * @param taskClassId
	 * @return
	 * @throws Exception
	 */
	public static BaseDto insertTask(int namespace,String taskContent,String taskSubject,String hasFile,String createOperator,long taskClassId,String isSmsNotice) throws Exception{
		// taskContent and taskSubject go through Url.encoder because they carry free text. hasFile
		// and isSmsNotice are passed exactly as the caller supplies them, so their format has to
		// match what the insert action expects.
		String get_url="http://school-portal.example/schoolM/SchoolTask_insert.do"+"?namespace="+namespace+"&taskContent="+Url.encoder(taskContent)+"&taskSubject="+Url.encoder(taskSubject)+"&hasFile="+hasFile+"&createOperator="+createOperator+"&taskClassId="+taskClassId+"&isSmsNotice="+isSmsNotice;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, BaseDto.class);
	}
	
	/**
	 * 老师删除作业
	 * @param id
	 * @param lastOperator
	 * @param namespace
	 * @return
	 * @throws Exception
	 */
	public static BaseDto deleteTask(long id,String lastOperator,int namespace) throws Exception{
		// Deletion mirrors SchoolReportService.deleteReport but targets the task delete action.
		// The BaseDto reply carries the outcome.
		String get_url="http://school-portal.example/schoolM/SchoolTask_deleteById.do"+"?id="+id+"&lastOperator="+lastOperator+"&namespace="+namespace;
		String resultJson=HttpExecuteUtil.getHttpGetConn(get_url);
		return JSON.parseObject(resultJson, BaseDto.class);
	}
}
