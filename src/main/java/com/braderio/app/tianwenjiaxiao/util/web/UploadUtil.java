/*
 * Sends one file plus six text fields as a multipart/form-data POST and returns the server's reply
 * text, trimmed. uploadFile writes every part straight to the connection stream in a fixed order:
 * the text fields through writeField, then the file part, then the closing boundary. userId and
 * namespace are read from RememberUserIdService with the given Context. The reply is read only
 * after the body has been flushed and closed, and it comes from the error stream when the status
 * is not 200.
 */
package com.braderio.app.tianwenjiaxiao.util.web;

import android.content.Context;

import com.braderio.app.tianwenjiaxiao.service.RememberUserIdService;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.UUID;

/**
 * 文件上传：multipart/form-data POST，文件部分名为file，
 * 文本部分orderNum、type、fileType、objectId、userId、namespace；返回服务器应答（成功为"success"）
 */
public class UploadUtil {

	private static final String LINE_END = "\r\n";

	public static String uploadFile(Context context, File file, String requestUrl, int orderNum, String type,
			String fileType, String objectId) throws Exception {
		// A random UUID is used as the boundary, so it is unlikely to occur inside the file bytes.
		String boundary = UUID.randomUUID().toString();
		HttpURLConnection conn = (HttpURLConnection) new URL(requestUrl).openConnection();
		conn.setConnectTimeout(15000);
		conn.setReadTimeout(30000);
		conn.setDoOutput(true);
		conn.setUseCaches(false);
		conn.setRequestMethod("POST");
		conn.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + boundary);
		DataOutputStream out = new DataOutputStream(conn.getOutputStream());
		writeField(out, boundary, "orderNum", String.valueOf(orderNum));
		writeField(out, boundary, "type", type);
		writeField(out, boundary, "fileType", fileType);
		writeField(out, boundary, "objectId", objectId);
		writeField(out, boundary, "userId", RememberUserIdService.getUserId(context, "private.txt"));
		writeField(out, boundary, "namespace", RememberUserIdService.getLocalNamespace(context));
		out.write(("--" + boundary + LINE_END
				+ "Content-Disposition: form-data; name=\"file\"; filename=\"" + file.getName() + "\"" + LINE_END
				+ "Content-Type: application/octet-stream" + LINE_END + LINE_END).getBytes("UTF-8"));
		InputStream in = new FileInputStream(file);
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		in.close();
		out.write((LINE_END + "--" + boundary + "--" + LINE_END).getBytes("UTF-8"));
		out.flush();
		out.close();
		// getErrorStream can return null when there is no error body. The result is then "fail:"
		// plus the status code, for example "fail:500".
		InputStream response = conn.getResponseCode() == HttpURLConnection.HTTP_OK ? conn.getInputStream() : conn.getErrorStream();
		String result = response == null ? "fail:" + conn.getResponseCode()
				: new String(StreamTool.read(response), "UTF-8").trim();
		conn.disconnect();
		return result;
	}

	private static void writeField(DataOutputStream out, String boundary, String name, String value)
			throws Exception {
		// A null value is sent as an empty field rather than as the text null that string
		// concatenation would produce.
		out.write(("--" + boundary + LINE_END + "Content-Disposition: form-data; name=\"" + name + "\"" + LINE_END
				+ LINE_END + (value == null ? "" : value) + LINE_END).getBytes("UTF-8"));
	}
}
