/*
 * Keeps at most one user record in the user table. getUser maps the first row to a User, or
 * returns null when the table is empty. insertOrUpdateUser replaces whatever row is there with the
 * given user. Both methods print and swallow any exception, and each closes its cursor in finally.
 */
package com.xf.fruit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.xf.fruit.data.User;

public class UserDao extends BaseDao {

    public UserDao(Context context) {
        super(context);
    }

    public User getUser() {
        Cursor c = null;
        User mUser = null;
        try {
            // Because of limit 1, the loop runs at most once, and an empty table leaves mUser
            // null.
            c = db.rawQuery("SELECT * FROM " + TableHelper.User.TABLE_NAME + " limit 1 ", null);
            while (c.moveToNext()) {
                mUser = new User();
                mUser.setUserid(c.getString(c.getColumnIndex(TableHelper.User.KEY_USERID)));
                mUser.setBorn(c.getString(c.getColumnIndex(TableHelper.User.KEY_BORN)));
                mUser.setLoginName(c.getString(c.getColumnIndex(TableHelper.User.KEY_LOGINNAME)));
                mUser.setMobil(c.getString(c.getColumnIndex(TableHelper.User.KEY_MOBIL)));
                mUser.setGold(c.getString(c.getColumnIndex(TableHelper.User.KEY_GOLD)));
                mUser.setMoney(c.getString(c.getColumnIndex(TableHelper.User.KEY_MONEY)));
                mUser.setNickName(c.getString(c.getColumnIndex(TableHelper.User.KEY_NICKNAME)));
                mUser.setPwd(c.getString(c.getColumnIndex(TableHelper.User.KEY_PWD)));
                mUser.setSex(c.getString(c.getColumnIndex(TableHelper.User.KEY_SEX)));
                mUser.setTel(c.getString(c.getColumnIndex(TableHelper.User.KEY_TEL)));
                mUser.setHeadCover(c.getString(c.getColumnIndex(TableHelper.User.KEY_HEADCOVER)));
            }
        } catch (Exception e) {
            // If the failure comes after new User(), a partly filled user is returned; if it comes
            // before, null is returned.
            e.printStackTrace();
        } finally {
            if (c != null) {
                c.close();
            }
        }
        return mUser;
    }

    public void insertOrUpdateUser(User user) {
        // A null user is ignored, and the stored row stays unchanged.
        if (user != null) {
            Cursor c = null;
            try {
                // This query only checks whether a row already exists; its columns are never read.
                c = db.rawQuery("SELECT * FROM " + TableHelper.User.TABLE_NAME, null);
                ContentValues values = user.getValues();

                // 只保留一个用户：已有记录时先清空
                if (c.moveToNext()) {
                    // The old row is deleted rather than updated, so any column missing from
                    // values ends up NULL in the new row.
                    db.delete(TableHelper.User.TABLE_NAME, null, null);
                }

                db.insert(TableHelper.User.TABLE_NAME, null, values);
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                if (c != null) {
                    c.close();
                }
            }
        }
    }

}
