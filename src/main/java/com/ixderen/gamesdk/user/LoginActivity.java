/*
 * Shows the SDK's login screen or, when a saved account and password hash exist and no account
 * switch was requested, logs in silently with them. onCreate reads the "user_info" preferences
 * into savedUserCode and savedPassword, then either builds the form in initLogin or calls
 * loginServer directly. loginServer sends the credentials to the "login" endpoint through
 * HttpUserHelper. On success it writes the sent hash back to preferences, sets MSGameSDK.isLogin,
 * reports through the static response and finishes. loginOut clears the static userData, so it
 * only has an effect after onCreate has run in this process.
 */
package com.ixderen.gamesdk.user;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.ixderen.gamesdk.IResponse;
import com.ixderen.gamesdk.MResource;
import com.ixderen.gamesdk.MSGameSDK;
import com.ixderen.gamesdk.ResponseCode;
import com.ixderen.gamesdk.http.HttpHelperListener;
import com.ixderen.gamesdk.http.HttpUserHelper;
import com.ixderen.gamesdk.unit.Util;

import java.util.HashMap;

import org.json.JSONException;
import org.json.JSONObject;

public class LoginActivity extends Activity {

    /**
     * Shared by every instance; each outcome (success, error, cancel) is reported here only when
     * it is non-null.
     */
    public static IResponse response;// 返回值接口，返回登录状态
    /**
     * Read once in onCreate: when true the saved credentials are ignored and the form is always
     * shown.
     */
    public static boolean changeAccount = false;//是否切换账号,如果为true,则不自动登录
    private Activity mContext;
    /**
     * Static so loginOut can clear the stored account without an activity instance; it stays null
     * until the first onCreate.
     */
    public static SharedPreferences userData;

    private String savedUserCode;
    private String savedPassword;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        mContext = this;

        // Must run before any setContentView call, which both branches below make; Android rejects
        // window features requested after content is set.
        requestWindowFeature(Window.FEATURE_NO_TITLE);

        // 默认隐藏软键盘
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        userData = getSharedPreferences("user_info", MODE_PRIVATE);
        savedUserCode = userData.getString("userCode", "");
        // An empty string stands for nothing saved; auto login needs both values non-empty, so a
        // saved name without a hash still shows the form.
        savedPassword = userData.getString("pwd", "");
        if (changeAccount) {
            initLogin();
        } else if (!savedUserCode.equals("") && !savedPassword.equals("")) {
            // The auto-login layout stays up while the request runs; on a rejected password the
            // listener swaps it for the full form via initLogin.
            setContentView(MResource.getIdByName(getApplication(), "layout",
                    "ixderen_login_auto"));
            // 自动登录
            loginServer(savedUserCode, savedPassword,true);
        } else {
            initLogin();
        }
    }


    /**
     * 显示登录界面
     *
     */
    private void initLogin() {

        setContentView(MResource
                .getIdByName(getApplication(), "layout", "ixderen_login"));

        TextView registerBtn = (TextView) findViewById(MResource.getIdByName(
                getApplication(), "id", "txt_username_register"));
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(mContext, RegisterActivity.class);
                mContext.startActivity(intent);
                // Finishing here hands over to RegisterActivity; no cancel is reported through
                // response on this path.
                finish();
            }
        });

        Button loginBtn = (Button) findViewById(MResource.getIdByName(
                getApplication(), "id", "btn_login"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userCode = ((EditText) findViewById(MResource.getIdByName(
                        getApplication(), "id", "edit_account"))).getText().toString();
                String password = ((EditText) findViewById(MResource.getIdByName(
                        getApplication(), "id", "edit_pass"))).getText().toString();
                // Only empty input is rejected; whitespace-only names or passwords still go to the
                // server.
                if (userCode == null || userCode.length() == 0) {
                    Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password == null || password.length() == 0) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // If the user leaves the prefilled password untouched, the field still holds the
                // saved hash, and loginServer sends it as-is instead of hashing it again.
                loginServer(userCode, password, false);
            }
        });

        // 登录界面的退出键
        ImageView close = (ImageView) findViewById(MResource.getIdByName(
                getApplication(), "id", "img_close"));
        System.out.println("imageview:" + close);
        close.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View arg0) {
                if (response != null) {
                    response.onResponse(ResponseCode.Login_Cancel, "", "");
                }
                finish();
            }
        });
        // 预填之前缓存的用户名和密码(md5)
        ((EditText) findViewById(MResource.getIdByName(getApplication(), "id",
                "edit_account"))).setText(savedUserCode);
        ((EditText) findViewById(MResource.getIdByName(getApplication(), "id",
                "edit_pass"))).setText(savedPassword);
    }

    /**
     * Hashes the password here unless changeAccount is set, then hands it to loginServer, which
     * applies its own hashing rule on top.
     */
    private void login(String userCode, String password) {
        if(!changeAccount){
            password= Util.md5(password);
        }
        loginServer(userCode, password, false);
    }

    private void loginServer(String userCode, String password, final Boolean auto) {
        HashMap<String, Object> param =new HashMap<>();
        // 缓存的是密码的md5,未改动时原样发送
        String pwd = password.equals(savedPassword) && password.matches("[0-9a-f]{32}") ? password : Util.md5(password);

        param.put("username",userCode);
        param.put("pwd",pwd);
        param.put("opendev","");

        HttpUserHelper helper =new HttpUserHelper();
        // Only the string result and error callbacks act; the JSON result callback does nothing.
        helper.get(mContext,"login",param,new HttpHelperListener() {
            @Override
            public void onResult(JSONObject jo) throws JSONException {

            }

            @Override
            public void onError(JSONObject jo) throws JSONException {
                // An error resets isLogin and reports ResponseCode.Error even during auto login;
                // nothing finishes or calls initLogin, so the auto-login layout stays on screen.
                MSGameSDK.isLogin = false;
                Toast.makeText(mContext, "获取加密串异常", Toast.LENGTH_SHORT).show();
                if (response != null) {
                    response.onResponse(ResponseCode.Error, "", "");
                }
            }

            @Override
            public void onResult(String value) throws JSONException {

                // The server answers "0" for rejected credentials; any other string counts as
                // success and is passed on as the third response argument.
                if (value.equals("0")) {
                    MSGameSDK.isLogin = false;
                    Toast.makeText(mContext, "用户名或密码不正确", Toast.LENGTH_SHORT).show();
                    // A failed auto login falls back to the manual form instead of reporting
                    // Login_Error, so the caller only hears about failures of typed credentials.
                    if (auto) {
                        initLogin();
                    } else {
                        if (response != null) {
                            response.onResponse(ResponseCode.Login_Error, "", "");
                        }
                    }
                } else {
                    MSGameSDK.isLogin = true;
                    // 缓存用户名和密码的md5
                    SharedPreferences.Editor editor =userData.edit();
                    editor.putString("userCode", userCode);
                    // Stores the value actually sent, so the next auto login resends exactly this
                    // string.
                    editor.putString("pwd", pwd);
                    editor.commit();

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    if (response != null) {// callback
                        response.onResponse(ResponseCode.Login_Success, "", value);
                    }
                    finish();
                }
            }
        });

    }

    public static void loginOut() {
        if (userData != null) {
            // Removes every key in user_info, not only the account; if no LoginActivity has been
            // created yet, userData is null and nothing is cleared.
            userData.edit().clear().commit();
        }
    }
}
