/*
 * String tags naming what a file or image belongs to, such as notices, reports, chat or personal
 * photos. FileTypePersonPhoto has the same value as the type parameter in
 * CommonUrl.getPersonPhoto. The class also holds the notice audiences, a small image size of 120
 * by 120, and the max and min keys that choose an image size.
 */
package com.braderio.app.tianwenjiaxiao.common;

public class SchoolConstant {

	/**
	 * 班级家园相册
	 * 
	 */
	public static final String FileTypePhotoCe = "classPhotoCe";// 班级家园
	/**
	 * There are three separate photo tags: classPhotoCe above, schoolPhoto here and classPhoto on
	 * the next line, each a distinct string.
	 */
	public static final String FileTypeSchoolPhoto = "schoolPhoto";
	public static final String FileTypeClassPhoto = "classPhoto";

	public static final String FileTypeAdList = "adList";

	/**
	 * Same strings as CommonFile's Notice_All_* constants, so a value taken from either class
	 * compares equal.
	 */
	public static final String Notice_All_Member = "allMember";
	public static final String Notice_All_Teacher = "allTeacher";
	public static final String Notice_All_Student = "allStudent";

	/**
	 * 成绩
	 */
	public static final String FileTypeReport = "report";

	/**
	 * 表情
	 */
	public static final String FileTypeExpression = "expression";

	/**
	 * 班级活动
	 */
	public static final String FileTypeClassActivity = "classActivity";

	/**
	 * 通知
	 */
	public static final String FileTypeNotice = "notice";

	/**
	 * 任务
	 */
	public static final String FileTypeTask = "task";

	/**
	 * 校园日历
	 */
	public static final String FileTypeHoliday = "holiday";
	/**
	 * 聊天
	 */
	public static final String FileTypeChat = "chat";

	/**
	 * 班级老师说
	 */
	public static final String FileTypeClassAdviserSay = "classAdviserSay";

	/**
	 * 个人头像
	 */
	public static final String FileTypePersonPhoto = "personPhoto";

	/**
	 * 排队投票
	 */
	public static final String FileTypeVote = "vote";

	/**
	 * 心理咨询
	 */
	public static final String FileTypeXinli = "xinli";

	/**
	 * 日常饮食
	 */
	public static final String FileTypeDailyDiet = "dailyDiet";

	/**
	 * 小图的宽度
	 */
	public static final int minImgWideSize = 120;

	/**
	 * 小图的高度
	 */
	public static final int minImgHighSize = 120;

	/**
	 * 大图
	 */
	public static final String ImgMax = "max";

	/**
	 * 小图
	 */
	public static final String ImgMin = "min";
	
}
