/*
 * Drives the payment SDK's screens under Robolectric: card-number entry, the billing form, the
 * country and province pickers, and the result screen. Each test builds a screen from an intent,
 * acts on its views, then uses PayFlow.next to get the intent that screen opened for a given
 * screen class and checks what was handed on. Setup starts PayEaseGateway, sets the secure
 * ANDROID_ID, builds a PayEasePayActivity as the merchant screen and clears PayFlow.merchantGot,
 * so each test starts from the same state.
 */
package com.welmebex.mp.lib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.welmebex.mp.lib.domain.PopupPayMsg;
import com.welmebex.mp.lib.domain.QuickPayMsg;
import com.welmebex.mp.lib.domain.ResultMsg;
import com.welmebex.mp.lib.domain.UpmpPayMsg;
import com.welmebex.mp.lib.domain.UpmpVerifyPay;
import com.welmebex.mp.lib.ui.CardNoInputUI;
import com.welmebex.mp.lib.ui.CountrySideUI;
import com.welmebex.mp.lib.ui.FKPayUI;
import com.welmebex.mp.lib.ui.NationSideUI;
import com.welmebex.mp.lib.ui.PEPayResultUI;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.pay.R;

import java.time.Duration;
import java.util.HashMap;

import net.galvivan.shop.Wait;
import net.galvivan.shop.bean.OrderGroupList;
import net.galvivan.shop.pay.payease.PayEase;
import net.galvivan.shop.pay.payease.PayEasePayActivity;
import net.galvivan.shop.ui.mine.OrderListActivity;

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
public class SdkScreensTest {
	/**
	 * Merchant activity that the SDK screens are launched from; the OK test expects it to open the
	 * order list.
	 */
	private Activity merchant;
	/**
	 * Started again before each test; the billing test reads back the fields it received for an
	 * order id.
	 */
	private PayEaseGateway gateway;

	@Before
	public void start() throws Exception {
		gateway = PayEaseGateway.start();
		// Set before any screen is built, so every test sees the same device id.
		Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "9774d56d682e549c");
		merchant = Robolectric.buildActivity(PayEasePayActivity.class).setup().get();
		// merchantGot is static and would otherwise keep codes from earlier tests; the exit test
		// looks for 4 in it.
		PayFlow.merchantGot.clear();
	}

	/**
	 * Throws ClassCastException if the view is not a TextView, and NullPointerException if the
	 * screen has no such id.
	 */
	private static String text(Activity screen, int id) {
		return ((TextView) screen.findViewById(id)).getText().toString();
	}

	private static void type(Activity screen, int id, String text) {
		((EditText) screen.findViewById(id)).setText(text);
	}

	/** Picks a row of a side screen opened by the screen and hands its result back. */
	private static void pick(Activity screen, Class<? extends Activity> side, String row) throws Exception {
		// Keeps the exact intent the screen started, so the result below is delivered against that
		// same request.
		Intent open = PayFlow.next(screen, side);
		Activity list = Robolectric.buildActivity(side, open).setup().get();
		ListView view = (ListView) list.findViewById(R.id.side_list);
		int position = 0;
		// Compares adapter items with the label by equality; the row must be in the list, since
		// the loop has no end check.
		while (!row.equals(view.getAdapter().getItem(position))) {
			position++;
		}
		// Clicking the row is what makes the side screen set its result and finish, as the next
		// assertion requires.
		view.performItemClick(null, position, position);
		assertTrue(list.isFinishing());
		// Hands the side screen's result code and data to the caller, as the framework does once
		// the side screen finishes.
		shadowOf(screen).receiveResult(open, shadowOf(list).getResultCode(), shadowOf(list).getResultIntent());
	}

	@Test
	public void cardInputFormatsFillsPicksSubmitsAndExits() throws Exception {
		// The card number is prefilled, so the field first shows it masked, with only the first
		// and last four digits visible.
		Intent intent = PayFlow.toCardInput(merchant, "card-1", "6222280023456321");
		CardNoInputUI card = Robolectric.buildActivity(CardNoInputUI.class, intent).setup().get();
		EditText cardNo = (EditText) card.findViewById(R.id.etPECardNo);
		assertEquals("6222********6321", cardNo.getText().toString());
		// Appending to the masked text clears the field rather than extending it.
		cardNo.append("7");
		assertEquals("", cardNo.getText().toString());
		cardNo.setText("6222280023456321");
		// Set in full, the number is grouped in fours, yet the submitted map below carries the
		// bare digits.
		assertEquals("6222 2800 2345 6321", cardNo.getText().toString());

		card.findViewById(R.id.peIdType).performClick();
		// Chooses the second entry of the ID-type dialog; the field then shows
		// KeyUtils.getIDS()[1].
		shadowOf(ShadowAlertDialog.getLatestAlertDialog()).clickOnItem(1);
		assertEquals(KeyUtils.getIDS()[1], text(card, R.id.peIdType));
		card.findViewById(R.id.peIdCountry).performClick();
		pick(card, CountrySideUI.class, "China");
		assertEquals("China", text(card, R.id.peIdCountry));

		card.findViewById(R.id.btnPESubmit).performClick();
		// Submit passes the collected fields to FKPayUI as a HashMap under "map"; v_oid is the
		// order id given to toCardInput.
		HashMap<?, ?> map = (HashMap<?, ?>) PayFlow.next(card, FKPayUI.class).getSerializableExtra("map");
		assertEquals("6222280023456321", map.get("v_cardno"));
		assertEquals("card-1", map.get("v_oid"));

		// Back asks for confirmation; the merchant records code 4 only after the positive button
		// is clicked and the main looper has run.
		card.onBackPressed();
		ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		shadowOf(Looper.getMainLooper()).idle();
		assertTrue(PayFlow.merchantGot.contains(4));
		assertTrue(card.isFinishing());
	}

	@Test
	public void aRefusedCardShowsTheFailedResult() throws Exception {
		CardNoInputUI card = Robolectric.buildActivity(CardNoInputUI.class, PayFlow.toCardInput(merchant, "card-2", "")).setup().get();
		// Six quick submits on the empty form, then 300 seconds of looper time; after that wait a
		// submit must not show the timeout text.
		for (int i = 0; i < 6; i++) {
			card.findViewById(R.id.btnPESubmit).performClick();
		}
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(300));
		card.findViewById(R.id.btnPESubmit).performClick();
		assertFalse(card.getString(R.string.timeout).equals(ShadowToast.getTextOfLatestToast()));
		// finish() only marks the screen as finishing, so its views still respond; a short number
		// such as "1234" leads to a result with retCode "1".
		card.finish();
		type(card, R.id.etPECardNo, "1234");
		card.findViewById(R.id.btnPESubmit).performClick();
		ResultMsg result = (ResultMsg) PayFlow.next(card, PEPayResultUI.class).getSerializableExtra("visaPayReturnMsg");
		assertEquals("1", result.retCode);
	}

	@Test
	public void billingFormChecksEachFieldAndPays() throws Exception {
		CardNoInputUI card = Robolectric.buildActivity(CardNoInputUI.class, PayFlow.toCardInput(merchant, "bill-1", "")).setup().get();
		type(card, R.id.etPECardNo, "6222280023456321");
		card.findViewById(R.id.btnPESubmit).performClick();
		// Builds the billing screen from the exact intent the card screen started.
		final FKPayUI bill = Robolectric.buildActivity(FKPayUI.class, PayFlow.next(card, FKPayUI.class)).setup().get();
		// The country label is filled in later, so the test polls until it has text; it defaults
		// to the United States.
		Wait.until(() -> text(bill, R.id.fk_country_tv).length() > 0);
		assertEquals("United States of America", text(bill, R.id.fk_country_tv));

		// Each row names the field to fill after a submit and the toast that submit must show.
		// Fields are checked in this order, so the form is completed one field per pass. The
		// province has no id here because it is picked through NationSideUI rather than typed.
		String[][] steps = { { null, "Province should not be empty" }, { "fk_city", "City should not be empty" },
				{ "fk_street", "Street should not be empty" }, { "fk_post", "Post should not be empty" },
				{ "pfk_tel", "Telephone should not be empty" }, { "fk_email", "Email should not be empty" } };
		// Values typed at the same index as steps; index 0 goes unused because the province is
		// picked.
		String[] values = { "", "New York", "1 Main St", "1000A", "2125550100", "a@b.cn" };
		for (int i = 0; i < steps.length; i++) {
			bill.findViewById(R.id.peBtnSubmit).performClick();
			assertEquals(steps[i][1], ShadowToast.getTextOfLatestToast());
			if (i == 0) {
				bill.findViewById(R.id.fk_province_tv).performClick();
				pick(bill, NationSideUI.class, "New York");
			} else {
				// Looks up the view id from its resource name, which lets steps hold names instead
				// of R.id constants.
				type(bill, bill.getResources().getIdentifier(steps[i][0], "id", bill.getPackageName()), values[i]);
			}
		}
		// With every field filled, post code "1000A" still fails a format check and gets the
		// generic message; "10001" then passes.
		bill.findViewById(R.id.peBtnSubmit).performClick();
		assertEquals("please input the right message", ShadowToast.getTextOfLatestToast());
		type(bill, R.id.fk_post, "10001");
		bill.findViewById(R.id.peBtnSubmit).performClick();
		ResultMsg result = (ResultMsg) PayFlow.next(bill, PEPayResultUI.class).getSerializableExtra("visaPayReturnMsg");
		// Status "30" is shown as a failure; the gateway's copy of the order has v_billcountry
		// "840" for the default country.
		assertEquals("30", result.status);
		assertEquals("840", gateway.order("bill-1").get("v_billcountry"));

		// Picking another country clears the province chosen for the earlier one.
		bill.findViewById(R.id.fk_country_tv).performClick();
		pick(bill, CountrySideUI.class, "Canada");
		assertEquals("Canada", text(bill, R.id.fk_country_tv));
		assertEquals("", text(bill, R.id.fk_province_tv));
	}

	/**
	 * The extra key decides which message kind the result screen reads.
	 */
	private static PEPayResultUI result(String extra, ResultMsg msg) {
		return Robolectric.buildActivity(PEPayResultUI.class, new Intent().putExtra(extra, msg)).setup().get();
	}

	/**
	 * Fills the message in place and returns that same instance, so one object serves every case
	 * of a kind.
	 */
	private static <T extends ResultMsg> T msg(T msg, String retCode, String status) {
		msg.retCode = retCode;
		msg.status = status;
		msg.message = "m";
		return msg;
	}

	@Test
	public void resultScreenTellsFailedSuccessOrUnknownForEachKind() throws Exception {
		// Extra keys, matched by index with the message classes in kinds.
		String[] extras = { "visaPayReturnMsg", "peupopPayMsg", "peQuickPayMsg", "peUpmpPayMsg", "upmpVerifyPay" };
		for (String extra : extras) {
			// Created anew on each outer pass, so each extra gets fresh instances.
			ResultMsg[] kinds = { new ResultMsg(), new PopupPayMsg(), new QuickPayMsg(), new UpmpPayMsg(), new UpmpVerifyPay() };
			ResultMsg kind = kinds[java.util.Arrays.asList(extras).indexOf(extra)];
			// Each case holds retCode, status, expected text and expected image name. A non-zero
			// retCode fails whatever the status; with retCode "0", "20" is success, "30" is
			// failure and "1" is unknown.
			String[][] cases = { { "1", "", "支付失败", "payease_fail" }, { "0", "30", "支付失败", "payease_fail" },
					{ "0", "20", "支付成功", "payease_success" }, { "0", "1", "支付结果未知", "payease_what" } };
			for (String[] c : cases) {
				// UpmpVerifyPay with status "1" starts the countdown instead, which the
				// pending-verify test covers.
				if (extra.equals("upmpVerifyPay") && c[1].equals("1")) {
					continue;
				}
				PEPayResultUI screen = result(extra, msg(kind, c[0], c[1]));
				assertEquals(extra + c[1], c[2], text(screen, R.id.peTvStatus));
				// Finds the drawable resource that the status image's background was created from,
				// then compares its entry name.
				int res = shadowOf(((android.widget.ImageView) screen.findViewById(R.id.peIvStatus)).getBackground()).getCreatedFromResId();
				assertEquals(c[3], screen.getResources().getResourceEntryName(res));
			}
		}
	}

	@Test
	public void okHandsThePayStateToTheShopWhichOpensItsOrders() throws Exception {
		// A payment is started from the merchant first, so OK on the result screen has a shop to
		// return to, and the shop opens its order list titled 全部订单.
		new PayEase(merchant, null, new OrderGroupList("750077", "1.00", "[]")).startPay();
		PEPayResultUI screen = result("visaPayReturnMsg", msg(new ResultMsg(), "0", "20"));
		screen.findViewById(R.id.peBtnSubmit).performClick();
		assertEquals("支付完成！", ShadowToast.getTextOfLatestToast());
		Intent orders = PayFlow.next(merchant, OrderListActivity.class);
		assertEquals("全部订单", orders.getStringExtra("title"));
		assertTrue(screen.isFinishing());
		// Even after finishing, setContentView places content inside frame_content, so the screen
		// wraps its layout in that container.
		TextView shown = new TextView(screen);
		screen.setContentView(shown);
		assertEquals(screen.findViewById(R.id.frame_content), shown.getParent());
	}

	@Test
	public void aPendingVerifyCountsDownThenQueriesAndRefreshQueriesToo() throws Exception {
		PayFlow.toCardInput(merchant, "pending-1", "");
		PEPayResultUI screen = result("upmpVerifyPay", msg(new UpmpVerifyPay(), "0", "1"));
		// Two seconds in, a popup shows 14; sixteen more seconds end the countdown, run the query,
		// close the popup and open a result screen with status "30".
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
		android.widget.PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertTrue(popup.isShowing());
		assertEquals("14", ((TextView) popup.getContentView()).getText().toString());
		assertFalse(screen.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(16));
		ResultMsg queried = (ResultMsg) PayFlow.next(screen, PEPayResultUI.class).getSerializableExtra("visaPayReturnMsg");
		assertEquals("30", queried.status);
		assertFalse(popup.isShowing());
		assertTrue(screen.isFinishing());

		// On a failed result, refresh queries again and opens another result screen that carries
		// the gateway's message.
		PEPayResultUI failed = result("visaPayReturnMsg", queried);
		failed.findViewById(R.id.refresh_btn).performClick();
		assertEquals("order not paid", ((ResultMsg) PayFlow.next(failed, PEPayResultUI.class).getSerializableExtra("visaPayReturnMsg")).message);
	}
}
