/*
 * Collects a new account name and password, registers them with the server and, on success, logs
 * the new account in straight away. The register button validates the three fields and calls
 * register, which sends the md5 of the password to the "register" endpoint. A "1" reply chains
 * into loginServer with the same raw password. loginServer saves the account under the same
 * "user_info" keys that LoginActivity reads for auto login, so the next LoginActivity can sign in
 * without the form.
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

//注册
public class RegisterActivity extends Activity {
    /**
     * Separate from LoginActivity.response, so a listener set only there hears nothing from this
     * screen; each use checks it for null.
     */
    public static IResponse response;
    private Activity mContext;


    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;

        // Requested before setContentView below, as Android requires for window features.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_STATE_HIDDEN);

        setContentView(MResource.getIdByName(getApplication(), "layout", "ixderen_register"));

        TextView loginBtn = (TextView) findViewById(MResource.getIdByName(getApplication(), "id", "txt_username_register"));
        loginBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Switches back to LoginActivity, whose onCreate tries auto login first unless
                // changeAccount is set.
                Intent intent = new Intent(mContext, LoginActivity.class);
                mContext.startActivity(intent);
                finish();
            }
        });
        //退出键
        ImageView close = (ImageView) findViewById(MResource.getIdByName(getApplication(), "id", "img_close"));


        close.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View arg0) {
                if (response != null) {
                    // Cancel is reported with the Register_Canel code before the screen closes.
                    response.onResponse(ResponseCode.Register_Canel, "", "");
                }
                finish();
            }
        });

        Button registerBtn = (Button) findViewById(MResource.getIdByName(getApplication(), "id", "btn_register"));
        registerBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String userCode = ((EditText) findViewById(MResource.getIdByName(getApplication(), "id", "register_account"))).getText().toString();
                String password = ((EditText) findViewById(MResource.getIdByName(getApplication(), "id", "register_pwd"))).getText().toString();
                String confirm_password = ((EditText) findViewById(MResource.getIdByName(getApplication(), "id", "register_confirm_pwd"))).getText().toString();

                if (userCode == null || userCode.length() == 0) {
                    Toast.makeText(mContext, "请输入账号", Toast.LENGTH_SHORT).show();
                    return;
                }
                if (password == null || password.length() == 0) {
                    Toast.makeText(mContext, "请输入密码", Toast.LENGTH_SHORT).show();
                    return;
                }
                // Checked only after both fields pass the empty checks, so an empty confirm box
                // with a filled password fails here.
                if (!confirm_password.equals(password)) {
                    Toast.makeText(mContext, "两次密码不一致", Toast.LENGTH_SHORT).show();
                    return;
                }
                register(userCode, password);
            }

        });
    }

    private void register(String userName, String password) {
        HashMap<String, Object> param=new HashMap<>();
        param.put("username",userName);
        // Only the hash is sent; the raw password stays in the closure for the follow-up login.
        param.put("pwd", Util.md5(password));

       HttpUserHelper helper=new HttpUserHelper();
        helper.get(mContext,"register",param,new HttpHelperListener() {
            @Override
            public void onResult(JSONObject jo) throws JSONException {

            }

            @Override
            public void onError(JSONObject jo) throws JSONException {
                // Register errors only show a toast; unlike the login errors, no code is sent
                // through response and the screen stays open.
                Toast.makeText(mContext, "获取加密串异常", Toast.LENGTH_SHORT).show();

            }

            @Override
            public void onResult(String value) throws JSONException {
                // Reply codes: "1" created, "-1" name taken, anything else a generic failure.
                if (value.equals("1")) {
                    // loginServer hashes the raw password again, producing the same md5 that was
                    // just registered.
                    loginServer(userName, password, true);
                } else if (value.equals("-1")) {
                    Toast.makeText(mContext, "账号已存在", Toast.LENGTH_SHORT).show();
                    if (response != null) {
                        response.onResponse(ResponseCode.Register_Account_Exist, "", "");
                    }
                } else {
                    Toast.makeText(mContext, "注册失败", Toast.LENGTH_SHORT).show();
                    if (response != null) {
                        response.onResponse(ResponseCode.Register_Error, "", "");
                    }
                }
            }
        });

    }

    private void loginServer(final String userName, final String password, final Boolean auto) {
        HashMap<String, Object> param=new HashMap<>();
        // Computed once and used both for the request and for the stored value, so the saved hash
        // matches what the server accepted.
        String pwd=Util.md5(password);
        param.put("username",userName);
        param.put("pwd",pwd);
        param.put("opendev","");

        HttpUserHelper helper=new HttpUserHelper();
        helper.get(mContext,"login",param,new HttpHelperListener() {
            @Override
            public void onResult(JSONObject jo) throws JSONException {
            }

            @Override
            public void onError(JSONObject jo) throws JSONException {
                MSGameSDK.isLogin = false;
                Toast.makeText(mContext, "获取加密串异常", Toast.LENGTH_SHORT).show();
                if (response != null) {
                    response.onResponse(ResponseCode.Error, "", "");
                }
            }

            @Override
            public void onResult(String value) throws JSONException {
                // Any reply other than "0" is success; unlike LoginActivity, the user name, not
                // the server reply, goes to response.
                if (!value.equals("0")) {
                    MSGameSDK.isLogin = true;
                    System.out.println("login:" + value);
                    // Opens the preferences itself because LoginActivity.userData is null until a
                    // LoginActivity has been created in this process.
                    SharedPreferences userData =getSharedPreferences("user_info", MODE_PRIVATE);

                    SharedPreferences.Editor editor = userData.edit();
                    editor.putString("userCode", userName);
                    editor.putString("pwd", pwd);
                    editor.commit();

                    Toast.makeText(mContext, "登录成功", Toast.LENGTH_SHORT).show();
                    if (response != null) {// callback
                        response.onResponse(ResponseCode.Login_Success, "", userName);
                    }
                    // Finishing only on success keeps the form open after a rejected login so the
                    // user can retry.
                    finish();

                } else {
                    // A rejected login reports Login_Error whatever auto is, and the register form
                    // remains on screen.
                    MSGameSDK.isLogin = false;
                    Toast.makeText(mContext, "用户名或密码不正确", Toast.LENGTH_SHORT).show();
                    if (response != null) {
                        response.onResponse(ResponseCode.Login_Error, "", "");
                    }
                }
            }
        });

    }
}
