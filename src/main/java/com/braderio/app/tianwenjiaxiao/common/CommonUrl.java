/*
 * Server addresses for the app. System_Url is the base, and most other constants are relative
 * paths under it: web pages ending in .html and server actions ending in .do. A few entries are
 * already absolute, and getStudentForClassId ends in an open query parameter that the caller must
 * finish. The paths differ in whether they start with a slash, which matters when they are
 * concatenated onto System_Url, since the base already ends in one. Every field except
 * uploadService is a compile-time constant, so Java copies its value into each class that uses it,
 * and changing one means recompiling those classes too.
 */
package com.braderio.app.tianwenjiaxiao.common;

/**
 * Holds only static members, so everything is read through the class name.
 */
public class CommonUrl {
	/**
	 * Not final, so it can be reassigned at runtime, and readers see the current value rather than
	 * one copied in at compile time.
	 */
	public static String uploadService="http://school-app.example/uploadService";//正式环境
	/**
	 * Ends in a slash, so a relative path without a leading slash can be appended directly; for
	 * example, System_Url + WebFindVip gives the base followed by webM/member/memberVip.html, with
	 * exactly one slash between them.
	 */
	public static final String System_Url="http://school-app.example/";
	
	//网页地址
	public static final String WebFindmydynamic="webM/notice/noticeList.html";//我的动态
	/**
	 * The member pages here and below share the webM/member folder, so moving that folder on the
	 * server means editing each of these entries.
	 */
	public static final String WebFindGift="webM/member/memberGift.html";//Exchange Gift Coins
	public static final String WebFindVip="webM/member/memberVip.html";//Exchange Gift VIP
	public static final String WebFindExchange="webM/member/memberExchange.html";//Buy Gift Coins
	public static final String WebHomeAdList="webM/ad/adListIOS.html";//home list ad
	public static final String WebGiftHistory="webM/member/studentGiftTrade.html";//Gift Exchange History
	public static final String WebFindDiscussions="webM/bbs/bbsList.html";//Discussions
	/**
	 * A separate folder, systemnotice, from the notice folder used by WebFindmydynamic, so the two
	 * lists are different pages.
	 */
	public static final String WebFindSystemInforms="webM/systemnotice/noticeListIOS.html";//System Informs
	public static final String WebFindApprove="webM/genearchApply/applyList.html";//Apply List
	public static final String WebFindSign="webM/signin/Signinclass.html";//Sign in
	public static final String WebFindCounseling="webM/counseling/psychologicalCounselingList.html";//Psychological Counseling
	public static final String WebExchangeHistory="webM/member/memberExchangeInfo.html";//Buy Gift Coins History
	/**
	 * Two distinct vote folders exist: schoolVote here and vote on the next line.
	 */
	public static final String WebHomeSchoolVoteList="webM/schoolVote/schoolVoteList.html";//School Vote
	public static final String WebFindVote="webM/vote/voteList.html";//Vote Meg
	/**
	 * Already absolute, so it is used on its own; prefixing System_Url would put a second scheme
	 * and host inside the URL.
	 */
	public static final String WebMeAboutOur="http://school-app.example/appStatic/html/aboutMe.html";
	
	/**
	 * From here on, the page paths begin with a slash; appending one to System_Url by plain
	 * concatenation puts two slashes in a row, so joining code has to account for that.
	 */
	public static final String WebMeUpdatePage="/webM/personInfo/personUpdate.html";//个人信息页
	public static final String WebMeDetailPage="/webM/personInfo/personDetail.html";//完善信息页
	public static final String  WebMeSchoolPage="/webM/schoolData.html";//我的学校页
	public static final String WebMeFeedback="/webM/feedback.html";//反馈
	public static final String WebMeClassPage="/webM/myClass/classInfoDetail.html";//我的班级
	public static final String WebMeChangePsw="/webM/changePassword.html";//修改密码
	
	/**
	 * Back to a path without a leading slash, like the first block of pages.
	 */
	public static final String upMyschool="webM/schoolInfo.html";//更新学校
	
	/**
	 * Has a leading slash, unlike forgetpassword on the next line, so the two are joined to the
	 * base differently.
	 */
	public static final String registered="/webM/Registration.html";//注册老师
	public static final String forgetpassword="webM/forgotten_teacher_psw.html";//忘记密码
	
	public static final String HomeContact="webM/personContact.html";//通讯录
	
	//班级管理
	public static final String classListManage="/webM/manage/classList.html";//班级管理
	/**
	 * The class-management pages all live under /webM/manage with a leading slash, so they follow
	 * the same joining rule as the personal pages above.
	 */
	public static final String addClass="/webM/manage/addClass.html";//添加班级
	
	public static final String classmanagement="/webM/manage/classManage.html";//班级
	public static final String addclassmanagement="/webM/manage/addMemberIOS.html";//添加成员
	
	/**
	 * Also slash-led, and in its own resultsReportForms folder, apart from the .do report actions
	 * further down.
	 */
	public static final String reportSum="/webM/resultsReportForms/reportFormsAdmin.html";//成绩单汇总
	
	/*
	 * 下载金刚圈的H5页面
	 */
	public static final String DownLoadKuDuoLa="webM/position/kudolo_d.html";
	/**
	 * Paired with DownLoadKuDuoLa: both are webM/position pages without a leading slash.
	 */
	public static final String OpenKuDuoLa="webM/position/kudolo_o.html";
	
	
	/* 提现秀Url
	 * commonM/CommonCommitShare_commitShare.do
	 */
	public static final String commitShare="http://school-app.example/commonM/CommonCommitShare_commitShare.do";
	
	/* 
	 * 添加remark..url
	 * commonM/CommonRemarkItem_insertRemark.do
	 */
	public static final String addRemark="commonM/CommonRemarkItem_insertRemark.do";
	
	/* 
	 * 删除家信...url
	 *  commonM/CommonRemarkItem_deleteRemark.do
	 */
	public static final String deleteRemark="commonM/CommonRemarkItem_deleteRemark.do";
	
	/* 
	 * 添加赞   url
	 * commonM/CommonGoodItem_insertGood.do
	 */
	public static final String addGood="commonM/CommonGoodItem_insertGood.do";
	
	
	/*
	 * 获取头像的URL
	 */
	public static final String getPersonPhoto="imgService?&type=personPhoto";
	
	/*
	 * 查询开始页的广告
	 * 
	 */
	public static final String query_ad="webM/CommonAdInfo_queryList.do";
	
	
	/*
	 * 注册url
	 * startM/StartRegisterUser_getUserBaseInfo.do
	 */
	public static final String getUserBaseInfo="startM/StartRegisterUser_getUserBaseInfo.do";
	
	
	/*
	 * 登录url
	 * startM/StartRegisterUser_login.do
	 */
	public static final String login="startM/StartRegisterUser_login.do";
	
	
	/*
	 * 通知列表
	 * schoolM/SchoolNotice_queryListByRole.do  url
	 */
	public static final String get_list="schoolM/SchoolNotice_queryListByRole.do";
	
	
	
	/*
	 * 发布通知
	 * schoolM/SchoolNotice_insert.do  url
	 */
	public static final String insertNotice="schoolM/SchoolNotice_insert.do";
	
	
	
	/*
	 * 家信列表
	 * 
	 * 老师信箱
	 */
	public static final String get_List="schoolM/SchoolClassAdviserSay_queryListByClass.do";
	
	
	/*
	 * 聊天对象列表
	 * schoolM/ChatContacts_queryListByUserId.do  url
	 */
	public static final String get_contacts_list="schoolM/ChatContacts_queryListByUserId.do";
	
	/*
	 * 获取查询环信聊天未读数  url
	 * schoolM/ChatContacts_unReadMsgNumber.do
	 */
	public static final String query_unread="schoolM/ChatContacts_unReadMsgNumber.do";
	

	/*
	 * 给聊天朋友发聊天内容的URL
	 * schoolM/ChatMsgEntity_insertMsg.do
	 */
	public static final String insert_msg="schoolM/ChatMsgEntity_insertMsg.do";
	
	
	/*
	 * 新插入或者更新ChatContact表
	 * schoolM/ChatContacts_updateByObject.do
	 */
	public static final String update_contact="schoolM/ChatContacts_updateByObject.do";
	
	/*
	 * 获取与某边的所有聊天内容
	 * schoolM/ChatMsgEntity_queryList.do
	 */
	public static final String get_msg_list="schoolM/ChatMsgEntity_queryList.do";
	
	/*
	 * 获取聊天的token
	 * commonM/CommonChat_getToken.do
	 */
	public static final String get_token="commonM/CommonChat_getToken.do";
	
	/*
	 * 获取聊天群组的班级信息
	 * commonM/CommonChat_getClassInfo.do
	 */
	public static final String get_groupInfo="commonM/CommonChat_getClassInfo.do";
	
	/*
	 * 查看版本
	 * commonM/CommonVersionInfo_queryListByTeacher.do
	 */
	public static final String query_version="commonM/CommonVersionInfo_queryListByTeacher.do";
	
	
	/*
	 * 查看Contact
	 * schoolM/ChatContacts_queryContact.do
	 */
	public static final String query_contact="schoolM/ChatContacts_queryContact.do";
	
	/*
	 * 修改firstMsg...
	 * schoolM/ChatContacts_updateIsReadByObject.do
	 */
	public static final String update_isRead="schoolM/ChatContacts_updateIsReadByObject.do";
	
	/*
	 * 修改所有的是否已读
	 * schoolM/ChatMsgEntity_updateAllIsRead.do
	 */
	public static final String update_allIsRead="schoolM/ChatMsgEntity_updateAllIsRead.do";
	

	 /* 
	  * 查询通知是否有赞和评论
	  * webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do
	  */
	public static final String queryCommonNoticeRemarkGood="webM/CommonNoticeRemarkGood_selectNoReadCountByNoticeObject.do";
	
	/*
	 * 再次查询(发送评论/赞)之后的所有家信列表
	 * commonM/CommonRemarkItem_queryListByCreateOperator.do
	 */
	public static final String queryMoreRemark="commonM/CommonRemarkItem_queryListByCreateOperator.do";
	
	
	/*
	 * 查询宿主人家信和通知列表
	 * commonM/CommonNoticePersonHome_queryByUserIdNamespace.do
	 */
	public static final String queryCommonNoticePersonHome="commonM/CommonNoticePersonHome_queryByUserIdNamespace.do";
	
	/*
	 * 成绩列表
	 * schoolM/SchoolReport_queryListByClassIdStudentId.do
	 */
	public static final String get_Report_list="schoolM/SchoolReport_queryListByClassIdStudentId.do";
	
	/*
	 * 添加成绩
	 * schoolM/SchoolReport_insert.do
	 */
	public static final String insert_Report="schoolM/SchoolReport_insert.do";
	
	/*
	 * 考试列表老师端
	 * schoolM/SchoolReport_queryListByTeacher.do
	 */
	public static final String get_Exam="schoolM/SchoolReport_queryListByTeacher.do";
	
	/*
	 * 成绩列表老师端
	 * schoolM/SchoolReport_queryReportByTeacher.do
	 */
	public static final String get_Score="schoolM/SchoolReport_queryReportByTeacher.do";
	
	/*
	 * 添加任务
	 * schoolM/SchoolTask_insert.do
	 */
	public static final String insertTask="schoolM/SchoolTask_insert.do";
	
	/*
	 * 老师端删除任务
	 * schoolM/SchoolTask_deleteById.do
	 */
	public static final String deleteTask="schoolM/SchoolTask_deleteById.do";
	
	/*
	 * 任务列表
	 * schoolM/SchoolTask_queryListByCreateOperator.do
	 */
	public static final String get_Task_list="schoolM/SchoolTask_queryListByCreateOperator.do";
	/*
	 * 查看宿主人所有表情
	 * schoolM/SchoolExpression_queryListByStudentId.do
	 */
	public static final String get_School_Expression_list_student="schoolM/SchoolExpression_queryListByStudentId.do";
	/*
	 * 查看非宿主人的所有表情
	 * schoolM/SchoolExpression_queryListByCreateOperatorId.do
	 */
	public static final String get_School_Expression_list_teacher="schoolM/SchoolExpression_queryListByCreateOperatorId.do";
	
	/*
	 * 添加表情给学生
	 * schoolM/SchoolExpression_insert.do
	 */
	public static final String insertExpressionToStudent="schoolM/SchoolExpression_insert.do";
	
	/*
	 * 添加表情给老师
	 * schoolM/SchoolExpression_parentsInsert.do
	 */
	public static final String insertExpressionToTeacher="schoolM/SchoolExpression_parentsInsert.do";
	
	/*
	 * 删除表情
	 * schoolM/SchoolExpression_deleteById.do
	 */
	public static final String deleteExpression="schoolM/SchoolExpression_deleteById.do";
	
	/*
	 * 删除通知
	 * /schoolM/SchoolNotice_deleteById.do
	 */
	public static final String deleteNotice="/schoolM/SchoolNotice_deleteById.do";
	
	/*
	 * 查询班级联系人
	 * schoolM/SchoolStudentInfo_getStudentForClassId.do
	 */
	public static final String getStudentForClassId="/schoolM/SchoolStudentInfo_getStudentForClassId.do?classId=";
	
	 /**
	  * 获取班级学生信息
	  */
	public static final String queryClass="schoolM/SchoolClassInfo_qureyClassByRelation.do";

    /**
    *  班级点名册
    */
    public static final String queryStudnets="schoolM/SchoolStudentInfo_searchByName.do";
    
    /**
    *  按用户id查询学生
    */
    public static final String queryStudentById="schoolM/SchoolStudentInfo_searchByUserId.do";
    
    /**
    *  老师点名册
    */
    public static final String queryTeacher="school/SchoolTeacherInfo_searchTeacher.do";
    
    /**
     * 分享校园
     */
     public static final String qqAppId="YOUR_QQ_APP_ID";
     /**
      * Like qqAppId, this is a compile-time constant, so a changed id takes effect only after
      * every class that reads it is rebuilt.
      */
     public static final String weixinAppId="YOUR_WEIXIN_APP_ID";

     /**
      * 上周日历，这周日历，下周日历
      *
      */
     public static final String get_Holiday_list="schoolM/SchoolHoliday_queryList.do";
     /**
      *创建日历
      *
      */
     public static final String insert_holiday="schoolM/SchoolHoliday_insert.do";
     /**
      *删除日历
      *
      */
     public static final String delete_holiday="schoolM/SchoolHoliday_deleteById.do";
 	
     /*
      * 发布相册的URL
      * 
      */
     public static final String createPhotoAlbum="schoolM/SchoolClassPhoto_createPhotoAlbum.do";
     
     /*
      * 获取班级相册的URL
      * 
      */
     public static final String getClassPhoto="schoolM/SchoolClassPhoto_queryByClassId.do";
     
     /*
      * 编辑相册的URL
      * 
      */
     public static final String editPhotoAlbum="schoolM/SchoolClassPhoto_updateById.do";
     
     
     /*
      * 获取相册图片的URL
      * 
      */
     public static final String getClassPhotoItem="schoolM/SchoolClassPhoto_queryByPhotoId.do";

     /*
      * 
      * 删除单个照片的URL
      */
     public static final String deletePhotoItem="schoolM/SchoolClassPhoto_deletePhoto.do";

	// 删除相册
	public static final String deletePhoto = "schoolM/SchoolClassPhoto_deleteById.do";
	
	
	/**
	 * Lives under memberM rather than schoolM or commonM, and starts with a slash like
	 * deleteNotice and getStudentForClassId.
	 */
	public static final String checkIsVip="/memberM/MemberVipTrade_checkIsVip.do";//检查是否VIP


	//日常饮食列表
	public static final String get_School_Today_Diet="schoolM/SchoolDailyDiet_queryListByCreateOperator.do";


	//插入日常饮食
	public static final String insertDailyDiet="schoolM/SchoolDailyDiet_insert.do";

    //删除日常饮食
	 public static final String deleteDailyDiet="schoolM/SchoolDailyDiet_deleteById.do";

	//老师说 查询所有老师说
    public static final String get_Class_Adviser_Say_list="schoolM/SchoolClassAdviserSay_queryListByCreateOperator.do";
	  //老师说 插入
	  public static final String insertAdviserSay="schoolM/SchoolClassAdviserSay_insert.do";

	//老师说插入（查看详情第二页回复老师说）
	public static final String insertClassActivity="schoolM/SchoolClassActivity_insert.do";
	
	//老师说  查看详情第二页 
    public static final String get_Class_Activity_list="schoolM/SchoolClassActivity_queryListByClassId.do";
   //老师说 删除
    public static final String deleteAdviserSay="schoolM/SchoolClassAdviserSay_deleteById.do";
    
    /**
     * Shares the _deleteById suffix with deleteTask, deleteExpression, deleteAdviserSay and
     * delete_holiday; these actions differ only in their entity prefix.
     */
    public static final String deleteClassActivity="schoolM/SchoolClassActivity_deleteById.do";   //查看详情删除

	/**
	 * Like most .do actions in this class, it has no leading slash and is appended straight to
	 * System_Url.
	 */
	public static final String deleteReport="schoolM/SchoolReport_deleteById.do";   //删除成绩
}
