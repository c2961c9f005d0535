/*
 * Runs the payment-method picker that a game opens with goods name, amount, game code, server
 * number and goods id as intent extras. onCreate shows those values at once, then posts an "info"
 * request whose reply supplies the client IP, game name, rate and the server's payment methods. It
 * appends a fixed card-payment entry and binds the names to the list. A tap checks the amount and
 * login state, then hands off by paycode to SFT, to the SFTK screen via startSFTKPayActivity, or
 * to ALIPAY. The static response listener hears of a cancel here and is passed on to SFTK.
 */
package com.ixderen.gamesdk.pay;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderen.gamesdk.IResponse;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.ResponseCode;
import com.ixderen.gamesdk.http.HttpHelper;
import com.ixderen.gamesdk.http.HttpHelperListener;
import com.ixderen.gamesdk.pay.alipay.ALIPAY;
import com.ixderen.gamesdk.pay.sft.SFT;
import com.ixderen.gamesdk.unit.Util;

import java.util.ArrayList;
import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PayActivity extends Activity{
	
	/**
	 * Filled only by the info reply, in the same order as the names handed to the adapter, so a
	 * list position indexes straight into it.
	 */
	private ArrayList<PayTypeInfo> pays = new ArrayList<PayTypeInfo>();
	/**
	 * Read from the "user_info" preferences; the empty default is what the click handler treats as
	 * not logged in.
	 */
	private String userCode;
	/**
	 * Set from the "Ip" field of the info reply and passed to every payment path; it is null until
	 * that reply arrives.
	 */
	private String ip;
	/**
	 * Static, so one listener is shared by every instance; null means no callback is made.
	 */
	public static IResponse response;
	private Activity mContext;
	private int rate=1;//充值比率

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mContext=this;
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		this.getWindow().setSoftInputMode(
				WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);
		// Layout and view ids are resolved by name at runtime through MResource.
		this.setContentView(MResource.getIdByName(this.getApplication(), "layout", "ixderen_pay"));
		
		String goodsName=this.getIntent().getStringExtra("goodsName");
		final TextView txtSubject=((TextView) findViewById(MResource
							.getIdByName(this.getApplication(),
									"id", "txt_subject")));
		// Shows the bare goods name until the info reply replaces it with a game-name-prefixed
		// subject.
		txtSubject.setText(goodsName);
		
		String amount2=this.getIntent().getStringExtra("amount");
		TextView txtAmountTv= ((TextView) findViewById(MResource
				.getIdByName(this.getApplication(),
						"id", "txt_amount")));
		// Shown without a unit until the info reply rewrites it with 元.
		txtAmountTv.setText(amount2);
		SharedPreferences sp=this.getSharedPreferences("user_info", MODE_PRIVATE);
		userCode=sp.getString("userCode","");
		
		ImageView imgView=((ImageView)findViewById(MResource
				.getIdByName(this.getApplication(),
						"id", "img_pay_close")));
		imgView.setOnClickListener(new OnClickListener() {
			public void onClick(View v) {
				// Closing counts as a cancel, reported with empty extra values before the screen
				// finishes.
				if(response!=null){
					response.onResponse(ResponseCode.Pay_Cancel,"","");
				}
				PayActivity.this.finish();
			}
		});

		ListView listView=(ListView) findViewById(MResource.getIdByName(
				this.getApplication(), "id",
				"id_listview"));
		listView.setOnItemClickListener(new OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// The list has rows only after the info reply has filled pays and payNames
				// together, so position always matches an entry here.
				PayTypeInfo payType=pays.get(position);
				
				// Read back from the view, so the subject includes the game-name prefix once the
				// info reply has been applied.
				String subject=((TextView)	findViewById(MResource.getIdByName(PayActivity.this.getApplication(),"id","txt_subject"))).getText().toString();
				String amount=getIntent().getStringExtra("amount");
				String gameCode=getIntent().getStringExtra("gamecode");
				String serverNo=getIntent().getStringExtra("serverNo");
				String goodsId=getIntent().getStringExtra("goodsId");
				
				// Checks run in order: missing amount, zero amount, then login. For example, an
				// amount of "0.00" parses to 0.0 and stops at the second check.
				if(amount==null||amount.length()==0)
				{
					Toast.makeText(mContext, "请输入支付金额", Toast.LENGTH_SHORT).show();
				}
				else if(Double.valueOf(amount)==0)
				{
					Toast.makeText(mContext, "支付金额输入错误", Toast.LENGTH_SHORT).show();
				}
				else if(userCode.equals(""))
				{
					Toast.makeText(mContext, "账号还未登录,请先登录", Toast.LENGTH_SHORT).show();
				}
				else{
					// Dispatches on paycode; a code that matches none of the three branches does
					// nothing.
					if(payType.paycode.equals("SFT"))
					{
						SFT sft=new SFT(PayActivity.this);
						sft.pay(payType.senderid, payType.senderkey, payType.notifyurl, subject, amount, gameCode, serverNo, ip,userCode,goodsId);
					}
					else if(payType.paycode.equals("SFTK"))
					{
						startSFTKPayActivity(payType.senderid, payType.senderkey, payType.notifyurl, subject, amount, gameCode, serverNo, ip,userCode,goodsId);
					}
					else if(payType.paycode.equals("ALIPAY"))
					{
						// A null result is taken to mean the client is not installed, and return
						// leaves the picker open.
						if(Util.isAvilible(mContext,"com.eg.android.AlipayGphone")==null)
						{
							Toast.makeText(mContext, "请先安装支付宝客户端", Toast.LENGTH_SHORT).show();
							return;
						}
						
						ALIPAY alipay=new ALIPAY(PayActivity.this);
						alipay.pay(payType.notifyurl, subject, amount, gameCode, serverNo, ip,userCode,goodsId);
					}
				}
			}
		});
		
		HashMap<String, Object> hashMap = new HashMap<String, Object>();
		String gameCode=this.getIntent().getStringExtra("gamecode");
		hashMap.put("gamecode", gameCode);
		// The reply fills ip, the subject, rate and the method list; until then the list has no
		// adapter and cannot be tapped.
		new HttpHelper().post(this, "info", hashMap,
				new HttpHelperListener() {
					public void onResult(JSONObject jsonObject)
							throws JSONException {
						ip=jsonObject.getString("Ip");

						JSONObject object=jsonObject.getJSONObject("game");
						String goodsName=getIntent().getStringExtra("goodsName");
						// For example, gamename "Hero" with goodsName "Gold" shows "HeroGold";
						// without goodsName the server's "subject" is used instead.
						if(goodsName!=null&&goodsName.length()>0)
						{
							TextView txtSubject=((TextView) findViewById(MResource
									.getIdByName(PayActivity.this.getApplication(),
											"id", "txt_subject")));
							txtSubject.setText(object.getString("gamename")+goodsName);
						}
						else
						{
							TextView txtSubject=((TextView) findViewById(MResource
									.getIdByName(PayActivity.this.getApplication(),
											"id", "txt_subject")));
							txtSubject.setText(object.getString("gamename")+object.getString("subject"));
						}
						
						rate=object.getInt("rate");
						String amount=getIntent().getStringExtra("amount");
						
						if(amount==null||amount.length()==0)
						{
							amount="0";
						}
						TextView txtAmountTv= ((TextView) findViewById(MResource
								.getIdByName(PayActivity.this.getApplication(),
										"id", "txt_amount")));
						// A missing or empty amount is shown as "0元", but the click handler still
						// rejects it.
						txtAmountTv.setText(amount+"元");
						
						JSONArray payArray=jsonObject.getJSONArray("pays");
						ArrayList<String> payNames = new ArrayList<String>();
						// getString throws JSONException on a missing key, which ends the loop
						// before the adapter is set.
						for (int i = 0; i < payArray.length(); i++) {
							JSONObject json = payArray.getJSONObject(i);
							PayTypeInfo payType=new PayTypeInfo();
							payType.paycode=json.getString("paycode");
							payType.payname=json.getString("payname");
							payType.senderid=json.getString("senderid");
							payType.senderkey=json.getString("senderkey");
							payType.pageurl=json.getString("pageurl");
							payType.notifyurl=json.getString("notifyurl");
							pays.add(payType);
							
							payNames.add(payType.payname);
						}
						
						// 盛付通卡支付
						PayTypeInfo payType=new PayTypeInfo();
						payType.paycode="SFTK";
						payType.payname="盛付通卡";
						payType.senderid="YOUR_SENDER_ID";
						payType.senderkey=null;
						payType.pageurl=null;
						payType.notifyurl="http://notify.example/Notify/SFTK_Notify.aspx";
						pays.add(payType);
						payNames.add(payType.payname);
						
						ListView listView=(ListView) findViewById(MResource.getIdByName(
								PayActivity.this.getApplication(), "id",
								"id_listview"));
						// Built from payNames, which follows the same order as pays.
						PayListViewAdapter adapter=new PayListViewAdapter(mContext, payNames);
						listView.setAdapter(adapter);
					}
					
					@Override
					public void onError(JSONObject jsonObject)
							throws JSONException {
						// On error no adapter is set, so no payment method can be chosen.
						Toast.makeText(mContext, "获取支付方式异常", Toast.LENGTH_SHORT).show();
					}

					@Override
					public void onResult(String json) throws JSONException {
					}

		});
	}
	
	/**
	 * Opens the card-payment screen; the extra keys must match the names SFTK reads, such as
	 * "serverno", "usercode" and "goodsid".
	 */
	public void startSFTKPayActivity(String senderId,String senderKey,String notifyUrl,String subject,String amount,String gameCode,String serverNo,String ip,String userCode,String goodsId){
		Intent intent = new Intent(PayActivity.this, SFTK.class);
		intent.putExtra("subject", subject);
		intent.putExtra("amount", amount);
		intent.putExtra("gamecode", gameCode);
		intent.putExtra("senderId", senderId);
		intent.putExtra("senderKey", senderKey);
		intent.putExtra("notifyUrl", notifyUrl);
		intent.putExtra("usercode", userCode);
		intent.putExtra("goodsid", goodsId);
		intent.putExtra("serverno", serverNo);
		// CLEAR_TOP removes any activities above an existing SFTK in the task instead of stacking
		// another.
		intent.setFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
        // Hands the shared listener to SFTK so card results reach the same caller.
        SFTK.response=response;
	}
}
