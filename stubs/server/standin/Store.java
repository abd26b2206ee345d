/*
 * Stand-in for the app's web server, which can't be had: its state (seeded from
 * stubs/server/seed.json) and the answer to every server method the app calls, with the
 * parameters in the order the app sends them and the reply keys the app reads.
 */
package standin;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.NoSuchElementException;
import java.util.Random;
import java.util.Set;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

class Store {
	/** One YXSID session; member is the logged-in member's id or null. */
	static class Session {
		final String token;
		String member;

		Session(String token) {
			this.token = token;
		}
	}

	/** Methods that answer 401 when the session has no member. */
	static final Set<String> MEMBER_ONLY = new HashSet<String>(Arrays.asList("updpassword", "getmemberinfo",
			"updmemberinfo", "addshopcart", "shopcart", "checkout", "isselect", "delshopcart", "getaddress",
			"addaddress", "updaddress", "delddress", "approveddress", "getsumfreight", "getmembersumfreight",
			"mysumfreight", "placeorder", "mygotoorder", "membergotoorder", "notpayorder", "orderlist", "delorder",
			"travelcard", "cash", "chargehistorylist", "suggest", "cashgiflist", "cashgiftadd", "changenumber",
			"mycollection", "cancelcollection", "myevaluation", "showevaluation"));
	static final String DOWNLOAD = "download/youxue.apk";

	final String base;
	final JsonObject seed, ways, ads;
	final JsonArray areas, categories, travelareas, products, merchants, articles, cards, members, addresses, cart,
			orders, records, tickets, vouchers, comments, collections;
	final JsonArray cashorders = new JsonArray(), feedback = new JsonArray(), appcounts = new JsonArray();
	final Map<String, String> sms = new HashMap<String, String>();
	final Map<String, byte[]> uploads = new HashMap<String, byte[]>();
	final Random random = new Random();
	int nextId = 10000;

	Store(String seedText, String base) {
		this.base = base;
		seed = JsonParser.parseString(seedText).getAsJsonObject();
		ways = seed.getAsJsonObject("ways");
		ads = seed.getAsJsonObject("ads");
		areas = list("areas");
		categories = list("categories");
		travelareas = list("travelareas");
		products = list("products");
		merchants = list("merchants");
		articles = list("articles");
		cards = list("cards");
		members = list("members");
		addresses = list("addresses");
		cart = list("cart");
		orders = list("orders");
		records = list("records");
		tickets = list("tickets");
		vouchers = list("vouchers");
		comments = list("comments");
		collections = list("collections");
	}

	private JsonArray list(String name) {
		return seed.has(name) ? seed.getAsJsonArray(name) : new JsonArray();
	}

	// ---- small helpers ----

	static JsonObject o(String... kv) {
		JsonObject r = new JsonObject();
		for (int i = 0; i + 1 < kv.length; i += 2)
			r.addProperty(kv[i], kv[i + 1] == null ? "" : kv[i + 1]);
		return r;
	}

	static String s(JsonObject o, String k) {
		JsonElement e = o == null ? null : o.get(k);
		return e == null || e.isJsonNull() ? "" : e.isJsonPrimitive() ? e.getAsString() : e.toString();
	}

	static String arg(List<String> p, int i) {
		return p != null && i < p.size() && p.get(i) != null ? p.get(i) : "";
	}

	static double d(String v) {
		try {
			return Double.parseDouble(v.trim());
		} catch (Exception e) {
			return 0;
		}
	}

	static int n(String v, int def) {
		try {
			return Integer.parseInt(v.trim());
		} catch (Exception e) {
			return def;
		}
	}

	static String m(double v) {
		return String.format(Locale.US, "%.2f", Math.abs(v) < 0.005 ? 0 : v);
	}

	static String now() {
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
	}

	static JsonObject res(String code, String message) {
		return o("code", code, "message", message);
	}

	static JsonObject find(JsonArray a, String k, String v) {
		for (JsonElement e : a)
			if (s(e.getAsJsonObject(), k).equals(v))
				return e.getAsJsonObject();
		return null;
	}

	static List<JsonObject> all(JsonArray a, String k, String v) {
		List<JsonObject> r = new ArrayList<JsonObject>();
		for (JsonElement e : a)
			if (v == null || s(e.getAsJsonObject(), k).equals(v))
				r.add(e.getAsJsonObject());
		return r;
	}

	/** Newest (highest id) first. */
	static List<JsonObject> newest(List<JsonObject> l, final String idKey) {
		Collections.sort(l, new Comparator<JsonObject>() {
			public int compare(JsonObject a, JsonObject b) {
				return Long.compare(Long.parseLong(s(b, idKey)), Long.parseLong(s(a, idKey)));
			}
		});
		return l;
	}

	static <T> List<T> page(List<T> l, String page, String size) {
		int sz = Math.max(1, n(size, 10)), from = (Math.max(1, n(page, 1)) - 1) * sz;
		return from >= l.size() ? new ArrayList<T>() : l.subList(from, Math.min(l.size(), from + sz));
	}

	static JsonArray arr(List<JsonObject> l) {
		JsonArray a = new JsonArray();
		for (JsonObject o : l)
			a.add(o);
		return a;
	}

	String id() {
		return String.valueOf(nextId++);
	}

	String url(String img) {
		return img.isEmpty() || img.startsWith("http") ? img : base + "images/" + img + ".png";
	}

	JsonObject product(String id) {
		return find(products, "id", id);
	}

	JsonObject merchant(String id) {
		return find(merchants, "merchant_id", id);
	}

	// ---- dispatch ----

	/** The reply body, or null for "not logged in" (401). Unknown methods throw NoSuchElementException. */
	synchronized String call(String method, Session s, List<String> p) {
		JsonObject me = s.member == null ? null : find(members, "member_id", s.member);
		if (MEMBER_ONLY.contains(method) && me == null)
			return null;
		String mid = s(me, "member_id");
		if (method.equals("login")) return login(s, arg(p, 0), arg(p, 1)).toString();
		if (method.equals("logout")) {
			s.member = null;
			return res("true", "退出成功").toString();
		}
		if (method.equals("appcount")) {
			appcounts.add(o("model", arg(p, 0), "imei", arg(p, 1), "version", arg(p, 2), "time", now()));
			return o("code", "true").toString();
		}
		if (method.equals("sendsms")) return sendsms(s, arg(p, 0)).toString();
		if (method.equals("mobregister")) return mobregister(s, p).toString();
		if (method.equals("quickregister")) return quickregister(s).toString();
		if (method.equals("register")) return register(p).toString();
		if (method.equals("updpassword")) return updpassword(s, me, p).toString();
		if (method.equals("getmemberinfo")) {
			JsonObject r = memberInfo(me);
			r.addProperty("code", "true");
			r.addProperty("cartnumber", String.valueOf(all(cart, "member_id", mid).size()));
			return r.toString();
		}
		if (method.equals("updmemberinfo")) {
			if (!arg(p, 0).isEmpty())
				me.addProperty("member_headportrait", arg(p, 0));
			me.addProperty("member_realname", arg(p, 1));
			me.addProperty("member_gender", arg(p, 2));
			me.addProperty("member_area_id", arg(p, 3));
			return res("true", "修改成功").toString();
		}
		if (method.equals("ads")) return ads(arg(p, 0)).toString();
		if (method.equals("gercode")) return o("code", "true", "vercode", System.getProperty("standin.vercode", "1"),
				"url", base + DOWNLOAD, "text", System.getProperty("standin.updatetext", "发现新版本，请更新。"),
				"forceupdating", System.getProperty("standin.forceupdate", "0")).toString();
		if (method.equals("categorylist")) return categorylist(arg(p, 0), arg(p, 1)).toString();
		if (method.equals("productlist")) return productlist(p).toString();
		if (method.equals("serarch ")) return search(p).toString();
		if (method.equals("productshow")) return productshow(arg(p, 0)).toString();
		if (method.equals("getareainfo")) return areaList(all(areas, "area_upid", arg(p, 0))).toString();
		if (method.equals("getareaid")) return getareaid(arg(p, 0));
		if (method.equals("nearbyshops")) return nearbyshops(p).toString();
		if (method.equals("merchantshow")) return merchantshow(arg(p, 0)).toString();
		if (method.equals("infoarticlelist")) return infoarticlelist().toString();
		if (method.equals("infoarticleshow")) return infoarticleshow(arg(p, 0)).toString();
		if (method.equals("addshopcart")) return addshopcart(s, mid, arg(p, 0)).toString();
		if (method.equals("shopcart")) return shopcart(s, me, arg(p, 0)).toString();
		if (method.equals("checkout")) return checkout(me).toString();
		if (method.equals("isselect")) {
			JsonObject c = cartRow(mid, arg(p, 0));
			if (c == null) return res("false", "购物车中没有该商品").toString();
			c.addProperty("isselect", "0".equals(arg(p, 1)) ? "0" : "1");
			return res("true", "操作成功").toString();
		}
		if (method.equals("delshopcart")) {
			JsonObject c = cartRow(mid, arg(p, 0));
			if (c == null) return res("false", "购物车中没有该商品").toString();
			cart.remove(c);
			return res("true", "删除成功").toString();
		}
		if (method.equals("getaddress")) {
			JsonObject r = res("true", "获取成功");
			JsonArray a = new JsonArray();
			for (JsonObject ad : all(addresses, "member_id", mid))
				a.add(addressInfo(ad));
			r.add("addressinfo", a);
			return r.toString();
		}
		if (method.equals("addaddress")) return addaddress(mid, p).toString();
		if (method.equals("updaddress")) return updaddress(mid, p).toString();
		if (method.equals("delddress")) return delddress(mid, arg(p, 0)).toString();
		if (method.equals("approveddress")) {
			JsonObject ad = address(mid, arg(p, 0));
			if (ad == null) return res("false", "地址不存在").toString();
			for (JsonObject a : all(addresses, "member_id", mid))
				a.addProperty("productmemberaddress_approve", a == ad ? "1" : "0");
			return res("true", "已设为收货地址").toString();
		}
		if (method.equals("getsumfreight")) {
			JsonObject ad = address(mid, arg(p, 0));
			if (ad == null) return res("false", "请选择收货地址").toString();
			return freightReply(freight(ad, sum(cartItems(rows(mid, "1")))[2], "1"));
		}
		if (method.equals("getmembersumfreight")) {
			JsonObject ad = address(mid, arg(p, 0)), ord = order(mid, arg(p, 2));
			if (ad == null || ord == null) return res("false", ad == null ? "请选择收货地址" : "订单不存在").toString();
			if (!arg(p, 1).isEmpty())
				ord.addProperty("way", arg(p, 1));
			setAddress(ord, ad);
			return freightReply(d(s(ord, "freight")));
		}
		if (method.equals("mysumfreight")) {
			JsonObject ad = address(mid, arg(p, 0)), pr = product(arg(p, 1));
			if (ad == null || pr == null) return res("false", ad == null ? "请选择收货地址" : "商品不存在").toString();
			return freightReply(freight(ad, d(s(pr, "weight")), arg(p, 2)));
		}
		if (method.equals("placeorder")) return placeorder(me, p).toString();
		if (method.equals("mygotoorder")) return mygotoorder(me, p).toString();
		if (method.equals("membergotoorder")) return membergotoorder(me, p).toString();
		if (method.equals("notpayorder")) return notpayorder(mid, arg(p, 0)).toString();
		if (method.equals("orderlist")) return orderlist(mid, p).toString();
		if (method.equals("delorder")) return delorder(me, arg(p, 0)).toString();
		if (method.equals("travelcard")) return travelcard(me, arg(p, 0), arg(p, 1)).toString();
		if (method.equals("cash")) return cash(mid, arg(p, 0)).toString();
		if (method.equals("chargehistorylist")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject r : newest(all(records, "record_member_id", mid), "record_id"))
				if (s(r, "record_istype").equals(arg(p, 0)))
					l.add(record(r));
			// A page past the end is an empty list (the app hides "more" on it), not a failure.
			JsonObject r = o("code", "true");
			r.add("chargehistorylist", arr(page(l, arg(p, 1), arg(p, 2))));
			return r.toString();
		}
		if (method.equals("suggest")) {
			if (arg(p, 0).trim().isEmpty()) return res("false", "请填写反馈内容").toString();
			feedback.add(o("member_id", mid, "content", arg(p, 0), "email", arg(p, 1), "time", now()));
			return res("true", "提交成功，谢谢您的反馈").toString();
		}
		if (method.equals("cashgiflist")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			String status = "1".equals(arg(p, 0)) ? "1" : "0";
			for (JsonObject t : newest(all(tickets, "membercashgift_member_id", mid), "membercashgift_id"))
				if (s(t, "membercashgift_status").equals(status))
					l.add(ticket(t));
			return listReply(page(l, arg(p, 1), arg(p, 2)), "ticketinfo", "暂无报销记录");
		}
		if (method.equals("cashgiftadd")) return cashgiftadd(me, p).toString();
		if (method.equals("changenumber")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject v : all(vouchers, "member_id", mid))
				if (s(v, "status").equals(arg(p, 0)))
					l.add(voucher(v));
			return listReply(page(l, arg(p, 1), arg(p, 2)), "changeinfo", "暂无礼券");
		}
		if (method.equals("mycollection")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : newest(all(collections, "member_id", mid), "collection_id"))
				if ("1".equals(arg(p, 0)) == !"0".equals(s(c, "product_id")))
					l.add(collection(c));
			return listReply(page(l, arg(p, 1), arg(p, 2)), "collectioninfo", "暂无收藏");
		}
		if (method.equals("cancelcollection")) {
			int removed = 0;
			for (String id : arg(p, 0).split(",")) {
				JsonObject c = find(collections, "collection_id", id.trim());
				if (c != null && s(c, "member_id").equals(mid) && collections.remove(c))
					removed++;
			}
			return (removed > 0 ? res("true", "取消收藏成功") : res("false", "取消收藏失败")).toString();
		}
		if (method.equals("myevaluation")) {
			List<JsonObject> l = new ArrayList<JsonObject>();
			for (JsonObject c : newest(all(comments, "member_id", mid), "comment_id"))
				if (s(c, "status").equals(arg(p, 0)))
					l.add(commentInfo(c));
			return listReply(page(l, arg(p, 1), arg(p, 2)), "commentinfo", "暂无评论");
		}
		if (method.equals("showevaluation")) {
			JsonObject c = find(comments, "comment_id", arg(p, 0));
			if (c == null || !s(c, "member_id").equals(mid)) return res("false", "评论不存在").toString();
			JsonObject r = res("true", "获取成功");
			r.add("commentinfo", comment(c));
			return r.toString();
		}
		throw new NoSuchElementException(method);
	}

	// ---- members ----

	JsonObject memberInfo(JsonObject m) {
		JsonObject r = new JsonObject();
		for (Map.Entry<String, JsonElement> e : m.entrySet())
			if (e.getKey().startsWith("member_"))
				r.add(e.getKey(), e.getValue());
		r.addProperty("member_headportrait", url(s(m, "member_headportrait")));
		return r;
	}

	JsonObject loggedIn(Session s, JsonObject m, String message) {
		s.member = s(m, "member_id");
		JsonObject r = res("true", message);
		r.add("memberinfo", memberInfo(m));
		r.addProperty("cartnumber", String.valueOf(all(cart, "member_id", s.member).size()));
		return r;
	}

	JsonObject login(Session s, String name, String pwd) {
		if (name.isEmpty() || pwd.isEmpty())
			return res("false", "请输入用户名和密码");
		for (JsonObject m : all(members, null, null))
			if ((name.equals(s(m, "member_username")) || name.equals(s(m, "member_mobile"))) && pwd.equals(s(m, "password")))
				return loggedIn(s, m, "登录成功");
		return res("false", "用户名或密码错误");
	}

	JsonObject newMember(String name, String pwd, String mobile, String email) {
		JsonObject m = o("member_id", id(), "member_username", name, "password", pwd, "member_realname", "",
				"member_email", email, "member_mobile", mobile, "member_gender", "0", "member_area_id", "",
				"member_role", "1", "member_headportrait", "", "member_surpluscash", "0.00", "member_surpluscard", "0.00",
				"member_surplusticket", "0.00", "member_surpluscashgift", "0.00", "member_chargecash", "0.00",
				"member_chargecard", "0.00");
		members.add(m);
		return m;
	}

	boolean taken(String key, String value) {
		return !value.isEmpty() && find(members, key, value) != null;
	}

	JsonObject sendsms(Session s, String mobile) {
		if (s.member != null)
			return res("loginout", "请先退出当前账号");
		if (!mobile.matches("1\\d{10}"))
			return res("false", "手机号码格式不正确");
		if (taken("member_mobile", mobile))
			return res("false", "该手机号已注册");
		String code = String.valueOf(100000 + random.nextInt(900000));
		sms.put(mobile, code);
		System.out.println("[standin] SMS code for " + mobile + ": " + code);
		return res("true", "验证码已发送");
	}

	JsonObject mobregister(Session s, List<String> p) {
		String name = arg(p, 0), mobile = arg(p, 1), code = arg(p, 2), pwd = arg(p, 3);
		if (s.member != null)
			return res("loginout", "请先退出当前账号");
		if (name.isEmpty() || mobile.isEmpty() || code.isEmpty() || pwd.isEmpty())
			return res("false", "请填写完整信息");
		if (!code.equals(sms.get(mobile)))
			return res("false", "验证码错误");
		if (taken("member_username", name))
			return res("false", "用户名已存在");
		if (taken("member_mobile", mobile))
			return res("false", "该手机号已注册");
		sms.remove(mobile);
		return loggedIn(s, newMember(name, pwd, mobile, ""), "注册成功");
	}

	JsonObject quickregister(Session s) {
		String name;
		do
			name = "yx" + (100000 + random.nextInt(900000));
		while (taken("member_username", name));
		String pwd = String.valueOf(100000 + random.nextInt(900000));
		JsonObject r = loggedIn(s, newMember(name, pwd, "", ""), "注册成功，用户名：" + name + "，密码：" + pwd);
		r.getAsJsonObject("memberinfo").addProperty("member_password", pwd);
		return r;
	}

	JsonObject register(List<String> p) {
		String email = arg(p, 0), name = arg(p, 1), pwd = arg(p, 2);
		if (name.isEmpty() || pwd.isEmpty())
			return res("false", "请填写完整信息");
		if (taken("member_username", name))
			return res("false", "用户名已存在");
		newMember(name, pwd, "", email);
		return res("true", "注册成功");
	}

	JsonObject updpassword(Session s, JsonObject me, List<String> p) {
		if (!arg(p, 0).equals(s(me, "password")))
			return res("false", "原密码错误");
		if (arg(p, 1).isEmpty() || !arg(p, 1).equals(arg(p, 2)))
			return res("false", "两次输入的新密码不一致");
		me.addProperty("password", arg(p, 1));
		s.member = null;
		return res("true", "密码修改成功，请重新登录");
	}

	// ---- catalogue ----

	JsonArray ads(String slot) {
		JsonArray r = new JsonArray();
		if (ads.has(slot))
			for (JsonElement e : ads.getAsJsonArray(slot))
				r.add(o("ads_image", url(s(e.getAsJsonObject(), "image")), "ads_url", s(e.getAsJsonObject(), "url")));
		return r;
	}

	JsonArray areaList(List<JsonObject> l) {
		JsonArray r = new JsonArray();
		for (int i = 0; i < l.size(); i++) {
			JsonObject a = l.get(i);
			r.add(o("area_id", s(a, "area_id"), "area_name", s(a, "area_name"), "area_upid", s(a, "area_upid"),
					"area_level", s(a, "area_level").isEmpty() ? ("0".equals(s(a, "area_upid")) ? "1" : "2") : s(a, "area_level"),
					"area_time", "2013-01-01 00:00:00", "area_listorder", String.valueOf(i + 1)));
		}
		return r;
	}

	JsonArray categoryList(String upid) {
		JsonArray r = new JsonArray();
		List<JsonObject> l = all(categories, "producttype_upid", upid);
		for (int i = 0; i < l.size(); i++) {
			JsonObject c = l.get(i);
			JsonObject t = o("producttype_id", s(c, "producttype_id"), "producttype_name", s(c, "producttype_name"),
					"producttype_upid", upid, "producttype_level", upid.length() == 1 ? "1" : "2",
					"producttype_time", "2013-01-01 00:00:00", "producttype_listorder", String.valueOf(i + 1));
			JsonArray sub = categoryList(s(c, "producttype_id"));
			if (sub.size() > 0)
				t.add("subCategores", sub);
			r.add(t);
		}
		return r;
	}

	JsonArray categorylist(String sort, String type) {
		return "area".equals(type) ? areaList(all(travelareas, "area_upid", sort)) : categoryList(sort);
	}

	/** Comma path the app reads: ",section,parent,type," or ",136,type," for a special offer. */
	String typePath(JsonObject p) {
		String t = s(p, "type"), path = "1".equals(s(p, "special")) ? ",136," : "," + s(p, "section") + ",";
		JsonObject c = find(categories, "producttype_id", t);
		if (c != null && s(c, "producttype_upid").length() > 1)
			path += s(c, "producttype_upid") + ",";
		return t.isEmpty() ? path : path + t + ",";
	}

	JsonObject productInfo(JsonObject p) {
		String img = url("p" + s(p, "id")), path = typePath(p);
		return o("product_id", s(p, "id"), "product_name", s(p, "name"), "product_thumpimage", img,
				"product_mediumimage", img, "product_exchange_card", s(p, "card"), "product_exchange_price",
				s(p, "price"), "product_intro", s(p, "intro"), "product_activity_starttime", s(p, "start"),
				"product_activity_endtime", s(p, "end"), "totalmoney", s(p, "price"), "product_shippingtypevalue",
				m(freight(null, d(s(p, "weight")), "1")), "product_type_id", path, "productcart_product_type_id", path);
	}

	boolean under(JsonArray table, String idKey, String id, String target) {
		for (int i = 0; i < 5 && !id.isEmpty() && !"0".equals(id); i++) {
			if (id.equals(target))
				return true;
			JsonObject a = find(table, idKey, id);
			id = a == null ? "" : s(a, idKey.replace("_id", "_upid"));
		}
		return false;
	}

	JsonObject productlist(List<String> p) {
		String select = arg(p, 0), special = "1".equals(arg(p, 1)) ? "1" : "";
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject pr : all(products, null, null)) {
			boolean in = select.matches("[123]") ? s(pr, "section").equals(select)
					: under(categories, "producttype_id", s(pr, "type"), select)
							|| under(travelareas, "area_id", s(pr, "area"), select);
			if (in && s(pr, "special").equals(special))
				l.add(productInfo(pr));
		}
		l = page(l, arg(p, 3), arg(p, 4));
		if (l.isEmpty())
			return o("code", "false", "productinfo", "");
		JsonObject r = o("code", "true");
		r.add("productinfo", arr(l));
		return r;
	}

	JsonObject search(List<String> p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		String kw = arg(p, 0).trim();
		for (JsonObject pr : all(products, null, null))
			if (!kw.isEmpty() && (s(pr, "name").contains(kw) || s(pr, "intro").contains(kw)))
				l.add(productInfo(pr));
		l = page(l, arg(p, 1), arg(p, 2));
		if (l.isEmpty())
			return res("false", "没有找到相关商品");
		JsonObject r = o("code", "true");
		r.add("productinfo", arr(l));
		return r;
	}

	/**
	 * One product's detail with its published comments, the delivery ways a special offer may be
	 * ordered with and its shipping weight.
	 */
	JsonObject productshow(String id) {
		JsonObject p = product(id);
		if (p == null)
			return res("false", "商品不存在");
		JsonObject d = productInfo(p), mer = merchant(s(p, "merchant"));
		d.addProperty("product_price", s(p, "price"));
		d.addProperty("product_merchant_id", s(mer, "merchant_id"));
		d.addProperty("product_merchant_name", s(mer, "merchant_name"));
		d.addProperty("product_starttime", s(d, "product_activity_starttime"));
		d.addProperty("product_special", s(p, "special"));
		JsonArray c = new JsonArray();
		for (JsonObject cm : newest(all(comments, "product_id", id), "comment_id"))
			if ("1".equals(s(cm, "status"))) {
				JsonObject by = find(members, "member_id", s(cm, "member_id"));
				c.add(o("comment_id", s(cm, "comment_id"), "comment_member_id", s(cm, "member_id"), "comment_product_id",
						id, "comment_advantages", s(cm, "advantages"), "comment_disadvantages", s(cm, "disadvantages"),
						"comment_star", s(cm, "star"), "comment_time", s(cm, "time"), "comment_username",
						s(by, "member_username"), "comment_headportrait", by == null ? "" : url(s(by, "member_headportrait"))));
			}
		JsonArray w = new JsonArray();
		for (String k : ways.keySet())
			w.add(k);
		JsonObject r = o("code", "true", "allwight", m(d(s(p, "weight"))));
		r.add("productinfo", d);
		r.add("commentinfo", c);
		r.add("paymentfreight", w);
		return r;
	}

	String getareaid(String name) {
		for (JsonObject a : all(areas, "area_level", "2"))
			if (!name.isEmpty() && s(a, "area_name").startsWith(name))
				return s(a, "area_id");
		return "0";
	}

	JsonObject nearbyshops(List<String> p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject me : all(merchants, null, null))
			if ("0".equals(arg(p, 0)) || under(areas, "area_id", s(me, "merchant_regionid"), arg(p, 0))) {
				JsonObject r = new JsonObject();
				for (String k : new String[] { "merchant_id", "merchant_intro", "merchant_position", "merchant_map",
						"merchant_name", "merchant_realname", "merchant_mobile", "merchant_email", "merchant_address",
						"merchant_phone", "merchant_manage" })
					r.addProperty(k, s(me, k));
				r.addProperty("merchant_showimg", url(s(me, "image")));
				l.add(r);
			}
		JsonObject r = o("code", "true");
		r.add("merchantinfo", arr(page(l, arg(p, 1), arg(p, 2))));
		return r;
	}

	/** One merchant (merchantdetail), its promotions (merchantinfo) and its latest activities (productinfo). */
	JsonObject merchantshow(String id) {
		JsonObject me = merchant(id);
		if (me == null)
			return res("false", "商户不存在");
		JsonObject d = new JsonObject();
		for (String k : new String[] { "merchant_id", "merchant_name", "merchant_realname", "merchant_mobile",
				"merchant_phone", "merchant_email", "merchant_qq", "merchant_address", "merchant_regionid",
				"merchant_desc", "merchant_intro", "merchant_businesstime", "merchant_pay", "merchant_manage" })
			d.addProperty(k, s(me, k));
		d.addProperty("merchant_regionname", s(find(areas, "area_id", s(me, "merchant_regionid")), "area_name"));
		d.addProperty("merchant_logo", url(s(me, "image")));
		JsonArray promotions = new JsonArray(), activities = new JsonArray();
		for (JsonElement e : me.getAsJsonArray("promotions")) {
			JsonObject r = o("merchant_name", s(me, "merchant_name"));
			for (Map.Entry<String, JsonElement> k : e.getAsJsonObject().entrySet())
				r.add(k.getKey(), k.getValue());
			promotions.add(r);
		}
		for (JsonElement e : me.getAsJsonArray("activities"))
			if (product(e.getAsString()) != null)
				activities.add(productInfo(product(e.getAsString())));
		JsonObject r = o("code", "true");
		r.add("merchantdetail", d);
		r.add("merchantinfo", promotions);
		r.add("productinfo", activities);
		return r;
	}

	JsonObject infoarticlelist() {
		JsonObject r = o("code", "true");
		JsonArray a = new JsonArray();
		for (JsonObject i : all(articles, null, null))
			a.add(o("infoarticle_id", s(i, "infoarticle_id"), "infoarticle_title", s(i, "infoarticle_title")));
		r.add("infoarticle", a);
		return r;
	}

	JsonObject infoarticleshow(String id) {
		JsonObject a = find(articles, "infoarticle_id", id);
		if (a == null)
			return res("false", "文章不存在");
		JsonObject r = o("code", "true");
		r.add("infoarticle", a);
		return r;
	}

	// ---- cart ----

	JsonObject cartRow(String mid, String id) {
		JsonObject c = find(cart, "productcart_id", id);
		return c != null && s(c, "member_id").equals(mid) ? c : null;
	}

	List<JsonObject> rows(String mid, String confirmed) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject c : all(cart, "member_id", mid))
			if (confirmed == null || s(c, "confirmed").equals(confirmed))
				l.add(c);
		return l;
	}

	static List<String[]> cartItems(List<JsonObject> rows) {
		List<String[]> l = new ArrayList<String[]>();
		for (JsonObject c : rows)
			l.add(new String[] { s(c, "product_id"), s(c, "num") });
		return l;
	}

	/** {card, cash price, weight, study items} of product id / number pairs. */
	double[] sum(List<String[]> items) {
		double[] t = new double[4];
		for (String[] i : items) {
			JsonObject p = product(i[0]);
			double num = d(i[1]);
			t[0] += d(s(p, "card")) * num;
			t[1] += d(s(p, "price")) * num;
			t[2] += d(s(p, "weight")) * num;
			t[3] += "1".equals(s(p, "section")) ? num : 0;
		}
		return t;
	}

	JsonObject addshopcart(Session s, String mid, String productId) {
		if (product(productId) == null)
			return res("false", "商品不存在");
		for (JsonObject c : rows(mid, null))
			if (s(c, "product_id").equals(productId)) {
				c.addProperty("num", String.valueOf(n(s(c, "num"), 0) + 1));
				return res("true", "已加入购物车");
			}
		cart.add(o("productcart_id", id(), "member_id", mid, "product_id", productId, "num", "1", "isselect", "0",
				"confirmed", "0", "time", now(), "cookie", s.token));
		return res("true", "已加入购物车");
	}

	JsonObject shopcart(Session s, JsonObject me, String kind) {
		String mid = s(me, "member_id");
		boolean confirmed = "1".equals(kind);
		if (!confirmed)
			for (JsonObject c : rows(mid, null))
				c.addProperty("confirmed", "0");
		List<JsonObject> rows = rows(mid, confirmed ? "1" : null), chosen = new ArrayList<JsonObject>();
		Map<String, List<JsonObject>> groups = new java.util.LinkedHashMap<String, List<JsonObject>>();
		for (JsonObject c : rows) {
			if (confirmed || "0".equals(s(c, "isselect")))
				chosen.add(c);
			String mer = s(product(s(c, "product_id")), "merchant");
			if (!groups.containsKey(mer))
				groups.put(mer, new ArrayList<JsonObject>());
			groups.get(mer).add(c);
		}
		JsonArray info = new JsonArray();
		for (Map.Entry<String, List<JsonObject>> g : groups.entrySet()) {
			JsonObject mer = merchant(g.getKey());
			double[] t = sum(cartItems(g.getValue()));
			JsonObject gi = o("merchant_id", g.getKey(), "merchant_username", s(mer, "merchant_name"), "merchant_phone",
					s(mer, "merchant_phone"), "shipping_weight", m(t[2]), "exchange_card", m(t[0]), "exchange_price", m(t[1]));
			JsonArray list = new JsonArray();
			for (JsonObject c : g.getValue()) {
				JsonObject p = product(s(c, "product_id"));
				String img = url("p" + s(p, "id")), path = typePath(p);
				list.add(o("productcart_attr", "", "productcart_attrkey", "", "productcart_cookie_id", s(c, "cookie"),
						"productcart_exchange_card", s(p, "card"), "productcart_exchange_price", s(p, "price"),
						"productcart_giving_cashgift", "0", "productcart_id", s(c, "productcart_id"),
						"productcart_is_shipping", d(s(p, "weight")) > 0 ? "0" : "1", "productcart_member_id", mid,
						"productcart_merchant_id", g.getKey(), "productcart_product_id", s(p, "id"),
						"productcart_product_name", s(p, "name"), "productcart_product_num", s(c, "num"),
						"productcart_product_number", s(c, "num"), "productcart_product_thumpimage", img,
						"productcart_product_mediumimage", img, "productcart_product_type_id", path,
						"productcart_shippingtypevalue", m(freight(null, d(s(p, "weight")), "1")), "productcart_time",
						s(c, "time"), "productcart_isselect", s(c, "isselect")));
			}
			gi.add("list", list);
			info.add(gi);
		}
		double[] t = sum(cartItems(chosen));
		JsonObject r = o("code", "true", "message", "获取成功", "allwight", m(t[2]), "membercard",
				s(me, "member_surpluscard"), "memberprice", s(me, "member_surpluscash"), "studyproduct",
				String.valueOf((int) t[3]), "allprice", m(t[1]), "allcard", m(t[0]));
		r.add("cartinfo", info);
		return r;
	}

	JsonObject checkout(JsonObject me) {
		List<JsonObject> chosen = new ArrayList<JsonObject>();
		for (JsonObject c : rows(s(me, "member_id"), "0"))
			if ("0".equals(s(c, "isselect")))
				chosen.add(c);
		if (chosen.isEmpty())
			return res("false", "请至少选择一款产品");
		if (d(s(me, "member_surpluscard")) + 0.001 < sum(cartItems(chosen))[0])
			return res("notpoints", "游学卡余额不足");
		for (JsonObject c : chosen)
			c.addProperty("confirmed", "1");
		return res("true", "结算成功");
	}

	// ---- addresses and freight ----

	JsonObject address(String mid, String id) {
		JsonObject a = find(addresses, "productmemberaddress_id", id);
		return a != null && s(a, "member_id").equals(mid) ? a : null;
	}

	String areaName(String id) {
		return s(find(areas, "area_id", id), "area_name");
	}

	String areaId(String name, String upid) {
		for (JsonObject a : all(areas, "area_upid", upid))
			if (s(a, "area_name").equals(name))
				return s(a, "area_id");
		return "";
	}

	JsonObject addressInfo(JsonObject a) {
		JsonObject r = new JsonObject();
		for (String k : new String[] { "id", "name", "consignee", "email", "country", "province", "city", "district",
				"address", "zipcode", "tel", "mobile", "desc", "usedate", "type", "approve" })
			r.addProperty("productmemberaddress_" + k, s(a, "productmemberaddress_" + k));
		r.addProperty("productmemberaddress_name", areaName(s(a, "productmemberaddress_province")) + ","
				+ areaName(s(a, "productmemberaddress_city")));
		return r;
	}

	JsonObject addaddress(String mid, List<String> p) {
		for (int i = 0; i < 5; i++)
			if (arg(p, i).trim().isEmpty())
				return res("false", "请填写完整的地址信息");
		if (!areaName(arg(p, 3)).isEmpty() && areaName(arg(p, 4)).isEmpty())
			return res("false", "请选择城市");
		boolean first = all(addresses, "member_id", mid).isEmpty();
		addresses.add(o("productmemberaddress_id", id(), "member_id", mid, "productmemberaddress_consignee", arg(p, 0),
				"productmemberaddress_mobile", arg(p, 1), "productmemberaddress_address", arg(p, 2),
				"productmemberaddress_province", arg(p, 3), "productmemberaddress_city", arg(p, 4),
				"productmemberaddress_usedate", now(), "productmemberaddress_approve", first ? "1" : "0"));
		return res("true", "添加地址成功");
	}

	JsonObject updaddress(String mid, List<String> p) {
		JsonObject a = address(mid, arg(p, 0));
		if (a == null)
			return res("false", "地址不存在");
		for (int i = 1; i < 6; i++)
			if (arg(p, i).trim().isEmpty())
				return res("false", "请填写完整的地址信息");
		String prov = areaId(arg(p, 4), "0"), city = areaId(arg(p, 5), prov);
		if (prov.isEmpty() || city.isEmpty())
			return res("false", "省份或城市不正确");
		a.addProperty("productmemberaddress_consignee", arg(p, 1));
		a.addProperty("productmemberaddress_mobile", arg(p, 2));
		a.addProperty("productmemberaddress_address", arg(p, 3));
		a.addProperty("productmemberaddress_province", prov);
		a.addProperty("productmemberaddress_city", city);
		return res("true", "修改地址成功");
	}

	JsonObject delddress(String mid, String id) {
		JsonObject a = address(mid, id);
		if (a == null)
			return res("false", "地址不存在");
		addresses.remove(a);
		List<JsonObject> left = all(addresses, "member_id", mid);
		if ("1".equals(s(a, "productmemberaddress_approve")) && !left.isEmpty())
			left.get(0).addProperty("productmemberaddress_approve", "1");
		return res("true", "删除成功");
	}

	/** Way rule (first kg, each further kg) plus the province's surcharge; nothing without weight. */
	double freight(JsonObject addr, double weight, String way) {
		if (weight <= 0)
			return 0;
		JsonArray rule = ways.getAsJsonArray(ways.has(way) ? way : "1");
		JsonObject prov = addr == null ? null : find(areas, "area_id", s(addr, "productmemberaddress_province"));
		return d(rule.get(0).getAsString()) + d(rule.get(1).getAsString()) * Math.ceil(Math.max(0, weight - 1))
				+ d(s(prov, "freight_add"));
	}

	static String freightReply(double f) {
		JsonObject r = res("true", "运费计算成功");
		r.addProperty("totalfreight", m(f));
		return r.toString();
	}

	// ---- orders ----

	static List<String[]> orderItems(JsonObject ord) {
		List<String[]> l = new ArrayList<String[]>();
		for (JsonElement e : ord.getAsJsonArray("items"))
			l.add(new String[] { s(e.getAsJsonObject(), "product_id"), s(e.getAsJsonObject(), "num") });
		return l;
	}

	JsonObject order(String mid, String idOrSn) {
		for (JsonObject o : all(orders, "member_id", mid))
			if (!idOrSn.isEmpty() && (s(o, "productorder_id").equals(idOrSn) || s(o, "productorder_sn").equals(idOrSn)))
				return o;
		return null;
	}

	void setAddress(JsonObject ord, JsonObject addr) {
		ord.addProperty("addressid", s(addr, "productmemberaddress_id"));
		ord.addProperty("freight", m(freight(addr, sum(orderItems(ord))[2], s(ord, "way"))));
	}

	String addressName(JsonObject ord) {
		JsonObject a = find(addresses, "productmemberaddress_id", s(ord, "addressid"));
		return a == null ? s(ord, "mobile") : s(a, "productmemberaddress_consignee") + " "
				+ s(a, "productmemberaddress_mobile") + " " + areaName(s(a, "productmemberaddress_province"))
				+ areaName(s(a, "productmemberaddress_city")) + s(a, "productmemberaddress_address");
	}

	JsonObject newOrder(String mid, List<String[]> items, JsonObject addr, String mobile, String way) {
		String id = id();
		JsonObject r = o("productorder_id", id, "productorder_sn",
				"YX" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id, "member_id", mid, "add_time", now(),
				"mobile", mobile, "way", way.isEmpty() ? "1" : way, "pay_status", "0", "shipping_status", "0",
				"cardpaid", "0", "cashpaid", "0.00");
		JsonArray it = new JsonArray();
		for (String[] i : items)
			it.add(o("id", id(), "product_id", i[0], "num", i[1]));
		r.add("items", it);
		setAddress(r, addr);
		return r;
	}

	/** Cash still due on an order: goods + freight - cash already paid from the balance. */
	double due(JsonObject ord) {
		return "2".equals(s(ord, "pay_status")) ? 0
				: Math.max(0, sum(orderItems(ord))[1] + d(s(ord, "freight")) - d(s(ord, "cashpaid")));
	}

	/**
	 * Charges the card price (once) and the cash balance: method "4" uses the balance for all it
	 * can, otherwise up to `money`. Whatever is left stays due (only Alipay could pay it). Returns an
	 * error text, or null.
	 */
	String pay(JsonObject ord, JsonObject me, String money, String method) {
		double card = d(s(me, "member_surpluscard")), cash = d(s(me, "member_surpluscash"));
		double allcard = sum(orderItems(ord))[0], due = due(ord);
		boolean cardDue = "0".equals(s(ord, "cardpaid"));
		if (cardDue && card + 0.001 < allcard)
			return "游学卡余额不足";
		double use = Math.max(0, Math.min(Math.min(cash, due), "4".equals(method) ? due : d(money)));
		if (cardDue) {
			me.addProperty("member_surpluscard", m(card - allcard));
			ord.addProperty("cardpaid", "1");
		}
		me.addProperty("member_surpluscash", m(cash - use));
		ord.addProperty("cashpaid", m(d(s(ord, "cashpaid")) + use));
		if (due - use < 0.005)
			ord.addProperty("pay_status", "2");
		return null;
	}

	JsonObject orderReply(JsonObject ord, boolean submitted) {
		double rest = due(ord);
		JsonObject r = res("true", submitted ? "提交订单成功" : rest > 0 ? "订单已生成，还需支付" + m(rest) + "元" : "支付成功");
		r.addProperty("ordersn", s(ord, "productorder_sn"));
		r.addProperty("amount", m(rest));
		r.addProperty("paytype", rest > 0 ? "3" : "4");
		return r;
	}

	JsonObject placeorder(JsonObject me, List<String> p) {
		String mid = s(me, "member_id");
		List<JsonObject> rows = rows(mid, "1");
		if (rows.isEmpty())
			return res("nocartinfo", "购物车内没有商品");
		JsonObject addr = address(mid, arg(p, 0));
		if (sum(cartItems(rows))[2] > 0 && addr == null)
			return res("false", "请选择收货地址");
		JsonObject ord = newOrder(mid, cartItems(rows), addr, arg(p, 3), "1");
		boolean submit = "1".equals(arg(p, 5));
		String err = submit ? null : pay(ord, me, arg(p, 1), arg(p, 2));
		if (err != null)
			return res("false", err);
		for (JsonObject c : rows)
			cart.remove(c);
		orders.add(ord);
		return orderReply(ord, submit);
	}

	JsonObject mygotoorder(JsonObject me, List<String> p) {
		String mid = s(me, "member_id");
		JsonObject pr = product(arg(p, 0)), addr = address(mid, arg(p, 1));
		if (pr == null)
			return res("false", "商品不存在");
		if (d(s(pr, "weight")) > 0 && addr == null)
			return res("false", "请选择收货地址");
		JsonObject ord = newOrder(mid, Collections.singletonList(new String[] { s(pr, "id"), "1" }), addr, arg(p, 4),
				arg(p, 5));
		boolean submit = "1".equals(arg(p, 7));
		String err = submit ? null : pay(ord, me, arg(p, 2), arg(p, 3));
		if (err != null)
			return res("false", err);
		orders.add(ord);
		return orderReply(ord, submit);
	}

	JsonObject membergotoorder(JsonObject me, List<String> p) {
		JsonObject ord = order(s(me, "member_id"), arg(p, 0));
		if (ord == null || "2".equals(s(ord, "pay_status")))
			return res("false", ord == null ? "订单不存在" : "订单已支付");
		JsonObject addr = address(s(me, "member_id"), arg(p, 1));
		if (!arg(p, 6).isEmpty())
			ord.addProperty("way", arg(p, 6));
		if (addr != null)
			setAddress(ord, addr);
		if (!arg(p, 4).isEmpty())
			ord.addProperty("mobile", arg(p, 4));
		String err = pay(ord, me, arg(p, 2), arg(p, 3));
		if (err != null)
			return res("false", err);
		double rest = due(ord);
		JsonObject r = rest > 0 ? res("gotopay", "还需支付" + m(rest) + "元") : res("true", "支付成功");
		r.addProperty("ordersn", s(ord, "productorder_sn"));
		r.addProperty("amount", m(rest));
		return r;
	}

	JsonObject notpayorder(String mid, String id) {
		JsonObject ord = order(mid, id);
		if (ord == null || "2".equals(s(ord, "pay_status")))
			return res("false", ord == null ? "订单不存在" : "订单已支付");
		List<String[]> items = orderItems(ord);
		double[] t = sum(items);
		int number = 0;
		for (String[] i : items)
			number += n(i[1], 0);
		JsonObject r = res("true", "获取成功");
		r.add("showInfo", o("totalmoney", m(t[1]), "totalfreight", s(ord, "freight"), "allwight", m(t[2]), "source", "1",
				"addressid", s(ord, "addressid"), "paymentfreight", "[\"" + s(ord, "way") + "\"]", "giving_cashgift", "0",
				"orderpaymentfreight", s(ord, "way"), "allprice", m(t[1]), "isinventory", "1", "studyproduct",
				String.valueOf((int) t[3]), "allcard", m(t[0]), "allnumber", String.valueOf(number)));
		r.add("payinfo", o("productpay_exchange_price", s(ord, "cashpaid")));
		return r;
	}

	JsonObject orderlist(String mid, List<String> p) {
		List<JsonObject> l = new ArrayList<JsonObject>();
		for (JsonObject ord : newest(all(orders, "member_id", mid), "productorder_id"))
			if (s(ord, "pay_status").equals(arg(p, 1))
					&& ("-1".equals(arg(p, 0)) || s(ord, "shipping_status").equals(arg(p, 0)))) {
				JsonObject r = o("productorder_id", s(ord, "productorder_id"), "productorder_sn",
						s(ord, "productorder_sn"), "productorder_member_id", mid);
				double[] t = sum(orderItems(ord));
				r.addProperty("productorder_add_time", s(ord, "add_time"));
				r.addProperty("productorder_amount", m(t[1] + d(s(ord, "freight"))));
				r.addProperty("productorder_shipping_status", s(ord, "shipping_status"));
				r.addProperty("productorder_pay_status", s(ord, "pay_status"));
				r.addProperty("productorder_addressname", addressName(ord));
				JsonArray pl = new JsonArray();
				for (JsonElement e : ord.getAsJsonArray("items")) {
					JsonObject it = e.getAsJsonObject(), pr = product(s(it, "product_id"));
					String img = url("p" + s(pr, "id"));
					pl.add(o("productorderproduct_id", s(it, "id"), "productorderproduct_productorder_sn",
							s(ord, "productorder_sn"), "productorderproduct_member_id", mid,
							"productorderproduct_merchant_id", s(pr, "merchant"), "productorderproduct_product_id",
							s(pr, "id"), "productorderproduct_product_type_id", typePath(pr),
							"productorderproduct_product_name", s(pr, "name"), "productorderproduct_exchange_card",
							s(pr, "card"), "productorderproduct_exchange_price", s(pr, "price"),
							"productorderproduct_product_number", s(it, "num"), "productorderproduct_product_thumpimage",
							img, "productorderproduct_givecashgift", "0", "thumpimage", img));
				}
				r.add("productlist", pl);
				l.add(r);
			}
		l = page(l, arg(p, 2), arg(p, 3));
		if (l.isEmpty())
			return o("code", "false", "message", "暂无订单", "orderinfo", "");
		JsonObject r = o("code", "true");
		r.add("orderinfo", arr(l));
		return r;
	}

	JsonObject delorder(JsonObject me, String id) {
		JsonObject ord = order(s(me, "member_id"), id);
		if (ord == null || "2".equals(s(ord, "pay_status")))
			return res("false", ord == null ? "订单不存在" : "已支付的订单不能取消");
		if ("1".equals(s(ord, "cardpaid")))
			me.addProperty("member_surpluscard", m(d(s(me, "member_surpluscard")) + sum(orderItems(ord))[0]));
		me.addProperty("member_surpluscash", m(d(s(me, "member_surpluscash")) + d(s(ord, "cashpaid"))));
		orders.remove(ord);
		return res("true", "订单已取消");
	}

	// ---- recharge ----

	JsonObject travelcard(JsonObject me, String no, String pwd) {
		JsonObject c = find(cards, "card_no", no.trim());
		String err = c == null || !s(c, "card_password").equals(pwd.trim()) ? "卡号或密码错误"
				: "1".equals(s(c, "used")) ? "该卡已使用" : null;
		if (err == null) {
			double v = d(s(c, "card_value"));
			c.addProperty("used", "1");
			me.addProperty("member_surpluscard", m(d(s(me, "member_surpluscard")) + v));
			me.addProperty("member_chargecard", m(d(s(me, "member_chargecard")) + v));
			records.add(o("record_id", id(), "record_member_id", s(me, "member_id"), "record_createtime", now(),
					"record_money", m(v), "record_desc", "游学卡充值 " + no.trim(), "record_istype", "1"));
		}
		JsonObject r = err == null ? res("true", "充值成功") : res("false", err);
		r.addProperty("surpluscard", s(me, "member_surpluscard"));
		return r;
	}

	JsonObject cash(String mid, String amount) {
		double a = d(amount);
		if (a <= 0)
			return res("false", "请输入正确的充值金额");
		String id = id(), sn = "CZ" + new SimpleDateFormat("yyyyMMdd").format(new Date()) + id;
		cashorders.add(o("id", id, "member_id", mid, "ordersn", sn, "totalamount", m(a), "paid", "0", "time", now()));
		JsonObject r = res("true", "充值订单已生成");
		r.add("cashinfo", o("ordersn", sn, "totalamount", m(a), "pay_desc", "优学现金充值", "NOTIFY_URL", base + "alipaynotify"));
		return r;
	}

	static JsonObject record(JsonObject r) {
		return o("record_id", s(r, "record_id"), "record_member_id", s(r, "record_member_id"), "record_membertype_id",
				"1", "record_merchant_id", "0", "memberrecord_merchant_id", "0", "record_createtime",
				s(r, "record_createtime"), "record_money", s(r, "record_money"), "record_desc", s(r, "record_desc"),
				"record_istype", s(r, "record_istype"));
	}

	static String listReply(List<JsonObject> l, String key, String empty) {
		if (l.isEmpty())
			return res("false", empty).toString();
		JsonObject r = o("code", "true");
		r.add(key, arr(l));
		return r.toString();
	}

	// ---- member services ----

	JsonObject ticket(JsonObject t) {
		JsonObject r = o("membercashgift_ticket", s(t, "membercashgift_ticketelectron"), "membercashgift_picture", "",
				"membercashgift_type", "1");
		for (Map.Entry<String, JsonElement> e : t.entrySet())
			r.add(e.getKey(), e.getValue());
		return r;
	}

	JsonObject cashgiftadd(JsonObject me, List<String> p) {
		for (int i = 0; i < 8; i++)
			if (i != 5 && arg(p, i).trim().isEmpty())
				return res("false", "请填写完整的机票信息");
		if (d(arg(p, 4)) <= 0)
			return res("false", "机票金额不正确");
		if (d(arg(p, 5)) > d(s(me, "member_surpluscashgift")))
			return res("false", "礼金余额不足");
		tickets.add(o("membercashgift_id", id(), "membercashgift_member_id", s(me, "member_id"), "membercashgift_name",
				arg(p, 0), "membercashgift_mobile", arg(p, 1), "membercashgift_identityid", arg(p, 2),
				"membercashgift_boardingtime", arg(p, 3), "membercashgift_ticketmoney", arg(p, 4),
				"membercashgift_cashgift", arg(p, 5), "membercashgift_ticketelectron", arg(p, 6),
				"membercashgift_ticketprint", arg(p, 7), "membercashgift_status", "0", "membercashgift_createtime", now(),
				"membercashgift_wipeouttime", ""));
		return res("true", "提交成功，请等待审核");
	}

	JsonObject voucher(JsonObject v) {
		JsonObject pr = product(s(v, "product_id"));
		return o("activity_id", s(v, "id"), "activity_status", s(v, "status"), "product_id", s(pr, "id"), "product_name",
				s(pr, "name"), "product_thumpimage", url("p" + s(pr, "id")), "activity_number", s(v, "number"),
				"product_activity_starttime", s(v, "start"), "product_activity_endtime", s(v, "end"),
				"activity_exchange_card", s(v, "card"), "activity_exchange_price", s(v, "price"), "activity_usetime",
				s(v, "usetime"), "merchant_phone", s(merchant(s(pr, "merchant")), "merchant_phone"));
	}

	JsonObject collection(JsonObject c) {
		JsonObject pr = product(s(c, "product_id"));
		JsonObject me = merchant(pr != null ? s(pr, "merchant") : s(c, "merchant_id"));
		return o("collection_id", s(c, "collection_id"), "collection_member_id", s(c, "member_id"),
				"collection_product_id", s(c, "product_id"), "collection_product_type_id", pr == null ? "" : typePath(pr),
				"collection_merchant_id", s(c, "merchant_id"), "collection_status", "1", "collection_time", s(c, "time"),
				"merchant_id", s(me, "merchant_id"), "merchant_name", s(me, "merchant_name"), "merchant_phone",
				s(me, "merchant_phone"), "merchant_logo", url(s(me, "image")), "merchant_address",
				s(me, "merchant_address"), "product_name", s(pr, "name"), "product_exchange_price", s(pr, "price"),
				"product_exchange_card", s(pr, "card"), "product_thumpimage", pr == null ? "" : url("p" + s(pr, "id")));
	}

	JsonObject commentInfo(JsonObject c) {
		boolean onMerchant = !"0".equals(s(c, "merchant_id"));
		String key = onMerchant ? "merchant_id" : "product_id";
		JsonObject mer = merchant(s(c, "merchant_id"));
		return o("comment_id", s(c, "comment_id"), "comment_member_id", s(c, "member_id"), "comment_merchant_id",
				s(c, "merchant_id"), "comment_product_id", s(c, "product_id"), "comment_status", s(c, "status"),
				"comment_time", s(c, "time"), "comment_star", s(c, "star"), "merchant_manage", s(mer, "merchant_manage"),
				"commentcount", String.valueOf(all(comments, key, s(c, key)).size()), "obj_name",
				onMerchant ? s(mer, "merchant_name") : s(product(s(c, "product_id")), "name"));
	}

	JsonObject comment(JsonObject c) {
		JsonObject pr = product(s(c, "product_id"));
		JsonObject mer = merchant(pr != null ? s(pr, "merchant") : s(c, "merchant_id"));
		return o("comment_id", s(c, "comment_id"), "comment_advantages", s(c, "advantages"), "comment_disadvantages",
				s(c, "disadvantages"), "comment_star", s(c, "star"), "comment_time", s(c, "time"), "merchant_name",
				s(mer, "merchant_name"), "merchant_address", s(mer, "merchant_address"), "product_thumpimage",
				pr == null ? "" : url("p" + s(pr, "id")), "product_name", s(pr, "name"), "product_exchange_card",
				s(pr, "card"), "product_exchange_price", s(pr, "price"));
	}

	// ---- uploads ----

	/** Stores an uploaded head portrait; null when no member is logged in. */
	synchronized String upload(Session s, byte[] data) {
		if (s.member == null || find(members, "member_id", s.member) == null)
			return null;
		String name = "tx" + id();
		uploads.put(name, data);
		return "ok&" + url(name);
	}

	synchronized byte[] uploaded(String name) {
		return uploads.get(name);
	}
}
