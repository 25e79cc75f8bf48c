/*
 * Stand-in for the fruit shop's server, which cannot be had. It answers the app's calls to /index.aspx
 * (the operation chosen by SingID: GET queries and form POSTs) with HTTP 200 and the JSON
 * envelope {"success","msg","retVal","msgid","pageCount","recordCount","result":[...]}, and does the work
 * behind them: users (guests per IMEI, registration and password reset with the SMS codes it issues, login),
 * catalogue, favourites, addresses, orders and paying them from the balance, balance and points ledgers,
 * coupons, sign-ins, messages, reviews, try-eat applications, delivery slots, regions, stores, info texts,
 * cooperation requests and avatar upload. State is kept in memory, seeded from seed.txt; the images it
 * hands out (img/NAME and uploaded avatars) are served at /img/NAME, as absolute URLs built from the
 * request's Host header. Its files are read from stubs/shopserver under the working directory (the repo
 * root). SMS codes are printed on stdout and readable through lastSmsCode(phone).
 * Run: java -cp CLASSES shopserver.ShopServer PORT
 */
package shopserver;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Collections;
import java.util.Comparator;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Random;
import java.util.Set;

import static java.nio.charset.StandardCharsets.UTF_8;

public class ShopServer {

	static final Path DIR = Paths.get("stubs", "shopserver");
	private static final String TIME = "yyyy-MM-dd HH:mm:ss";
	/** Keys holding image file names, sent as absolute URLs. */
	private static final Set<String> IMAGES = Set.of("Gzpic", "Gfpic", "Gewm", "GTPIC", "SZpic", "SFpic", "CTpic", "Uheadpic");
	/** Id key of each table that numbers its rows. */
	private static final Map<String, String> IDS = new HashMap<>();
	static {
		for (String s : ("user=UID yue=BID integral=IID address=SHID mycoupon=CID message=MID category=GTID product=GID "
				+ "review=CID store=SID coupontype=CTID order=OID line=OMID collect=CID tryeat=TAID").split(" "))
			IDS.put(s.substring(0, s.indexOf('=')), s.substring(s.indexOf('=') + 1));
	}

	private final Map<String, List<Map<String, String>>> db = new HashMap<>();
	private final Map<String, Integer> seq = new HashMap<>();
	private final Map<String, String> codes = new HashMap<>(); // flag + phone -> code
	private final Map<String, String> lastCodes = new HashMap<>(); // phone -> code
	private final Map<String, byte[]> uploads = new HashMap<>();
	private final Map<String, String> queries = new HashMap<>(); // SingID -> URL query of its last call
	private final Random random = new Random();
	private HttpServer http;
	private String base; // http://host:port of the request being answered

	public ShopServer() throws IOException {
		Map<String, Map<String, String>> defaults = new HashMap<>();
		for (String line : Files.readAllLines(DIR.resolve("seed.txt"), UTF_8)) {
			if (line.isBlank() || line.startsWith("#")) continue;
			String[] f = line.split("\\|");
			boolean isDefault = f[0].startsWith("*");
			String table = f[0].substring(isDefault ? 1 : 0);
			Map<String, String> r = new LinkedHashMap<>(isDefault ? Map.of() : defaults.getOrDefault(table, Map.of()));
			for (int i = 1; i < f.length; i++) r.put(f[i].substring(0, f[i].indexOf('=')), f[i].substring(f[i].indexOf('=') + 1));
			if (isDefault) defaults.put(table, r);
			else insert(table, r);
		}
	}

	/** Starts serving on the port (0 = a free one) of 127.0.0.1 and returns the port. */
	public int start(int port) throws IOException {
		http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
		http.createContext("/", this::handle);
		http.start();
		return http.getAddress().getPort();
	}

	public void stop() {
		http.stop(0);
	}

	/** The last SMS code issued (1006) to the phone, or null. */
	public synchronized String lastSmsCode(String phone) {
		return lastCodes.get(phone);
	}

	/** The URL query of the last call with the SingID ("null" when it had none), or null before any. */
	public synchronized String lastQuery(String singId) {
		return queries.get(singId);
	}

	/** The back office's message to the user: unread, carrying the coupon type ctid to claim ("" for none). */
	public synchronized String message(String uid, String text, String ctid) {
		Map<String, String> c = find("coupontype", "CTID", ctid);
		return insert("message", row("MID", "0", "UID", uid, "Mcontent", text, "Mdate", now(TIME), "Mtype", "1", "Msczt", "0", "Mzt", "1",
				"CID", ctid, "IID", "", "FJMZ", c == null ? "" : c.get("CTName"))).get("MID");
	}

	public static void main(String[] args) throws IOException {
		int port = new ShopServer().start(Integer.parseInt(args[0]));
		System.out.println("[shopserver] listening on http://127.0.0.1:" + port + "/index.aspx");
	}

	private void handle(HttpExchange ex) throws IOException {
		String path = ex.getRequestURI().getPath(), type = "application/json; charset=utf-8";
		byte[] body = null;
		if (path.equals("/index.aspx")) {
			Map<String, String> p = new HashMap<>();
			form(p, ex.getRequestURI().getRawQuery());
			form(p, new String(ex.getRequestBody().readAllBytes(), UTF_8));
			String host = ex.getRequestHeaders().getFirst("Host");
			synchronized (this) {
				base = "http://" + (host != null ? host : "127.0.0.1:" + http.getAddress().getPort());
				queries.put(g(p, "SingID"), String.valueOf(ex.getRequestURI().getRawQuery()));
				Map<String, Object> r;
				try {
					r = op(p);
				} catch (RuntimeException e) {
					e.printStackTrace();
					r = fail("请求有误");
				}
				body = Json.write(r).getBytes(UTF_8);
			}
		} else if (path.startsWith("/img/")) {
			String name = Paths.get(path.substring(5)).getFileName() + "";
			synchronized (this) {
				body = uploads.get(name);
			}
			type = "image/jpeg";
			Path f = DIR.resolve("img").resolve(name);
			if (body == null && Files.isRegularFile(f)) {
				body = Files.readAllBytes(f);
				type = "image/png";
			}
		}
		if (body == null) type = "text/plain";
		ex.getResponseHeaders().set("Content-Type", type);
		ex.sendResponseHeaders(body == null ? 404 : 200, body == null ? -1 : body.length);
		if (body != null) ex.getResponseBody().write(body);
		ex.close();
	}

	private static void form(Map<String, String> p, String s) {
		if (s == null || s.isEmpty()) return;
		for (String kv : s.split("&")) {
			int e = kv.indexOf('=');
			p.put(URLDecoder.decode(e < 0 ? kv : kv.substring(0, e), UTF_8), e < 0 ? "" : URLDecoder.decode(kv.substring(e + 1), UTF_8));
		}
	}

	private Map<String, Object> op(Map<String, String> p) {
		String uid = p.containsKey("UID") ? p.get("UID") : g(p, "uid");
		Map<String, String> u = find("user", "UID", uid);
		List<Map<String, String>> l = new ArrayList<>();
		switch (g(p, "SingID")) {
		case "1001": // update profile
			if (u == null) return fail("用户不存在");
			for (String k : new String[] { "Unc", "Usex", "Ubirthday", "Utel", "Umobil" }) if (p.containsKey(k)) u.put(k, p.get(k));
			return res(1, "更新成功", uid, List.of(u));
		case "1003": { // login
			Map<String, String> m = g(p, "Ulognamea").isEmpty() ? null : find("user", "Ulognamea", g(p, "Ulognamea"), "_pwd", g(p, "UserPwd"));
			return m == null ? fail("用户名或密码错误") : res(1, "登录成功", m.get("UID"), List.of(m));
		}
		case "1004": // profile
			return u == null ? fail("用户不存在") : res(1, "", uid, List.of(u));
		case "1005": // change password
			if (u == null || !u.get("_pwd").equals(g(p, "oldpwd"))) return fail("原密码错误");
			u.put("_pwd", g(p, "newpwd"));
			return ok("密码修改成功", "");
		case "1006": { // SMS code: flag 0 registration, 1 password reset
			String phone = g(p, "tel").isEmpty() ? g(p, "Ulognamea") : g(p, "tel"), flag = g(p, "flag");
			boolean known = find("user", "Ulognamea", phone) != null;
			if (phone.isEmpty() || !flag.equals("0") && !flag.equals("1")) return fail("手机号有误");
			if (flag.equals("0") == known) return fail(known ? "该手机号已注册" : "该手机号未注册");
			String code = String.format("%06d", random.nextInt(1000000));
			codes.put(flag + phone, code);
			lastCodes.put(phone, code);
			System.out.println("[shopserver] SMS code for " + phone + ": " + code);
			return ok("验证码已发送", "");
		}
		case "2000": { // create order
			List<Map<String, String>> os = Json.objects(g(p, "orders"));
			Map<String, String> in = os.isEmpty() ? Map.of() : os.get(0);
			String ouid = in.getOrDefault("uid", "");
			Map<String, String> a = find("address", "SHID", in.getOrDefault("Oaddress", ""), "UID", ouid), store = null;
			if (find("user", "UID", ouid) == null || a == null) return fail("收货地址有误");
			Map<String, Integer> want = new HashMap<>();
			double sum = 0;
			for (Map<String, String> m : Json.objects(g(p, "orderMx"))) {
				int n = num(m.get("OMcssl"));
				Map<String, String> pr = find("product", "GID", m.getOrDefault("GID", ""), "Gzt", "1");
				if (n <= 0) continue;
				if (pr == null) return fail("商品已下架");
				if (want.merge(pr.get("GID"), n, Integer::sum) > num(pr.get("Gkcsl"))) return fail(pr.get("Gtitle") + "库存不足");
				double price = Double.parseDouble(pr.get("Gsprice"));
				sum += price * n;
				if (store == null) store = find("store", "SID", pr.get("Gssmd"));
				l.add(with(row("OMID", "0", "OID", "", "UID", ouid, "GID", pr.get("GID"), "OMName", pr.get("Gtitle"), "OMcsje", money(price),
						"OMcssl", n + "", "OMdw", pr.get("Gdw"), "OMyj", pr.get("Gprice"), "OMsfyh", "0", "OMbz", "", "OMje", money(price * n),
						"je", money(price * n)), pr, "Gtitle", "Gzpic", "Gfpic"));
			}
			if (l.isEmpty()) return fail("没有商品");
			if (store == null && !t("store").isEmpty()) store = stores(p).get(0);
			Map<String, String> o = insert("order", row("OID", "0", "ONO", "", "UID", ouid, "Oxdrq", now(TIME), "OpayDate", "", "Ozt", "0",
					"Oaddress", a.get("SHID"), "Oshdz", String.join(" ", a.get("SHProvince"), a.get("SHCity"), a.get("SHCounty"), a.get("SHStreet"), a.get("SHadd")),
					"Oshr", a.get("SHUName"), "Otel", a.get("SHtel"), "Ozffs", "", "OAmount", money(sum), "OPsf", "0", "OYhje", "0",
					"Osyyhq", "0", "Osyjf", "0", "OpayID", "", "Osczt", "0", "SName", store == null ? "" : store.get("SName")));
			for (String k : new String[] { "OBZ", "Ofp", "Ottnr", "Oshfs", "Owl", "Opssj", "Onmgm", "Osfsc" }) o.put(k, in.getOrDefault(k, ""));
			o.put("ONO", now("yyyyMMddHHmmss") + o.get("OID"));
			for (Map<String, String> m : l) {
				m.put("OID", o.get("OID"));
				insert("line", m);
				Map<String, String> pr = find("product", "GID", m.get("GID"));
				pr.put("Gkcsl", num(pr.get("Gkcsl")) - num(m.get("OMcssl")) + "");
				pr.put("_sales", num(pr.get("_sales")) + num(m.get("OMcssl")) + "");
			}
			return res(1, "下单成功", o.get("OID"), List.of(o));
		}
		case "2002": // categories
			l = where("category", "GTZT", "1");
			l.sort(by("GTPX"));
			return page(l, p);
		case "2004": // post review
			if (u == null || find("product", "GID", g(p, "GID")) == null) return fail("评论失败");
			insert("review", row("CID", "0", "GID", g(p, "GID"), "UID", uid, "Cnr", g(p, "Cnr"), "Cdate", now(TIME), "Cfs", g(p, "Cfs"), "Gtype", g(p, "flag")));
			return ok("评论成功", "");
		case "2005": { // Btype 1: start a recharge (credited only by the payment's notification); 2: pay order oid from the balance
			if (u == null) return fail("用户不存在");
			double je = Double.parseDouble(g(p, "BJE"));
			String no = now("yyyyMMddHHmmss") + (t("recharge").size() + t("yue").size() + 1);
			if (g(p, "Btype").equals("1")) {
				insert("recharge", row("Bczlsh", "CZ" + no, "UID", uid, "BJE", money(je), "Bcztype", g(p, "Bcztype"), "Bmark", g(p, "Bmark")));
				return ok("充值订单已创建", "CZ" + no);
			}
			Map<String, String> o = find("order", "OID", g(p, "oid"), "UID", uid, "Ozt", "0");
			if (o == null || !g(p, "Btype").equals("2")) return fail("订单不存在或已支付");
			if (je < 0 || je > round2(balance(uid))) return fail("余额不足");
			insert("yue", row("BID", "0", "UID", uid, "BJE", money(je), "Btype", "2", "Bcztype", "", "Bczlsh", "YE" + no, "Bczzh", "",
					"Bdate", now(TIME), "Bmark", g(p, "Bmark")));
			o.putAll(row("Ozt", "1", "Ozffs", "1", "OpayDate", now(TIME), "OpayID", "YE" + no));
			return ok("支付成功", "");
		}
		case "2006": // balance
			return u == null ? fail("用户不存在") : ok("", money(balance(uid)));
		case "2008": // points
			return u == null ? fail("用户不存在") : ok("", points(uid) + "");
		case "2009": // sign-ins of this month
			for (Map<String, String> s : where("sign", "UID", uid)) if (s.get("SMdate").startsWith(now("yyyy/MM/"))) l.add(s);
			return res(1, "", "", l);
		case "2010": // sign in today
			if (u == null) return fail("用户不存在");
			for (Map<String, String> s : where("sign", "UID", uid)) if (s.get("SMdate").startsWith(now("yyyy/MM/dd "))) return fail("今日已签到");
			insert("sign", row("UID", uid, "SMdate", now("yyyy/MM/dd H:mm:ss")));
			return ok("签到成功", "");
		case "2013": { // message read
			Map<String, String> m = find("message", "MID", g(p, "MID"), "UID", uid);
			if (m == null) return fail("消息不存在");
			m.put("Mzt", "0");
			return ok("", "");
		}
		case "2016": { // remove favourite
			Map<String, String> c = find("collect", "CID", g(p, "CID"), "UID", uid);
			if (c == null) return fail("收藏不存在");
			t("collect").remove(c);
			return ok("收藏已取消", "");
		}
		case "2019": // order header
			return one(find("order", "OID", g(p, "OID"), "UID", p.get("UID")), "订单不存在");
		case "2020": { // order lines
			Map<String, String> o = find("order", "OID", g(p, "OID"), "UID", p.get("UID"));
			l = o == null ? l : where("line", "OID", o.get("OID"));
			return l.isEmpty() ? fail("订单不存在") : res(1, "", "", l);
		}
		case "2021": { // order status: only closing (4) an unpaid order
			Map<String, String> o = find("order", "OID", g(p, "OID"), "UID", uid, "Ozt", "0");
			if (o == null || !g(p, "flag").equals("4")) return fail("订单状态无法更改");
			o.put("Ozt", "4");
			for (Map<String, String> m : where("line", "OID", o.get("OID"))) {
				Map<String, String> pr = find("product", "GID", m.get("GID"));
				pr.put("Gkcsl", num(pr.get("Gkcsl")) + num(m.get("OMcssl")) + "");
			}
			return ok("订单已关闭", "");
		}
		case "2023": // add address
		case "2024": { // edit address
			boolean add = g(p, "SingID").equals("2023");
			Map<String, String> a = !add ? find("address", "SHID", g(p, "SHID"), "UID", uid) : u == null ? null : insert("address", row("SHID", "0", "UID", uid, "SHzt", "1"));
			if (a == null) return fail(add ? "添加失败" : "修改失败");
			for (String k : "SHProvince SHCity SHCounty SHStreet SHadd SHcode SHUName SHtel SHmobile SHmr".split(" ")) a.put(k, g(p, k));
			if (a.get("SHmr").equals("1")) makeDefault(a);
			return res(1, add ? "添加成功" : "修改成功", a.get("SHID"), l);
		}
		case "2026": { // default address
			Map<String, String> a = find("address", "SHID", g(p, "id"), "UID", uid);
			if (a == null) return fail("修改失败");
			makeDefault(a);
			return ok("修改成功", "");
		}
		case "2027": { // delete address
			Map<String, String> a = find("address", "SHID", g(p, "SHID"), "UID", uid);
			if (a == null) return fail("删除失败");
			t("address").remove(a);
			return ok("删除成功", "");
		}
		case "2028": // addresses
			return res(1, "", "", where("address", "UID", uid, "SHID", all(g(p, "SHID"))));
		case "2029": { // flag 1 try-eat (new), 2 hot, 3 banner
			String key = Map.of("1", "Gsfnew", "2", "Gsfhot", "3", "_ad").getOrDefault(g(p, "flag"), "_none");
			return res(1, "", "", where("product", "Gzt", "1", "GTID", all(g(p, "GTID")), key, "1"));
		}
		case "2032": // paged products: flag 1 newest first, 6 best sellers first, 5 cheapest first, 3 member-only
			l = where("product", "Gzt", "1", "GTID", all(g(p, "GTID")), "Gssmd", all(g(p, "sid")), "_vip", g(p, "flag").equals("3") ? "1" : null);
			switch (g(p, "flag")) {
			case "1" -> l.sort(by("GID").reversed());
			case "6" -> l.sort(by("_sales").reversed());
			case "5" -> l.sort(Comparator.comparingDouble(r -> Double.parseDouble(r.get("Gsprice"))));
			default -> l.sort(by("Gpx"));
			}
			return page(l, p);
		case "2033": // reviews of a product (GID) or of a user (UID)
			for (Map<String, String> r : newest(where("review", "GID", all(g(p, "GID")), "UID", all(uid))))
				l.add(with(with(r, find("user", "UID", r.get("UID")), "Unc", "Uheadpic"), find("product", "GID", r.get("GID")), "Gtitle", "Gzpic"));
			return page(l, p);
		case "2034": // balance ledger, flag = Btype
			return page(newest(where("yue", "UID", uid, "Btype", g(p, "flag"))), p);
		case "2035": // points ledger
			return page(newest(where("integral", "UID", uid)), p);
		case "2036": // my usable coupons
			for (Map<String, String> c : where("mycoupon", "UID", uid, "_used", "0")) {
				Map<String, String> j = coupon(c.get("CID"), uid, Double.MAX_VALUE);
				if (j != null) l.add(j);
			}
			return page(l, p);
		case "2037": // messages
			return page(newest(where("message", "UID", uid)), p);
		case "2038": // favourites
			for (Map<String, String> c : newest(where("collect", "UID", uid))) {
				Map<String, String> pr = find("product", "GID", c.get("GID"));
				l.add(with(with(c, pr, "Gtitle", "Gzpic", "GTID", "Gkcsl"), row("r", pr == null ? "0" : pr.get("_sales")), "r"));
			}
			return page(l, p);
		case "2040": // my orders (closed ones left out), one row each with its first line
			for (Map<String, String> o : newest(where("order", "UID", uid))) {
				if (o.get("Ozt").equals("4")) continue;
				Map<String, String> r = new LinkedHashMap<>(where("line", "OID", o.get("OID")).get(0));
				r.putAll(o);
				l.add(r);
			}
			return page(l, p);
		case "2041":
			return res(1, "", "", t("province"));
		case "2042":
			return res(1, "", "", where("city", "ProvinceID", g(p, "provinceid")));
		case "2043":
			return res(1, "", "", where("district", "CityID", g(p, "cityid")));
		case "2050": // stores, nearest first
			return page(stores(p), p);
		case "2051": // product detail
			return one(find("product", "GID", g(p, "GID"), "Gzt", "1"), "商品不存在");
		case "2052": { // guest user of a device
			String imei = g(p, "IMEI");
			Map<String, String> m = imei.isEmpty() ? null : find("user", "_imei", imei, "Ulognamea", "");
			if (m == null) m = insert("user", row("UID", "0", "Ulognamea", "", "_pwd", "", "Unc", "", "Usex", "2", "Uheadpic", "", "Ubirthday", "",
					"Utel", "", "Umobil", "", "_imei", imei));
			return ok("", m.get("UID"));
		}
		case "2053": { // register with the SMS code
			String phone = g(p, "Ulognamea");
			if (phone.isEmpty() || g(p, "Upwd").isEmpty()) return fail("请填写手机号和密码");
			if (find("user", "Ulognamea", phone) != null) return fail("该手机号已注册");
			if (!g(p, "Vcode").equals(codes.get("0" + phone))) return fail("验证码错误");
			codes.remove("0" + phone);
			Map<String, String> m = insert("user", row("UID", "0", "Ulognamea", phone, "_pwd", g(p, "Upwd"), "Unc", phone, "Usex", "2", "Uheadpic", "",
					"Ubirthday", "", "Utel", phone, "Umobil", "", "_imei", ""));
			return ok("注册成功", m.get("UID"));
		}
		case "2071": // claimable coupon types, Clqdate set when already claimed
			for (Map<String, String> c : where("coupontype", "CTID", all(g(p, "CTID")))) {
				Map<String, String> mine = find("mycoupon", "UID", uid, "CTID", c.get("CTID"));
				if (valid(c)) l.add(with(c, row("Clqdate", mine == null ? "" : mine.get("Clqdate")), "Clqdate"));
			}
			return res(1, "", "", l);
		case "2072": { // claim coupon
			Map<String, String> c = find("coupontype", "CTID", g(p, "CTID"));
			if (u == null || c == null || !valid(c)) return fail("优惠券不可领取");
			if (find("mycoupon", "UID", uid, "CTID", c.get("CTID")) != null) return fail("您已领取过该优惠券");
			insert("mycoupon", row("CID", "0", "CTID", c.get("CTID"), "UID", uid, "Clqdate", now(TIME), "_used", "0"));
			return ok("领取成功", "");
		}
		case "2073": // add favourite
			if (u == null || find("product", "GID", g(p, "GID")) == null) return fail("商品不存在");
			if (find("collect", "UID", uid, "GID", g(p, "GID")) != null) return fail("已收藏");
			insert("collect", row("CID", "0", "UID", uid, "GID", g(p, "GID"), "Cdate", now(TIME), "SCZT", "1"));
			return ok("收藏成功", "");
		case "2074": // points per yuan
			return ok("", t("setting").get(0).get("scale"));
		case "2075": { // apply for try-eat (approved at once: there is no back office)
			Map<String, String> pr = find("product", "GID", g(p, "GID"));
			if (u == null || pr == null) return fail("申请失败");
			Map<String, String> a = insert("tryeat", row("TAID", "0", "GID", g(p, "GID"), "UID", uid, "TUname", g(p, "TUname"), "TTel", g(p, "TTel"),
					"TAdate", now(TIME), "TAState", "1", "TALy", g(p, "TALy"), "TAAdd", g(p, "TAAdd"), "TAPsdate", "", "_Tpsfs", g(p, "Tpsfs")));
			return ok("申请成功", a.get("TAID"));
		}
		case "2076": // my try-eat applications
			for (Map<String, String> a : newest(where("tryeat", "UID", uid))) l.add(with(a, find("product", "GID", a.get("GID")), "Gtitle", "Gzpic"));
			return page(l, p);
		case "2077": { // one try-eat application
			Map<String, String> a = find("tryeat", "TAID", g(p, "taid"), "UID", uid);
			return a == null ? fail("申请不存在") : res(1, "", "", List.of(with(a, find("product", "GID", a.get("GID")), "Gtitle", "Gzpic")));
		}
		case "2078": { // reset password with the SMS code
			String phone = g(p, "utel");
			Map<String, String> m = find("user", "Ulognamea", phone);
			if (phone.isEmpty() || m == null || !g(p, "Vcode").equals(codes.get("1" + phone))) return fail("验证码错误");
			codes.remove("1" + phone);
			m.put("_pwd", g(p, "newpwd"));
			return ok("密码已重置", "");
		}
		case "2079": // cooperation request
			insert("coop", row("Qgsname", g(p, "Qgsname"), "Qtel", g(p, "Qtel"), "Qname", g(p, "Qname"), "Qxxxq", g(p, "Qxxxq")));
			return ok("提交成功", "");
		case "2080": // search by keyword in name or fruit
			for (Map<String, String> r : where("product", "Gzt", "1", "Gssmd", all(g(p, "Gssmd"))))
				if (r.get("Gtitle").contains(g(p, "keyword")) || r.get("Gmz").contains(g(p, "keyword"))) l.add(r);
			return page(l, p);
		case "2083": // info text
			return one(find("text", "PID", g(p, "pid")), "内容不存在");
		case "2084": { // after payment: use the coupon and points on the order (once)
			Map<String, String> o = find("order", "OID", g(p, "OID"), "UID", uid);
			if (o == null) return fail("订单不存在");
			if (!o.get("Osyyhq").equals("0") || !o.get("Osyjf").equals("0")) return ok("已使用", "");
			double amount = round2(Double.parseDouble(o.get("OAmount"))), cut = 0;
			Map<String, String> c = g(p, "CID").isEmpty() ? null : coupon(g(p, "CID"), uid, amount);
			int jf = num(g(p, "jfsl"));
			if (c != null) {
				find("mycoupon", "CID", c.get("CID")).put("_used", "1");
				o.put("Osyyhq", c.get("CID"));
				cut += Double.parseDouble(c.get("Cyhje"));
			}
			if (jf > 0 && jf <= maxPoints(o)) {
				insert("integral", row("IID", "0", "UID", uid, "IMZ", jf + "", "ILY", "订单" + o.get("ONO") + "抵扣", "IYKZT", "2", "IDATE", now(TIME), "IBZ", ""));
				o.put("Osyjf", jf + "");
				cut += jf / scale();
			}
			o.put("OYhje", money(cut));
			o.put("OAmount", money(Math.max(0, round2(amount - cut))));
			return ok("使用成功", "");
		}
		case "2085": { // payable amount of an unpaid order with coupon CID and jfsl points, as the app computes it
			Map<String, String> o = find("order", "OID", g(p, "OID"), "Ozt", "0");
			if (o == null) return fail("订单不存在或已支付");
			double amount = round2(Double.parseDouble(o.get("OAmount"))), cut = 0;
			Map<String, String> c = g(p, "CID").isEmpty() ? null : coupon(g(p, "CID"), o.get("UID"), amount);
			if (c == null && !g(p, "CID").isEmpty()) return fail("优惠券不可用");
			if (c != null) cut = Double.parseDouble(c.get("Cyhje"));
			int jf = num(g(p, "jfsl"));
			if (jf < 0 || jf > maxPoints(o)) return fail("果币数量有误");
			return ok("", money(Math.max(0, round2(amount - cut - jf / scale()))));
		}
		case "2086": { // points usable on an order
			Map<String, String> o = find("order", "OID", g(p, "OID"), "UID", uid);
			return o == null ? fail("订单不存在") : ok("", maxPoints(o) + "");
		}
		case "2089": // delivery slots
			return page(t("slot"), p);
		case "3301": { // avatar upload (base64 JPEG)
			byte[] img = Base64.getMimeDecoder().decode(g(p, "imgdata"));
			if (u == null || img.length == 0) return fail("上传失败");
			String name = "head" + uid + "_" + (uploads.size() + 1) + ".jpg";
			uploads.put(name, img);
			u.put("Uheadpic", name);
			return ok("上传成功", base + "/img/" + name);
		}
		default:
			return fail("未知操作");
		}
	}

	// ---- state helpers

	private List<Map<String, String>> t(String table) {
		return db.computeIfAbsent(table, k -> new ArrayList<>());
	}

	/** Rows of the table whose keys hold the given values (key, value, ...); a null value matches anything. */
	private List<Map<String, String>> where(String table, String... kv) {
		List<Map<String, String>> out = new ArrayList<>();
		rows: for (Map<String, String> r : t(table)) {
			for (int i = 0; i < kv.length; i += 2) if (kv[i + 1] != null && !kv[i + 1].equals(r.get(kv[i]))) continue rows;
			out.add(r);
		}
		return out;
	}

	private Map<String, String> find(String table, String... kv) {
		List<Map<String, String>> l = where(table, kv);
		return l.isEmpty() ? null : l.get(0);
	}

	/** Adds the row, giving it the next id when its id key is missing or 0. */
	private Map<String, String> insert(String table, Map<String, String> r) {
		String k = IDS.get(table);
		if (k != null) {
			int n = num(r.get(k));
			if (n == 0) r.put(k, (n = seq.getOrDefault(table, 0) + 1) + "");
			seq.merge(table, n, Math::max);
		}
		t(table).add(r);
		return r;
	}

	private void makeDefault(Map<String, String> a) {
		for (Map<String, String> r : where("address", "UID", a.get("UID"))) r.put("SHmr", r == a ? "1" : "0");
	}

	private double balance(String uid) {
		double s = 0;
		for (Map<String, String> b : where("yue", "UID", uid)) s += (b.get("Btype").equals("1") ? 1 : -1) * Double.parseDouble(b.get("BJE"));
		return s;
	}

	private int points(String uid) {
		int s = 0;
		for (Map<String, String> i : where("integral", "UID", uid)) s += (i.get("IYKZT").equals("1") ? 1 : -1) * num(i.get("IMZ"));
		return s;
	}

	private double scale() {
		return Double.parseDouble(t("setting").get(0).get("scale"));
	}

	/** Points usable on an order: the user's points, at most the order amount's worth. */
	private int maxPoints(Map<String, String> o) {
		return Math.max(0, Math.min(points(o.get("UID")), (int) Math.floor(Double.parseDouble(o.get("OAmount")) * scale())));
	}

	/** The user's unused coupon CID, joined with its type, if valid today and the amount reaches its minimum. */
	private Map<String, String> coupon(String cid, String uid, double amount) {
		Map<String, String> c = find("mycoupon", "CID", cid, "UID", uid, "_used", "0");
		Map<String, String> type = c == null ? null : find("coupontype", "CTID", c.get("CTID"));
		if (type == null || !valid(type) || amount < Double.parseDouble(type.get("Cmdsdx"))) return null;
		Map<String, String> r = new LinkedHashMap<>(type);
		r.putAll(c);
		return r;
	}

	private static boolean valid(Map<String, String> type) {
		String d = now("yyyy-MM-dd");
		return type.get("CSdate").compareTo(d) <= 0 && type.get("CEdate").compareTo(d) >= 0;
	}

	/** Stores with "distance" from the request's lng/lat, nearest first. */
	private List<Map<String, String>> stores(Map<String, String> p) {
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> s : t("store")) {
			double r = Math.PI / 180, lng = num0(p.get("lng")) * r, lat = num0(p.get("lat")) * r;
			double slng = num0(s.get("longitude")) * r, slat = num0(s.get("latitude")) * r;
			double h = Math.pow(Math.sin((slat - lat) / 2), 2) + Math.cos(lat) * Math.cos(slat) * Math.pow(Math.sin((slng - lng) / 2), 2);
			double km = p.containsKey("lng") && p.containsKey("lat") ? 12742 * Math.asin(Math.sqrt(h)) : 0;
			out.add(with(s, row("distance", p.containsKey("lng") ? String.format(Locale.ROOT, "%.1fkm", km) : "", "_km", km + ""), "distance", "_km"));
		}
		out.sort(Comparator.comparingDouble(s -> Double.parseDouble(s.get("_km"))));
		return out;
	}

	// ---- replies

	private Map<String, Object> res(int success, String msg, String retVal, List<Map<String, String>> rows) {
		Map<String, Object> r = new LinkedHashMap<>();
		List<Map<String, String>> out = new ArrayList<>();
		for (Map<String, String> row : rows) {
			Map<String, String> o = new LinkedHashMap<>();
			row.forEach((k, v) -> {
				if (!k.startsWith("_")) o.put(k, IMAGES.contains(k) && v != null && !v.isEmpty() && !v.startsWith("http") ? base + "/img/" + v : v);
			});
			out.add(o);
		}
		r.put("success", success);
		r.put("msg", msg);
		r.put("retVal", retVal);
		r.put("msgid", 0);
		r.put("pageCount", out.isEmpty() ? 0 : 1);
		r.put("recordCount", out.size());
		r.put("result", out);
		return r;
	}

	private Map<String, Object> ok(String msg, String retVal) {
		return res(1, msg, retVal, List.of());
	}

	private Map<String, Object> fail(String msg) {
		return res(0, msg, "", List.of());
	}

	private Map<String, Object> one(Map<String, String> row, String failMsg) {
		return row == null ? fail(failMsg) : res(1, "", "", List.of(row));
	}

	/** Page currentPage (from 1) of PageSize rows (all rows when PageSize is absent), with pageCount and recordCount. */
	private Map<String, Object> page(List<Map<String, String>> rows, Map<String, String> p) {
		int n = rows.size(), size = num(p.get("PageSize")), page = Math.max(1, num(p.get("currentPage")));
		if (size <= 0) size = Math.max(n, 1);
		Map<String, Object> r = res(1, "", "", rows.subList(Math.min(n, (page - 1) * size), Math.min(n, page * size)));
		r.put("pageCount", (n + size - 1) / size);
		r.put("recordCount", n);
		return r;
	}

	// ---- small helpers

	private static String g(Map<String, String> p, String k) {
		return p.getOrDefault(k, "");
	}

	/** "" and "0" mean all. */
	private static String all(String v) {
		return v.isEmpty() || v.equals("0") ? null : v;
	}

	private static Map<String, String> row(String... kv) {
		Map<String, String> r = new LinkedHashMap<>();
		for (int i = 0; i < kv.length; i += 2) r.put(kv[i], kv[i + 1]);
		return r;
	}

	/** A copy of r with the named keys of other added ("" where other is null). */
	private static Map<String, String> with(Map<String, String> r, Map<String, String> other, String... keys) {
		Map<String, String> o = new LinkedHashMap<>(r);
		for (String k : keys) o.put(k, other == null ? "" : other.getOrDefault(k, ""));
		return o;
	}

	private static List<Map<String, String>> newest(List<Map<String, String>> l) {
		Collections.reverse(l);
		return l;
	}

	private static Comparator<Map<String, String>> by(String k) {
		return Comparator.comparingInt(r -> num(r.get(k)));
	}

	private static int num(String s) {
		try {
			return Integer.parseInt(s.trim());
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static double num0(String s) {
		try {
			return Double.parseDouble(s);
		} catch (RuntimeException e) {
			return 0;
		}
	}

	private static String money(double d) {
		return String.format(Locale.ROOT, "%.2f", d);
	}

	/** Rounds as the app does (DecimalFormat "0.00"). */
	private static double round2(double d) {
		return Double.parseDouble(new DecimalFormat("0.00", DecimalFormatSymbols.getInstance(Locale.ROOT)).format(d));
	}

	private static String now(String format) {
		return new SimpleDateFormat(format).format(new Date());
	}
}
