/*
 * Stand-in for the PayEase payment gateway (a billing service: a plain stand-in that lets the SDK run,
 * and answers unpaid). It listens on http :8080 of this machine, the port of the gateway host that
 * AppConfig names (the build's hosts file points that host at 127.0.0.1), and keeps the submitted
 * orders, with the billing details a pay adds, in memory. Its order messages carry an MD5 sign, which the
 * SDK checks.
 */
package standin;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.math.BigInteger;
import java.net.InetSocketAddress;
import java.security.MessageDigest;
import java.util.HashMap;
import java.util.Map;

public class PayEaseGateway implements HttpHandler {
	private static PayEaseGateway running;

	private final Map<String, Map<String, String>> orders = new HashMap<String, Map<String, String>>();

	/** Starts the stand-in once per JVM, or forgets the orders of the running one. */
	public static synchronized PayEaseGateway start() throws IOException {
		if (running == null) {
			running = new PayEaseGateway();
			HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", 8080), 0);
			http.createContext("/mobile/", running);
			http.start();
		}
		synchronized (running) {
			running.orders.clear();
		}
		return running;
	}

	/** The parameters an order was submitted with, or null. */
	public synchronized Map<String, String> order(String oid) {
		return orders.get(oid);
	}

	@Override
	public void handle(HttpExchange exchange) throws IOException {
		Map<String, String> q = ShopApi.parse(new String(ShopApi.readAll(exchange.getRequestBody()), "UTF-8"));
		String body;
		synchronized (this) {
			body = answer(exchange.getRequestURI().getPath().substring("/mobile/".length()), q);
		}
		byte[] bytes = body.getBytes("UTF-8");
		exchange.getResponseHeaders().set("Content-Type", "text/xml; charset=UTF-8");
		exchange.sendResponseHeaders(body.equals("") ? 404 : 200, bytes.length == 0 ? -1 : bytes.length);
		OutputStream out = exchange.getResponseBody();
		out.write(bytes);
		out.close();
	}

	private String answer(String call, Map<String, String> q) {
		String mid = q.get("v_mid");
		String oid = q.get("v_oid");
		Map<String, String> order = orders.get(oid);
		if (call.equals("ordersubmit")) {
			if (empty(oid) || empty(q.get("v_amount"))) {
				return submitted("1", mid, oid, "<statusdesc>v_oid and v_amount are required</statusdesc>");
			}
			orders.put(oid, q);
			return submitted("0", mid, oid, "<orderamount>" + q.get("v_amount") + "</orderamount>");
		} else if (call.equals("status")) {
			return order == null ? "<fsmessage><status>1</status><statusdesc>unknown order</statusdesc></fsmessage>"
					: "<fsmessage><status>0</status><mid>" + mid + "</mid><datamodel>0</datamodel><serviceoption>0</serviceoption>"
							+ "<clientkey>" + md5(oid).substring(0, 16) + "</clientkey></fsmessage>";
		} else if (call.equals("orderquery")) {
			if (order == null || !md5(mid + oid).equals(q.get("v_mac"))) {
				return "<ordermessage><status>1</status><statusdesc>unknown order or bad v_mac</statusdesc></ordermessage>";
			}
			String amount = order.get("v_amount");
			String moneytype = empty(order.get("v_moneytype")) ? "0" : order.get("v_moneytype");
			return "<ordermessage><status>0</status><mid>" + order.get("v_mid") + "</mid><oid>" + oid + "</oid><pstatus>0</pstatus>"
					+ "<amount>" + amount + "</amount><moneytype>" + moneytype + "</moneytype><servicetype>9</servicetype>"
					+ "<isshowmername>1</isshowmername><mername>galvivan shop</mername><sign>" + md5(oid + "0" + amount + moneytype)
					+ "</sign></ordermessage>";
		} else if (call.equals("cardsubmit")) {
			String card = q.get("v_cardno");
			if (order == null || card == null || !card.matches("\\d{13,19}") || !md5(mid + oid + card + "0").equals(q.get("v_mac"))) {
				return result("1", "", "card or order refused");
			}
			return result("0", "1", "card accepted");
		} else if (call.equals("pay") || call.equals("resultquery")) {
			if (order != null && call.equals("pay")) {
				order.putAll(q);
			}
			return order == null ? result("1", "", "unknown order") : result("0", "30", "order not paid");
		}
		return "";
	}

	/** An order submit's answer, signed over its status, mid, oid and service type. */
	private static String submitted(String status, String mid, String oid, String more) {
		return "<ordermessage><status>" + status + "</status><mid>" + mid + "</mid><oid>" + oid + "</oid><servicetype>9</servicetype>"
				+ more + "<sign>" + md5(status + mid + oid + "9") + "</sign></ordermessage>";
	}

	private static String result(String retcode, String status, String message) {
		return "<payresult><retcode>" + retcode + "</retcode><status>" + status + "</status><message>" + message
				+ "</message></payresult>";
	}

	private static boolean empty(String value) {
		return value == null || value.equals("");
	}

	private static String md5(String data) {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(data.getBytes("UTF-8"));
			return String.format("%032x", new BigInteger(1, digest));
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}
}
