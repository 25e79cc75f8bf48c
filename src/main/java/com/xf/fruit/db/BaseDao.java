/*
 * Opens, and creates on first use, the SQLite database XFFruit.db, which holds the user and cart
 * tables. Each subclass instance gets its own helper and a writable connection in the public db
 * field, opened in the constructor.
 */
package com.xf.fruit.db;

import android.content.Context;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;

public class BaseDao extends SQLiteOpenHelper {

    private final static String DATABASENAME = "XFFruit.db";
    /**
     * Raising this number makes Android call onUpgrade on the next open.
     */
    private static final int DATABASEVERSION = 1;
    public SQLiteDatabase db = null;

    public BaseDao(Context context) {
        this(context, DATABASENAME, null, DATABASEVERSION);

    }

    public BaseDao(Context context, String databaseName,
                   SQLiteDatabase.CursorFactory factory, int versionCode) {
        super(context, databaseName, factory, versionCode);

        // Opening here runs onCreate or onUpgrade when needed, so both tables exist before any
        // subclass query.
        db = getWritableDatabase();
    }

    @Override
    public void onCreate(SQLiteDatabase db) {
        System.out.println("<<<建立数据库>>>");
        createTable(db);
    }

    @Override
    public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
        // The create statements use "if not exists", so an existing table keeps its old columns
        // and rows.
        createTable(db);
    }

    private void createTable(SQLiteDatabase db) {
        db.execSQL(TableHelper.User.SQL);//用户
        db.execSQL(TableHelper.Cart.SQL);//购物车
    }

    @Override
    protected void finalize() throws Throwable {
        if (db.isOpen()) db.close();
        super.finalize();
    }
}
