/*
 * Stores small per-user values as private app files and reads them back, going to the server when
 * a file is missing or empty. The writers replace a whole file with the given text.
 * StartService.savePrivateInfoToLocal uses them to store one value per file, and the permission
 * list as one "key,name" line per entry. Each getLocal... reader follows one pattern: read the
 * file, treat any failure or empty text as absent, then ask StartService.getStartBaseUserInfo,
 * which may fetch from the network and rewrite every file. The ad readers instead call
 * CommonService.queryAd with the stored namespace and cache the first ad's field.
 */
package com.braderio.app.tianwenjiaxiao.service;

import android.content.Context;
import android.util.Log;

import com.braderio.app.tianwenjiaxiao.common.StringUtil;
import com.braderio.app.tianwenjiaxiao.dto.CommonPermissionModel;
import com.braderio.app.tianwenjiaxiao.dto.common.CommonAdInfoDto;
import com.braderio.app.tianwenjiaxiao.dto.start.StartBaseUserInfo;
import com.braderio.app.tianwenjiaxiao.util.web.StreamTool;

import java.io.BufferedReader;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class RememberUserIdService {

	/**
	 * Separator inside each permission-file line; getPermissionModelList splits every line on it
	 * and takes the first two pieces as key and name.
	 */
	public static final String split = ",";
	/**
	 * Set only by the constructor and read only by the fallback in getPermissionModelList, so it
	 * stays null until an instance has been built.
	 */
	private static Context context;
	public static int height=0;

	public RememberUserIdService(Context context) {
		// Stored statically, so every new instance replaces the Context that
		// getPermissionModelList falls back with.
		RememberUserIdService.context = context;
	}

	// 将content以文件的形式存入ROM
	public static boolean saveToRom(Context context, String content,
			String filename) throws Exception {
		// MODE_PRIVATE truncates any existing file, so the content replaces the old text rather
		// than appending; getBytes uses the platform charset, UTF-8 on Android.
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		fos.write(content.getBytes());
		fos.flush();
		fos.close();
		return true;
	}

	// 用给定内容覆盖文件
	public static boolean delete(Context context, String content,
			String filename) throws Exception {
		// Does exactly what saveToRom does: the file stays in place and ends up holding only the
		// given content.
		FileOutputStream fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
		fos.write(content.getBytes());
		fos.flush();
		fos.close();
		return true;
	}

	// 取出ROM中的userId
	public static String getUserId(Context context, String filename)
			throws Exception {
		// A missing file makes openFileInput throw; in StartService.getStartBaseUserInfo that
		// leads to the network-error toast and a null result.
		FileInputStream fis = context.openFileInput(filename);
		byte[] data = StreamTool.read(fis);
		return new String(data);// 返回一个字节数组的字符串形式
	}

	public static boolean savePermissionToRom(Context context,
			List<CommonPermissionModel> commonPermissionModelList)
			throws Exception {
		// The file name must match the one read in getPermissionModelList.
		FileOutputStream fos = context.openFileOutput("permissonModelList.txt",
				Context.MODE_PRIVATE);
		String content = "";
		// Entries are written in list order; for example (k1, Notice) and (k2, Grades) give
		// "k1,Notice\nk2,Grades\n".
		for (CommonPermissionModel commonPermissionModel : commonPermissionModelList) {
			String line = commonPermissionModel.getModelKey() + split
					+ commonPermissionModel.getModelName() + "\n";
			content += line;
		}
		fos.write(content.getBytes());
		fos.flush();
		fos.close();
		return true;
	}

	public static List<CommonPermissionModel> getPermissionModelList(
			Context context) throws Exception {
		List<CommonPermissionModel> list = new ArrayList<CommonPermissionModel>();
		try {

			// Any read failure, including a missing file, is only logged, and the lines parsed
			// before it are kept.
			FileInputStream fin = context
					.openFileInput("permissonModelList.txt");
			InputStreamReader inputStreamReader = new InputStreamReader(fin,
					"UTF-8");
			BufferedReader reader = new BufferedReader(inputStreamReader);
			String line;
			while ((line = reader.readLine()) != null) {
				// Blank lines are skipped, so a trailing newline adds no entry.
				if (!StringUtil.isEmpty(line)) {
					CommonPermissionModel commonPermissionModel = new CommonPermissionModel();
					// "k1,Notice" splits into ["k1", "Notice"]; any pieces after the second are
					// ignored.
					String[] array = line.split(split);
					commonPermissionModel.setModelKey(array[0]);
					commonPermissionModel.setModelName(array[1]);
					list.add(commonPermissionModel);
				}
			}
		} catch (Exception e) {
			Log.e("jiaxiaotong", e.getMessage());
		}
		// Only an entirely empty result triggers the server path; a partly read list is returned
		// as is.
		if (list.isEmpty()) {
			// 本地没有权限列表时，使用构造时保存的Context重新获取用户信息
			StartBaseUserInfo startBaseUserInfo = StartService
					.getStartBaseUserInfo(RememberUserIdService.context);
			if (startBaseUserInfo != null) {
				// The list from the user info replaces the empty one as the info holds it.
				list = startBaseUserInfo.getPermissionModelList();
			}
		}
		return list;
	}

	/**
	 * Returns the text of namespace.txt or, failing that, the server's namespace as text; it is
	 * null when both fail, because every exception is swallowed.
	 */
	public static String getLocalNamespace(Context context) {
		String namespace = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("namespace.txt");
			byte[] data;
			data = StreamTool.read(fis);
			namespace = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			namespace = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		// A read failure has already set null, so both a missing file and empty text fall through
		// to the server.
		if (StringUtil.isEmpty(namespace)) {
			namespace = null;
			try {
				// Any exception here, including one from a null user info, leaves the result null.
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				namespace = String.valueOf(startBaseUserInfo.getNamespace());
			} catch (Exception e) {

			}
		}
		return namespace;
	}

	/**
	 * Same read-then-server pattern as getLocalNamespace, but it uses role.txt and returns the
	 * role as the user info holds it.
	 */
	public static String getLocalRole(Context context) {
		String role = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("role.txt");
			byte[] data;
			data = StreamTool.read(fis);
			role = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			role = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(role)) {
			role = null;
			try {
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				role = startBaseUserInfo.getRole();
			} catch (Exception e) {

			}
		}
		return role;
	}

	/**
	 * Same pattern for orgTypeSub.txt, falling back to the organization sub type from the user
	 * info.
	 */
	public static String getLocalOrgTypeSub(Context context) {
		String orgTypeSub = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("orgTypeSub.txt");
			byte[] data;
			data = StreamTool.read(fis);
			orgTypeSub = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			orgTypeSub = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(orgTypeSub)) {
			orgTypeSub = null;
			try {
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				orgTypeSub = startBaseUserInfo.getOrganizationTypeSub();
			} catch (Exception e) {

			}
		}
		return orgTypeSub;
	}

	/**
	 * Same pattern for name.txt; the server name goes through String.valueOf as the namespace
	 * does.
	 */
	public static String getLocalName(Context context) {
		String name = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("name.txt");
			byte[] data;
			data = StreamTool.read(fis);
			name = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			name = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(name)) {
			name = null;
			try {
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				name = String.valueOf(startBaseUserInfo.getName());
			} catch (Exception e) {

			}
		}
		return name;
	}

	/**
	 * Same pattern for regName.txt, falling back to the registered username.
	 */
	public static String getLocalRegName(Context context) {
		String regName = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("regName.txt");
			byte[] data;
			data = StreamTool.read(fis);
			regName = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			regName = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(regName)) {
			regName = null;
			try {
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				regName = startBaseUserInfo.getRegUsername();
			} catch (Exception e) {

			}
		}
		return regName;
	}

	/**
	 * Same pattern for personMinPhoto.txt, falling back to the small personal photo value.
	 */
	public static String getLocalPersonMinPhoto(Context context) {
		String personMinPhoto = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("personMinPhoto.txt");
			byte[] data;
			data = StreamTool.read(fis);
			personMinPhoto = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			personMinPhoto = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(personMinPhoto)) {
			personMinPhoto = null;
			try {
				StartBaseUserInfo startBaseUserInfo = StartService
						.getStartBaseUserInfo(context);
				personMinPhoto = startBaseUserInfo.getPersonalPhotoMin();
			} catch (Exception e) {

			}
		}
		return personMinPhoto;
	}

	// 取出ROM中的日期
	public static String getRequestDate(Context context, String filename)
			throws Exception {
		// Reads a caller-named file whole; StartService.savePrivateDateLocal writes the
		// oldDate.txt that this reads back.
		FileInputStream fis = context.openFileInput(filename);
		byte[] data = StreamTool.read(fis);
		return new String(data);// 返回一个字节数组的字符串形式
	}

	public static String getLocalAdImgUrl(Context context) {
		String adImgUrl = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("adImgUrl.txt");
			byte[] data;
			data = StreamTool.read(fis);
			adImgUrl = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			adImgUrl = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		// The fallback parses the stored namespace as an int, which may itself fetch from the
		// server. It then queries the "home" ad and caches the first entry's image URL so later
		// calls read it locally. A non-numeric namespace or an empty ad list leaves null.
		if (StringUtil.isEmpty(adImgUrl)) {
			adImgUrl = null;
			try {
				CommonAdInfoDto commonAdInfoDto = CommonService.queryAd(Integer.parseInt(RememberUserIdService.getLocalNamespace(context)), "home");
				RememberUserIdService.saveToRom(context, commonAdInfoDto.getData().get(0).getImgUrl(), "adImgUrl.txt");
				adImgUrl = String.valueOf(commonAdInfoDto.getData()
						.get(0).getImgUrl());

			} catch (Exception e) {

			}
		}
		return adImgUrl;
	}

	public static String getLocalAdHttpUrl(Context context) {
		String adHttpUrl = "";
		FileInputStream fis = null;
		try {
			fis = context.openFileInput("adHttp.txt");
			byte[] data;
			data = StreamTool.read(fis);
			adHttpUrl = new String(data);// 返回一个字节数组的字符串形式
		} catch (Exception e) {
			adHttpUrl = null;
		} finally {
			try {
				if (fis != null) {
					fis.close();
				}
			} catch (IOException e) {
			}
		}
		if (StringUtil.isEmpty(adHttpUrl)) {
			adHttpUrl = null;
			try {
				// Same as getLocalAdImgUrl but caches the link into adHttp.txt; each of the two
				// methods makes its own query.
				CommonAdInfoDto commonAdInfoDto = CommonService.queryAd(Integer.parseInt(RememberUserIdService.getLocalNamespace(context)), "home");
				RememberUserIdService.saveToRom(context, commonAdInfoDto.getData().get(0).getHttpUrl(), "adHttp.txt");
				adHttpUrl = String.valueOf(commonAdInfoDto.getData()
						.get(0).getHttpUrl());

			} catch (Exception e) {

			}
		}
		return adHttpUrl;
	}

	// 取出ROM中的表情长度
	public static String getExpressionlength(Context context) throws Exception {
		// This file name has no extension; a missing file throws to the caller.
		FileInputStream fis = context.openFileInput("expression_length");
		byte[] data = StreamTool.read(fis);
		return new String(data);// 返回一个字节数组的字符串形式
	}

}
