/*
 * Stand-in for the account, statistics and pay server that the SDK talks to. It is not the
 * real service: a plain HTTP server on 127.0.0.1 that keeps everything in memory and answers the
 * form POSTs of ApiClient and PayApiClient from what it was sent, so the SDK's code can run.
 * Point the SDK at it with RequestURL.setServerUrl(getServerUrl()) and
 * RequestURL.setGameServerUrl(getGameServerUrl()).
 */
package com.mimeno.standin;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class StandInServer {

	public static final int OK = 200;
	public static final int NOT_LOGIN = 301;
	public static final int NO_POWER = 400;
	public static final int NOT_FOUND = 404;
	public static final int WRONG_CODE = 1001;
	public static final int ALREADY_REGISTERED = 1004;
	public static final int WRONG_PASSWORD = 1005;
	public static final int SAME_PASSWORD = 1006;
	public static final int NOT_REGISTERED = 1007;

	/** An account of the platform. */
	public static class Account {
		public String userid;
		public String userName;
		public String mobile;
		public String userCard;
		public String password;
		public String nickname;
		public final List<Map<String, Object>> orders = new ArrayList<Map<String, Object>>();
	}

	private final String gameId;
	private final String appKey;
	private final String appSecret;
	private final String gameName;
	private final Gson gson = new Gson();
	private final Random random = new Random();
	private final List<Account> accounts = new ArrayList<Account>();
	private final Map<String, String> codes = new HashMap<String, String>();
	private final Map<String, Account> certificates = new HashMap<String, Account>();
	private final Map<String, Account> gameCertificates = new HashMap<String, Account>();
	private final Map<Integer, Boolean> records = new HashMap<Integer, Boolean>();
	private final Map<String, List<Map<String, String>>> requests = new HashMap<String, List<Map<String, String>>>();
	private HttpServer server;
	private ExecutorService executor;
	private int nextUserId = 10001;
	private int nextRecordId = 1;
	private int nextOrderNo = 1;

	public StandInServer(String gameId, String appKey, String appSecret, String gameName) {
		this.gameId = gameId;
		this.appKey = appKey;
		this.appSecret = appSecret;
		this.gameName = gameName;
	}

	public synchronized StandInServer start() throws IOException {
		server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
		executor = Executors.newCachedThreadPool();
		server.setExecutor(executor);
		server.createContext("/", this::handle);
		server.start();
		return this;
	}

	public synchronized void stop() {
		if (server != null) {
			server.stop(0);
			executor.shutdownNow();
			server = null;
		}
	}

	public String getBaseUrl() {
		return "http://127.0.0.1:" + server.getAddress().getPort() + "/";
	}

	public String getServerUrl() {
		return getBaseUrl() + "cpa_center/";
	}

	public String getGameServerUrl() {
		return getBaseUrl() + "centerapi/";
	}

	/** The form fields of each request the server got on that path ("user/loginUser.do"), oldest first. */
	public synchronized List<Map<String, String>> requests(String path) {
		List<Map<String, String>> list = requests.get(path);
		return list == null ? new ArrayList<Map<String, String>>() : new ArrayList<Map<String, String>>(list);
	}

	/** The account with that mobile or userCard, null when none. */
	public synchronized Account account(String mobileOrCard) {
		for (Account account : accounts) {
			if (mobileOrCard != null && (mobileOrCard.equals(account.mobile) || mobileOrCard.equals(account.userCard))) {
				return account;
			}
		}
		return null;
	}

	/** The last verification code sent to that phone. */
	public synchronized String lastCode(String phone) {
		return codes.get(phone);
	}

	/** Whether the launch record with that id was closed by a game-exit record. */
	public synchronized boolean isRecordExited(int recordId) {
		return Boolean.TRUE.equals(records.get(recordId));
	}

	private void handle(HttpExchange exchange) throws IOException {
		String path = exchange.getRequestURI().getPath();
		byte[] body;
		String type = "application/json; charset=UTF-8";
		if (path.startsWith("/avatar/")) {
			body = avatar();
			type = "image/png";
		} else {
			Map<String, String> form = parse(read(exchange.getRequestBody()));
			String name = path.replaceFirst("^/(cpa_center|centerapi)/", "");
			Object reply;
			synchronized (this) {
				List<Map<String, String>> list = requests.get(name);
				if (list == null) {
					list = new ArrayList<Map<String, String>>();
					requests.put(name, list);
				}
				list.add(form);
				reply = answer(name, form);
			}
			body = gson.toJson(reply).getBytes("UTF-8");
		}
		exchange.getResponseHeaders().set("Content-Type", type);
		exchange.sendResponseHeaders(200, body.length);
		OutputStream out = exchange.getResponseBody();
		out.write(body);
		out.close();
	}

	private Object answer(String name, Map<String, String> f) {
		Account account;
		switch (name) {
		case "user/loginUser.do":
			account = account(f.get("userMobile"));
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			if (!account.password.equals(f.get("password"))) {
				return error(WRONG_PASSWORD, "密码错误");
			}
			return userReply(account, false);
		case "user/loginGuest.do":
			account = newAccount("", String.format("%06d", random.nextInt(1000000)));
			account.userCard = "dy" + account.userid;
			return userReply(account, true);
		case "user/register.do":
			if (account(f.get("userMobile")) != null) {
				return error(ALREADY_REGISTERED, "账号已注册");
			}
			if (!checkCode(f.get("userMobile"), f.get("code"))) {
				return error(WRONG_CODE, "验证码错误");
			}
			account = newAccount(f.get("userMobile"), f.get("userPassword"));
			account.userCard = "dy" + account.userid;
			return userReply(account, false);
		case "user/logout.do":
			if (certificates.remove(f.get("userCertificate")) == null) {
				return error(NOT_LOGIN, "未登录");
			}
			return error(OK, "注销成功");
		case "phoneCode/getRegCode.do":
			if (account(f.get("phone_number")) != null) {
				return error(ALREADY_REGISTERED, "账号已注册");
			}
			return sendCode(f.get("phone_number"));
		case "phoneCode/getFindPwdCode.do":
			if (account(f.get("phone_number")) == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			return sendCode(f.get("phone_number"));
		case "phoneCode/getBindPhoneCode.do":
		case "phoneCode/getChangePhoneCode.do":
			return sendCode(f.get("phone_number"));
		case "phoneCode/verifyCode.do":
			return checkCode(f.get("phone_number"), f.get("code")) ? error(OK, "验证成功") : error(WRONG_CODE, "验证码错误");
		case "user/findPassword.do":
			account = account(f.get("phone_number"));
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			if (!checkCode(f.get("phone_number"), f.get("code"))) {
				return error(WRONG_CODE, "验证码错误");
			}
			account.password = f.get("password");
			return error(OK, "修改密码成功");
		case "user/checkPassword.do":
			account = account(f.get("userMobile"));
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			return account.password.equals(f.get("userPassword")) ? error(OK, "密码正确") : error(WRONG_PASSWORD, "密码错误");
		case "user/modilyPassword.do":
			account = account(f.get("userMobile"));
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			if (!account.password.equals(f.get("userPasswordOld"))) {
				return error(WRONG_PASSWORD, "密码错误");
			}
			if (account.password.equals(f.get("userPasswordNew"))) {
				return error(SAME_PASSWORD, "新旧密码一致");
			}
			account.password = f.get("userPasswordNew");
			return error(OK, "修改成功");
		case "user/bindPhone.do":
			account = certificates.get(f.get("userCertificate"));
			if (account == null) {
				return error(NOT_LOGIN, "未登录");
			}
			return setMobile(account, f.get("phone_number"), f.get("code"), f.get("phone_number"));
		case "user/changePhone.do":
			account = account(f.get("phone_number"));
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			return setMobile(account, f.get("new_phone_number"), f.get("code"), f.get("phone_number"));
		case "gsRecord/recordAction.do":
			int recordId = nextRecordId++;
			records.put(recordId, false);
			Map<String, Object> record = new HashMap<String, Object>();
			record.put("recordId", recordId);
			return reply("Data", record);
		case "gsRecord/recordGameExit.do":
			Integer id = Integer.valueOf(f.get("id"));
			if (!records.containsKey(id)) {
				return error(NOT_FOUND, "启动记录不存在");
			}
			records.put(id, true);
			return error(OK, "");
		case "sdk/verify.do":
			boolean pass = gameId.equals(f.get("gameId")) && appKey.equals(f.get("appKey"))
					&& appSecret.equals(f.get("masterSecret"));
			return pass ? error(OK, "验证通过") : error(NO_POWER, "没有权限");
		case "pay/order.do":
			return order(certificates.get(f.get("userCertificate")), f);
		case "my/info.do":
			account = certificates.get(f.get("userCertificate"));
			if (account == null) {
				return error(NOT_LOGIN, "未登录");
			}
			Map<String, Object> info = new HashMap<String, Object>();
			info.put("nickname", account.nickname);
			info.put("headPath", getBaseUrl() + "avatar/" + account.userid + ".png");
			info.put("mobile", account.mobile);
			return reply("Data", info);
		case "my/getUserPayInfoRecord.do":
			account = certificates.get(f.get("userCertificate"));
			if (account == null) {
				return error(NOT_LOGIN, "未登录");
			}
			return payRecords(account, Integer.parseInt(f.get("curPage")), Integer.parseInt(f.get("pageData")));
		case "GsUser/cpaUserLogin.do":
			account = null;
			for (Account a : accounts) {
				if (a.userid.equals(f.get("cpaUserId"))) {
					account = a;
				}
			}
			if (account == null) {
				return error(NOT_REGISTERED, "账号未注册");
			}
			String gameCertificate = UUID.randomUUID().toString();
			gameCertificates.put(gameCertificate, account);
			Map<String, Object> gameUser = new HashMap<String, Object>();
			gameUser.put("id", Integer.parseInt(account.userid));
			gameUser.put("userid", account.userid);
			gameUser.put("nickname", account.nickname);
			gameUser.put("mobile", account.mobile);
			gameUser.put("loginName", account.userName);
			gameUser.put("userCard", account.userCard);
			gameUser.put("status", 1);
			gameUser.put("source", 2);
			gameUser.put("mobileDevices", f.get("deviceBrand") + " " + f.get("deviceModel"));
			gameUser.put("userCertificate", gameCertificate);
			return reply("Data", gameUser);
		case "GsUser/exitUser.do":
			return gameCertificates.remove(f.get("userCertificate")) == null ? error(NOT_LOGIN, "未登录") : error(OK, "");
		default:
			return error(NOT_FOUND, "请求资源不存在");
		}
	}

	private Account newAccount(String mobile, String password) {
		Account account = new Account();
		account.userid = String.valueOf(nextUserId++);
		account.userName = "dy" + account.userid;
		account.nickname = "玩家" + account.userid;
		account.mobile = mobile;
		account.password = password;
		accounts.add(account);
		return account;
	}

	private Map<String, Object> userReply(Account account, boolean withPassword) {
		String certificate = UUID.randomUUID().toString();
		certificates.put(certificate, account);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("userid", account.userid);
		data.put("userName", account.userName);
		data.put("mobile", account.mobile);
		data.put("userCard", account.userCard);
		data.put("userCertificate", certificate);
		if (withPassword) {
			data.put("password", account.password);
		}
		return reply("data", data);
	}

	private Map<String, Object> sendCode(String phone) {
		String code = String.format("%06d", random.nextInt(1000000));
		codes.put(phone, code);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("state", 1);
		data.put("code", code);
		return reply("Data", data);
	}

	private boolean checkCode(String phone, String code) {
		return code != null && code.equals(codes.get(phone));
	}

	private Map<String, Object> setMobile(Account account, String mobile, String code, String codePhone) {
		if (!checkCode(codePhone, code) && !checkCode(mobile, code)) {
			return error(WRONG_CODE, "验证码错误");
		}
		Account other = account(mobile);
		if (other != null && other != account) {
			return error(ALREADY_REGISTERED, "手机号已被绑定");
		}
		account.mobile = mobile;
		return error(OK, "绑定成功");
	}

	private Map<String, Object> order(Account account, Map<String, String> f) {
		if (account == null) {
			return error(NOT_LOGIN, "未登录");
		}
		String orderNo = String.format("DY%08d", nextOrderNo++);
		Map<String, Object> order = new HashMap<String, Object>();
		order.put("orderNo", orderNo);
		order.put("createTime", System.currentTimeMillis());
		order.put("gameName", gameName);
		order.put("money", Double.parseDouble(f.get("money")));
		order.put("payType", Integer.parseInt(f.get("payType")));
		account.orders.add(order);
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("orderNo", orderNo);
		data.put("alipaySignLink", "orderNo=" + orderNo + "&goodsName=" + f.get("goodsName") + "&money=" + f.get("money"));
		return reply("Data", data);
	}

	private Map<String, Object> payRecords(Account account, int page, int size) {
		List<Map<String, Object>> list = new ArrayList<Map<String, Object>>();
		for (int i = (page - 1) * size; i >= 0 && i < page * size && i < account.orders.size(); i++) {
			list.add(account.orders.get(i));
		}
		Map<String, Object> data = new HashMap<String, Object>();
		data.put("totalPage", (account.orders.size() + size - 1) / size);
		data.put("dataList", list);
		return reply("Data", data);
	}

	private static Map<String, Object> error(int code, String message) {
		Map<String, Object> reply = new LinkedHashMap<String, Object>();
		reply.put("resultCode", code);
		reply.put("message", message);
		return reply;
	}

	private static Map<String, Object> reply(String key, Object data) {
		Map<String, Object> reply = error(OK, "成功");
		reply.put(key, data);
		return reply;
	}

	private static byte[] avatar() throws IOException {
		java.awt.image.BufferedImage image = new java.awt.image.BufferedImage(32, 32, java.awt.image.BufferedImage.TYPE_INT_RGB);
		for (int x = 0; x < 32; x++) {
			for (int y = 0; y < 32; y++) {
				image.setRGB(x, y, 0x3F7FBF);
			}
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		javax.imageio.ImageIO.write(image, "png", out);
		return out.toByteArray();
	}

	private static String read(InputStream in) throws IOException {
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buffer = new byte[4096];
		int len;
		while ((len = in.read(buffer)) != -1) {
			out.write(buffer, 0, len);
		}
		return out.toString("UTF-8");
	}

	private static Map<String, String> parse(String form) throws IOException {
		Map<String, String> map = new LinkedHashMap<String, String>();
		for (String pair : form.split("&")) {
			int eq = pair.indexOf('=');
			if (eq > 0) {
				map.put(URLDecoder.decode(pair.substring(0, eq), "UTF-8"), URLDecoder.decode(pair.substring(eq + 1), "UTF-8"));
			}
		}
		return map;
	}
}
