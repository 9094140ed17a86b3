/*
 * Holds per-user notification counts for the personal page, one Integer per category (school
 * notices, class adviser posts, activities, daily diet, reports, holidays, tasks, evaluations,
 * system notices, outside-class posts and votes), plus the user's id. The class does no counting
 * itself; each value is set and read through plain accessors. Every field is a boxed type, so a
 * count that was never set reads null, not 0.
 */
package com.braderio.app.tianwenjiaxiao.dto.common;

import com.braderio.app.tianwenjiaxiao.dto.BasePojo;

/**
 * 我的界面的信息提示dto
 * 
 */
public class CommonNoticePersonHome extends BasePojo {

	/**
	 * Keeps the serialization version id constant when fields change, so deserialization is not
	 * rejected for an id mismatch.
	 */
	private static final long serialVersionUID = 1L;
	/**
	 * 校园——通知
	 */
	private Integer schoolNoticeCount;
	/**
	 * 校园——班主任说
	 */
	private Integer schoolClassAdviserSayCount;
	/**
	 * 校园——班级活动
	 */
	private Integer schoolClassActivityCount;
	/**
	 * 校园——每日食谱
	 */
	private Integer schoolDailyDietCount;
	/**
	 * 校园——成绩报告
	 */
	private Integer schoolReportCount;
	/**
	 * 校园——节假信息
	 */
	private Integer schoolHolidayCount;
	/**
	 * 校园——任务
	 */
	private Integer schoolTaskCount;
	/**
	 * 评语
	 */
	private Integer evalInfoCount;
	
	/**
	 * 系统通知数量
	 */
	private Integer systemNoticeCount;
	
	/**
	 * 校园随手拍数量
	 */
	private Integer outsideClassCount;
	
	/**
	 * 投票通知数量
	 */
	private Integer schoolVoteCount;
	
	/**
	 * 用户Id
	 */
	private  Long userId;

	/**
	 * Unboxing a count that was never set, for example into an int, throws NullPointerException; a
	 * null here means the count was never set.
	 */
	public Integer getSchoolVoteCount() {
		return schoolVoteCount;
	}

	public void setSchoolVoteCount(Integer schoolVoteCount) {
		this.schoolVoteCount = schoolVoteCount;
	}

	public Integer getOutsideClassCount() {
		return outsideClassCount;
	}

	public void setOutsideClassCount(Integer outsideClassCount) {
		this.outsideClassCount = outsideClassCount;
	}

	public Integer getSystemNoticeCount() {
		return systemNoticeCount;
	}

	public void setSystemNoticeCount(Integer systemNoticeCount) {
		this.systemNoticeCount = systemNoticeCount;
	}

	public Integer getSchoolNoticeCount() {
		return schoolNoticeCount;
	}

	public void setSchoolNoticeCount(Integer schoolNoticeCount) {
		this.schoolNoticeCount = schoolNoticeCount;
	}

	public Integer getSchoolClassAdviserSayCount() {
		return schoolClassAdviserSayCount;
	}

	public void setSchoolClassAdviserSayCount(Integer schoolClassAdviserSayCount) {
		this.schoolClassAdviserSayCount = schoolClassAdviserSayCount;
	}

	public Integer getSchoolClassActivityCount() {
		return schoolClassActivityCount;
	}

	public void setSchoolClassActivityCount(Integer schoolClassActivityCount) {
		this.schoolClassActivityCount = schoolClassActivityCount;
	}

	public Integer getSchoolDailyDietCount() {
		return schoolDailyDietCount;
	}

	public void setSchoolDailyDietCount(Integer schoolDailyDietCount) {
		this.schoolDailyDietCount = schoolDailyDietCount;
	}

	public Integer getSchoolReportCount() {
		return schoolReportCount;
	}

	public void setSchoolReportCount(Integer schoolReportCount) {
		this.schoolReportCount = schoolReportCount;
	}

	public Integer getSchoolHolidayCount() {
		return schoolHolidayCount;
	}

	public void setSchoolHolidayCount(Integer schoolHolidayCount) {
		this.schoolHolidayCount = schoolHolidayCount;
	}

	public Integer getSchoolTaskCount() {
		return schoolTaskCount;
	}

	public void setSchoolTaskCount(Integer schoolTaskCount) {
		this.schoolTaskCount = schoolTaskCount;
	}

	public Integer getEvalInfoCount() {
		return evalInfoCount;
	}

	public void setEvalInfoCount(Integer evalInfoCount) {
		this.evalInfoCount = evalInfoCount;
	}

	/**
	 * A Long wrapper, so the user id is null until set, in line with the counts.
	 */
	public Long getUserId() {
		return userId;
	}

	public void setUserId(Long userId) {
		this.userId = userId;
	}

}
