/*
 * Runs the two-step card payment screen that PayActivity opens. onCreate copies the order details
 * from intent extras and shows them. The first submit checks the card number and password, stores
 * them, and calls callOrder. That request posts to "Sign/SFTCARD_Sign", stores the returned
 * transNo, tokenId and sessionId, builds orderNo, and swaps the entry layout for a confirm layout.
 * The confirm button calls submitOrder, which sends all of this with the card details to
 * "Sign/SFTCARD_Pay". It maps the returned transStatus onto the static response listener.
 */
package com.ixderen.gamesdk.pay;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderen.gamesdk.IResponse;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.ResponseCode;
import com.ixderen.gamesdk.http.HttpHelper;
import com.ixderen.gamesdk.http.HttpHelperListener;
import com.ixderen.gamesdk.unit.Util;

import java.util.Date;
import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class SFTK extends Activity {
	private String senderId = "";
	private String senderKey = "";
	/**
	 * Built in callOrder as gameCode followed by a 14-digit yyyyMMddHHmmss timestamp; for gameCode
	 * "g1" it is "g1" plus 14 digits.
	 */
	private String orderNo;
	private String pageUrl = "http://result.example/result.html";
	private String notifyUrl = "";
	private String subject = "测试";
	private String price = "1.00";
	private String userCode;
	private String gameCode = "";
	private String serverNo = "";
	private String cardInfo;
	/**
	 * tokenId, sessionId and transNo come from the sign reply in callOrder and are sent back
	 * unchanged by submitOrder.
	 */
	private String tokenId;
	private String sessionId;
	private String goodsId;
	private String transNo;
	/**
	 * Card number and password, copied from the inputs only after they pass the checks;
	 * submitOrder joins them.
	 */
	private String kahao;
	private String mima;
	
	private Activity mContext;

	/**
	 * Static and set by PayActivity before this screen reports; null means results are only shown
	 * as toasts.
	 */
	public static IResponse response;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext = this;

		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		this.setContentView(MResource.getIdByName(this.getApplication(),
				"layout", "ixderen_pay_sftk"));

		// These extras overwrite the field defaults; a missing key leaves the field null.
		subject = getIntent().getStringExtra("subject");
		price = getIntent().getStringExtra("amount");
		gameCode = getIntent().getStringExtra("gamecode");
		serverNo = getIntent().getStringExtra("serverno");
		userCode = getIntent().getStringExtra("usercode");
		goodsId =getIntent().getStringExtra("goodsid");

		TextView txtSubjectTv = ((TextView) findViewById(MResource
				.getIdByName(this.getApplication(), "id",
						"ixderen_sftk_subject")));
		txtSubjectTv.setText(subject);

		TextView txtAmountTv = ((TextView) findViewById(MResource
				.getIdByName(this.getApplication(), "id",
						"ixderen_sftk_amount")));
		txtAmountTv.setText(price+"元");

		ImageView imgView = ((ImageView) findViewById(MResource
				.getIdByName(this.getApplication(), "id",
						"img_pay_sftk_close")));
		imgView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closes the card screen without calling response.
				SFTK.this.finish();
			}
		});

		Button btn = ((Button) findViewById(MResource.getIdByName(
				this.getApplication(), "id", "ixderen_sftk_submit")));
		btn.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Checks run in order: amount, card number, then password, and the first empty one
				// stops with a toast.
				String amount = getIntent().getStringExtra("amount");
						// The local kahao and mima shadow the fields and are copied into them only
						// on success.
						EditText kaHaoEditText = ((EditText) findViewById(MResource.getIdByName(getApplication(), "id", "ixderen_sftk_edit_kahao"))); 
						String kahao = kaHaoEditText.getText().toString();
						EditText mimaEditText = ((EditText) findViewById(MResource.getIdByName(getApplication(), "id", "ixderen_sftk_edit_mima"))); 
						String mima = mimaEditText.getText().toString();
				
				if (amount == null || amount.length() == 0) {
					Toast.makeText(mContext, "请输入支付金额", Toast.LENGTH_SHORT)
							.show();
				} else if (kahao == null || kahao.length() == 0) {
					Toast.makeText(mContext, "请输入卡号", Toast.LENGTH_SHORT)
					.show();
				}  else if (mima == null || mima.length() == 0) {
					Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT)
					.show();
				} else {
					SFTK.this.kahao=kahao;
					SFTK.this.mima=mima;
					callOrder();
				}

			}
		});

		Button submitOrder = ((Button) findViewById(MResource.getIdByName(
				this.getApplication(), "id", "btnSubmitOrder")));
		submitOrder.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Uses the sign values stored by callOrder; before a successful callOrder they are
				// null.
				submitOrder();
			}
		});

	}

	/**
	 * Requests a signature for this order and, on success, moves the screen from card entry to the
	 * confirm step.
	 */
	private void callOrder() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("gamecode", gameCode);
		hashMap.put("price", price);
		hashMap.put("serverno", serverNo);
		hashMap.put("usercode", userCode);
		hashMap.put("goodsid", goodsId);

		new HttpHelper().post(mContext, "Sign/SFTCARD_Sign", hashMap,
				new HttpHelperListener() {
					@Override
					public void onResult(JSONObject jsonObject)
							throws JSONException {
						// The "msg" value is itself a JSON string and is parsed a second time;
						// failures in these two steps propagate out of onResult, which declares
						// JSONException.
						String msg=jsonObject.getString("msg");
						
						 JSONObject jObject =new JSONObject(msg);
						 
						 // A missing key is caught and only logged, so the layouts are not swapped
						 // and the user stays on card entry.
						 try {
							transNo=jObject.getString("transNo");
							tokenId=jObject.getString("tokenId");
							sessionId=jObject.getString("sessionId");
							
							String orderNoDateStr=Util.formatDate(new Date(), "yyyyMMddHHmmss");
							orderNo=gameCode+orderNoDateStr;
							
							// Hides the entry step and shows the confirm step with the transaction
							// number, account and amount.
							RelativeLayout layout1=(RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "sftk_step1"));
							layout1.setVisibility(View.GONE);
							
							RelativeLayout layout2=(RelativeLayout) findViewById(MResource.getIdByName(getApplication(), "id", "sftk_confirm"));
							layout2.setVisibility(View.VISIBLE);

							TextView txtSFTK_DDBH=((TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txt_sftk_ddbh")));
							txtSFTK_DDBH.setText(transNo);
							
							TextView txtSFTK_CZZH=((TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txt_sftk_czzh")));
							txtSFTK_CZZH.setText(userCode);
							
							TextView txtSFTK_CZJE=((TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txt_sftk_czje")));
							txtSFTK_CZJE.setText(price+"元");
							
						} catch (Exception e) {
							Log.i("pay", e.getStackTrace().toString());
						}
					}

					@Override
					public void onError(JSONObject jsonObject)
							throws JSONException {
						// On error the screen stays on card entry.
						Toast.makeText(mContext, "获取加密串异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResult(String json) throws JSONException {

					}
				});
	}

	/**
	 * Depends on callOrder having succeeded first, since it sends orderNo, tokenId, sessionId and
	 * transNo from that step.
	 */
	private void submitOrder() {
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		hashMap.put("gamecode", gameCode);
		hashMap.put("subject", subject);
		hashMap.put("price", price);
		hashMap.put("serverno", serverNo);
		hashMap.put("usercode", userCode);
		hashMap.put("goodsid", goodsId);
		
		// Card number and password joined by an underscore; for example, "1234" and "5678" become
		// "1234_5678".
		hashMap.put("cardinfo", kahao+"_"+mima);
		hashMap.put("orderNo", orderNo);
		hashMap.put("tokenId", tokenId);
		hashMap.put("sessionId", sessionId);
		
		hashMap.put("transNo", transNo);
		

		new HttpHelper().post(mContext, "Sign/SFTCARD_Pay", hashMap,
				new HttpHelperListener() {
					@Override
					public void onResult(JSONObject jsonObject)
							throws JSONException {
						String msg=jsonObject.getString("msg");
						
						JSONObject jObject=new JSONObject(msg);
						 
						 try {
							String transStatus=jObject.getString("transStatus");
							// "01" reports success and finishes this screen, and "02" reports
							// failure but leaves it open for another try.
							if(transStatus.equals("01"))
							{
								Toast.makeText(mContext, "充值成功", Toast.LENGTH_SHORT)
								.show();
								if(response!=null){
									response.onResponse(ResponseCode.Pay_Success,"true",goodsId);
								}
								mContext.finish();
							}
							else if(transStatus.equals("02"))
							{
								Toast.makeText(mContext, "充值失败", Toast.LENGTH_SHORT)
								.show();
								if(response!=null){
									response.onResponse(ResponseCode.Pay_Error,"false",goodsId);
								}
							}
							else{
								// Any other status shows the server's "errorMsg" and is reported
								// as Pay_Timeout.
								Toast.makeText(mContext, jObject.getString("errorMsg"), Toast.LENGTH_SHORT)
								.show();
								if(response!=null){
									response.onResponse(ResponseCode.Pay_Timeout,"false",goodsId);
								}
							}
							
						} catch (Exception e) {
							Log.i("pay", e.getStackTrace().toString());
						}
					}

					@Override
					public void onError(JSONObject jsonObject)
							throws JSONException {
						// On error nothing is reported to response and the confirm step stays
						// visible.
						Toast.makeText(mContext, "获取加密串异常",
								Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResult(String json) throws JSONException {

					}
				});
	}
}
