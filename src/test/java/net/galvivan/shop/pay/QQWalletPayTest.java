package net.galvivan.shop.pay;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.ProgressDialog;
import android.util.Base64;

import com.tencent.mobileqq.openpay.api.OpenApiFactory;
import com.tencent.mobileqq.openpay.data.pay.PayApi;

import javax.crypto.Mac;
import javax.crypto.spec.SecretKeySpec;

import net.galvivan.shop.Wait;
import net.galvivan.shop.pay.mobileqq.GetOrderNoTask;
import net.galvivan.shop.pay.payease.PayEasePayActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import standin.ShopApi;

@RunWith(RobolectricTestRunner.class)
public class QQWalletPayTest {
	private Activity activity;
	private OpenApiFactory.Wallet wallet;

	@Before
	public void start() throws Exception {
		ShopApi.start("stubs/shop-data.json");
		activity = Robolectric.buildActivity(PayEasePayActivity.class).setup().get();
		wallet = (OpenApiFactory.Wallet) OpenApiFactory.getInstance(activity, "YOUR_APP_ID");
	}

	@Test
	public void theMembersOwnOrderGetsATokenAndASignedRequest() throws Exception {
		new GetOrderNoTask(activity, wallet, "buyerkey", "750001").execute();
		assertTrue(ShadowDialog.getLatestDialog() instanceof ProgressDialog);
		Wait.until(() -> wallet.lastRequest() != null);
		PayApi api = wallet.lastRequest();
		assertTrue(api.tokenId.startsWith("qq"));
		String signed = "appId=YOUR_APP_ID&bargainorId=YOUR_BARGAINOR_ID&nonce=" + api.nonce + "&pubAcc=&tokenId=" + api.tokenId;
		Mac mac = Mac.getInstance("HmacSHA1");
		mac.init(new SecretKeySpec("YOUR_APP_KEY&".getBytes("UTF-8"), "HmacSHA1"));
		assertEquals(Base64.encodeToString(mac.doFinal(signed.getBytes("UTF-8")), Base64.NO_WRAP), api.sig);
		assertEquals("HMAC-SHA1", api.sigType);
		assertTrue(!ShadowDialog.getLatestDialog().isShowing());
	}

	@Test
	public void anotherMembersOrderGetsNoTokenAndNothingReachesTheWallet() throws Exception {
		new GetOrderNoTask(activity, wallet, "otherkey", "750001").execute();
		Wait.until(() -> "tokenId is null.".equals(ShadowToast.getTextOfLatestToast()));
		assertNull(wallet.lastRequest());
	}
}
