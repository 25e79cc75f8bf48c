/*
 * Base for the app's screens. It caches common objects on create and provides a login check, the
 * login dialog and a hint dialog that leads to it. Subclasses call onBack from their header back
 * button.
 */
package com.xf.fruit.activity;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.TextView;

import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.User;
import com.xf.fruit.widget.LoginDialog;

import java.text.DecimalFormat;
import java.text.DecimalFormatSymbols;
import java.util.Locale;

public class BaseActivity extends FragmentActivity {

    /**
     * Snapshot of BaseApplication's current user, taken in onCreate and refreshed after a
     * successful login through showLoginDialog.
     */
    protected User mUser;
    protected Context mContext;
    protected Activity mActivity;
    protected ImageLoader mImageLoader;
    private LoginDialog mLoginDialog;
    private Dialog hintDialog;
    
    protected DecimalFormat doubleFormat;
    
    protected static final int REQUEST_CODE_CAMERA = 56;
    protected static final int REQUEST_CODE_GALLERY = 55;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mContext = this;
        mActivity = this;
        mImageLoader = ImageLoader.getInstance();
        mUser = BaseApplication.getCurrentUser();
        // Locale.US fixes the decimal separator as '.', and "0.00" always gives two decimals: 2.5
        // becomes "2.50" and 3.456 becomes "3.46".
        doubleFormat=new DecimalFormat("0.00", new DecimalFormatSymbols(Locale.US));
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
    
    /**
     * 判断有没有登录
     */
    public boolean isLogin() {
        // Reads a stored flag instead of the user id, so it can disagree with
        // BaseApplication.isLogin.
        boolean isLogin = getSharedPreferences("loginMessage", Context.MODE_PRIVATE).getBoolean("loginState", false);
        return isLogin;
    }
    
    /**
     * 显示登录页面
     */
    public void showLoginDialog() {
        mLoginDialog = new LoginDialog(mActivity, mActivity, R.style.MyDialog, new LoginDialog.LoginResultCallback() {

            @Override
            public void loginResule(int result) {
                if (result == LoginDialog.LOGINRESULT_SUCCESS) {
                    // Re-reads the user so that mUser reflects the new login.
                    mUser = BaseApplication.getCurrentUser();
                }
            }
        });
        mLoginDialog.show();
    }
    
    /**
     * 显示登录提示dialog
     */
    public void showLoginHintDialog() {
        View dialogView = mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_hint, null);
        ((TextView) dialogView.findViewById(R.id.tvHintMessage)).setText("对不起，您还没有登录");
        ((TextView) dialogView.findViewById(R.id.tvOK)).setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View view) {
                // The hint dialog is kept in a field so this handler can close it before the login
                // dialog opens.
                if (hintDialog != null && hintDialog.isShowing()) {
                    hintDialog.dismiss();
                }
                showLoginDialog();
            }

        });
        hintDialog = new Dialog(mActivity, R.style.hint_dialog_style);
        hintDialog.setContentView(dialogView);
        hintDialog.show();
    }

    /**
     * Default back action used by subclasses' header buttons; it simply finishes the screen.
     */
    protected void onBack() {
        finish();
    }
}
