/*
 * Tests phone registration on ZczhActivity against ShopApi, which serves the bundled shop data and
 * gives back the SMS code sent to each phone. The success path asks for a code, submits it, and
 * then checks that the application broadcasts, connects its socket and keeps the login key, user
 * name and member id. It rebuilds a MyShopApplication on the same base context to show those
 * values survive. The refusal path checks the toast for a short phone number, empty fields,
 * different passwords and a wrong code. Replies arrive on other threads, so steps wait with
 * Wait.until.
 */
package net.galvivan.shop;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.ContextWrapper;
import android.widget.EditText;
import android.widget.TextView;

import io.socket.client.Socket;

import java.lang.reflect.Method;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;

import net.galvivan.shop.common.MyShopApplication;
import net.galvivan.shop.ui.mine.ZczhActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import standin.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {

	/**
	 * Sets all four fields in one call; a step passes empty strings for fields it leaves blank.
	 */
	private static void fill(ZczhActivity activity, String phone, String code, String password, String confirm) {
		((EditText) activity.findViewById(R.id.et_sjh)).setText(phone);
		((EditText) activity.findViewById(R.id.et_yzm)).setText(code);
		((EditText) activity.findViewById(R.id.editPassword)).setText(password);
		((EditText) activity.findViewById(R.id.editPasswordConfirm)).setText(confirm);
	}

	@Test
	public void aRightFormRegistersAndKeepsTheMember() throws Exception {
		final ShopApi shop = ShopApi.start("stubs/shop-data.json");
		final MyShopApplication app = (MyShopApplication) RuntimeEnvironment.getApplication();
		final CountDownLatch connecting = new CountDownLatch(1);
		// Registered before the screen is built, so a connect attempt that starts after
		// registration is counted.
		app.getmSocket().on(Socket.EVENT_CONNECTING, args -> connecting.countDown());
		final ZczhActivity activity = Robolectric.buildActivity(ZczhActivity.class).setup().get();
		final TextView getCode = (TextView) activity.findViewById(R.id.tv_hqyzm);
		fill(activity, "13912345678", "", "secret", "secret");
		getCode.performClick();
		// Asking for a code starts a countdown whose label ends in 秒, and the link stays
		// unclickable while it runs.
		Wait.until(() -> shop.smsTo("13912345678") != null && getCode.getText().toString().endsWith("秒"));
		assertFalse(getCode.isClickable());

		fill(activity, "13912345678", shop.smsTo("13912345678"), "secret", "secret");
		activity.findViewById(R.id.buttonSave).performClick();
		Wait.until(() -> activity.isFinishing() && "13912345678".equals(app.getUserName()));
		// The first broadcast after registering has action "2".
		assertEquals("2", shadowOf(app).getBroadcastIntents().get(0).getAction());
		assertTrue(connecting.await(5, TimeUnit.SECONDS));
		String key = app.getLoginKey();
		assertEquals(32, key.length());

		// A new application object, attached to the same base context through reflection and
		// created again, reads what the first one kept, as after a restart.
		MyShopApplication restarted = new MyShopApplication();
		Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
		attach.setAccessible(true);
		attach.invoke(restarted, app.getBaseContext());
		restarted.onCreate();
		assertEquals(key, restarted.getLoginKey());
		assertEquals("13912345678", restarted.getUserName());
		assertEquals(app.getMemberID(), restarted.getMemberID());

		// Loading user info with another key replaces the cached user name.
		app.loadingUserInfo("buyerkey", "1");
		Wait.until(() -> "buyer".equals(app.getUserName()));
	}

	@Test
	public void aWrongFormIsRefusedWithItsReason() throws Exception {
		final ShopApi shop = ShopApi.start("stubs/shop-data.json");
		ZczhActivity activity = Robolectric.buildActivity(ZczhActivity.class).setup().get();
		fill(activity, "1391234", "", "", "");
		activity.findViewById(R.id.tv_hqyzm).performClick();
		assertEquals("请正确输入手机号", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.buttonSave).performClick();
		assertEquals("不能为空", ShadowToast.getTextOfLatestToast());
		fill(activity, "13912345679", "123456", "secret", "other");
		activity.findViewById(R.id.buttonSave).performClick();
		assertEquals("两次密码不一致", ShadowToast.getTextOfLatestToast());

		fill(activity, "13912345679", "", "", "");
		activity.findViewById(R.id.tv_hqyzm).performClick();
		Wait.until(() -> shop.smsTo("13912345679") != null);
		// Whichever code was sent, this picks the other of the two values, so it never matches.
		String wrong = shop.smsTo("13912345679").equals("000000") ? "111111" : "000000";
		fill(activity, "13912345679", wrong, "secret", "secret");
		activity.findViewById(R.id.buttonSave).performClick();
		Wait.until(() -> "获取失败".equals(ShadowToast.getTextOfLatestToast()));
		assertFalse(activity.isFinishing());
		// A refused code leaves the screen open and the login key empty.
		assertEquals("", ((MyShopApplication) RuntimeEnvironment.getApplication()).getLoginKey());
	}
}
