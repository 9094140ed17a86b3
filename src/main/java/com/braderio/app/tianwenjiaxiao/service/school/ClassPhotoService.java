/*
 * Wraps the portal's class photo endpoints in static calls that each build a GET query string,
 * send it through HttpExecuteUtil.getHttpGetConn and map the JSON reply onto a DTO with fastjson.
 * Albums are listed per class and created or updated here, and the entries under one photoId are
 * listed page by page. Two delete calls hit separate endpoints: deletePhoto uses deleteById and
 * deletePhotoItem uses deletePhoto. No state is kept between calls, so they may run in any order,
 * and any failure from the request or the parsing reaches the caller as the declared Exception.
 */
package com.braderio.app.tianwenjiaxiao.service.school;

import com.alibaba.fastjson.JSON;
import com.braderio.app.tianwenjiaxiao.dto.BaseDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.ClassPhotoDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.ClassPhotoItemDto;
import com.braderio.app.tianwenjiaxiao.dto.classphoto.CreatePhotosDto;
import com.braderio.app.tianwenjiaxiao.util.web.HttpExecuteUtil;
import com.braderio.app.tianwenjiaxiao.util.web.Url;

public class ClassPhotoService {
	/**
	 * pageStart and pageSize are passed through unchanged, so the server decides how they page;
	 * for example pageStart=0 and pageSize=20 end the query with pageStart=0&pageSize=20.
	 */
	public static ClassPhotoDto getClassPhoto(int namespace, long classId,
			int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_queryByClassId.do?"
						+ "namespace=" + namespace + "&classId=" + classId
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr, ClassPhotoDto.class);
	}
	
	/**
	 * title, desc and type go through Url.encoder so that spaces or an & in them cannot split the
	 * query. type is sent under the name theme and userID as createOperator, and the numeric ids
	 * need no encoding.
	 */
	public static CreatePhotosDto createPhotoAlbum(String title,String desc,String type,long userID,int namespace,long classId) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_createPhotoAlbum.do?"
						+ "title=" + Url.encoder(title)
						+ "&desc=" + Url.encoder(desc)
						+ "&theme=" + Url.encoder(type)
						+ "&createOperator=" + userID
						+ "&namespace=" + namespace
						+ "&classId="+classId);
		return JSON.parseObject(jsonStr, CreatePhotosDto.class);
	}
	
	
	/**
	 * Sends the same text fields as createPhotoAlbum, keyed by id instead of namespace and
	 * classId, and parses only the base response fields of BaseDto.
	 */
	public static BaseDto EditPhotoAlbum(long id,String title,String desc,String type,long userID) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_updateById.do?"
						+ "id="+id
						+ "&title=" + Url.encoder(title)
						+ "&desc=" + Url.encoder(desc)
						+ "&theme=" + Url.encoder(type)
						+ "&createOperator=" + userID);
		return JSON.parseObject(jsonStr, BaseDto.class);
	}

	/**
	 * Lists the entries under one photoId, paged the same way as getClassPhoto.
	 */
	public static ClassPhotoItemDto getClassPhotoItem(int namespace,
			long photoId, int pageStart, int pageSize) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_queryByPhotoId.do?"
						+ "namespace=" + namespace + "&photoId=" + photoId
						+ "&pageStart=" + pageStart + "&pageSize=" + pageSize);
		return JSON.parseObject(jsonStr,
				ClassPhotoItemDto.class);
	}
	
	public static BaseDto deletePhotoItem(long id) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_deletePhoto.do?"
						+ "id=" + id);
		return JSON.parseObject(jsonStr,
				BaseDto.class);
	}
	
	/**
	 * Addresses deleteById, while deletePhotoItem above uses the deletePhoto endpoint; both take
	 * only an id and return BaseDto.
	 */
	public static BaseDto deletePhoto(long id) throws Exception {
		String jsonStr = HttpExecuteUtil
				.getHttpGetConn("http://school-portal.example/schoolM/SchoolClassPhoto_deleteById.do?"
						+ "id=" + id);
		return JSON.parseObject(jsonStr,
				BaseDto.class);
	}
}
