/*
 * App-wide constants: role and notice-audience strings, page sizes, names of small text files,
 * storage folders, recording limits, gesture-lock point states and result codes. Almost everything
 * is static final; pageSize and remarkPageSize are plain statics, so code can change them at
 * runtime and every reader sees the new value. KooAppPath is read from external storage once, when
 * the class loads.
 */
package com.braderio.app.tianwenjiaxiao.common;

import android.os.Environment;

public class CommonFile {
	//成功
	public static final String succ="success";
	
	 /**
	  * Y&&N的字符意义
	  */
	public static final String Y="y";
	/**
	 * Yes and no are one-letter lowercase strings, so they must be compared as text.
	 */
	public static final String N="n";
	
	/**
	  * Role的字符意义
	  */
	public static final String Role_Admin="admin";
	public static final String Role_Teacher="teacher";
	public static final String Role_ClassAdviser="classAdviser";
	public static final String Role_Student="student";
	
	/**
	 * Same values as SchoolConstant's Notice_All_* constants, so values from either class compare
	 * equal.
	 */
	public static final String Notice_All_Member="allMember";
	public static final String Notice_All_Teacher="allTeacher";
	public static final String Notice_All_Student="allStudent";
		
	//每页显示的数据量
	public static int pageSize=5;	
	
	//家信每页数据量
	public static int remarkPageSize=10;
	
	//整个App的根目录
	public static final String KooAppPath=Environment.getExternalStorageDirectory().getAbsolutePath();
	
	/**
	 * Bare file names with no folder part; the code that uses them decides where each file lives.
	 */
	public static final String namespaceFileName="namespace.txt";
	
	public static final String personMinPhotoFileName="personMinPhoto.txt";
	
	public static final String nameFileName="name.txt";
	
	public static final String regNameFileName="regName.txt";
	
	public static final String orgTypeSubFileName="orgTypeSub.txt";
	
	public static final String userIdFileName="private.txt";
	
	/**
	 * Unlike its neighbours, this key has no .txt extension.
	 */
	public static final String clos_gstures_password="closGsturesPassword";
	
	public static final String roleFileName="role.txt";
	
	public static final String permissonModelListFileName="permissonModelList.txt";

    public static final String adHttpUrlFileName="adHttp.txt";
	
	public static final String adImgUrlFileName="adImgUrl.txt";
	
	public static final String HOME="home";
	
	//最近联系人列表。
	public static final String lastContacts="lastContacts.txt";
	
	public static final String oldDate="oldDate.txt";
	
	public static final String orgTypeSub="幼儿园";
	
	//上限录音的时间
	public static final int Max_record_time=60000;
	
	//下限录音时间
	public static final int Min_record_time=1000;
	
	//表情转发不同图片 的字符长度
	public static final String length="expression_length";

	
	
	
	
	/**
	 * 音频文件的目录
	 */
	public static final String audioDir="/sdcard/braderio/audio/";
	/**
	 * Unlike audioDir, which is an absolute path, this and the folders below start with a slash
	 * and are joined to a storage root; AllStudentAdapter does this with new File(external storage
	 * directory, cacheDir).
	 */
	public static final String audioDirD="/braderio/audio/";
	public static final String moreMsg="99+";
	public static final String imgDir="/braderio/img/";
	
	public static final String cacheDir="/braderio/cache/";
	
	//初始化屏保手势密码点的静态变量
	//未选中
	 public static final int POINT_STATE_NORMAL = 0;
	 //选中
	    public static final int POINT_STATE_SELECTED = 1;
	    //出错
	    public static final int POINT_STATE_WRONG = 2;

	    
	    
	    /**
	     * The numeric codes 1, 7, 6 and 5 are distinct from one another, so a handler can tell
	     * them apart in a single switch.
	     */
	    public final static int errorNum = 1;//数据获取错误
	    public final static int deleteSucceed=7;//删除成功返回值
	    public final static int classAdviserSayComment=6;//老师说---》查看详情-----》回复老师说成功
	    public final static int itemDetailsInto=5;
	    
		//图片显示控件gridview的列数
		public final static int gridviewColumnNumber=3;
		
		//图片显示控件gridview的水平间隙
		public final static int gridviewImageMargin=40;
		
		//图片显示控件gridview的图片高度
		public final static int gridviewImageHeight=160;
		
		
		

	
	
	
	//第三方应用包名
	public static final String KooPackgeName="com.ruiven.android.csw";
	
	
}
