package standin;

import com.ixderen.gamesdk.unit.Util;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.TreeMap;
import java.util.UUID;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Stand-in for the game platform's server and its pay server (a game's servers, not rebuilt here):
 * one HTTP server on 127.0.0.1 that keeps games, accounts and card orders in memory and checks each
 * request's sign, the md5 of its values in key order and the API key. Card payments answer unpaid
 * (transStatus "02") unless a test's own call sets cardStatus.
 */
public class PlatformServer {
	public static final String API_KEY = "YOUR_API_KEY";
	public static final String SFT_SENDER_KEY = "sft-sender-key";

	/** appid -> appkey of the games that checkplatform knows */
	public final Map<String, String> apps = new HashMap<String, String>();
	/** gamecode -> game name, for the pay server */
	public final Map<String, String> games = new HashMap<String, String>();
	public String cardStatus = "02";

	private final Map<String, String> passwords = new HashMap<String, String>();
	private final Map<String, Integer> userIds = new HashMap<String, Integer>();
	private final Map<String, String> cardOrders = new HashMap<String, String>();
	private HttpServer server;

	public PlatformServer() {
		apps.put("YOUR_GAME_CODE", "YOUR_GAME_KEY");
		games.put("ZCWL", "战场物语");
	}

	/** Starts on a free port of 127.0.0.1 and points the SDK's platform and pay URLs at it. */
	public void start() throws IOException {
		server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", this::handle);
		server.start();
		String url = "http://127.0.0.1:" + server.getAddress().getPort() + "/";
		System.setProperty("ixderen.platform.url", url);
		System.setProperty("ixderen.pay.url", url);
	}

	public void stop() {
		server.stop(0);
	}

	private synchronized void handle(HttpExchange exchange) throws IOException {
		String action = exchange.getRequestURI().getPath().replaceFirst("^/", "").replaceFirst("\\.aspx$", "");
		String query = "POST".equals(exchange.getRequestMethod())
				? new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8)
				: exchange.getRequestURI().getRawQuery();
		Map<String, String> params = parse(query);
		String answer;
		try {
			answer = signed(params) ? answer(action, params, exchange) : refusal(action);
		} catch (JSONException e) {
			throw new IOException(e);
		}
		byte[] body = answer.getBytes(StandardCharsets.UTF_8);
		exchange.sendResponseHeaders(200, body.length);
		try (OutputStream out = exchange.getResponseBody()) {
			out.write(body);
		}
	}

	private String answer(String action, Map<String, String> p, HttpExchange exchange) throws JSONException {
		switch (action) {
		case "checkplatform":
			return p.get("appkey").equals(apps.get(p.get("appid"))) ? "1" : "0";
		case "register":
			if (passwords.containsKey(p.get("username"))) {
				return "-1";
			}
			if (p.get("username").isEmpty() || p.get("pwd").isEmpty()) {
				return "0";
			}
			passwords.put(p.get("username"), p.get("pwd"));
			userIds.put(p.get("username"), 10000 + userIds.size() + 1);
			return "1";
		case "login":
			if (!p.get("pwd").equals(passwords.get(p.get("username")))) {
				return "0";
			}
			return "1," + p.get("username") + "," + userIds.get(p.get("username"));
		case "info":
			return info(p.get("gamecode"), exchange.getRemoteAddress().getAddress().getHostAddress());
		case "Sign/SFTCARD_Sign":
			String transNo = "T" + (cardOrders.size() + 1) + Util.getUnixTimespan();
			String tokenId = UUID.randomUUID().toString();
			cardOrders.put(transNo, tokenId);
			return ok(new JSONObject().put("transNo", transNo).put("tokenId", tokenId)
					.put("sessionId", UUID.randomUUID().toString()).toString());
		case "Sign/SFTCARD_Pay":
			if (!p.get("tokenId").equals(cardOrders.get(p.get("transNo")))) {
				return refusal(action);
			}
			boolean ended = cardStatus.equals("01") || cardStatus.equals("02");
			return ok(new JSONObject().put("transStatus", cardStatus)
					.put("errorMsg", ended ? "" : "交易处理中").toString());
		case "Sign/ALIPAY_Sign":
			String order = "out_trade_no=\"" + p.get("gamecode") + p.get("time") + "\"&subject=\"" + p.get("subject")
					+ "\"&total_fee=\"" + p.get("price") + "\"&notify_url=\"" + p.get("notifyurl") + "\"";
			return ok(order + "&sign=\"" + Util.md5(order + API_KEY) + "\"&sign_type=\"MD5\"");
		default:
			return refusal(action);
		}
	}

	private String info(String gameCode, String ip) throws JSONException {
		if (!games.containsKey(gameCode)) {
			return new JSONObject().put("errorno", 1).toString();
		}
		JSONObject game = new JSONObject().put("gamename", games.get(gameCode)).put("subject", "元宝").put("rate", 10);
		JSONArray pays = new JSONArray()
				.put(payType("SFT", "盛付通", SFT_SENDER_KEY))
				.put(payType("ALIPAY", "支付宝", "alipay-sender-key"));
		return new JSONObject().put("errorno", 0).put("Ip", ip).put("game", game).put("pays", pays).toString();
	}

	private JSONObject payType(String code, String name, String senderKey) throws JSONException {
		return new JSONObject().put("paycode", code).put("payname", name).put("senderid", code + "-sender")
				.put("senderkey", senderKey).put("pageurl", "http://result.example/result.html")
				.put("notifyurl", "http://notify.example/Notify/" + code + "_Notify.aspx");
	}

	private String ok(String msg) throws JSONException {
		return new JSONObject().put("errorno", 0).put("msg", msg).toString();
	}

	/** The platform's pages answer "0", the pay server's errorno 1. */
	private String refusal(String action) throws JSONException {
		boolean platform = action.equals("checkplatform") || action.equals("register") || action.equals("login");
		return platform ? "0" : new JSONObject().put("errorno", 1).toString();
	}

	private boolean signed(Map<String, String> params) {
		String sign = params.remove("sign");
		String toSign = "";
		for (String value : params.values()) {
			toSign += value;
		}
		return Util.md5(toSign + API_KEY).equals(sign);
	}

	private static Map<String, String> parse(String query) {
		Map<String, String> params = new TreeMap<String, String>();
		if (query != null) {
			for (String pair : query.split("&")) {
				int eq = pair.indexOf('=');
				if (eq > 0) {
					params.put(pair.substring(0, eq),
							URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
				}
			}
		}
		return params;
	}
}
