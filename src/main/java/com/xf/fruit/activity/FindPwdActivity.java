/*
 * Resets a password using a code sent to the user's phone. Asking for a code checks the phone
 * number, starts a countdown on tvGetPhoneCode and requests the code. Submitting validates all
 * four fields with checkPwd and then posts the phone, the new password and the code. The countdown
 * is a Runnable that reposts itself on handler: each run schedules the next one a second later and
 * then calls updateTimer. updateTimer decrements getValidateCodeTime and shows it, and at zero
 * cancels the pending run, resets the value to 60 and re-enables the button. onDestroy removes
 * pending runs so the loop ends with the activity. After a successful reset the current user's
 * stored password is updated and the screen closes.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.Result;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;

import org.apache.http.Header;

/**
 * 找回密码页面
 */
public class FindPwdActivity extends BaseActivity implements View.OnClickListener{

    private EditText etPhone,etPwd,etPwdAgain,etPhoneCode;
    private ApiHttpClient mHttpClient;
    private TextView tvGetPhoneCode;
    //计时器相关
    private int getValidateCodeTime = 60;//获得验证码时间
    private Handler handler = new Handler();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_findpwd);
        mHttpClient = ApiHttpClient.getInstance(this);
        findViewById(R.id.left).setOnClickListener(this);
        findViewById(R.id.tvSubmit).setOnClickListener(this);
        etPhone = (EditText) findViewById(R.id.etPhone);
        etPwd = (EditText) findViewById(R.id.etPwd);
        etPwdAgain = (EditText) findViewById(R.id.etPwdAgain);
        etPhoneCode = (EditText) findViewById(R.id.etPhoneCode);
        tvGetPhoneCode = (TextView) findViewById(R.id.tvGetPhoneCode);
        tvGetPhoneCode.setOnClickListener(this);

    }

    /**
     * 密码验证
     */
    private boolean checkPwd(String phoneNum,String phoneCode,String newPwd,String newPwdAgain){
        // Checks run in a fixed order and only the first failure is reported. For example, an
        // empty code together with mismatched passwords reports only the missing code.
        boolean isChechSuccess = false;
        if (StringUtil.isEmpty(phoneNum)) {
            ToolUtil.Toast(this, "请输入手机号");
        } else if(!ToolUtil.isMobile(phoneNum)) {
            ToolUtil.Toast(mContext, "手机号码输入有误，请重新输入");
        }else if(StringUtil.isEmpty(phoneCode)){
            ToolUtil.Toast(this, "请输入验证码");
            etPhoneCode.requestFocus();
        }else if(StringUtil.isEmpty(newPwd)){
            ToolUtil.Toast(this, "请输入新密码");
            etPwd.requestFocus();
        }else if(StringUtil.isEmpty(newPwdAgain)){
            ToolUtil.Toast(this , "请重复输入一遍您设置的新密码");
            etPwdAgain.requestFocus();
        }else if (!newPwd.equals(newPwdAgain)) {
            ToolUtil.Toast(this, "两次输入的密码不同");
        }else if (!ToolUtil.pwdMatch(newPwd)) {
            // The format rule is applied only once both entries are known to be equal.
            ToolUtil.Toast(this, "密码以字母数字组成，必须大于6位小于16位");
        }else{
            isChechSuccess = true;
        }
        return isChechSuccess;
    }


    /**
     * 获得验证码
     */
    private void getPhoneCode(){
        String phone = etPhone.getText().toString();
        // An empty number returns silently, while a number that fails isMobile gets a toast.
        if(StringUtil.isEmpty(phone)){
            return;
        }else if(!ToolUtil.isMobile(phone)) {
            ToolUtil.Toast(mContext, "手机号码输入有误，请重新输入");
        }else{
            ToolUtil.onWaitting(mActivity);
            // The first tick runs after 100 ms and then once a second. The label shows "60" at
            // once, "59" after about 100 ms, then one less each second.
            handler.postDelayed(runnableRef, 100);// 打开定时器，执行操作
            tvGetPhoneCode.setText("60");
            // The button stays disabled and selected while counting, so a second countdown cannot
            // start until updateTimer resets it.
            tvGetPhoneCode.setEnabled(false);
            tvGetPhoneCode.setSelected(true);
            // The countdown runs whatever the request's outcome; a failed request does not reset
            // it.
            RequestParams params = new RequestParams();
            params.put("SingID", "1006");
            params.put("IMEI", BaseApplication.IMEI);
            params.put("Ulognamea", phone);
            params.put("tel", phone);
            params.put("flag", "1");
            mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToolUtil.unWaitting();
                    ToolUtil.Toast(FindPwdActivity.this,"获取失败，请稍后再试");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    ToolUtil.unWaitting();
                    // A non-200 status reaching onSuccess only hides the dialog, with no toast.
                    if(statusCode==200){
                        Result result = Result.toFromJson(response);
                        if(result!=null && 1==result.getSuccess()){
                            ToolUtil.Toast(mContext,"验证码已发送，请查看手机");
                        } else {
                            ToolUtil.Toast(FindPwdActivity.this,"获取失败，请稍后再试");
                        }
                    }
                }
            });

        }
    }

    /**
     * 提交新密码
     */
    private void submitNewPwd(){
        // pwd is final because the response handler reads it after the request returns.
        final String phone = etPhone.getText().toString();
        final String pwd = etPwd.getText().toString();
        String pwdAgain = etPwdAgain.getText().toString();
        String phoneCode = etPhoneCode.getText().toString();
        if(checkPwd(phone,phoneCode,pwd,pwdAgain)){
            RequestParams params = new RequestParams();
            params.put("SingID","2078");
            params.put("utel",phone);
            params.put("newpwd",pwd);
            params.put("Vcode", phoneCode);
            // The reset is sent as a POST, while the code request uses GET.
            mHttpClient.post(Host.HOST,params,new TextHttpResponseHandler(){

                @Override
                public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
                    ToolUtil.unWaitting();
                    ToolUtil.Toast(FindPwdActivity.this,"请求失败");
                }

                @Override
                public void onSuccess(int statusCode, Header[] headers, String response) {
                    ToolUtil.unWaitting();
                    if(statusCode==200){
                        Result result = Result.toFromJson(response);
                        if(result!=null && 1==result.getSuccess()){
                            // The in-memory current user gets the new password, so later code that
                            // reads it sees the new value.
                            BaseApplication.getCurrentUser().setPwd(pwd);
                            ToolUtil.Toast(mContext,"请求成功");
                            finish();
                            return;
                        }
                    }
                    // Non-200 statuses, null parses and any success value other than 1 all end
                    // here with the screen left open.
                    ToolUtil.Toast(FindPwdActivity.this,"请求失败" );
                }
            });
        }
    }

    @Override
    public void onClick(View view) {
        switch (view.getId()){
            case R.id.tvGetPhoneCode:
                getPhoneCode();
                break;
            case R.id.tvSubmit:
                submitNewPwd();
                break;
            case R.id.left:
                onBack();
                break;
            default:
                break;

        }
    }

    /**
     * Starting from 60, sixty ticks bring the value to 0 and show "0". The next tick takes the
     * else branch and restores the "获取验证码" label.
     */
    private void updateTimer() {
        if(getValidateCodeTime > 0){
            getValidateCodeTime--;
            tvGetPhoneCode.setText(String.valueOf(getValidateCodeTime));
            tvGetPhoneCode.setEnabled(false);
            tvGetPhoneCode.setSelected(true);
        }else{
            // This cancels the run that run() queued just before calling updateTimer, which ends
            // the loop.
            handler.removeCallbacks(runnableRef);
            getValidateCodeTime = 60;
            tvGetPhoneCode.setText("获取验证码");
            tvGetPhoneCode.setEnabled(true);
            tvGetPhoneCode.setSelected(false);
        }
    }

    /**
     * Posting before calling updateTimer is what lets updateTimer's removeCallbacks cancel the run
     * just queued. In the reverse order a run would remain queued and keep ticking.
     */
    private Runnable runnableRef = new Runnable() {
        public void run() {
            handler.postDelayed(runnableRef, 1000);// 打开定时器，执行操作
            updateTimer();
        }
    };

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Stops the loop so no queued run updates tvGetPhoneCode after the activity is destroyed.
        handler.removeCallbacks(runnableRef);
    }

    public static void LauncherActivity( Context ctx){

        Intent intent = new Intent(ctx,FindPwdActivity.class);
        ctx.startActivity(intent);
    }
}
