/*
 * Groups the app's general server calls: sharing, class and student lookup, version check, notice
 * counts, ads, teacher search, student details and the VIP check. Each method builds a GET query
 * string, sends it through HttpExecuteUtil and lets fastjson map the JSON reply onto a DTO;
 * network and parse exceptions are not caught and reach the caller. No state is kept between
 * calls, so they can run in any order.
 */
package com.braderio.app.tianwenjiaxiao.service;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonNoticePersonHomeDto;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonVersionDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolClass.SchoolClassDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolStudent.SchoolStudentDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolStudent.SchoolStudentInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.schoolTeacher.SchoolteacherDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class CommonService {
	/**
	 * 每个动态都有个分享的功能
	 */
	public static BaseDto commitShare(long id, String type) throws Exception {
		// type is appended without encoding, unlike the free-text values below, so it must already
		// be URL-safe.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonCommitShare_commitShare.do?id=" + id
						+ "&type=" + type);
		return JSON.parseObject(resultJson, BaseDto.class);
	}

	/**
	 * @Description: 老师加载班级列表
	 * @throws Exception
	 * @return SchoolClassDto
	 */
	public static SchoolClassDto queryClass(String teacherId, int namespace) throws Exception {
		// teacherId is appended as given; the reply lists the classes the server links to that
		// teacher in this namespace.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/schoolM/SchoolClassInfo_qureyClassByRelation.do?teacherId="
						+ teacherId + "&namespace=" + namespace);
		return JSON.parseObject(resultJson, SchoolClassDto.class);
	}

	/**
	 * @Description: 搜索学生信息
	 * @throws Exception
	 * @return SchoolStudentDto
	 */
	public static SchoolStudentDto queryStudents(String studentNameLike, int namespace, long classId)
			throws Exception {
		// Only the name fragment goes through Url.encoder, since it is free text; classId and
		// namespace are numbers and need no encoding.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/schoolM/SchoolStudentInfo_searchByName.do?classId="
						+ classId + "&namespace=" + namespace + "&studentNameLike="
						+ Url.encoder(studentNameLike));
		return JSON.parseObject(resultJson, SchoolStudentDto.class);
	}

	/**
	 * @Description: 更新版本信息
	 * @throws Exception
	 * @return CommonVersionDto
	 */
	public static CommonVersionDto updateVersion(int serialNumber) throws Exception {
		// Sends only the caller's serialNumber; whatever version entries the server returns are
		// read as CommonVersionDto.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonVersionInfo_queryListByTeacher.do?serialNumber="
						+ serialNumber);
		return JSON.parseObject(resultJson, CommonVersionDto.class);
	}

	/**
	 * 获取消息、点赞等信息
	 * 
	 * @param userId
	 * @param namespace
	 * @return
	 * @throws Exception
	 */
	public static CommonNoticePersonHomeDto queryCommonNoticePersonHome(String userId, long namespace)
			throws Exception {

		// namespace is a long here while the other methods take an int; both are appended the same
		// way as decimal text.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/commonM/CommonNoticePersonHome_queryByUserIdNamespace.do?userId="
						+ userId + "&namespace=" + namespace);
		return JSON.parseObject(resultJson,
				CommonNoticePersonHomeDto.class);
	}

	/**
	 * 获取广告图片
	 * 
	 * @param namespace
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public static CommonAdInfoDto queryAd(int namespace, String model) throws Exception {
		// model is encoded because it is text; namespace is appended as a number.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/webM/CommonAdInfo_queryList.do?namespace="
						+ namespace + "&model=" + Url.encoder(model));
		return JSON.parseObject(resultJson, CommonAdInfoDto.class);
	}

	/**
	 * 获取好友未读消息的数量
	 * 
	 * @param namespace
	 * @param noticeObject
	 * @return
	 * @throws Exception
	 */
	public static BaseDto UnreadNotice(int namespace, String noticeObject) throws Exception {
		// noticeObject is appended as given; the reply is read as a plain BaseDto.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do?namespace="
						+ namespace + "&noticeObject=" + noticeObject);
		return JSON.parseObject(resultJson, BaseDto.class);
	}

	/**
	 * @Description: 通过老师姓名模糊搜老师
	 * @throws Exception
	 * @return SchoolteacherDto
	 */
	public static SchoolteacherDto queryteache(int namespace, String teacherNameLike) throws Exception {
		// This path uses the school module rather than schoolM; teacherNameLike is encoded as free
		// text.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/school/SchoolTeacherInfo_searchTeacher.do?namespace="
						+ namespace + "&teacherNameLike=" + Url.encoder(teacherNameLike));
		return JSON.parseObject(resultJson, SchoolteacherDto.class);
	}

	/**
	 * @Description: 加载学生信息
	 * @throws Exception
	 * @return SchoolStudentInfoDto
	 */
	public static SchoolStudentInfoDto queryStudentInfo(int namespace, long userId) throws Exception {
		// userId is a long here and is appended as a number; the reply is read as
		// SchoolStudentInfoDto.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example/schoolM/SchoolStudentInfo_searchByUserId.do?namespace="
						+ namespace + "&userId=" + userId);
		return JSON.parseObject(resultJson, SchoolStudentInfoDto.class);
	}

	/**
	 * 检测用户是否购买过vip版本
	 * 
	 * @param userId
	 * @param model
	 * @return
	 * @throws Exception
	 */
	public static boolean checkIsVip(String userId, String model) throws Exception {
		// userId and model are appended unencoded here, unlike queryAd, which encodes model.
		String resultJson = HttpExecuteUtil
				.getHttpGetConn("http://school-api.example//memberM/MemberVipTrade_checkIsVip.do?userId="
						+ userId + "&model=" + model);

		// The VIP answer is read only from the reply's success flag, parsed with the version DTO;
		// if parsing yields null, isSuccess throws NullPointerException to the caller.
		CommonVersionDto result = JSON.parseObject(resultJson, CommonVersionDto.class);
		return result.isSuccess();
	}

}
