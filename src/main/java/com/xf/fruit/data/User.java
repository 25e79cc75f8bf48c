/*
 * Holds a user's profile, turns it into ContentValues keyed by lowercase column names, and builds
 * a User from a server response with org.json. toFromJson records the response's success code and
 * message in a Result and copies profile fields only when success is 1. It takes the password from
 * BaseApplication.getCurrentUser(), so a current user must exist before a successful response is
 * parsed. Most String fields start as "" or "0" rather than null.
 */
package com.xf.fruit.data;

import android.content.ContentValues;

import com.xf.fruit.BaseApplication;
import com.xf.fruit.util.StringUtil;

import java.io.Serializable;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * 用户实体
 */
public class User implements Serializable {

    public static final String USER_DATA = "user";

    public static final String ACTION_USERLOGIN_SUCCESS = "com.hzpz.reader.android.Action.loginsuccess";

    /**
     * Number-like defaults are the string "0" and text defaults are "", so an unfilled User reads
     * as id "0" with zero balances; only headcover starts as null.
     */
    private String userid = "0";
    private String loginName = "";
    private String nickName = "";
    private String pwd = "";
    private String sex = "";
    private String born = "";
    private String tel = "";
    private String mobil = "";
    private String state = "";
    private String gold = "0";
    private String money = "0";
    private String clientID = "0";
    private String headcover;

    /**
     * Holds the success code and message of the response that built this User; it stays null for a
     * User not made by toFromJson.
     */
    private Result result;

    public String getUserid() {
        return userid;
    }

    public void setUserid(String userid) {
        this.userid = userid;
    }

    public String getPwd() {
        return pwd;
    }

    public void setPwd(String pwd) {
        this.pwd = pwd;
    }

    public String getSex() {
        return sex;
    }

    public void setSex(String sex) {
        this.sex = sex;
    }

    public String getBorn() {
        return born;
    }

    public void setBorn(String born) {
        this.born = born;
    }

    public String getGold() {
        return gold;
    }

    /**
     * Null or empty values, as judged by StringUtil.isEmpty, are ignored and the previous gold is
     * kept, "0" by default; setMoney has no such guard.
     */
    public void setGold(String gold) {
        if (!StringUtil.isEmpty(gold)) {
            this.gold = gold;
        }
    }

    public String getMoney() {
        return money;
    }

    public void setMoney(String money) {
        this.money = money;
    }

    public String getHeadCover() {
        return headcover;
    }

    public void setHeadCover(String head) {
        this.headcover = head;
    }

    /**
     * @return the clientID
     */
    public String getClientID() {
        return clientID;
    }

    /**
     * @param clientID the clientID to set
     */
    public void setClientID(String clientID) {
        this.clientID = clientID;
    }

    /**
     * @return the loginName
     */
    public String getLoginName() {
        return loginName;
    }

    /**
     * @param loginName the loginName to set
     */
    public void setLoginName(String loginName) {
        this.loginName = loginName;
    }

    /**
     * @return the nickName
     */
    public String getNickName() {
        return nickName;
    }

    /**
     * @param nickName the nickName to set
     */
    public void setNickName(String nickName) {
        this.nickName = nickName;
    }

    /**
     * @return the tel
     */
    public String getTel() {
        return tel;
    }

    /**
     * @param tel the tel to set
     */
    public void setTel(String tel) {
        this.tel = tel;
    }

    /**
     * @return the mobil
     */
    public String getMobil() {
        return mobil;
    }

    /**
     * @param mobil the mobil to set
     */
    public void setMobil(String mobil) {
        this.mobil = mobil;
    }

    /**
     * @return the result
     */
    public Result getResult() {
        return result;
    }

    /**
     * @param result the result to set
     */
    public void setResult(Result result) {
        this.result = result;
    }

    /**
     * Writes eleven fields under lowercase keys; state, clientID and result are not included, and
     * headcover may be null.
     */
    public ContentValues getValues() {
        ContentValues values = new ContentValues();
        values.put("userid", this.userid);
        values.put("born", this.born);
        values.put("loginname", this.loginName);
        values.put("gold", this.gold);
        values.put("money", this.money);
        values.put("nickname", this.nickName);
        values.put("pwd", this.pwd);
        values.put("sex", this.sex);
        values.put("tel", this.tel);
        values.put("mobil", this.mobil);
        values.put("headcover", this.headcover);

        return values;

    }

    /**
     * Returns null only for empty input. Malformed JSON still returns the User created below, with
     * default fields and a null result, because new JSONObject throws before setResult runs.
     */
    public static User toFromJson(String jsonObj) {
        User mUser = null;
        if (!StringUtil.isEmpty(jsonObj)) {
            try {
                mUser = new User();
                Result result = new Result();
                JSONObject person = new JSONObject(jsonObj);
                // optInt gives 0 when success is missing or not a number, which sends parsing down
                // the failure path.
                int success = person.optInt("success");
                result.setSuccess(success);
                result.setMsg(person.optString("msg"));
                JSONArray list = person.optJSONArray("result");
                // Only the first element of the result array is read; a missing array gives null
                // here.
                JSONObject userJson = list == null ? null : list.optJSONObject(0);
                mUser.setResult(result);
                // On any success value other than 1 the User keeps its defaults, and only the
                // Result carries information.
                if (1 == success) {
                    // optString returns "" for an absent key, so missing profile fields become
                    // empty strings, not null.
                    mUser.setUserid(userJson.optString("UID"));
                    mUser.setLoginName(userJson.optString("Ulognamea"));
                    // None of the response fields read here is a password, so pwd is copied from
                    // BaseApplication.getCurrentUser().
                    mUser.setPwd(BaseApplication.getCurrentUser().getPwd());
                    mUser.setNickName(userJson.optString("Unc"));
                    mUser.setSex(userJson.optString("Usex"));
                    mUser.setHeadCover(userJson.optString("Uheadpic"));
                    mUser.setBorn(userJson.optString("Ubirthday"));
                    mUser.setTel(userJson.optString("Utel"));
                    mUser.setMobil(userJson.optString("Umobil"));
                }
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            mUser = null;
        }
        return mUser;
    }
}
