/*
 * Gives a PayEase test screen where a typed amount, merchant number and user identifier create an
 * order with fixed product details. The button reads the fields, checks the amount and builds a
 * PayEasePay bound to the callBack handler. The order number is derived from the typed merchant
 * number. excutePay and startPay instead take the payment number and amount set by the
 * constructors, and excutePay adds per-order quantity and price lists from the group. The handler
 * only toasts the result code's message.
 */
package net.galvivan.shop.pay.payease;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.welmebex.mp.lib.pay.PayEasePay;
import com.welmebex.mp.lib.utils.KeyUtils;
import com.welmebex.mp.lib.utils.ViewUtils;

import java.util.ArrayList;

import net.galvivan.shop.R;
import net.galvivan.shop.bean.OrderGoodsList;
import net.galvivan.shop.bean.OrderGroupList;
import net.galvivan.shop.bean.OrderList;
import net.galvivan.shop.common.MyShopApplication;

public class PayEasePayActivity extends Activity {
	private MyShopApplication myShopApplication;
	private Button btnCreateOrder;
	private String v_mid;// 商户号
	private String v_oid;// 订单号
	private String v_amount;// 支付金额
	private String desKey;// 商户DES密钥
	private String md5Key;// 商户MD5密钥
	private EditText etAmount;
	private EditText etMid;
	private String cardNo = null; // 测试银行卡卡号
	private boolean isCanChange = false; // true 表示可修改，false 表示不可修改
	private PayEasePay easePay;
	private EditText what;
	private String orderList;
	private OrderGroupList groupList2FU;

	public PayEasePayActivity() {
		super();
	}

	/**
	 * Android creates activities through the no-argument constructor, so these forms set fields
	 * only when the object is built directly.
	 */
	public PayEasePayActivity(String v_amount) {
		super();
		this.v_amount = v_amount;
	}

	public PayEasePayActivity(String v_oid, String v_amount) {
		super();
		this.v_oid = v_oid;
		this.v_amount = v_amount;
	}

	public PayEasePayActivity(String v_oid, String v_amount, String orderList) {
		super();
		this.v_oid = v_oid;
		this.v_amount = v_amount;
		this.orderList = orderList;
	}

	public PayEasePayActivity(OrderGroupList groupList2FU) {
		super();
		this.groupList2FU = groupList2FU;
		this.v_oid = groupList2FU.getPay_sn();
		this.v_amount = groupList2FU.getPay_amount();
	}

	public PayEasePayActivity(MyShopApplication myShopApplication,
			OrderGroupList groupList2FU) {
		this(groupList2FU);
		this.myShopApplication = myShopApplication;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before findViewById looks up views, and the lookup must come
		// before the listener, because btnCreateOrder is null until then.
		setContentView(R.layout.activity_payeasepay);
		findViewById();

		// The keys and test card are set here, before any click can run the checks that read them.
		md5Key = "test";
		desKey = "testtest";

		cardNo = "6222280023456321";
		isCanChange = true;
		btnCreateOrder.setOnClickListener(new View.OnClickListener() {
			@SuppressLint("NewApi")
			@Override
			public void onClick(View v) {
				// Amount and merchant number are re-read on every click, so checkOrderParam sees
				// the current entry.
				v_amount = etAmount.getText().toString().trim();
				v_mid = etMid.getText().toString().trim();
				if (checkOrderParam()) {
					easePay = null;
					easePay = new PayEasePay(PayEasePayActivity.this, callBack,
							"YOUR_PAYEASE_KEY", "YOUR_PAYEASE_KEY", 1);

					// The order number comes from the typed merchant number, while createOrder
					// below is given the fixed merchant ID.
					v_oid = KeyUtils.createOrderID(v_mid);

					String userver = what.getText().toString();// 用户标识

					// The user identifier is required; without it no order is created and only a
					// short toast shows.
					if (userver != null && userver.length() > 0
							&& !userver.isEmpty()) {
						easePay.createOrder("YOUR_MERCHANT_ID", v_oid, v_amount, userver,
								"买不了吃亏买不了上当", "编码", "10",// 产品数量
								"123.00", "", true, "1");
					} else {
						Toast.makeText(getApplicationContext(), "有东西为空",
								Toast.LENGTH_SHORT).show();
					}

				}
			}
		});
	}

	/**
	 * Uses v_oid unchanged, unlike PayEase, which prefixes it. It needs groupList2FU and
	 * myShopApplication from the constructors, and each order adds its first goods' count and
	 * price, joined by ||.
	 */
	public void excutePay() {
		if (checkOrderParam()) {
			easePay = null;
			easePay = new PayEasePay(PayEasePayActivity.this, callBack,
					"YOUR_PAYEASE_KEY", "YOUR_PAYEASE_KEY", 1);
			String produceCount = "";
			String producePrice = "";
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
				producePrice = producePrice + good.get(0).getGoods_pay_price();
				if (currCount != orderLists.size()) {
					producePrice = producePrice + "||";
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
			easePay = new PayEasePay(PayEasePayActivity.this, callBack,
					"YOUR_PAYEASE_KEY", "YOUR_PAYEASE_KEY", 1);

			easePay.startPay("YOUR_MERCHANT_ID", v_oid, v_amount, "");
		}
	}

	/**
	 * 支付条件检查
	 */
	protected boolean checkPayParam() {
		// 获取商户号
		v_mid = etMid.getText().toString().trim();
		// 检查输入商户号
		if (TextUtils.isEmpty(v_mid)) {
			// v_mid has just been read from etMid, so this check needs the views found in
			// onCreate.
			ViewUtils.toast(this, "商户号不能为空!", true);
			return false;
		}

		// 检查订单号
		if (TextUtils.isEmpty(v_oid)) {
			ViewUtils.toast(this, "订单号不能为空!", true);
			return false;
		}

		// 检查MD5密钥
		if (TextUtils.isEmpty(md5Key)) {
			ViewUtils.toast(this, "商户加密密钥不能为空!", true);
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

	/**
	 * Overloads Activity.findViewById; the calls inside pass an int, so they resolve to the
	 * framework lookup rather than back to this method.
	 */
	private void findViewById() {
		etAmount = (EditText) findViewById(R.id.etAmount);
		etMid = (EditText) findViewById(R.id.etMid);
		what = (EditText) findViewById(R.id.what);

		btnCreateOrder = (Button) findViewById(R.id.btnCreateOrder);

	}

	// 定义回调句柄
	private Handler callBack = new Handler() {
		public void handleMessage(Message msg) {

			String msgs = "";

			// Unlike PayEase, this only toasts and stays on this screen; unknown codes show an
			// empty toast.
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
			Toast.makeText(PayEasePayActivity.this, msgs, Toast.LENGTH_LONG)
					.show();
		};
	};

	/**
	 * Opens the named asset only to see that it opens, without reading the stream; a missing file
	 * is caught and printed.
	 */
	private void doTest() {
		try {
			String pfxFile = "merchant_demo.pfx";
			getApplicationContext().getAssets().open(pfxFile);
			String src = "abcdefg1234567890测试中文";
			System.out.println("数据原串: " + src);
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

}
