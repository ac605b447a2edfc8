package com.dalnovex.standin;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.security.SecureRandom;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

/**
 * What the backend stand-in holds (the seed data plus everything the app changes, in memory for the
 * life of the server) and the operations of POST /work/app/appServlet on it. Every answer is
 * computed from what is held; nothing is canned.
 */
class Store {
	static final String COUNTED_HALL = "明基在线讲堂";
	static final int PLAY_LIMIT = 5;
	static final long CODE_LIFE = 10 * 60 * 1000L, VERIFIED_LIFE = 30 * 60 * 1000L;
	static final String EXPIRED = "登录已失效，请重新登录";

	/** A call whose USERBM/token does not match a session. */
	static class Denied extends RuntimeException {
		Denied() { super(EXPIRED); }
	}

	/** A refused business step: answered with rtnCode 2 and this message. */
	static class Refused extends RuntimeException {
		Refused(String msg) { super(msg); }
	}

	String base = "";
	final SecureRandom random = new SecureRandom();
	int seq = 1000; // ids made here start above the seed's

	final Map<String, JSONObject> users = new LinkedHashMap<String, JSONObject>();  // USERBM ->
	final Map<String, String> tokens = new HashMap<String, String>();                // token -> USERBM
	final Map<String, String> lastSeen = new HashMap<String, String>();              // token -> time imei
	final Map<String, JSONObject> lastCode = new HashMap<String, JSONObject>();      // SJHM -> {XH,YZM,purpose,at}
	final Map<String, String> issued = new HashMap<String, String>();                // SJHM -> last YZM sent
	final Map<String, Long> verified = new HashMap<String, Long>();                  // purpose:SJHM -> when
	final Map<String, String> resetChoice = new HashMap<String, String>();           // SJHM -> USERBM
	final Map<String, JSONObject> taxInfo = new HashMap<String, JSONObject>();       // USERBM ->
	final Map<String, JSONObject> halls = new LinkedHashMap<String, JSONObject>();   // QYBM ->
	final Map<String, JSONObject> packages = new LinkedHashMap<String, JSONObject>();// goodsId ->
	final Map<String, JSONObject> courses = new LinkedHashMap<String, JSONObject>(); // goodsId ->
	final Map<String, JSONObject> codes = new LinkedHashMap<String, JSONObject>();   // password ->
	final List<JSONObject> orders = new ArrayList<JSONObject>();
	final List<JSONObject> evaluations = new ArrayList<JSONObject>();
	final List<JSONObject> replies = new ArrayList<JSONObject>();
	final List<JSONObject> plays = new ArrayList<JSONObject>();
	final List<JSONObject> papers = new ArrayList<JSONObject>();
	final List<JSONObject> paperAnswers = new ArrayList<JSONObject>();
	final List<JSONObject> exercises = new ArrayList<JSONObject>();
	final List<JSONObject> finished = new ArrayList<JSONObject>();
	final List<JSONObject> articles = new ArrayList<JSONObject>();
	final List<JSONObject> feedback = new ArrayList<JSONObject>();
	final Map<String, String> files = new LinkedHashMap<String, String>();          // name -> text
	JSONObject version;

	Store(String seedText) {
		JSONObject seed = JSON.parseObject(seedText);
		for (JSONObject u : list(seed, "users")) {
			setPassword(u, (String) u.remove("password"));
			users.put(u.getString("USERBM"), u);
		}
		for (JSONObject t : list(seed, "taxpayers")) taxInfo.put(t.getString("USERBM"), t);
		for (JSONObject h : list(seed, "halls")) halls.put(h.getString("QYBM"), h);
		for (JSONObject p : list(seed, "packages")) packages.put(p.getString("goodsId"), p);
		for (JSONObject c : list(seed, "courses")) courses.put(c.getString("goodsId"), c);
		for (JSONObject a : list(seed, "activationCodes")) codes.put(a.getString("password"), a);
		orders.addAll(list(seed, "orders"));
		evaluations.addAll(list(seed, "evaluations"));
		replies.addAll(list(seed, "replies"));
		papers.addAll(list(seed, "papers"));
		paperAnswers.addAll(list(seed, "paperAnswers"));
		exercises.addAll(list(seed, "exercises"));
		finished.addAll(list(seed, "finished"));
		articles.addAll(list(seed, "articles"));
		JSONObject f = seed.getJSONObject("files");
		if (f != null) for (String k : f.keySet()) files.put(k, f.getString(k));
		version = seed.getJSONObject("version");
	}

	static List<JSONObject> list(JSONObject o, String key) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		JSONArray a = o.getJSONArray(key);
		if (a != null) for (int i = 0; i < a.size(); i++) r.add(a.getJSONObject(i));
		return r;
	}

	// ---------------------------------------------------------------- helpers

	static boolean blank(String s) { return s == null || s.trim().length() == 0; }

	static String nz(String s) { return s == null ? "" : s; }

	static String yn(boolean b) { return b ? "Y" : "N"; }

	static String now() { return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()); }

	synchronized String nextId(String prefix, int width) {
		return prefix + String.format("%0" + width + "d", ++seq);
	}

	/** Image and file URLs are kept relative to the server and answered absolute. */
	String abs(String u) { return u == null ? "" : u.startsWith("/") ? base + u : u; }

	static String sha256(String s) {
		try {
			byte[] d = MessageDigest.getInstance("SHA-256").digest(s.getBytes(StandardCharsets.UTF_8));
			StringBuilder sb = new StringBuilder();
			for (byte b : d) sb.append(String.format("%02x", b & 0xff));
			return sb.toString();
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	void setPassword(JSONObject u, String password) {
		String salt = Long.toHexString(random.nextLong());
		u.put("salt", salt);
		u.put("hash", sha256(salt + ":" + password));
	}

	/** HTML fields keep image sources relative too; the app fetches them by absolute URL. */
	String absHtml(String html) { return nz(html).replace("src=\"/", "src=\"" + base + "/"); }

	static boolean checkPassword(JSONObject u, String password) {
		return password != null && sha256(u.getString("salt") + ":" + password).equals(u.getString("hash"));
	}

	List<JSONObject> usersByPhone(String sjhm) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject u : users.values()) if (u.getString("SJHM").equals(sjhm)) r.add(u);
		return r;
	}

	/**
	 * The user of a call carrying USERBM/token. With neither given: null when anonymous is allowed,
	 * else Denied. A token that does not belong to USERBM is Denied, or anonymous for reads that
	 * allow it (anonymous reads are let through).
	 */
	JSONObject auth(JSONObject b, boolean anonymousAllowed) {
		String bm = b.getString("USERBM"), tk = b.getString("token");
		if (blank(bm) && blank(tk)) {
			if (anonymousAllowed) return null;
			throw new Denied();
		}
		if (!blank(tk) && bm != null && bm.equals(tokens.get(tk))) return users.get(bm);
		if (anonymousAllowed) return null;
		throw new Denied();
	}

	static String bm(JSONObject user) { return user == null ? null : user.getString("USERBM"); }

	JSONObject order(String userbm, String goodsId) {
		if (userbm == null) return null;
		for (JSONObject o : orders)
			if (o.getString("USERBM").equals(userbm) && o.getString("goodsId").equals(goodsId)) return o;
		return null;
	}

	boolean purchased(String userbm, String goodsId) {
		if (order(userbm, goodsId) != null) return true;
		JSONObject c = courses.get(goodsId);
		return c != null && !blank(c.getString("parentGoodsId")) && order(userbm, c.getString("parentGoodsId")) != null;
	}

	int learners(String goodsId) {
		Set<String> s = new HashSet<String>();
		for (JSONObject o : orders) if (o.getString("goodsId").equals(goodsId)) s.add(o.getString("USERBM"));
		return s.size();
	}

	int hallLearners(String qybm) {
		Set<String> s = new HashSet<String>();
		for (JSONObject o : orders) if (qybm.equals(o.getString("QYBM"))) s.add(o.getString("USERBM"));
		return s.size();
	}

	List<JSONObject> coursesOf(String field, String value) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values()) if (value != null && value.equals(c.getString(field))) r.add(c);
		return r;
	}

	static JSONArray videos(JSONObject c) {
		JSONArray v = c.getJSONArray("videos");
		return v == null ? new JSONArray() : v;
	}

	int hallVideos(String qybm) {
		int n = 0;
		for (JSONObject c : coursesOf("enterpriseCode", qybm)) n += videos(c).size();
		return n;
	}

	String hallName(String qybm) {
		JSONObject h = halls.get(qybm);
		return h == null ? "" : h.getString("MC");
	}

	/** Evaluation counters of a course: good = GRADE 4-5, medium = 2-3, bad = 0-1. */
	int[] counters(String goodsId) {
		int[] n = new int[4];
		for (JSONObject e : evaluations) {
			if (!e.getString("goodsId").equals(goodsId)) continue;
			int g = e.getIntValue("GRADE");
			n[g >= 4 ? 0 : g >= 2 ? 1 : 2]++;
			n[3]++;
		}
		return n;
	}

	static String videoSizeMb(JSONObject v) {
		JSONObject d = v.getJSONObject("definitions");
		long size = d == null ? 0 : d.containsKey("20") ? d.getLongValue("20") : d.getLongValue("10");
		return String.format("%.2f", size / 1024.0 / 1024.0);
	}

	/**
	 * A course as the lists and the detail send it. picField names the image field the caller's tap
	 * path reads ("url" or "goodsPicture"); the shared grid adapter shows an image only when exactly
	 * one of them is set.
	 */
	JSONObject courseRow(JSONObject c, String userbm, String... picFields) {
		JSONObject r = new JSONObject(true);
		for (Map.Entry<String, Object> e : c.entrySet()) {
			String k = e.getKey();
			if (!(e.getValue() instanceof JSONArray) && !(e.getValue() instanceof JSONObject)
					&& !k.equals("public") && !k.equals("url")) r.put(k, String.valueOf(e.getValue()));
		}
		for (String f : picFields) r.put(f, abs(c.getString("url")));
		r.put("details", absHtml(c.getString("details")));
		String id = c.getString("goodsId");
		int[] n = counters(id);
		r.put("QYMC", hallName(c.getString("enterpriseCode")));
		r.put("SPS", String.valueOf(videos(c).size()));
		r.put("ZXRS", String.valueOf(learners(id)));
		r.put("playNumber", String.valueOf(learners(id)));
		r.put("HPTOTAL", String.valueOf(n[0]));
		r.put("ZPTOTAL", String.valueOf(n[1]));
		r.put("CPTOTAL", String.valueOf(n[2]));
		r.put("PJZS", String.valueOf(n[3]));
		r.put("isFree", "Y".equals(c.getString("isFree")) ? "Y" : "N");
		r.put("isPurchased", yn(purchased(userbm, id)));
		return r;
	}

	static JSONObject obj(Object... kv) {
		JSONObject o = new JSONObject(true);
		for (int i = 0; i < kv.length; i += 2) o.put((String) kv[i], kv[i + 1]);
		return o;
	}

	static JSONObject reply(int code, String msg, JSONObject attach) {
		return obj("rtnCode", code, "rtnMsg", msg, "attachMsg", attach == null ? new JSONObject() : attach);
	}

	static JSONObject ok(String msg, JSONObject attach) { return reply(0, msg, attach); }

	static int intOf(String s, int dflt) {
		try {
			return Integer.parseInt(s.trim());
		} catch (Exception e) {
			return dflt;
		}
	}

	static <T> List<T> page(List<T> all, JSONObject b) {
		int size = intOf(b.getString("pageSize"), all.size()), num = intOf(b.getString("pageNumber"), 1);
		if (size <= 0 || num <= 0) return all;
		int from = Math.min(all.size(), (num - 1) * size);
		return all.subList(from, Math.min(all.size(), from + size));
	}

	// ---------------------------------------------------------------- dispatch

	/** One appServlet call: serviceName, methodName and the requestJson body. */
	synchronized JSONObject call(String svc, String method, JSONObject b) {
		try {
			return dispatch(svc + "/" + method, b);
		} catch (Denied e) {
			return reply(2, EXPIRED, null);
		} catch (Refused e) {
			return reply(2, e.getMessage(), null);
		}
	}

	JSONObject dispatch(String op, JSONObject b) {
		if (op.equals("zc/yzYhm")) return phoneCheck(b, "该手机号已注册", "该手机号可以注册");
		if (op.equals("mm/yzYhm")) return phoneCheck(b, "", "该手机号未注册");
		if (op.equals("yzm/getYzmXh")) return sendCode(b, "register");
		if (op.equals("yzm/getZhYzmXh")) return sendCode(b, "reset");
		if (op.equals("yzm/yzYzm")) return checkCode(b);
		if (op.equals("zc/saveZc")) return register(b);
		if (op.equals("mm/checkSjhmYhm")) return checkAccount(b);
		if (op.equals("mm/updatZhMm")) return resetPassword(b);
		if (op.equals("login/validateMm")) return login(b);
		if (op.equals("mm/jyymm")) return checkOldPassword(b);
		if (op.equals("mm/updateMm")) return changePassword(b);
		if (op.equals("appSwj/getFinePublicClass") || op.equals("appSy/getFinePublicClass")) return publicCourses(b, op.startsWith("appSy"));
		if (op.equals("appSwj/queryActiveDjtList")) return myHalls(b);
		if (op.equals("appSwj/getGoodsDetailByGoodsId")) return courseDetail(b, false);
		if (op.equals("appCourse/getGoodsDetailByGoodsId")) return courseDetail(b, true);
		if (op.equals("appSwj/queryIsEvaluated")) return isEvaluated(b);
		if (op.equals("appSwj/querycommentOrderList")) return orderToEvaluate(b);
		if (op.equals("appSwj/getGoodsGradeAndReply")) return evaluationList(b);
		if (op.equals("appSwj/saveAssessConent")) return saveEvaluation(b);
		if (op.equals("appSwj/saveAssessReply")) return saveReply(b);
		if (op.equals("appSwj/getPackageGoodsDetailByGoodsId")) return packageDetail(b);
		if (op.equals("appSwj/checkQuestionnaireByGoodsId")) return questionnaire(b);
		if (op.equals("appGryh/getActivedJt")) return jointHalls(b);
		if (op.equals("appGryh/getActivedKcOfJt")) return activatedCourses(b);
		if (op.equals("appSwj/activeGoodsUsePassword")) return activate(b);
		if (op.equals("appSwj/beginPlayMjdjtCourse")) return beginPlay(b);
		if (op.equals("appSwj/endPlayMjdjtCourse")) return endPlay(b);
		if (op.equals("appSwj/findSwj")) return hallInfo(b);
		if (op.equals("appSwj/getSwjSpbAndsp")) return hallPackages(b);
		if (op.equals("appSwj/getWdxxInfo")) return myStudy(b);
		if (op.equals("appFk/saveFeedBack")) return saveFeedback(b);
		if (op.equals("appSy/getLatestArticles")) return latestArticles(b);
		if (op.equals("appGryh/getNsrxx")) return myTaxInfo(b);
		if (op.equals("appSwj/getFinishedKcs")) return finishedCount(b);
		if (op.equals("appGryh/updateTx")) return updateProfile(b, "TX");
		if (op.equals("appGryh/updateMc")) return updateProfile(b, "MC");
		if (op.equals("appGryh/updateYx")) return updateProfile(b, "YX");
		if (op.equals("appGryh/saveNsrxx")) return saveTaxInfo(b);
		System.out.println("[standin] unknown operation " + op + " " + b.toJSONString());
		return reply(2, "unknown operation " + op, null);
	}

	// ---------------------------------------------------------------- account

	JSONObject phoneCheck(JSONObject b, String existMsg, String freeMsg) {
		List<JSONObject> us = usersByPhone(nz(b.getString("SJHM")));
		return ok(us.isEmpty() ? freeMsg : existMsg,
				obj("bizCode", "00", "isExist", yn(!us.isEmpty()), "ifNeedYhm", yn(us.size() > 1)));
	}

	static boolean isPhone(String s) { return s != null && s.matches("1\\d{10}"); }

	JSONObject sendCode(JSONObject b, String purpose) {
		String sjhm = b.getString("SJHM");
		String err = !isPhone(sjhm) ? "手机号码格式不正确"
				: purpose.equals("register") && !usersByPhone(sjhm).isEmpty() ? "该手机号已注册"
				: purpose.equals("reset") && usersByPhone(sjhm).isEmpty() ? "该手机号未注册" : null;
		if (err != null) return ok(err, obj("bizCode", "10", "isSuccess", "N", "XH", ""));
		String xh = new SimpleDateFormat("yyyyMMdd").format(new Date()) + nextId("", 6);
		String yzm = String.format("%06d", random.nextInt(1000000));
		issued.put(sjhm, yzm);
		lastCode.put(sjhm, obj("XH", xh, "YZM", yzm, "purpose", purpose, "at", System.currentTimeMillis()));
		System.out.println("[standin] verification code for " + sjhm + " (" + purpose + ", XH " + xh + "): " + yzm);
		return ok("验证码已发送", obj("bizCode", "00", "isSuccess", "Y", "XH", xh));
	}

	/** Checked against the last code issued for that mobile; its purpose is the one verified. */
	JSONObject checkCode(JSONObject b) {
		String sjhm = nz(b.getString("SJHM")), xh = b.getString("XH"), yzm = nz(b.getString("YZM")).trim();
		JSONObject c = lastCode.get(sjhm);
		String err = c == null || (xh != null && !xh.equals(c.getString("XH"))) || !c.getString("YZM").equals(yzm)
				? "验证码错误"
				: System.currentTimeMillis() - c.getLongValue("at") > CODE_LIFE ? "验证码已过期" : null;
		if (err != null) return ok(err, obj("bizCode", "10", "isExist", "N"));
		lastCode.remove(sjhm);
		verified.put(c.getString("purpose") + ":" + sjhm, System.currentTimeMillis());
		return ok("验证成功", obj("bizCode", "00", "isExist", "Y"));
	}

	boolean takeVerified(String purpose, String sjhm) {
		Long at = verified.remove(purpose + ":" + sjhm);
		return at != null && System.currentTimeMillis() - at <= VERIFIED_LIFE;
	}

	JSONObject register(JSONObject b) {
		String sjhm = nz(b.getString("SJHM")), pwd = b.getString("PASSWORD");
		if (!usersByPhone(sjhm).isEmpty()) return ok("该手机号已注册", obj("bizCode", "20", "isSuccess", "N"));
		if (blank(pwd)) return ok("密码不能为空", obj("bizCode", "10", "isSuccess", "N"));
		if (!takeVerified("register", sjhm)) return ok("请先验证手机号", obj("bizCode", "10", "isSuccess", "N"));
		JSONObject u = obj("USERBM", nextId("U", 6), "YHM", sjhm, "SJHM", sjhm, "MC", "", "YX", "", "TX", "",
				"SFLX_DM", "10", "YHLX_DM", "01", "created", now());
		setPassword(u, pwd);
		users.put(u.getString("USERBM"), u);
		return ok("注册成功", obj("bizCode", "00", "isSuccess", "Y"));
	}

	JSONObject checkAccount(JSONObject b) {
		String sjhm = nz(b.getString("SJHM")), yhm = nz(b.getString("YHM"));
		for (JSONObject u : usersByPhone(sjhm))
			if (u.getString("YHM").equals(yhm)) {
				resetChoice.put(sjhm, u.getString("USERBM"));
				return ok("", obj("bizCode", "00", "isExist", "Y"));
			}
		return ok("账号与手机号不匹配", obj("bizCode", "10", "isExist", "N"));
	}

	JSONObject resetPassword(JSONObject b) {
		String sjhm = nz(b.getString("SJHM")), yhm = nz(b.getString("YHM")), mm = b.getString("MM");
		List<JSONObject> us = usersByPhone(sjhm);
		JSONObject u = users.get(resetChoice.get(sjhm));
		for (JSONObject x : us) if (u == null && x.getString("YHM").equals(yhm)) u = x;
		if (u == null && us.size() == 1) u = us.get(0);
		if (u == null) return ok(us.isEmpty() ? "该手机号未注册" : "请先选择账号", obj("bizCode", "10", "isSuccess", "N"));
		if (blank(mm)) return ok("密码不能为空", obj("bizCode", "10", "isSuccess", "N"));
		if (!takeVerified("reset", sjhm)) return ok("请先验证手机号", obj("bizCode", "10", "isSuccess", "N"));
		setPassword(u, mm);
		resetChoice.remove(sjhm);
		tokens.values().removeAll(Collections.singleton(u.getString("USERBM")));
		return ok("密码设置成功", obj("bizCode", "00", "isSuccess", "Y"));
	}

	JSONObject login(JSONObject b) {
		String yhm = nz(b.getString("YHM")), mm = b.getString("MM");
		JSONObject found = null;
		for (JSONObject u : users.values())
			if (found == null && u.getString("YHM").equals(yhm) && checkPassword(u, mm)) found = u;
		for (JSONObject u : usersByPhone(yhm)) if (found == null && checkPassword(u, mm)) found = u;
		if (found == null) return ok("用户名或者密码输入错误", obj("bizCode", "10", "isExist", "N"));
		String token = String.format("%016x%016x", random.nextLong(), random.nextLong());
		tokens.put(token, found.getString("USERBM"));
		JSONObject jbxx = obj("YHM", found.getString("YHM"), "SJHM", found.getString("SJHM"),
				"TX", abs(found.getString("TX")), "YX", nz(found.getString("YX")), "MC", nz(found.getString("MC")),
				"SFLX_DM", nz(found.getString("SFLX_DM")), "YHLX_DM", nz(found.getString("YHLX_DM")));
		return ok("登录成功", obj("bizCode", "00", "isExist", "Y", "USERBM", found.getString("USERBM"),
				"token", token, "jbxx", jbxx));
	}

	JSONObject checkOldPassword(JSONObject b) {
		boolean right = checkPassword(auth(b, false), b.getString("oldPassword"));
		return ok(right ? "" : "原密码错误", obj("bizCode", right ? "00" : "10", "isExist", yn(right)));
	}

	JSONObject changePassword(JSONObject b) {
		JSONObject u = auth(b, false);
		if (blank(b.getString("MM"))) return ok("密码不能为空", obj("bizCode", "10", "isSuccess", "N"));
		setPassword(u, b.getString("MM"));
		String keep = b.getString("token");
		tokens.values().removeAll(Collections.singleton(u.getString("USERBM")));
		tokens.put(keep, u.getString("USERBM"));
		return ok("修改成功", obj("bizCode", "00", "isSuccess", "Y"));
	}

	// ---------------------------------------------------------------- halls and courses

	JSONObject publicCourses(JSONObject b, boolean paged) {
		String user = bm(auth(b, true));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values()) if (c.getBooleanValue("public")) rows.add(courseRow(c, user, "url"));
		if (paged) rows = page(rows, b);
		return ok("", obj("isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	/** Halls of the user's orders, in hall order. */
	List<JSONObject> hallsOf(String userbm) {
		List<JSONObject> r = new ArrayList<JSONObject>();
		for (JSONObject h : halls.values())
			for (JSONObject o : orders)
				if (o.getString("USERBM").equals(userbm) && h.getString("QYBM").equals(o.getString("QYBM"))) {
					r.add(h);
					break;
				}
		return r;
	}

	JSONObject myHalls(JSONObject b) {
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject h : hallsOf(bm(auth(b, false))))
			rows.add(obj("MC", h.getString("MC"), "QYBM", h.getString("QYBM"), "SFLX_DM", h.getString("SFLX_DM"),
					"TX", abs(h.getString("TX")), "ZXRS", String.valueOf(hallLearners(h.getString("QYBM")))));
		return ok("", obj("isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	JSONObject courseDetail(JSONObject b, boolean texun) {
		String user = bm(auth(b, true));
		JSONObject c = courses.get(b.getString("goodsId"));
		if (c == null)
			return ok("课程不存在", obj("bizCode", "10", "isExist", "N", "isPurchased", "N", "isFree", "N",
					"HPTOTAL", "0", "ZPTOTAL", "0", "CPTOTAL", "0", "PJZS", "0",
					"goodsAttribute", new JSONArray(), "goodsLecture", new JSONArray()));
		JSONObject a = courseRow(c, user, "url", "goodsPicture");
		a.put("bizCode", "00");
		a.put("isExist", "Y");
		JSONArray attrs = new JSONArray(), lectures = new JSONArray();
		JSONArray seedAttrs = c.getJSONArray("attributes");
		for (int i = 0; seedAttrs != null && i < seedAttrs.size(); i++) {
			JSONObject s = seedAttrs.getJSONObject(i);
			attrs.add(texun ? obj("GOODSATTRIBUTEID", s.getString("goodsAttributeId"),
					"GOODSATTRIBUTENAME", s.getString("goodsAttributeName"),
					"GOODSATTRIBUTEVALUE", s.getString("goodsAttributeValue")) : s);
		}
		for (int i = 0; i < videos(c).size(); i++) {
			JSONObject v = videos(c).getJSONObject(i);
			lectures.add(obj("videoId", v.getString("videoId"), "playId", v.getString("playId"),
					"videoName", v.getString("videoName"), "videoSize", videoSizeMb(v)));
		}
		JSONObject info;
		if (texun) {
			info = new JSONObject(true);
			for (String k : new String[] {"goodsId", "goodsName", "inventoryQuantity", "goodsType", "shelvesTime",
					"goodsPrice", "valueAddedService", "goodsNumber", "goodsDiscount", "slogan",
					"goodsDiscountPrice", "goodsClassification", "url", "details"})
				info.put(k.toUpperCase(), nz(a.getString(k)));
		} else {
			info = obj("goodsId", a.getString("goodsId"), "goodsName", a.getString("goodsName"),
					"ZXRS", a.getString("ZXRS"), "url", a.getString("url"), "details", nz(a.getString("details")),
					"QYMC", a.getString("QYMC"), "enterpriseCode", nz(a.getString("enterpriseCode")),
					"parentGoodsId", nz(a.getString("parentGoodsId")));
		}
		a.put("goodsInfo", info);
		a.put("goodsAttribute", attrs);
		a.put("goodsLecture", lectures);
		return ok("", a);
	}

	JSONObject evaluationOf(String userbm, String goodsId) {
		for (JSONObject e : evaluations)
			if (e.getString("USERBM").equals(userbm) && e.getString("goodsId").equals(goodsId)) return e;
		return null;
	}

	JSONObject isEvaluated(JSONObject b) {
		String user = bm(auth(b, false));
		return ok("", obj("isEvaluated", yn(evaluationOf(user, nz(b.getString("goodsId"))) != null)));
	}

	/** The user's order covering the course: for the course itself, else for its package. */
	JSONObject orderFor(String userbm, String goodsId) {
		JSONObject o = order(userbm, goodsId);
		JSONObject c = courses.get(goodsId);
		return o != null || c == null ? o : order(userbm, c.getString("parentGoodsId"));
	}

	JSONObject orderToEvaluate(JSONObject b) {
		String user = bm(auth(b, false)), goodsId = nz(b.getString("goodsId"));
		JSONObject o = orderFor(user, goodsId);
		if (o == null)
			return ok("", obj("bizCode", "40", "goodsId", goodsId, "orderId", "", "isAssessed", "0",
					"ErrorMsg", "没有可评价的订单", "isExist", "N"));
		return ok("", obj("bizCode", "30", "goodsId", goodsId, "orderId", o.getString("orderId"),
				"isAssessed", evaluationOf(user, goodsId) != null ? "1" : "0", "ErrorMsg", "查询订单成功！", "isExist", "Y"));
	}

	JSONObject evaluationList(JSONObject b) {
		auth(b, true);
		String goodsId = nz(b.getString("GOODSID"));
		int grade = intOf(nz(b.getString("GRADE")), 0);
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (int i = evaluations.size() - 1; i >= 0; i--) {
			JSONObject e = evaluations.get(i);
			int g = e.getIntValue("GRADE");
			int bucket = g >= 4 ? 1 : g >= 2 ? 2 : 3;
			if (!e.getString("goodsId").equals(goodsId) || (grade != 0 && grade != bucket)) continue;
			JSONObject author = users.get(e.getString("USERBM"));
			List<JSONObject> hf = new ArrayList<JSONObject>();
			for (int j = replies.size() - 1; j >= 0; j--) {
				JSONObject r = replies.get(j);
				if (!r.getString("ASSESSMENTID").equals(e.getString("ASSESSMENTID")) || "Y".equals(r.getString("isDeleted"))) continue;
				JSONObject ru = users.get(r.getString("USERBM"));
				hf.add(obj("replyId", r.getString("replyId"), "HFR", ru.getString("YHM"), "YHM", ru.getString("YHM"),
						"TX", abs(ru.getString("TX")), "content", r.getString("content"),
						"inputTime", r.getString("inputTime"), "isDeleted", "N"));
			}
			rows.add(obj("ASSESSMENTID", e.getString("ASSESSMENTID"), "GRADE", String.valueOf(g),
					"EXPERIENCE", e.getString("EXPERIENCE"), "INPUTTIME", e.getString("INPUTTIME"),
					"YHM", author.getString("YHM"), "TX", abs(author.getString("TX")), "hfrows", hf));
		}
		return ok("", obj("rows", rows));
	}

	JSONObject saveEvaluation(JSONObject b) {
		String user = bm(auth(b, false)), goodsId = nz(b.getString("goodsId"));
		if (!courses.containsKey(goodsId)) throw new Refused("课程不存在");
		JSONObject o = orderFor(user, goodsId);
		if (o == null) throw new Refused("您还没有激活该课程！");
		if (evaluationOf(user, goodsId) != null) throw new Refused("您已评价，不能再次评价！");
		int grade = intOf(nz(b.getString("grade")), -1);
		if (grade < 0 || grade > 5) throw new Refused("评分无效");
		if (blank(b.getString("experience"))) throw new Refused("评价的内容不能为空！");
		evaluations.add(obj("ASSESSMENTID", nextId("A", 6), "goodsId", goodsId, "orderId", o.getString("orderId"),
				"USERBM", user, "GRADE", String.valueOf(grade), "EXPERIENCE", b.getString("experience"), "INPUTTIME", now()));
		o.put("isAssessed", "1");
		return ok("评价成功", null);
	}

	JSONObject saveReply(JSONObject b) {
		String user = bm(auth(b, false)), id = nz(b.getString("assessmentId"));
		JSONObject e = null;
		for (JSONObject x : evaluations) if (x.getString("ASSESSMENTID").equals(id)) e = x;
		if (e == null) throw new Refused("评价不存在");
		if (e.getString("USERBM").equals(user)) throw new Refused("很抱歉，自己不能回复自己的评价！");
		if (blank(b.getString("content"))) throw new Refused("回复的内容不能为空！");
		replies.add(obj("replyId", nextId("R", 6), "ASSESSMENTID", id, "USERBM", user,
				"content", b.getString("content"), "inputTime", now(), "isDeleted", "N"));
		return ok("回复成功", null);
	}

	JSONObject hallJson(JSONObject h) {
		String q = h.getString("QYBM");
		return obj("QYBM", q, "MC", h.getString("MC"), "SFLX_DM", h.getString("SFLX_DM"), "TX", abs(h.getString("TX")),
				"USERBM", nz(h.getString("USERBM")), "LRSJ", nz(h.getString("LRSJ")),
				"KCS", String.valueOf(coursesOf("enterpriseCode", q).size()), "SPS", String.valueOf(hallVideos(q)),
				"ZXRS", String.valueOf(hallLearners(q)));
	}

	JSONObject packageDetail(JSONObject b) {
		String user = bm(auth(b, false));
		JSONObject p = packages.get(b.getString("goodsId"));
		if (p == null)
			return ok("课程包不存在", obj("bizCode", "10", "isPurchased", "N", "goodsPackageDetails", new JSONArray()));
		JSONObject h = halls.get(p.getString("QYBM"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : coursesOf("parentGoodsId", p.getString("goodsId")))
			rows.add(obj("url", abs(c.getString("url")), "goodsId", c.getString("goodsId"),
					"goodsName", c.getString("goodsName"), "SPS", String.valueOf(videos(c).size()), "lecturer", lecturer(c)));
		return ok("", obj("bizCode", "00", "isPurchased", yn(order(user, p.getString("goodsId")) != null),
				"hallInfo", h == null ? new JSONObject() : hallJson(h),
				"goodsPackage", obj("goodsName", p.getString("goodsName"), "details", absHtml(p.getString("details"))),
				"goodsPackageDetails", rows));
	}

	static String lecturer(JSONObject c) {
		JSONArray a = c.getJSONArray("attributes");
		for (int i = 0; a != null && i < a.size(); i++)
			if ("讲师".equals(a.getJSONObject(i).getString("goodsAttributeName")))
				return a.getJSONObject(i).getString("goodsAttributeValue");
		return "";
	}

	JSONObject questionnaire(JSONObject b) {
		for (JSONObject p : papers)
			if (p.getString("goodsId").equals(b.getString("goodsId")))
				return ok("", obj("hasPaper", "Y", "rows", obj("paperId", p.getString("paperId"), "paperName", p.getString("paperName"))));
		return ok("", obj("hasPaper", "N", "rows", new JSONObject()));
	}

	JSONObject jointHalls(JSONObject b) {
		String user = bm(auth(b, false));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject h : hallsOf(user)) {
			int n = 0;
			for (JSONObject c : coursesOf("enterpriseCode", h.getString("QYBM"))) if (purchased(user, c.getString("goodsId"))) n++;
			rows.add(obj("NUM", String.valueOf(n), "QYBM", h.getString("QYBM"), "QYMC", h.getString("MC"), "SFLX_DM", h.getString("SFLX_DM")));
		}
		return ok("", obj("isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	JSONObject activatedCourses(JSONObject b) {
		String user = bm(auth(b, false)), qybm = b.getString("qybm");
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject c : courses.values())
			if (purchased(user, c.getString("goodsId")) && (blank(qybm) || qybm.equals(c.getString("enterpriseCode"))))
				rows.add(courseRow(c, user, "goodsPicture"));
		return ok("", obj("isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	void addOrder(String user, String goodsId, String qybm) {
		if (order(user, goodsId) == null)
			orders.add(obj("orderId", nextId("O", 8), "USERBM", user, "goodsId", goodsId, "QYBM", qybm,
					"time", now(), "isAssessed", "0"));
	}

	JSONObject activate(JSONObject b) {
		JSONObject u = auth(b, false);
		String user = bm(u), pwd = nz(b.getString("password")).replace(" ", "");
		JSONObject code = codes.get(pwd);
		if (code == null) return ok("", obj("bizCode", "10", "ErrorMsg", "激活码无效", "goodsPackage", new JSONArray()));
		if (!blank(code.getString("usedBy")))
			return ok("", obj("bizCode", "20", "ErrorMsg", "激活码已被使用", "goodsPackage", new JSONArray()));
		JSONObject tax = taxInfo.get(user);
		String nsrsbh = b.getString("NSRSBH"), nsrmc = b.getString("NSRMC");
		if (blank(nsrsbh) && (tax == null || blank(tax.getString("NSRSBH"))))
			return ok("", obj("bizCode", "30", "ErrorMsg", "请输入纳税人识别号！", "goodsPackage", new JSONArray()));
		if (tax == null) taxInfo.put(user, tax = obj("USERBM", user));
		if (blank(tax.getString("NSRSBH"))) {
			tax.put("NSRSBH", nsrsbh);
			tax.put("NSRMC", nz(nsrmc));
			if (blank(tax.getString("SJHM"))) tax.put("SJHM", u.getString("SJHM"));
			if (blank(tax.getString("YX"))) tax.put("YX", nz(u.getString("YX")));
		}
		String goodsId = code.getString("goodsId");
		JSONObject p = packages.get(goodsId), c = courses.get(goodsId);
		code.put("usedBy", user);
		code.put("usedAt", now());
		code.put("NSRSBH", tax.getString("NSRSBH"));
		code.put("NSRMC", tax.getString("NSRMC"));
		if (p != null) {
			String q = p.getString("QYBM");
			addOrder(user, goodsId, q);
			for (JSONObject pc : coursesOf("parentGoodsId", goodsId)) addOrder(user, pc.getString("goodsId"), q);
			JSONArray list = new JSONArray();
			list.add(obj("enterpriseCode", q, "QYMC", hallName(q), "goodsId", goodsId));
			return ok("激活成功", obj("bizCode", "50", "ErrorMsg", "激活成功", "goodsPackage", list));
		}
		if (c != null) addOrder(user, goodsId, c.getString("enterpriseCode"));
		return ok("激活成功", obj("bizCode", "60", "ErrorMsg", "激活成功", "goodsPackage", new JSONArray()));
	}

	/** Plays of a count-limited hall's courses are counted per user and video, at most 5. */
	JSONObject beginPlay(JSONObject b) {
		String user = bm(auth(b, false)), goodsId = nz(b.getString("goodsId")), videoId = nz(b.getString("videoId"));
		JSONObject c = courses.get(goodsId), video = null;
		for (int i = 0; c != null && i < videos(c).size(); i++)
			if (videos(c).getJSONObject(i).getString("videoId").equals(videoId)) video = videos(c).getJSONObject(i);
		JSONObject m;
		if (video == null) {
			m = obj("success", false, "message", "视频不存在", "watchTimes", 0, "serialNumber", "");
		} else {
			boolean counted = COUNTED_HALL.equals(hallName(c.getString("enterpriseCode")));
			int used = 0;
			for (JSONObject p : plays) if (p.getString("USERBM").equals(user) && p.getString("videoId").equals(videoId)) used++;
			if (counted && used >= PLAY_LIMIT) {
				m = obj("success", false, "message", "该视频播放次数已用完", "watchTimes", used, "serialNumber", "");
			} else {
				String sn = nextId("P", 6);
				plays.add(obj("serialNumber", sn, "USERBM", user, "goodsId", goodsId, "videoId", videoId,
						"enterpriseCode", nz(b.getString("enterpriseCode")), "parentGoodsId", nz(b.getString("parentGoodsId")),
						"start", now()));
				m = obj("success", true, "message", "", "watchTimes", counted ? used + 1 : 0, "serialNumber", sn);
			}
		}
		JSONObject r = ok(m.getString("message"), m);
		for (String k : m.keySet()) r.put(k, m.get(k));
		return r;
	}

	JSONObject endPlay(JSONObject b) {
		String user = bm(auth(b, false)), sn = nz(b.getString("playSerialNumber"));
		for (JSONObject p : plays)
			if (p.getString("serialNumber").equals(sn) && p.getString("USERBM").equals(user)) {
				p.put("end", now());
				markFinished(user, p.getString("goodsId"));
				return ok("", null);
			}
		throw new Refused("播放记录不存在");
	}

	/** A course is finished when every one of its videos has an ended play of the user. */
	void markFinished(String user, String goodsId) {
		JSONArray vs = videos(courses.get(goodsId));
		for (int i = 0; i < vs.size(); i++) {
			boolean ended = false;
			for (JSONObject p : plays)
				ended |= p.getString("USERBM").equals(user) && p.getString("videoId").equals(vs.getJSONObject(i).getString("videoId"))
						&& p.containsKey("end");
			if (!ended) return;
		}
		if (finishedIn(user, null).contains(goodsId)) return;
		finished.add(obj("USERBM", user, "goodsId", goodsId));
	}

	List<String> finishedIn(String user, String qybm) {
		List<String> r = new ArrayList<String>();
		for (JSONObject f : finished) {
			JSONObject c = courses.get(f.getString("goodsId"));
			if (f.getString("USERBM").equals(user) && c != null && (qybm == null || qybm.equals(c.getString("enterpriseCode"))))
				r.add(f.getString("goodsId"));
		}
		return r;
	}

	JSONObject hallInfo(JSONObject b) {
		auth(b, true);
		JSONObject h = halls.get(b.getString("QYBM"));
		if (h == null) return ok("讲堂不存在", obj("bizCode", "10", "isExist", "N"));
		JSONObject info = hallJson(h);
		info.put("QYJS", absHtml(h.getString("QYJS")));
		return ok("", obj("bizCode", "00", "isExist", "Y", "swjInfo", info));
	}

	JSONObject hallPackages(JSONObject b) {
		String user = bm(auth(b, true)), qybm = nz(b.getString("QYBM"));
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject p : packages.values()) {
			if (!qybm.equals(p.getString("QYBM"))) continue;
			List<JSONObject> sp = new ArrayList<JSONObject>();
			for (JSONObject c : coursesOf("parentGoodsId", p.getString("goodsId"))) sp.add(courseRow(c, user, "goodsPicture"));
			rows.add(obj("isPurchased", yn(order(user, p.getString("goodsId")) != null), "goodsName", p.getString("goodsName"),
					"goodsId", p.getString("goodsId"), "sprows", sp));
		}
		rows = page(rows, b);
		return ok("", obj("bizCode", "00", "isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	/** Finished courses, questionnaires answered, exercises done and questionnaires pending. */
	JSONObject myStudy(JSONObject b) {
		String user = b.getString("userCode"), qybm = nz(b.getString("QYBM"));
		if (blank(user) || !users.containsKey(user))
			return ok("", obj("total", 0, "wjfkCount", 0, "khlxCount", 0, "resultGoodsList", new JSONArray()));
		int answered = 0, done = 0;
		List<JSONObject> pending = new ArrayList<JSONObject>();
		for (JSONObject p : papers) {
			if (!qybm.equals(p.getString("QYBM"))) continue;
			boolean a = false;
			for (JSONObject x : paperAnswers) a |= x.getString("USERBM").equals(user) && x.getString("paperId").equals(p.getString("paperId"));
			if (a) answered++;
			else if (blank(p.getString("goodsId")) || purchased(user, p.getString("goodsId")))
				pending.add(obj("paperId", p.getString("paperId"), "paperName", p.getString("paperName")));
		}
		for (JSONObject e : exercises)
			if (e.getString("USERBM").equals(user) && e.getString("QYBM").equals(qybm)) done += e.getIntValue("count");
		return ok("", obj("total", finishedIn(user, qybm).size(), "wjfkCount", answered, "khlxCount", done,
				"resultGoodsList", pending));
	}

	// ---------------------------------------------------------------- feedback, articles, user centre

	JSONObject saveFeedback(JSONObject b) {
		if (blank(b.getString("WTNR"))) throw new Refused("反馈内容不能为空");
		feedback.add(obj("id", nextId("FK", 6), "WTNR", b.getString("WTNR"), "URL", nz(b.getString("URL")),
				"LXR", nz(b.getString("LXR")), "LXFS", nz(b.getString("LXFS")), "created", now()));
		JSONObject r = ok("提交成功", obj("bizCode", "00"));
		r.put("bizCode", "00");
		return r;
	}

	JSONObject latestArticles(JSONObject b) {
		String cat = b.getString("category");
		List<JSONObject> all = new ArrayList<JSONObject>();
		for (JSONObject a : articles) if (blank(cat) || cat.equals(a.getString("category"))) all.add(a);
		Collections.sort(all, new java.util.Comparator<JSONObject>() {
			public int compare(JSONObject x, JSONObject y) { return y.getString("published").compareTo(x.getString("published")); }
		});
		List<JSONObject> rows = new ArrayList<JSONObject>();
		for (JSONObject a : page(all, b)) rows.add(obj("articleId", a.getString("articleId"), "articleTitle", a.getString("articleTitle")));
		return ok("", obj("isExist", yn(!rows.isEmpty()), "rows", rows));
	}

	JSONObject myTaxInfo(JSONObject b) {
		String user = bm(auth(b, false));
		JSONObject t = taxInfo.get(user);
		boolean active = false;
		for (JSONObject o : orders) active |= o.getString("USERBM").equals(user);
		JSONObject a = new JSONObject(true);
		if (t != null && active)
			for (String k : new String[] {"USERBM", "NSRMC", "NSRSBH", "SJHM", "GDDH", "DZ", "YX", "XZQH_DM", "QYJJ", "province", "area"})
				a.put(k, nz(t.getString(k)));
		return ok("", a);
	}

	JSONObject finishedCount(JSONObject b) {
		String user = bm(auth(b, false));
		JSONObject h = halls.get(b.getString("QYBM"));
		return ok("", obj("bizCode", "00", "isExist", yn(h != null),
				"finishedKCS", String.valueOf(h == null ? 0 : finishedIn(user, h.getString("QYBM")).size())));
	}

	JSONObject updateProfile(JSONObject b, String field) {
		JSONObject u = auth(b, false);
		String v = b.getString(field);
		if (field.equals("MC") && "50".equals(u.getString("SFLX_DM"))) throw new Refused("机构名称不能修改");
		if (field.equals("YX") && !blank(v) && !v.matches("[^@\\s]+@[^@\\s]+\\.[^@\\s]+")) throw new Refused("邮箱格式不正确");
		if (field.equals("TX") && v != null && v.startsWith(base + "/")) v = v.substring(base.length());
		u.put(field, nz(v));
		return ok("修改成功", obj("bizCode", "00", "isSuccess", "Y"));
	}

	JSONObject saveTaxInfo(JSONObject b) {
		String user = bm(auth(b, false));
		JSONObject t = taxInfo.get(user);
		if (t == null) taxInfo.put(user, t = obj("USERBM", user));
		for (String k : new String[] {"NSRSBH", "NSRMC", "GDDH", "SJHM", "YX", "QYJJ", "province", "area"})
			if (b.containsKey(k)) t.put(k, nz(b.getString(k)));
		t.put("DZ", (nz(t.getString("province")) + " " + nz(t.getString("area"))).trim());
		JSONObject r = ok("修改成功", obj("bizCode", "00"));
		r.put("bizCode", "00");
		return r;
	}

	// ---------------------------------------------------------------- other paths

	synchronized JSONObject versionCheck(String sentVersionCode) {
		JSONObject v = version;
		System.out.println("[standin] versionCheck from versionCode " + sentVersionCode + ", current " + v.getIntValue("versionCode"));
		return ok("", obj("newVersion", obj("versionCode", v.getIntValue("versionCode"), "versionName", v.getString("versionName"),
				"upgradeDesc", nz(v.getString("upgradeDesc")), "upgradeType", v.getIntValue("upgradeType"),
				"upgradeUrl", base + "/apk/" + v.getString("apk"),
				"fileSize", String.format("%.2fMB", v.getIntValue("apkSize") / 1024.0 / 1024.0))));
	}

	synchronized void setVersion(int versionCode, int upgradeType) {
		version.put("versionCode", versionCode);
		version.put("upgradeType", upgradeType);
		if (versionCode > 0) version.put("versionName", "2.0." + versionCode);
	}

	synchronized JSONObject heartbeat(String token, String imei) {
		if (blank(token) || !tokens.containsKey(token)) return reply(2, EXPIRED, null);
		lastSeen.put(token, now() + " " + nz(imei));
		return ok("ok", null);
	}

	/** The video service's record of a playId: {title, definitions{level: filesize}}, or null. */
	synchronized JSONObject video(String playId) {
		for (JSONObject c : courses.values())
			for (int i = 0; i < videos(c).size(); i++)
				if (videos(c).getJSONObject(i).getString("playId").equals(playId)) return videos(c).getJSONObject(i);
		return null;
	}
}
