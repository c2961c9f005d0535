/*
 * Runs a Unity game activity that forwards game-SDK actions (init, login, register, account
 * switch, pay, logout) and relays their results back to Unity scenes. onCreate initialises the SDK
 * and then stores the activity in a static context that the response callbacks use for toasts.
 * Five View-taking click methods each start one SDK flow, and every flow passes an IResponse whose
 * switch on the response code logs, shows a toast or calls UnitySendMessage on a named game
 * object. Codes a switch does not list fall to default and are ignored.
 */
package com.brilatix.demo;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import com.ixderen.gamesdk.IResponse;
import com.ixderen.gamesdk.MSGameSDK;
import com.ixderen.gamesdk.ResponseCode;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

public class MainActivity extends UnityPlayerActivity {

	/**
	 * Static so the anonymous callbacks can reach it; it holds the most recently created instance
	 * and is set only after init() has been called.
	 */
	private static Context  context;
	private final String TAG = "Unity";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		System.out.println("mainview:"+R.layout.activity_main);
		Log.d(TAG,"---------init--------");
		//在这个activity独立的应用中，初始化放在应用开始也就是当前activity的oncreate中执行即可
		init();
		context = this;
		
	}
	
	public void click1(View view) {
		startLoginActivity();
	}
	public void click2(View view) {
		startRegisterActivity();
	}
	public void click3(View view) {
		// Fixed sample purchase: by position, gamecode is "ZCWL", amount "1", serverNo "qudao",
		// goodsName "钻石" and goodsId "0.01".
		startPayActivity("ZCWL", "1", "qudao", "钻石", "0.01");
	}
	public void click4(View view) {
		msLogOut();
	}
	public void click5(View view) {
		changeAccountActivity();
	}
	// 初始化
	public void init() {
		MSGameSDK.init(this, "YOUR_GAME_CODE", "YOUR_GAME_KEY",new IResponse() {

			@Override
			public void onResponse(int responseCode, String message, Object t) {
				switch (responseCode) {
				case ResponseCode.Init_Success:
					System.out.println("init success");
					Log.d("Unity","---------init success--------");
					break;
				case ResponseCode.Init_Error:
					System.out.println("init error");
					Log.d("Unity","---------init error--------");
					break;
				default:
					break;
				}
			}
		});

	}

	public void startLoginActivity() {
		MSGameSDK.login(this, this, new IResponse() {

			@Override
			public void onResponse(int responseCode, String message, Object t) {
				switch (responseCode) {
					case ResponseCode.Login_Success:
						System.out.println("login success:" + t);
						Log.d("Unity","---------login success--------"+t);
						try{
							// The success payload is read as comma-separated text with the user id
							// in the third field, so "a,b,123" sends "123". Fewer than three
							// fields or a null payload throws, and the catch below drops it, so
							// Unity is not told.
							String[] strings = t.toString().split(",");
							String userId = strings[2];
							// Calls the "login" method on the Unity object "WelcomeWindow" with
							// the user id as its string argument.
							UnityPlayer.UnitySendMessage("WelcomeWindow", "login", userId);
						}catch (Exception e){
							// 登录返回数据格式不符时忽略
						}

						break;
					case ResponseCode.Login_Error:
						System.out.println("login error");
						Log.d("Unity","---------login error--------");
						break;
					case ResponseCode.Login_Cancel:
						Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
						Log.d("Unity","---------login 取消登录--------");
						break;
					default:
						break;
				}
			}
		});
	}

	public void startRegisterActivity() {
		MSGameSDK.register(this, this, new IResponse() {

			@Override
			public void onResponse(int responseCode, String message, Object t) {
				// Only failure and cancel codes are handled here; any other code, success
				// included, goes to default and nothing reaches Unity.
				switch (responseCode) {
				case ResponseCode.Register_Error:
					System.out.println("Register_Error");
					break;
				case ResponseCode.Register_Account_Exist:
					System.out.println("Register_Account_Exist");
					break;
				case ResponseCode.Register_Canel:
					Toast.makeText(context, "取消注册", Toast.LENGTH_SHORT).show();
					break;
				default:
					break;
				}
			}
		});
	}
	
	public void changeAccountActivity() {
		// Reuses the login response codes, but unlike startLoginActivity it only logs or toasts
		// and never notifies Unity.
		MSGameSDK.changeAccount(this, this,new IResponse() {
			
			@Override
			public void onResponse(int responseCode, String message, Object t) {
				switch (responseCode) {
					case ResponseCode.Login_Success:
						System.out.println("login success:" + t);
						break;
					case ResponseCode.Login_Error:
						System.out.println("login error");
						break;
					case ResponseCode.Login_Cancel:
						Toast.makeText(context, "取消登录", Toast.LENGTH_SHORT).show();
						break;
					default:
						break;
				}
			}
		});
	}


	public void startPayActivity(String gamecode,String amount,String serverNo,String goodsName,String goodsId) {
		Log.d(TAG,"---------startPayActivity--------start");

		try {
			MSGameSDK.pay(this, this,gamecode,amount, serverNo, goodsName, goodsId, new IResponse() {
				@Override
				public void onResponse(int responseCode, String message, Object t) {
					Log.d(TAG,"---------ResponseCode--------"+responseCode);

					switch (responseCode) {
						case ResponseCode.Pay_Success:
							Toast.makeText(MainActivity.context, "支付成功", Toast.LENGTH_SHORT).show();
							// Unity gets "0" on success and the Chinese status text on each other
							// handled outcome, so the receiver tells the cases apart by this
							// string.
							UnityPlayer.UnitySendMessage("PurchasePanel", "DefrayIxderenPay", "0");
							break;
						case ResponseCode.Pay_Error:
							Toast.makeText(MainActivity.context, "支付失败", Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage("PurchasePanel", "DefrayIxderenPay", "支付失败");
							break;
						case ResponseCode.Pay_Cancel:
							Toast.makeText(MainActivity.context, "取消支付", Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage("PurchasePanel", "DefrayIxderenPay", "取消支付");
							break;
						case ResponseCode.Pay_Timeout:
							Toast.makeText(MainActivity.context, "支付超时", Toast.LENGTH_SHORT).show();
							UnityPlayer.UnitySendMessage("PurchasePanel", "DefrayIxderenPay", "支付超时");
							break;
						default:
							break;
					}
				}
			});
		}
		catch (Exception e) {
			e.printStackTrace();
			// Only an exception thrown synchronously by pay lands here; after printing it, the
			// login flow is started.
			startLoginActivity();
		}

	}

	public void msLogOut() {
		// Takes no callback, so Unity is not told about the logout.
		MSGameSDK.loginOut();
	}

	@Override
	protected void onDestroy() {
		// Does nothing beyond the superclass; the static context keeps its reference after the
		// activity is destroyed.
		super.onDestroy();
	}
	
}
