package com.xf.fruit;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.EditText;

import com.xf.fruit.activity.ChangePwdActivity;
import com.xf.fruit.activity.FindPwdActivity;
import com.xf.fruit.activity.RegistActivity;
import com.xf.fruit.activity.SettingActivity;
import com.xf.fruit.db.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Random;

/** Log in, register, find and change the password, log out: from the 我 tab of the launcher. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {

    @Test
    public void logInRefusesEmptyFieldsAndWrongPasswordThenStoresTheUser() throws Exception {
        Activity main = meTab();
        View dialog = loginDialog(main);
        tap(dialog, R.id.tvLoginLayout);
        assertEquals("登录名不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.etLoginName, TestShop.PHONE);
        tap(dialog, R.id.tvLoginLayout);
        assertEquals("密码名不能为空", ShadowToast.getTextOfLatestToast());
        type(dialog, R.id.etPwd, "wrong1");
        tap(dialog, R.id.tvLoginLayout);
        TestShop.idleUntil(() -> "登陆失败".equals(ShadowToast.getTextOfLatestToast()));

        type(dialog, R.id.etPwd, TestShop.PASSWORD);
        tap(dialog, R.id.tvLoginLayout);
        TestShop.idleUntil(() -> prefs().getBoolean("loginState", false));
        assertEquals(TestShop.PHONE, prefs().getString("loginname", ""));
        assertEquals("1", BaseApplication.getCurrentUser().getUserid());
        assertEquals(TestShop.PASSWORD, DBAdapter.getInstance().getUser().getPwd());
        inBody("1003", "UserPwd");
        TestShop.idleUntil(() -> TestShop.shows(main.findViewById(R.id.hv), "水果迷"));
        assertFalse(main.findViewById(R.id.login).isShown());
    }

    @Test
    public void registerWithSmsCodeLogsIn() throws Exception {
        tap(meTab().getWindow().getDecorView(), R.id.register);
        Activity regist = started(RegistActivity.class);
        View root = regist.getWindow().getDecorView();
        type(root, R.id.etLoginName, "12345678901");
        tap(root, R.id.tvGetPhoneCode);
        assertEquals("手机号码输入有误，请重新输入", ShadowToast.getTextOfLatestToast());

        String phone = "139" + String.format("%08d", new Random().nextInt(100000000));
        type(root, R.id.etLoginName, phone);
        tap(root, R.id.tvGetPhoneCode);
        TestShop.idleUntil(() -> "验证码已发送，请查看手机".equals(ShadowToast.getTextOfLatestToast()));
        type(root, R.id.etPwd, "pass123");
        type(root, R.id.etPhoneCode, TestShop.server().lastSmsCode(phone));
        tap(root, R.id.tvRegist);
        TestShop.idleUntil(regist::isFinishing);
        assertTrue(prefs().getBoolean("loginState", false));
        assertEquals(phone, prefs().getString("loginname", ""));
        inBody("2053", "Upwd", "Vcode");
        inBody("1003", "UserPwd");
        assertTrue(TestShop.call("SingID=1003&Ulognamea=" + phone + "&UserPwd=pass123")
                .contains("\"UID\":\"" + BaseApplication.getCurrentUser().getUserid() + "\""));
    }

    @Test
    public void findPasswordWithSmsCode() throws Exception {
        String phone = newUser("old123");
        tap(loginDialog(meTab()), R.id.tvGetBackPW);
        Activity find = started(FindPwdActivity.class);
        View root = find.getWindow().getDecorView();
        type(root, R.id.etPhone, phone);
        tap(root, R.id.tvGetPhoneCode);
        TestShop.idleUntil(() -> "验证码已发送，请查看手机".equals(ShadowToast.getTextOfLatestToast()));
        type(root, R.id.etPhoneCode, TestShop.server().lastSmsCode(phone));
        type(root, R.id.etPwd, "new123");
        type(root, R.id.etPwdAgain, "new124");
        tap(root, R.id.tvSubmit);
        assertEquals("两次输入的密码不同", ShadowToast.getTextOfLatestToast());

        type(root, R.id.etPwdAgain, "new123");
        tap(root, R.id.tvSubmit);
        TestShop.idleUntil(find::isFinishing);
        assertEquals("请求成功", ShadowToast.getTextOfLatestToast());
        inBody("2078", "newpwd", "Vcode");
        assertTrue(TestShop.call("SingID=1003&Ulognamea=" + phone + "&UserPwd=new123").contains("\"success\":1"));
    }

    @Test
    public void changePasswordInSettings() throws Exception {
        String phone = newUser("old123");
        TestShop.settle(); // an earlier test's answers may store their user
        BaseApplication.setUser(com.xf.fruit.data.User.toFromJson(
                TestShop.call("SingID=1003&Ulognamea=" + phone + "&UserPwd=old123")));
        BaseApplication.getCurrentUser().setPwd("old123");
        prefs().edit().putBoolean("loginState", true).commit();
        tap(meTab().getWindow().getDecorView(), R.id.setting);
        View settings = started(SettingActivity.class).getWindow().getDecorView();
        tap(settings, R.id.tvChangePwd);
        Activity change = started(ChangePwdActivity.class);
        View root = change.getWindow().getDecorView();
        changePwd(root, "old124", "new123");
        assertEquals("输入的原密码错误", ShadowToast.getTextOfLatestToast());

        type(root, R.id.etOldPwd, "old123");
        tap(root, R.id.update);
        TestShop.idleUntil(change::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());
        inBody("1005", "oldpwd", "newpwd");
        assertTrue(TestShop.call("SingID=1003&Ulognamea=" + phone + "&UserPwd=new123").contains("\"success\":1"));

        tap(settings, R.id.tvChangePwd); // a second change starts from the new password
        Activity again = started(ChangePwdActivity.class);
        root = again.getWindow().getDecorView();
        changePwd(root, "new123", "new456");
        TestShop.idleUntil(again::isFinishing);
        assertEquals("密码修改成功", ShadowToast.getTextOfLatestToast());

        // changed on another phone meanwhile: the server refuses the old one, and the screen stays open
        TestShop.call("SingID=1005&UID=" + BaseApplication.getCurrentUser().getUserid() + "&oldpwd=new456&newpwd=new789");
        tap(settings, R.id.tvChangePwd);
        Activity refused = started(ChangePwdActivity.class);
        root = refused.getWindow().getDecorView();
        changePwd(root, "new456", "new000");
        TestShop.idleUntil(() -> "原密码错误".equals(ShadowToast.getTextOfLatestToast()));
        assertFalse(refused.isFinishing());
    }

    @Test
    public void logOutInSettings() throws Exception {
        TestShop.logIn();
        tap(meTab().getWindow().getDecorView(), R.id.setting);
        Activity settings = started(SettingActivity.class);
        assertTrue(settings.findViewById(R.id.tvChangePwd).isShown());
        tap(settings.getWindow().getDecorView(), R.id.loginout);
        assertEquals("您已登出〜〜", ShadowToast.getTextOfLatestToast());
        assertFalse(prefs().contains("loginState"));
        assertFalse(settings.findViewById(R.id.tvChangePwd).isShown());
        assertFalse(settings.findViewById(R.id.loginout).isShown());
    }

    /** The launcher with its 我 tab picked, once the guest id (when not logged in) has arrived. */
    private static Activity meTab() throws Exception {
        return TestShop.launchOnTab(3);
    }

    private static View loginDialog(Activity main) {
        tap(main.getWindow().getDecorView(), R.id.login);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        return dialog.getWindow().getDecorView();
    }

    /** Builds the activity the app started last, checking its class. */
    private static Activity started(Class<? extends Activity> expected) throws Exception {
        Intent intent = TestShop.nextStarted();
        Class<? extends Activity> cls = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
        assertTrue(cls.getName(), expected.isAssignableFrom(cls));
        return Robolectric.buildActivity(cls, intent).setup().get();
    }

    /** A customer registered on the server (1006 flag 0, 2053), not logged in. */
    private static String newUser(String pwd) throws Exception {
        String phone = "137" + String.format("%08d", new Random().nextInt(100000000));
        TestShop.call("SingID=1006&tel=" + phone + "&flag=0");
        TestShop.call("SingID=2053&Ulognamea=" + phone + "&Upwd=" + pwd + "&Vcode=" + TestShop.server().lastSmsCode(phone));
        return phone;
    }

    /** Fills in the change-password form and submits it. */
    private static void changePwd(View root, String oldPwd, String newPwd) {
        type(root, R.id.etOldPwd, oldPwd);
        type(root, R.id.etNewPwd, newPwd);
        type(root, R.id.etNewPwdAgain, newPwd);
        tap(root, R.id.update);
    }

    /** The server had the call's keys from the form body, none in the URL's query. */
    private static void inBody(String singId, String... keys) throws Exception {
        String query = TestShop.server().lastQuery(singId);
        for (String key : keys) {
            assertFalse(query, query.contains(key + "="));
        }
    }

    private static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("loginMessage", 0);
    }

    private static void type(View root, int id, String text) {
        ((EditText) root.findViewById(id)).setText(text);
    }

    private static void tap(View root, int id) {
        assertTrue(root.findViewById(id).performClick());
    }
}
