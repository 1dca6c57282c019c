/*
 * Turns a shop payment group into a PayEase order or payment request and reports the outcome to
 * the user. Both entry points check that an amount is present and build a PayEasePay bound to the
 * callBack handler. They then prefix the payment number with the first two dash-separated parts of
 * a generated order ID. excutePay also adds random digits and per-order quantity and price lists
 * before calling createOrder, while startPay calls startPay directly. The handler turns PayEase
 * result codes into a toast and opens the full order list.
 */
package net.galvivan.shop.pay.payease;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.widget.EditText;
import android.widget.Toast;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.ViewUtils;

import java.util.ArrayList;
import java.util.Random;

import net.galvivan.shop.bean.OrderGoodsList;
import net.galvivan.shop.bean.OrderGroupList;
import net.galvivan.shop.bean.OrderList;
import net.galvivan.shop.common.MyShopApplication;
import net.galvivan.shop.ui.mine.OrderListActivity;

public class PayEase {
	private MyShopApplication myShopApplication;
	private String orderList;
	private String v_mid;// 商户号
	private String v_oid;// 订单号
	private String v_amount;// 支付金额
	private String desKey;// 商户DES密钥
	private String md5Key;// 商户MD5密钥

	private String cardNo = null; // 测试银行卡卡号
	private boolean isCanChange = false; // true 表示可修改，false 表示不可修改
	private PayEasePay easePay;
	private EditText what;
	private Context context;
	private OrderGroupList groupList2FU;

	public PayEase() {
		super();
	}

	public PayEase(Context context, MyShopApplication myShopApplication,
			String v_oid, String v_amount) {
		super();
		this.context = context;
		this.myShopApplication = myShopApplication;
		this.v_oid = v_oid;
		this.v_amount = v_amount;
	}

	/**
	 * Context and myShopApplication stay null unless the four-argument form below is used, and
	 * excutePay needs both.
	 */
	public PayEase(OrderGroupList groupList2FU) {
		super();
		this.groupList2FU = groupList2FU;
		this.v_oid = groupList2FU.getPay_sn();
		this.v_amount = groupList2FU.getPay_amount();
	}

	public PayEase(Context context, MyShopApplication myShopApplication,
			OrderGroupList groupList2FU) {
		this(groupList2FU);
		this.context = context;
		this.myShopApplication = myShopApplication;
	}

	public void excutePay() {
		if (checkOrderParam()) {
			easePay = null;
			easePay = new PayEasePay(context, callBack, "YOUR_PAYEASE_KEY",
					"YOUR_PAYEASE_KEY", 1);
			// The generated ID must have at least two dash-separated parts, or indexing tempStr
			// throws.
			String[] tempStr = KeyUtils.createOrderID("YOUR_MERCHANT_ID").split("-");
			Random random = new Random();
			String randomStr = "";
			// nextInt(9) yields 0 to 8, so six draws append six digits, e.g. 504817.
			for (int i = 0; i < 6; i++) {
				randomStr = randomStr + random.nextInt(9);
			}
			// v_oid is overwritten, so each call prefixes the current value again; with parts X
			// and Y and payment number 123 the result is X-Y-123504817.
			v_oid = tempStr[0] + "-" + tempStr[1] + "-" + v_oid + randomStr;

			String produceCount = "";
			String producePrice = "";
			// Without a group both lists stay empty. Only the first goods of each order counts, so
			// an order without goods throws; orders with 2 at 10.00 and 1 at 5.50 give 2||1 and
			// 10.00||5.50.
			if (groupList2FU != null) {
				ArrayList<OrderList> orderLists = OrderList
						.newInstanceList(groupList2FU.getOrder_list());
				int currCount = 0;
				for (OrderList order : orderLists) {
					currCount++;
					ArrayList<OrderGoodsList> good = OrderGoodsList
							.newInstanceList(order.getExtend_order_goods());
					produceCount = produceCount + good.get(0).getGoods_num();
					if (currCount != orderLists.size()) {
						produceCount = produceCount + "||";
					}
					producePrice = producePrice
							+ good.get(0).getGoods_pay_price();
					if (currCount != orderLists.size()) {
						producePrice = producePrice + "||";
					}
				}
			}

			easePay.createOrder("YOUR_MERCHANT_ID", v_oid, v_amount,
					myShopApplication.getMemberID(), "订购产品名称", "产品编码",
					produceCount,// 产品数量
					producePrice, "", true, "1");

		}
	}

	public void startPay() {
		if (checkOrderParam()) {
			easePay = null;
			easePay = new PayEasePay(context, callBack, "YOUR_PAYEASE_KEY",
					"YOUR_PAYEASE_KEY", 1);
			String[] tempStr = KeyUtils.createOrderID("YOUR_MERCHANT_ID").split("-");
			// Same prefix as excutePay, but without the random digits.
			v_oid = tempStr[0] + "-" + tempStr[1] + "-" + v_oid;

			easePay.startPay("YOUR_MERCHANT_ID", v_oid, v_amount, "");
		}
	}

	/**
	 * 支付条件检查
	 */
	protected boolean checkPayParam() {
		// 检查商户号
		if (TextUtils.isEmpty(v_mid)) {
			ViewUtils.toast(context, "商户号不能为空!", true);
			return false;
		}

		// 检查订单号
		if (TextUtils.isEmpty(v_oid)) {
			ViewUtils.toast(context, "订单号不能为空!", true);
			return false;
		}

		// 检查MD5密钥
		if (TextUtils.isEmpty(md5Key)) {
			ViewUtils.toast(context, "商户加密密钥不能为空!", true);
			return false;
		}

		return true;
	}

	protected boolean checkOrderParam() {
		// 检查商户号
		if (TextUtils.isEmpty("YOUR_MERCHANT_ID")) {
			return false;
		}
		// 检查支付金额
		if (TextUtils.isEmpty(v_amount)) {
			return false;
		}
		return true;
	}

	// 定义回调句柄
	private Handler callBack = new Handler() {
		public void handleMessage(Message msg) {

			String msgs = "";

			// Codes other than 1, 2, 4 and 5 leave the message empty, yet every code still opens
			// the order list and shows a toast.
			switch (msg.what) {
			case 1:
				msgs = "支付失败！";
				break;
			case 2:
				msgs = "支付完成！";

				break;
			case 4:
				msgs = "用户取消支付！";
				break;
			case 5:
				msgs = "订单已提交！";
				break;
			}
			Intent intentQbdd = new Intent();
			intentQbdd.setClass(context, OrderListActivity.class);
			intentQbdd.putExtra("title", "全部订单");
			context.startActivity(intentQbdd);
			Toast.makeText(context, msgs, Toast.LENGTH_LONG).show();
		};
	};
}
