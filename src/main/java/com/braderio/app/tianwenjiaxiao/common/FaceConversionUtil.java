package com.braderio.app.tianwenjiaxiao.common;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.style.ImageSpan;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 表情转换：assets/emoji 每行“图片名,[表情文字]”，如 emoji_1,[微笑]；
 * 文本中的[表情文字]显示为对应的drawable。表情数据为静态，只读取一次。
 */
public class FaceConversionUtil {

	private static final Pattern FACE_PATTERN = Pattern.compile("\\[[^\\[\\]]+\\]");
	/** 表情文字 → drawable资源id，按文件顺序 */
	private static final Map<String, Integer> faces = new LinkedHashMap<String, Integer>();

	public FaceConversionUtil(Context context) {
	}

	public FaceConversionUtil getInstace() {
		return this;
	}

	/** 读取表情文件 */
	public void getFileText(Context context) {
		load(context);
	}

	/** 所有表情文字，按文件顺序 */
	public static List<String> getFaceCodes(Context context) {
		load(context);
		return new ArrayList<String>(faces.keySet());
	}

	public static int getFaceRes(String code) {
		Integer res = faces.get(code);
		return res == null ? 0 : res;
	}

	/** 把文本中的表情文字替换为表情图片 */
	public SpannableString getExpressionString(Context context, String str) {
		SpannableString spannable = new SpannableString(str == null ? "" : str);
		load(context);
		int size = (int) (20 * context.getResources().getDisplayMetrics().density);
		Matcher matcher = FACE_PATTERN.matcher(spannable);
		while (matcher.find()) {
			int res = getFaceRes(matcher.group());
			if (res != 0) {
				Drawable drawable = context.getResources().getDrawable(res);
				drawable.setBounds(0, 0, size, size);
				spannable.setSpan(new ImageSpan(drawable, ImageSpan.ALIGN_BOTTOM), matcher.start(), matcher.end(),
						Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
		}
		return spannable;
	}

	private static synchronized void load(Context context) {
		if (!faces.isEmpty()) {
			return;
		}
		try {
			BufferedReader reader = new BufferedReader(
					new InputStreamReader(context.getAssets().open("emoji"), "UTF-8"));
			String line;
			while ((line = reader.readLine()) != null) {
				String[] parts = line.trim().split(",");
				if (parts.length == 2) {
					int res = context.getResources().getIdentifier(parts[0], "drawable", context.getPackageName());
					if (res != 0) {
						faces.put(parts[1], res);
					}
				}
			}
			reader.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}
}
