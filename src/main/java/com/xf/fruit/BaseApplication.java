/*
 * Initialises the app-wide singletons when the process starts. It keeps the current user and the
 * device identifier in static fields that activities read. onCreate restores the saved user from
 * the local database, or uses an empty User when none is saved, and registers an ApiHttpClient
 * that getSystemService hands out by class name.
 */
package com.xf.fruit;

import android.app.Application;
import android.content.Context;
import android.telephony.TelephonyManager;

import com.baidu.location.BDLocation;
import com.baidu.mapapi.SDKInitializer;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.nostra13.universalimageloader.core.ImageLoaderConfiguration;
import com.xf.fruit.data.User;
import com.xf.fruit.db.DBAdapter;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;

import java.util.HashMap;

public class BaseApplication extends Application {
    /**
     * Keyed by class name and checked before the platform services in getSystemService.
     */
    private HashMap<String, Object> services;

    private static User user;

    public static String IMEI = "";

    public static BDLocation bdLocation;

    @Override
    public void onCreate() {
        super.onCreate();
        ImageLoader.getInstance().init(ImageLoaderConfiguration.createDefault(this));
        getMobileIMEI(this);
        DBAdapter.getInstance().onCreate(this);
        // DBAdapter has to be set up on the line above before the saved user can be read.
        User u = DBAdapter.getInstance().getUser();
        if (u == null) {
            user = new User();
        } else {
            user = u;
        }
        SDKInitializer.initialize(getApplicationContext());

        services = new HashMap<String, Object>();
        services.put(ApiHttpClient.class.getName(), new ApiHttpClient(this));

    }

    @Override
    public Object getSystemService(String name) {
        // The null check matters because getMobileIMEI calls getSystemService during onCreate,
        // before services is assigned.
        return services != null && services.containsKey(name) ? services.get(name)
                : super.getSystemService(name);
    }

    public static User getCurrentUser() {
        return user;
    }

    public static void setUser(User user) {
        BaseApplication.user = user;
        DBAdapter.getInstance().insertOrUpdateUser(user);
    }

    public static boolean isLogin() {
        // The blank User created at startup counts as logged out until its user id is set.
        return user != null && !StringUtil.isEmpty(user.getUserid());
    }

    public static String getMobileIMEI(Context context) {
        IMEI = ((TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE)).getDeviceId();
        if (IMEI == null) {
            IMEI = "";
        }
        return IMEI;
    }
}
