/*
 * Robolectric tests of the payment flow from end to end: a shop order group or a direct SDK order
 * goes to the gateway started before each test, and the fields it recorded and the screens that
 * follow are checked. Other tests cover refused gateway answers, known and unknown order queries,
 * the demo form, the extra order forms and signing modes, modes 2 and 3, and the no-network
 * dialogs.
 */
package com.welmebex.mp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.TextView;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.ui.CardNoInputUI;
import com.welmebex.mp.lib.ui.PayWayCheckUI;
import com.welmebex.mp.lib.utils.AppConfig;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.sun.net.httpserver.HttpServer;

import java.net.InetSocketAddress;
import java.security.KeyStore;
import java.security.Signature;
import java.util.Map;

import net.galvivan.shop.R;
import net.galvivan.shop.Wait;
import net.galvivan.shop.bean.OrderGroupList;
import net.galvivan.shop.common.MyShopApplication;
import net.galvivan.shop.pay.payease.PayEase;
import net.galvivan.shop.pay.payease.PayEasePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import standin.PayEaseGateway;

@RunWith(RobolectricTestRunner.class)
public class PaymentTest {
	/**
	 * Started fresh in start(); order(oid) returns the fields it received for that order, or null
	 * when none arrived.
	 */
	private PayEaseGateway gateway;
	private Activity merchant;

	@Before
	public void start() throws Exception {
		gateway = PayEaseGateway.start();
		// Gives the secure settings a fixed Android id before any screen is built.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		// The payment activity plays the merchant: it starts the SDK screens and owns the form
		// fields used below.
		merchant = Robolectric.buildActivity(PayEasePayActivity.class).setup().get();
	}

	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	@Test
	public void aShopOrderGroupGoesThroughTheGatewayToCardInput() throws Exception {
		MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
		// Member id 1 is expected to reach the gateway as v_userref.
		app.setMemberID("1");
		// Two orders, 2 x 39.00 and 1 x 90.00, which add up to the 168.00 group amount.
		String orders = "[{\"extend_order_goods\":[{\"goods_num\":\"2\",\"goods_pay_price\":\"39.00\"}]},"
				+ "{\"extend_order_goods\":[{\"goods_num\":\"1\",\"goods_pay_price\":\"90.00\"}]}]";
		new PayEase(merchant, app, new OrderGroupList("750001", "168.00", orders)).excutePay();
		Intent card = PayFlow.next(merchant, CardNoInputUI.class);

		String oid = card.getStringExtra("v_bankoid");
		// The order id is the date, the merchant id and the pay serial 750001, followed by six
		// digits.
		assertTrue(oid, oid.matches(KeyUtils.getYMD() + "-YOUR_MERCHANT_ID-750001\\d{6}"));
		Map<String, String> kept = gateway.order(oid);
		// Item fields are joined with || in the order of the orders array.
		assertEquals("2||1", kept.get("v_itemquantity"));
		assertEquals("39.00||90.00", kept.get("v_itemunitprice"));
		assertEquals("1", kept.get("v_userref"));
		Activity screen = Robolectric.buildActivity(CardNoInputUI.class, card).setup().get();
		assertEquals(oid, text(screen, R.id.peEtOrderNumber));
		assertEquals("￥168.00", text(screen, R.id.peEtOrderCount));
		assertEquals("galvivan shop", text(screen, R.id.peEtOrderName));

		AppConfig.orderDetail = null; // as when the app is started again on this screen
		// The rebuilt card screen must get its order from the intent alone.
		screen = Robolectric.buildActivity(CardNoInputUI.class, card).setup().get();
		assertEquals(oid, text(screen, R.id.peEtOrderNumber));
	}

	@Test
	public void gatewayAnswersWithoutTheRightSignAreRefused() throws Exception {
		// An answer that parses but carries sign 0, so its signature check must fail.
		final byte[] forged = ("<ordermessage><status>0</status><mid>M</mid><oid>o</oid><pstatus>0</pstatus><amount>1.00</amount>"
				+ "<moneytype>0</moneytype><sign>0</sign></ordermessage>").getBytes("UTF-8");
		// Port 0 lets the system pick a free port, which is read back through getAddress.
		HttpServer server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
		server.createContext("/", exchange -> {
			exchange.sendResponseHeaders(200, forged.length);
			exchange.getResponseBody().write(forged);
			exchange.close();
		});
		server.start();
		// The AppConfig prefixes are static, so their values are saved and restored in finally for
		// later tests.
		String submit = AppConfig.payNetworkPrefix;
		String query = AppConfig.queryNetworkPrefix;
		String error = merchant.getString(com.welmebex.mp.pay.R.string.data_check_error);
		try {
			// First the order submit goes to the local server, so the submit answer is the one
			// refused.
			AppConfig.payNetworkPrefix = "http://127.0.0.1:" + server.getAddress().getPort();
			new PayEasePay(merchant, PayFlow.merchant, "k", "u", 1).createOrder("M", "o", "1.00", "u", "g", "t", "1", "1.00", "", true, "1");
			Wait.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));

			// Reset so that the next wait cannot be met by the first toast.
			ShadowToast.reset();
			AppConfig.payNetworkPrefix = submit;
			// Then the submit prefix is restored, and only the order query reaches the local
			// server.
			AppConfig.queryNetworkPrefix = "http://127.0.0.1:" + server.getAddress().getPort();
			new PayEasePay(merchant, PayFlow.merchant, "k", "u", 1).createOrder("M", "o", "1.00", "u", "g", "t", "1", "1.00", "", true, "1");
			Wait.until(() -> error.equals(ShadowToast.getTextOfLatestToast()));
		} finally {
			AppConfig.payNetworkPrefix = submit;
			AppConfig.queryNetworkPrefix = query;
			server.stop(0);
		}
	}

	@Test
	public void startPayQueriesAKnownOrderAndStopsOnAnUnknownOne() throws Exception {
		new PayEase(merchant, null, new OrderGroupList("750010", "", "[]")).startPay(); // no amount: nothing is asked
		((PayEasePayActivity) merchant).startPay();
		// Serial 750009 has no order at the gateway yet, so the query ends in the busy toast.
		OrderGroupList group = new OrderGroupList("750009", "20.00", "[]");
		new PayEase(merchant, null, group).startPay();
		Wait.until(() -> "Server busy, please try again later".equals(ShadowToast.getTextOfLatestToast()));

		// Creates that order under the oid built from today's date, the merchant id and the
		// serial.
		new PayEasePay(merchant, PayFlow.merchant, "key", "url", 1).createOrder("YOUR_MERCHANT_ID",
				KeyUtils.getYMD() + "-YOUR_MERCHANT_ID-750009", "20.00", "1", "g", "t", "1", "20.00", "", true, "1");
		// Consumes the card screen started by creating the order, so the next wait sees only the
		// one from startPay.
		PayFlow.next(merchant, CardNoInputUI.class);
		new PayEase(merchant, null, group).startPay();
		assertEquals(KeyUtils.getYMD() + "-YOUR_MERCHANT_ID-750009", PayFlow.next(merchant, CardNoInputUI.class).getStringExtra("v_bankoid"));

		// An order with an empty amount is expected to end in the deal_failed toast.
		new PayEasePay(merchant, PayFlow.merchant, "key", "url", 1).createOrder("M", "oid-without-amount", "", "1", "g", "t",
				"1", "1", "", true, "1");
		Wait.until(() -> merchant.getString(com.welmebex.mp.pay.R.string.deal_failed).equals(ShadowToast.getTextOfLatestToast()));
	}

	@Test
	public void theDemoScreenCreatesAnOrderFromItsFields() throws Exception {
		((EditText) merchant.findViewById(R.id.etAmount)).setText("12.50");
		((EditText) merchant.findViewById(R.id.etMid)).setText("8888");
		// Only the amount and mid are filled, so the click is refused with a toast saying
		// something is empty.
		merchant.findViewById(R.id.btnCreateOrder).performClick();
		assertEquals("有东西为空", ShadowToast.getTextOfLatestToast());

		((EditText) merchant.findViewById(R.id.what)).setText("buyer");
		// The what field is expected to reach the gateway as v_userref.
		merchant.findViewById(R.id.btnCreateOrder).performClick();
		String oid = PayFlow.next(merchant, CardNoInputUI.class).getStringExtra("v_bankoid");
		// The screen builds its order id from an eight-digit date, the entered mid and six digits.
		assertTrue(oid, oid.matches("\\d{8}-8888-\\d{6}"));
		assertEquals("12.50", gateway.order(oid).get("v_amount"));
		assertEquals("buyer", gateway.order(oid).get("v_userref"));
	}

	private Map<String, String> submitted(PayEasePay pay, String oid) throws Exception {
		// Waits for the screen that follows submission (the pay-way check for oids starting with
		// w, otherwise the card screen), then returns the gateway's record.
		PayFlow.next(merchant, oid.startsWith("w") ? PayWayCheckUI.class : CardNoInputUI.class);
		return gateway.order(oid);
	}

	private static String signedData(Map<String, String> p) {
		// Fields in the order the signature covers: money type, date, amount, receiver name, order
		// id, merchant id and notify URL.
		return p.get("v_moneytype") + p.get("v_ymd") + p.get("v_amount") + p.get("v_rcvname") + p.get("v_oid") + p.get("v_mid") + p.get("v_url");
	}

	@Test
	public void theOtherOrderFormsAndEachSigningMode() throws Exception {
		PayEasePay pay = new PayEasePay(merchant, PayFlow.merchant, "md5key", "http://merchant.example/notify", 1);
		// The twelfth argument becomes v_merdata, and v_pmode 904 and the constructor's notify URL
		// are expected in the request.
		pay.createOrder("M1", "o-merdata", "5.00", "u", "g", "t", "1", "5.00", "", false, "1", "custom");
		Map<String, String> p = submitted(pay, "o-merdata");
		assertEquals("custom", p.get("v_merdata"));
		assertEquals("904", p.get("v_pmode"));
		assertEquals("http://merchant.example/notify", p.get("v_url"));
		// In this mode v_md5info is the keyed MD5 of signedData, using the constructor's key.
		assertEquals(KeyUtils.getMD5Str(signedData(p), "md5key"), p.get("v_md5info"));

		// The seventh extra value is expected in v_merdata7, while v_merdata falls back to admin.
		pay.createOrder("M1", "o-seven", "6.00", "u", "g", "t", "1", "6.00", "", false, "2", "d1", "d2", "d3", "d4", "d5", "d6", "d7");
		p = submitted(pay, "o-seven");
		assertEquals("d7", p.get("v_merdata7"));
		assertEquals("admin", p.get("v_merdata"));
		assertEquals(KeyUtils.getMD5Str(signedData(p), "md5key"), p.get("v_md5info"));

		// With cert as the mode, v_md5info is instead a hex SHA256withRSA signature over the same
		// string.
		pay.createOrder("M1", "o-cert", "7.00", "u", "g", "t", "1", "7.00", "", false, "cert");
		p = submitted(pay, "o-cert");
		KeyStore store = KeyStore.getInstance("PKCS12");
		// The certificate under the first alias of the bundled PKCS12 file must verify that
		// signature.
		store.load(merchant.getAssets().open("payease_cfca_888.pfx"), "123456".toCharArray());
		Signature rsa = Signature.getInstance("SHA256withRSA");
		rsa.initVerify(store.getCertificate(store.aliases().nextElement()));
		rsa.update(signedData(p).getBytes("UTF-8"));
		assertTrue(rsa.verify(hex(p.get("v_md5info"))));
	}

	/**
	 * Two hex digits per byte, e.g. 0aff gives 10 and -1, because 255 wraps when cast to byte.
	 */
	private static byte[] hex(String text) {
		byte[] bytes = new byte[text.length() / 2];
		for (int i = 0; i < bytes.length; i++) {
			bytes[i] = (byte) Integer.parseInt(text.substring(2 * i, 2 * i + 2), 16);
		}
		return bytes;
	}

	@Test
	public void payModesTwoAndThreeCheckThePayWayThenTakeTheCard() throws Exception {
		for (int mode = 2; mode <= 3; mode++) {
			new PayEasePay(merchant, PayFlow.merchant, "k", "u", mode).createOrder("M", "w" + mode, "1.00", "u", "g", "t", "1",
					"1.00", "", true, "1");
			Intent way = PayFlow.next(merchant, PayWayCheckUI.class);
			Activity check = Robolectric.buildActivity(PayWayCheckUI.class, way).setup().get();
			// The constructor's key must reach the card screen as theMd5Key, and the check screen
			// must finish itself.
			Intent card = PayFlow.next(check, CardNoInputUI.class);
			assertEquals("k", card.getStringExtra("theMd5Key"));
			assertTrue(check.isFinishing());
		}
	}

	@Test
	public void withoutANetworkTheSdkOffersTheSettings() throws Exception {
		ConnectivityManager cm = (ConnectivityManager) merchant.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, createOrder offers the network settings instead of submitting.
		shadowOf(cm).setActiveNetworkInfo(null);
		PayEasePay pay = new PayEasePay(merchant, PayFlow.merchant, "k", "u", 1);
		pay.createOrder("M", "offline", "1.00", "u", "g", "t", "1", "1.00", "", true, "1");
		AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(merchant.getString(com.welmebex.mp.pay.R.string.set_network), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		// Runs the click's queued main-thread work so that the started activity is recorded.
		shadowOf(Looper.getMainLooper()).idle();
		assertEquals(Settings.ACTION_WIRELESS_SETTINGS, shadowOf(merchant).getNextStartedActivity().getAction());

		// startPay shows the no_network dialog, whose button is only expected to start some
		// activity.
		pay.startPay("M", "offline", "1.00", "");
		dialog = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals(merchant.getString(com.welmebex.mp.pay.R.string.no_network), shadowOf(dialog).getMessage().toString());
		dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertNotNull(shadowOf(merchant).getNextStartedActivity());
		// Neither call reached the gateway.
		assertEquals(null, gateway.order("offline"));
	}
}
