// Replacement for the app's HTTP backend: the in-memory school data and every JSON endpoint the app calls.
package backend;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.UncheckedIOException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.function.Predicate;
import java.util.stream.Collectors;
import java.util.stream.Stream;
import javax.imageio.ImageIO;

class Api {
	static final String FILES = "http://school-app.example/files/", NO_PHOTO = FILES + "default.png";
	static final List<String> MODULES = List.of("notice", "task", "report", "holiday", "dailyDiet", "expression", "classActivity", "classAdviserSay");
	static final String[] COUNTS = {"schoolNoticeCount", "schoolTaskCount", "schoolReportCount", "schoolHolidayCount", "schoolDailyDietCount",
			"evalInfoCount", "schoolClassActivityCount", "schoolClassAdviserSayCount"};
	static final Map<String, String[]> FILE_KEYS = Map.of(
			"notice", new String[] {"fileMaxUrl", "fileMinUrl", "noticeId"},
			"task", new String[] {"fileMaxUrl", "fileMinUrl", "taskId"},
			"expression", new String[] {"fileMaxUrl", "fileMinUrl", "expressionId"},
			"holiday", new String[] {"fileMaxUrl", "fileMinUrl", "holidayId"},
			"report", new String[] {"fileMaxLocation", "fileMinLocation", "reportId"},
			"classActivity", new String[] {"fileMaxLocation", "fileMinLocation", "activityId"},
			"classAdviserSay", new String[] {"fileMaxLocation", "fileMinLocation", "sayId"},
			"dailyDiet", new String[] {"imgMaxPath", "imgMinPath", "dietId"});
	static final Map<String, String> PREFIX = Map.of("SchoolNotice", "notice", "SchoolTask", "task", "SchoolReport", "report",
			"SchoolHoliday", "holiday", "SchoolDailyDiet", "dailyDiet", "SchoolExpression", "expression",
			"SchoolClassActivity", "classActivity", "SchoolClassAdviserSay", "classAdviserSay", "SchoolClassPhoto", "classPhoto");
	static final Comparator<JSONObject> NEWEST = Comparator.comparingLong((JSONObject o) -> o.getLongValue(o.containsKey("dinnerDate") ? "dinnerDate" : "createTime"))
			.thenComparingLong(o -> o.getLongValue("id")).reversed();
	static final byte[] PNG = png();

	private final Map<Long, JSONObject> users = new LinkedHashMap<>(), classes = new LinkedHashMap<>();
	private final Map<String, List<JSONObject>> rows = new HashMap<>();
	private final List<JSONObject> goods = new ArrayList<>(), remarks = new ArrayList<>(), ads = new ArrayList<>(), versions = new ArrayList<>();
	private final Map<String, byte[]> files = new HashMap<>();
	private final Map<String, String[]> photos = new HashMap<>();
	private final Map<String, Long> seen = new HashMap<>();
	private int systemNotices, votes, offers;
	private final Set<String> members = new HashSet<>();
	private JSONObject school;
	private JSONArray perms;
	private long seq;

	Api() {
		reset();
	}

	synchronized void reset() {
		users.clear();
		classes.clear();
		rows.clear();
		goods.clear();
		remarks.clear();
		ads.clear();
		versions.clear();
		files.clear();
		photos.clear();
		seen.clear();
		members.clear();
		systemNotices = votes = offers = 0;
		seq = 0;
		JSONObject s;
		try (InputStream in = BackendServer.class.getResourceAsStream("seed.json")) {
			s = JSON.parseObject(new String(in.readAllBytes(), StandardCharsets.UTF_8));
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		school = s.getJSONObject("school");
		perms = s.getJSONArray("permissions");
		int ns = school.getIntValue("namespace");
		for (JSONObject u : objects(s.getJSONArray("users"))) {
			u.put("namespace", ns);
			u.put("personalPhotoMin", NO_PHOTO);
			u.put("personalPhotoMax", NO_PHOTO);
			users.put(u.getLongValue("userId"), u);
		}
		for (JSONObject c : objects(s.getJSONArray("classes"))) {
			c.put("namespace", ns);
			c.put("imgMinPath", NO_PHOTO);
			c.put("imgMaxPath", NO_PHOTO);
			classes.put(c.getLongValue("id"), c);
		}
		for (JSONObject a : objects(s.getJSONArray("ads"))) {
			a.put("imgUrl", NO_PHOTO);
			ads.add(a);
		}
		versions.addAll(objects(s.getJSONArray("versions")));
		files.put("default.png", PNG);
	}

	synchronized void makeMember(String userId) {
		members.add(userId.trim());
	}

	synchronized void addSystemNotice() {
		systemNotices++;
	}

	synchronized void addVote() {
		votes++;
	}

	synchronized void addOffer() {
		offers++;
	}

	synchronized void removeAds() {
		ads.clear();
	}

	synchronized void addStudent(long userId, String studentName, long classId) {
		JSONObject u = new JSONObject();
		u.put("userId", userId);
		u.put("regUsername", "student" + userId);
		u.put("password", "123456");
		u.put("role", "student");
		u.put("studentName", studentName);
		u.put("classId", classId);
		u.put("namespace", school.getIntValue("namespace"));
		u.put("personalPhotoMin", NO_PHOTO);
		u.put("personalPhotoMax", NO_PHOTO);
		users.put(userId, u);
	}

	synchronized void addVersion(int serialNumber, String url, String remark) {
		JSONObject v = new JSONObject();
		v.put("serialNumber", serialNumber);
		v.put("url", url);
		v.put("remark", remark);
		versions.add(v);
	}

	synchronized byte[] file(String name) {
		return files.get(name);
	}

	synchronized String image(Map<String, String> q) {
		String[] p = photos.get(q.get("type") + ":" + q.get("id"));
		return p == null ? "default.png" : "min".equals(q.get("imgSize")) ? p[1] : p[0];
	}

	synchronized byte[] call(String n, Map<String, String> q) {
		JSONObject r = dispatch(n, q);
		return r == null ? null : JSON.toJSONString(r).getBytes(StandardCharsets.UTF_8);
	}

	private JSONObject dispatch(String n, Map<String, String> q) {
		JSONObject u = user(q.get("userId"));
		switch (n) {
		case "StartRegisterUser_login": {
			JSONObject l = users.values().stream().filter(x -> x.getString("regUsername").equals(q.get("username"))).findFirst().orElse(null);
			return l != null && l.getString("password").equals(q.get("password")) ? res(true, info(l)) : res(false, "用户名或密码错误");
		}
		case "StartRegisterUser_getUserBaseInfo":
			return u == null ? res(false, null) : res(true, info(u));
		case "CommonCommitShare_commitShare": {
			String t = q.get("type");
			JSONObject it = MODULES.contains(t) ? find(t, lp(q, "id")) : null;
			if (it == null) {
				return res(false, "分享失败");
			}
			it.put("committed", true);
			return res(true, it.get("id"));
		}
		case "CommonVersionInfo_queryListByTeacher": {
			int have = ip(q, "serialNumber", 0);
			JSONObject v = versions.stream().filter(x -> x.getIntValue("serialNumber") > have)
					.max(Comparator.comparingInt(x -> x.getIntValue("serialNumber"))).orElse(null);
			return v == null ? res(false, null) : res(true, v);
		}
		case "MemberVipTrade_checkIsVip":
			return res(u != null && members.contains(uid(u)), null);
		case "CommonAdInfo_queryList": {
			Long ns = lp(q, "namespace");
			List<JSONObject> l = ads.stream().filter(a -> a.getString("model").equals(q.get("model")) && eq(a, "namespace", ns)).collect(Collectors.toList());
			return res(true, l.subList(0, Math.min(l.size(), 1)));
		}
		case "CommonNoticePersonHome_queryByUserIdNamespace":
			return u == null ? res(false, "用户不存在") : res(true, List.of(home(u, q.get("namespace"))));
		case "CommonNoticeRemarkGood_selectNoReadCountByNoticeObject": {
			String o = q.get("noticeObject");
			return res(true, Stream.concat(goods.stream(), remarks.stream())
					.filter(x -> x.getString("noticeObject").equals(o) && !x.getString("createOperator").equals(o)).count());
		}
		case "SchoolStudentInfo_searchByUserId":
			return u != null && role(u).equals("student") ? res(true, student(u)) : res(false, null);
		case "SchoolStudentInfo_searchByName": {
			String like = q.getOrDefault("studentNameLike", "");
			return res(true, students(lp(q, "classId")).stream().filter(x -> name(x).contains(like)).map(this::student).collect(Collectors.toList()));
		}
		case "SchoolStudentInfo_getStudentForClassId": {
			JSONObject c = classes.get(lp(q, "classId"));
			if (c == null) {
				return res(false, null);
			}
			JSONObject d = new JSONObject();
			d.put("schoolClassInfo", cls(c));
			d.put("memberList", students(c.getLong("id")).stream().map(this::student).collect(Collectors.toList()));
			return res(true, d);
		}
		case "SchoolClassInfo_qureyClassByRelation": {
			JSONObject t = user(q.get("teacherId"));
			return res(true, t == null ? List.of() : classes.values().stream().filter(c -> teaches(t, c)).map(this::cls).collect(Collectors.toList()));
		}
		case "CommonChat_getToken": {
			if (u == null) {
				return res(false, "用户不存在");
			}
			String token = uid(u) + ":" + UUID.randomUUID();
			JSONObject r = res(true, token);
			r.put("token", token);
			r.put("userId", uid(u));
			return r;
		}
		case "CommonChat_getClassInfo": {
			JSONObject c = classes.get(lp(q, "classId"));
			if (c == null) {
				return res(false, null);
			}
			JSONObject d = new JSONObject();
			d.put("schoolClassInfo", cls(c));
			d.put("users", users.values().stream().filter(x -> teaches(x, c) || inClass(x, c.getLong("id"))).map(this::info).collect(Collectors.toList()));
			return res(true, d);
		}
		case "CommonGoodItem_insertGood": {
			JSONObject a = user(q.get("operatorUserId"));
			String key = q.get("goodType") + ":" + lp(q, "objectId");
			if (a == null || lp(q, "objectId") == null || q.get("goodType") == null) {
				return res(false, "点赞失败");
			}
			if (goods.stream().anyMatch(g -> g.getString("key").equals(key) && g.getString("createOperator").equals(uid(a)))) {
				return res(false, "您已赞过了");
			}
			JSONObject g = record(q, a, key);
			goods.add(g);
			return res(true, g.get("id"));
		}
		case "CommonRemarkItem_insertRemark": {
			JSONObject a = user(q.get("operatorUserId"));
			if (a == null || lp(q, "objectId") == null || q.get("remarkType") == null || q.get("content") == null) {
				return res(false, "评论失败");
			}
			JSONObject r = record(q, a, q.get("remarkType") + ":" + lp(q, "objectId"));
			r.put("objectId", lp(q, "objectId"));
			r.put("remarkType", q.get("remarkType"));
			r.put("content", q.get("content"));
			JSONObject to = user(q.get("relationUserId"));
			if (to != null) {
				r.put("relationUserId", uid(to));
				r.put("relationUserName", name(to));
			}
			remarks.add(r);
			return res(true, r.get("id"));
		}
		case "CommonRemarkItem_queryListByCreateOperator":
			return res(true, page(remarksOf(q.get("remarkType") + ":" + lp(q, "objectId")), q).stream().map(this::remark).collect(Collectors.toList()));
		case "CommonRemarkItem_deleteRemark": {
			JSONObject a = user(q.get("operatorUserId"));
			JSONObject r = remarks.stream().filter(x -> eq(x, "id", lp(q, "id"))).findFirst().orElse(null);
			if (r == null || a == null || !(role(a).equals("admin") || uid(a).equals(r.getString("createOperator")) || uid(a).equals(r.getString("noticeObject")))) {
				return res(false, "删除失败");
			}
			remarks.remove(r);
			return res(true, r.get("id"));
		}
		case "SchoolReport_queryListByTeacher": {
			Long t = lp(q, "teacherId");
			Set<String> groups = new HashSet<>();
			return list("report", q, o -> eq(o, "createOperator", t) && groups.add(o.get("classId") + "|" + o.get("examType") + "|" + o.get("course")));
		}
		case "SchoolReport_queryReportByTeacher": {
			Long t = lp(q, "teacherId"), c = lp(q, "classId");
			return list("report", q, o -> eq(o, "createOperator", t) && eq(o, "classId", c)
					&& Objects.equals(o.getString("course"), q.get("course")) && Objects.equals(o.getString("examType"), q.get("examType")));
		}
		case "SchoolClassAdviserSay_queryListByCreateOperator": {
			Long c = lp(q, "classId"), t = lp(q, "userId");
			return list("classAdviserSay", q, o -> eq(o, "classId", c) || eq(o, "createOperator", t));
		}
		case "SchoolClassPhoto_queryByPhotoId": {
			Long p = lp(q, "photoId");
			return list("classPhotoCe", q, o -> eq(o, "photoId", p));
		}
		case "SchoolClassPhoto_updateById": {
			JSONObject a = find("classPhoto", lp(q, "id"));
			if (a == null) {
				return res(false, "相册不存在");
			}
			a.put("title", q.getOrDefault("title", a.getString("title")));
			a.put("photodesc", q.getOrDefault("desc", a.getString("photodesc")));
			a.put("theme", q.getOrDefault("theme", a.getString("theme")));
			a.put("lastOperator", q.get("createOperator"));
			a.put("lastTime", System.currentTimeMillis());
			return res(true, a.get("id"));
		}
		case "SchoolClassPhoto_deletePhoto": {
			JSONObject p = find("classPhotoCe", lp(q, "id"));
			return p != null && rows("classPhotoCe").remove(p) ? res(true, p.get("id")) : res(false, "删除失败");
		}
		default:
		}
		int us = n.indexOf('_');
		String t = us < 0 ? null : PREFIX.get(n.substring(0, us)), act = n.substring(us + 1);
		if (t == null) {
			return null;
		} else if (act.equals("deleteById")) {
			return delete(t, q);
		} else if (act.contains("nsert") || act.equals("createPhotoAlbum")) {
			return insert(t, act, q);
		} else if (act.startsWith("query")) {
			return list(t, q, filter(t, q));
		}
		return null;
	}

	private JSONObject insert(String t, String act, Map<String, String> q) {
		boolean parents = act.equals("parentsInsert");
		JSONObject a = user(q.get(t.equals("holiday") ? "holidayUserId" : parents ? "studentId" : "createOperator"));
		Long cid = Stream.of(lp(q, "classId"), lp(q, "taskClassId"), lp(q, "studentClassId")).filter(x -> x != null).findFirst().orElse(null);
		JSONObject c = cid == null ? null : classes.get(cid);
		if (a == null || c == null && !t.equals("notice") && !t.equals("holiday") && !parents) {
			return res(false, "参数错误");
		}
		long now = System.currentTimeMillis();
		JSONObject o = new JSONObject();
		if (c != null) {
			o.put(t.equals("task") ? "taskClassId" : "classId", c.getLong("id"));
			o.put("className", c.getString("className"));
			o.put("grade", c.getString("grade"));
			if (t.equals("task")) {
				o.put("taskClassNameGrade", c.getString("grade") + c.getString("className"));
			}
		}
		copy(o, q, "noticeContent", "noticeObject", "taskContent", "taskSubject", "examType", "course", "score", "reason", "content", "type",
				"isPrivate", "title", "detail", "sayContent", "theme");
		JSONObject s = user(q.get(parents ? "teacherId" : "studentId"));
		switch (t) {
		case "report":
		case "expression":
			if (s == null || !parents && !inClass(s, cid)) {
				return res(false, "学生不存在");
			}
			o.put("studentId", (parents ? a : s).getLong("userId"));
			o.put("studentName", name(s));
			o.put("studentPersonMinPhoto", s.getString("personalPhotoMin"));
			if (t.equals("expression")) {
				o.put("type", parents ? "studentToTeacher" : "teacherToStudent");
				o.put("teacherId", parents ? s.getLong("userId") : null);
			}
			break;
		case "holiday": {
			JSONObject ap = user(q.get("approveUserId"));
			if (ap == null) {
				return res(false, "审批人不存在");
			}
			o.put("holidayUserId", a.getLong("userId"));
			o.put("holidayUserName", name(a));
			o.put("holidayUserPersonMinPhoto", a.getString("personalPhotoMin"));
			o.put("approveUserId", ap.getLong("userId"));
			o.put("approveName", name(ap));
			o.put("startDate", now);
			o.put("endDate", now);
			o.put("isRead", "n");
			break;
		}
		case "dailyDiet":
			o.put("dinnerDate", date(q.get("dinnerDate"), now));
			break;
		case "classPhoto":
			o.put("photodesc", q.get("desc"));
			break;
		default:
		}
		o.put("id", ++seq);
		o.put("namespace", ip(q, "namespace", a.getIntValue("namespace")));
		o.put("createOperator", uid(a));
		o.put("lastOperator", uid(a));
		o.put("createTime", now);
		o.put("lastTime", now);
		o.put("hasFile", q.getOrDefault("hasFile", "n"));
		o.put("isSmsNotice", q.getOrDefault("isSmsNotice", "n"));
		o.put("fileList", new JSONArray());
		rows(t).add(o);
		return res(true, o.get("id"));
	}

	private JSONObject delete(String t, Map<String, String> q) {
		JSONObject it = find(t, lp(q, "id")), op = user(q.get("lastOperator"));
		if (it == null || !t.equals("classPhoto") && (op == null || !role(op).equals("admin") && !uid(op).equals(it.getString("createOperator")))) {
			return res(false, "删除失败");
		}
		String key = t + ":" + it.get("id");
		rows(t).remove(it);
		goods.removeIf(g -> g.getString("key").equals(key));
		remarks.removeIf(r -> r.getString("key").equals(key));
		rows("classPhotoCe").removeIf(p -> eq(p, "photoId", it.getLong("id")));
		return res(true, it.get("id"));
	}

	private Predicate<JSONObject> filter(String t, Map<String, String> q) {
		Long cls = lp(q, "classId"), op = lp(q, "createOperator");
		switch (t) {
		case "notice": {
			String r = role(user(q.get("userId")));
			return o -> r.equals("admin") || "allMember".equals(o.getString("noticeObject"))
					|| (r.equals("student") ? "allStudent" : "allTeacher").equals(o.getString("noticeObject"));
		}
		case "task": {
			Long tc = lp(q, "taskClassId");
			return o -> cls == null && op == null && tc == null || eq(o, "createOperator", op) || eq(o, "taskClassId", cls) || eq(o, "taskClassId", tc);
		}
		case "report": {
			Long st = lp(q, "studentId");
			return o -> (st == null || eq(o, "studentId", st)) && (cls == null && op == null || eq(o, "classId", cls) || eq(o, "createOperator", op));
		}
		case "holiday": {
			Long h = lp(q, "holidayUserId"), a = lp(q, "approveUserId");
			return o -> (h == null || eq(o, "holidayUserId", h)) && (a == null || eq(o, "approveUserId", a));
		}
		case "expression": {
			Long st = lp(q, "studentId"), by = lp(q, "createOperatorId");
			if (st != null) {
				return o -> eq(o, "studentId", st) || eq(o, "createOperator", st) || "teacherToStudent".equals(o.getString("type"))
						&& "n".equals(o.getString("isPrivate")) && eq(o, "classId", cls);
			}
			return o -> by == null || eq(o, "createOperator", by) || "studentToTeacher".equals(o.getString("type"))
					&& "n".equals(o.getString("isPrivate")) && eq(o, "teacherId", by);
		}
		case "classAdviserSay": {
			if (!q.containsKey("classId")) {
				return o -> true;
			}
			Set<Long> ids = new HashSet<>();
			for (String s : q.get("classId").split(",")) {
				Long id = num(s);
				if (id != null) {
					ids.add(id);
				}
			}
			return o -> ids.contains(o.getLong("classId"));
		}
		default:
			return o -> cls == null || cls == 0 && t.equals("dailyDiet") || eq(o, "classId", cls);
		}
	}

	private JSONObject list(String t, Map<String, String> q, Predicate<JSONObject> f) {
		JSONObject v = Stream.of("userId", "operatorUserId", "teacherId", "holidayUserId", "approveUserId", "studentId")
				.map(k -> user(q.get(k))).filter(x -> x != null).findFirst().orElse(null);
		if (v != null && ip(q, "pageStart", 0) == 0) {
			seen.put(uid(v) + ":" + t, seq);
		}
		return res(true, page(select(t, q, f), q).stream().map(o -> out(t, o, v == null ? "" : uid(v))).collect(Collectors.toList()));
	}

	private List<JSONObject> select(String t, Map<String, String> q, Predicate<JSONObject> f) {
		Long ns = lp(q, "namespace");
		return rows(t).stream().sorted(NEWEST).filter(o -> ns == null || eq(o, "namespace", ns)).filter(f).collect(Collectors.toList());
	}

	private static <T> List<T> page(List<T> l, Map<String, String> q) {
		int from = Math.min(Math.max(ip(q, "pageStart", 0), 0), l.size());
		return l.subList(from, (int) Math.min(l.size(), (long) from + ip(q, "pageSize", Integer.MAX_VALUE)));
	}

	private JSONObject home(JSONObject u, String ns) {
		JSONObject c = new JSONObject();
		String id = uid(u), r = role(u), cls = String.valueOf(classOf(u));
		boolean st = r.equals("student"), ad = r.equals("admin"), ca = r.equals("classAdviser");
		for (int i = 0; i < MODULES.size(); i++) {
			String t = MODULES.get(i);
			Map<String, String> p = new HashMap<>();
			p.put("userId", id);
			p.put("namespace", ns);
			if (t.equals("task") && st) {
				p.put("taskClassId", cls);
			} else if (t.equals("task") && !ad) {
				p.put("createOperator", id);
				if (ca) {
					p.put("classId", cls);
				}
			} else if ((t.equals("report") || t.equals("holiday")) && !ad) {
				p.put(t.equals("report") ? st ? "studentId" : "createOperator" : st ? "holidayUserId" : "approveUserId", id);
			} else if (t.equals("expression") && st) {
				p.put("studentId", id);
				p.put("classId", cls);
			} else if (t.equals("expression") && !ad) {
				p.put("createOperatorId", ca ? id : "0");
			} else if (t.equals("classAdviserSay") && !ad) {
				p.put("classId", st ? cls : classes.values().stream().filter(x -> teaches(u, x)).map(x -> x.getString("id")).collect(Collectors.joining(",")));
			} else if (List.of("notice", "dailyDiet", "classActivity").contains(t) && (st || ca)) {
				p.put("classId", cls);
			} else if (t.equals("dailyDiet")) {
				p.put("classId", "0");
			}
			long last = seen.getOrDefault(id + ":" + t, 0L);
			c.put(COUNTS[i], (int) select(t, p, filter(t, p)).stream().filter(o -> o.getLongValue("id") > last && !id.equals(o.getString("createOperator"))).count());
		}
		c.put("systemNoticeCount", systemNotices);
		c.put("outsideClassCount", offers);
		c.put("schoolVoteCount", votes);
		c.put("userId", u.getLong("userId"));
		return c;
	}

	synchronized String upload(Map<String, String> q, String fileName, byte[] data) {
		String t = String.valueOf(q.get("type"));
		boolean audio = "audio".equals(q.get("fileType"));
		Long oid = lp(q, "objectId");
		JSONObject target = t.equals("personPhoto") ? user(q.get("userId")) : t.equals("classPhoto") ? classes.get(oid)
				: t.equals("schoolPhoto") ? (eq(school, "namespace", oid) ? school : null)
				: t.equals("classPhotoCe") ? find("classPhoto", oid) : FILE_KEYS.containsKey(t) ? find(t, oid) : null;
		if (data == null) {
			return "fail:no file";
		} else if (target == null) {
			return "fail:unknown object";
		}
		int dot = fileName == null ? -1 : fileName.lastIndexOf('.');
		String base = UUID.randomUUID().toString(), ext = dot >= 0 ? fileName.substring(dot).toLowerCase() : audio ? ".amr" : ".jpg";
		String big = base + ext, small = audio ? big : base + "_min" + ext;
		files.put(big, data);
		files.put(small, data);
		long now = System.currentTimeMillis();
		switch (t) {
		case "personPhoto":
		case "classPhoto":
		case "schoolPhoto":
			String[] keys = t.equals("personPhoto") ? new String[] {"personalPhotoMin", "personalPhotoMax"} : new String[] {"imgMinPath", "imgMaxPath"};
			target.put(keys[0], FILES + small);
			target.put(keys[1], FILES + big);
			photos.put(t + ":" + (t.equals("personPhoto") ? uid(target) : oid), new String[] {big, small});
			break;
		case "classPhotoCe": {
			JSONObject p = new JSONObject();
			p.put("id", ++seq);
			p.put("photoId", oid);
			p.put("imgMinUrl", FILES + small);
			p.put("imgMaxUrl", FILES + big);
			p.put("namespace", target.get("namespace"));
			p.put("createOperator", q.getOrDefault("userId", target.getString("createOperator")));
			p.put("createTime", now);
			p.put("fileList", new JSONArray());
			rows(t).add(p);
			break;
		}
		default:
			String[] k = FILE_KEYS.get(t);
			JSONObject f = new JSONObject();
			f.put("id", ++seq);
			f.put("namespace", target.get("namespace"));
			f.put("createTime", now);
			f.put("fileType", audio ? "audio" : "img");
			f.put("orderNum", ip(q, "orderNum", 0));
			f.put(k[0], FILES + big);
			f.put(k[1], FILES + small);
			f.put(k[2], oid);
			JSONArray fl = target.getJSONArray("fileList");
			fl.add(f);
			fl.sort(Comparator.comparing((Object x) -> "audio".equals(((JSONObject) x).getString("fileType")))
					.thenComparingInt(x -> ((JSONObject) x).getIntValue("orderNum")));
			target.put("hasFile", "y");
		}
		return "success";
	}

	private JSONObject out(String t, JSONObject it, String viewer) {
		JSONObject o = dup(it);
		String key = t + ":" + it.get("id");
		JSONObject a = user(it.get("createOperator"));
		o.put("createOperatorName", a == null ? "" : name(a));
		o.put("createOperatorPersonMinPhoto", a == null ? NO_PHOTO : a.getString("personalPhotoMin"));
		List<JSONObject> gl = goods.stream().filter(g -> g.getString("key").equals(key)).collect(Collectors.toList());
		boolean mine = gl.stream().anyMatch(g -> g.getString("createOperator").equals(viewer));
		o.put("goodCount", gl.size());
		o.put("isBeGood", mine);
		o.put("beGood", mine);
		List<JSONObject> rl = remarksOf(key);
		o.put("remarkCount", rl.size());
		o.put("remarkList", rl.stream().limit(10).map(this::remark).collect(Collectors.toList()));
		o.put("pageStart", 0);
		o.put("pageSize", 0);
		if (t.equals("classPhoto")) {
			List<JSONObject> ps = rows("classPhotoCe").stream().filter(p -> eq(p, "photoId", it.getLong("id"))).collect(Collectors.toList());
			o.put("count", ps.size());
			o.put("titleImg", ps.isEmpty() ? NO_PHOTO : ps.get(0).getString("imgMinUrl"));
		}
		return o;
	}

	private JSONObject record(Map<String, String> q, JSONObject by, String key) {
		JSONObject r = new JSONObject();
		r.put("id", ++seq);
		r.put("key", key);
		r.put("createOperator", uid(by));
		r.put("noticeObject", String.valueOf(lp(q, "noticeObject")));
		r.put("namespace", ip(q, "namespace", by.getIntValue("namespace")));
		r.put("createTime", System.currentTimeMillis());
		return r;
	}

	private List<JSONObject> remarksOf(String key) {
		return remarks.stream().filter(r -> r.getString("key").equals(key)).sorted(NEWEST).collect(Collectors.toList());
	}

	private JSONObject remark(JSONObject r) {
		JSONObject o = dup(r);
		o.remove("key");
		JSONObject a = user(r.get("createOperator"));
		o.put("name", a == null ? "" : name(a));
		o.put("createOperatorPersonMinPhoto", a == null ? NO_PHOTO : a.getString("personalPhotoMin"));
		if (r.get("relationUserName") != null) {
			o.put("content", "@" + r.getString("relationUserName") + ": " + r.getString("content"));
		}
		return o;
	}

	private JSONObject info(JSONObject u) {
		JSONObject o = new JSONObject();
		o.putAll(school);
		for (String k : List.of("userId", "regUsername", "role", "personalPhotoMin", "personalPhotoMax", "studentName", "teachName", "phone")) {
			o.put(k, u.get(k));
		}
		o.put("name", name(u));
		o.put("classAdviserHaveClassId", 0L);
		JSONObject c = classes.get(classOf(u));
		if (c != null) {
			o.put("classId", c.getLong("id"));
			o.put("className", c.getString("className"));
			o.put("classGrade", c.getString("grade"));
			if (role(u).equals("student")) {
				JSONObject h = user(c.get("headteacher"));
				o.put("headteacherId", c.getLong("headteacher"));
				o.put("headteacherName", h == null ? null : name(h));
			} else {
				o.put("classAdviserHaveClassId", c.getLong("id"));
				o.put("calssAdviserHaveClass", c.getString("grade") + "-" + c.getString("className"));
			}
		}
		o.put("permissionModelList", perms);
		return o;
	}

	private JSONObject cls(JSONObject c) {
		JSONObject o = dup(c);
		JSONObject h = user(c.get("headteacher"));
		o.put("headTeacherName", h == null ? "" : name(h));
		o.put("headTeacherPhone", h == null ? "" : h.getString("phone"));
		o.put("schoolName", school.getString("organizationName"));
		o.put("number", students(c.getLong("id")).size());
		return o;
	}

	private JSONObject student(JSONObject u) {
		JSONObject o = new JSONObject();
		JSONObject c = classes.get(u.getLong("classId"));
		o.put("id", u.getLong("userId"));
		o.put("userId", u.getLong("userId"));
		o.put("namespace", u.get("namespace"));
		o.put("studentName", name(u));
		o.put("classId", u.getLong("classId"));
		o.put("className", c == null ? "" : c.getString("className"));
		o.put("grade", c == null ? "" : c.getString("grade"));
		o.put("imgMinPath", u.getString("personalPhotoMin"));
		o.put("isOpenPosition", "y".equals(u.getString("isOpenPosition")) ? "y" : "n");
		o.put("parentPhone", u.getString("phone"));
		return o;
	}


	private List<JSONObject> students(Long cid) {
		return users.values().stream().filter(u -> inClass(u, cid)).collect(Collectors.toList());
	}

	private static boolean inClass(JSONObject u, Long cid) {
		return role(u).equals("student") && eq(u, "classId", cid);
	}

	private static boolean teaches(JSONObject u, JSONObject c) {
		JSONArray tc = u.getJSONArray("teachClasses");
		return eq(c, "headteacher", u.getLong("userId")) || tc != null && tc.stream().anyMatch(x -> String.valueOf(x).equals(c.getString("id")));
	}

	private long classOf(JSONObject u) {
		return role(u).equals("student") ? u.getLongValue("classId")
				: classes.values().stream().filter(c -> eq(c, "headteacher", u.getLong("userId"))).mapToLong(c -> c.getLongValue("id")).findFirst().orElse(0);
	}

	private List<JSONObject> rows(String t) {
		return rows.computeIfAbsent(t, k -> new ArrayList<>());
	}

	private JSONObject find(String t, Long id) {
		return rows(t).stream().filter(o -> eq(o, "id", id)).findFirst().orElse(null);
	}

	private JSONObject user(Object id) {
		Long l = num(id);
		return l == null ? null : users.get(l);
	}

	private static String uid(JSONObject u) {
		return String.valueOf(u.getLongValue("userId"));
	}

	private static String role(JSONObject u) {
		return u == null ? "" : u.getString("role");
	}

	private static String name(JSONObject u) {
		String s = u.getString("studentName");
		return s == null || s.isEmpty() ? u.getString("teachName") : s;
	}

	private static boolean eq(JSONObject o, String k, Long v) {
		return v != null && v.equals(num(o.get(k)));
	}

	private static void copy(JSONObject o, Map<String, String> q, String... keys) {
		for (String k : keys) {
			if (q.containsKey(k)) {
				o.put(k, q.get(k));
			}
		}
	}

	private static JSONObject dup(JSONObject from) {
		JSONObject o = new JSONObject();
		o.putAll(from);
		return o;
	}

	static JSONObject res(boolean ok, Object data) {
		JSONObject o = new JSONObject();
		o.put("success", ok);
		o.put("data", data);
		return o;
	}

	private static List<JSONObject> objects(JSONArray a) {
		return a.stream().map(x -> (JSONObject) x).collect(Collectors.toList());
	}

	static Long lp(Map<String, String> q, String k) {
		return num(q.get(k));
	}

	static Long num(Object x) {
		try {
			return Long.valueOf(String.valueOf(x).trim());
		} catch (NumberFormatException e) {
			return null;
		}
	}

	static int ip(Map<String, String> q, String k, int d) {
		Long v = lp(q, k);
		return v == null ? d : (int) Math.max(Integer.MIN_VALUE, Math.min(Integer.MAX_VALUE, v));
	}

	static long date(String s, long d) {
		for (String f : new String[] {"yyyy-MM-dd HH:mm:ss", "yyyy-MM-dd"}) {
			try {
				return new SimpleDateFormat(f).parse(s).getTime();
			} catch (Exception e) {
				// next format
			}
		}
		Long ms = num(s);
		return ms == null ? d : ms;
	}

	static void parse(String raw, Map<String, String> q) {
		for (String p : raw == null ? new String[0] : raw.split("&")) {
			int i = p.indexOf('=');
			String k = dec(i < 0 ? p : p.substring(0, i)), v = i < 0 ? "" : dec(p.substring(i + 1));
			if (!k.isEmpty() && !v.equals("null")) {
				q.putIfAbsent(k, v);
			}
		}
	}

	private static String dec(String s) {
		try {
			return URLDecoder.decode(s, StandardCharsets.UTF_8);
		} catch (RuntimeException e) {
			return s;
		}
	}

	private static byte[] png() {
		BufferedImage im = new BufferedImage(120, 120, BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 120; x++) {
			for (int y = 0; y < 120; y++) {
				im.setRGB(x, y, 0x4A90D9);
			}
		}
		ByteArrayOutputStream b = new ByteArrayOutputStream();
		try {
			ImageIO.write(im, "png", b);
		} catch (IOException e) {
			throw new UncheckedIOException(e);
		}
		return b.toByteArray();
	}
}
