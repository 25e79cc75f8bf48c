/*
 * Defines the column names and CREATE TABLE statements for the local database. BaseDao runs the
 * User and Cart statements, and the DAOs build their queries and ContentValues from the same
 * constants, so a column rename here must stay in step with both.
 */
package com.xf.fruit.db;

public class TableHelper {
    /** 只有一份 */
    public static final class User {
        public static final String KEY_USERID = "userid";
        public static final String KEY_LOGINNAME = "loginname";
        public static final String KEY_NICKNAME = "nickname";
        public static final String KEY_PWD = "pwd";
        public static final String KEY_SEX = "sex";
        public static final String KEY_BORN = "born";
        public static final String KEY_MOBIL = "mobil";
        public static final String KEY_GOLD = "gold";
        public static final String KEY_MONEY = "money";
        public static final String KEY_TEL = "tel";
        public static final String KEY_HEADCOVER = "headcover";
        public static final String TABLE_NAME = "user";


        /**
         * Every column, including gold and money, is TEXT, so values go in and come out as
         * strings. The table has no primary key; keeping to a single row is left to UserDao. For
         * example, the statement begins "create table if not exists user(userid TEXT,loginname
         * TEXT,...".
         */
        public static final String SQL = "create table if not exists "
                + TABLE_NAME + "(" + KEY_USERID + " TEXT," + KEY_LOGINNAME
                + " TEXT," + KEY_NICKNAME + " TEXT," + KEY_PWD + " TEXT," + KEY_SEX + " TEXT,"
                + KEY_BORN + " TEXT," + KEY_MOBIL + " TEXT," + KEY_GOLD + " TEXT,"
                + KEY_MONEY + " TEXT," + KEY_TEL + " TEXT," + KEY_HEADCOVER + " TEXT" + ")";
    }

    /** cart */
    public static final class Cart {
        public static final String COLUMN_ID = "_id";
        public static final String KEY_GID = "GID";
        /**
         * The column is named Gtitle, matching the Cart property set from it, not the constant's
         * own name.
         */
        public static final String KEY_GNAME = "Gtitle";
        public static final String KEY_GJJ = "Gjj";
        /**
         * OMcssl is the quantity column, the only one CartDao.update changes.
         */
        public static final String KEY_OMCSSL = "OMcssl";
        public static final String KEY_GSPRICE = "Gsprice";
        public static final String KEY_GPRICE = "Gprice";
        public static final String KEY_GDW = "Gdw";
        public static final String KEY_GZPIC = "Gzpic";
        public static final String KEY_GSFYHQ = "Gsfyhq";
        public static final String KEY_GSFJF = "Gsfjf";
        public static final String KEY_GSSMD = "Gssmd";

        public static final String TABLE_NAME = "cart";
        /**
         * This expands to "create table if not exists cart (_id INTEGER PRIMARY KEY
         * AUTOINCREMENT,GID TEXT,Gtitle TEXT,...,Gssmd INTEGER)". Gsfyhq, Gsfjf and Gssmd are
         * INTEGER and are parsed as ints by CartDao.
         */
        public static final String SQL = "create table if not exists "
                + TABLE_NAME + " (" + COLUMN_ID + " INTEGER PRIMARY KEY AUTOINCREMENT" + ","
                + KEY_GID + " TEXT," + KEY_GNAME
                + " TEXT," + KEY_GJJ + " TEXT," + KEY_OMCSSL + " INTEGER," + KEY_GSPRICE + " TEXT,"
                + KEY_GPRICE + " TEXT," + KEY_GDW + " TEXT," + KEY_GZPIC + " TEXT,"
                + KEY_GSFYHQ + " INTEGER," + KEY_GSFJF + " INTEGER," + KEY_GSSMD + " INTEGER" + ")";
    }


    public static final class Version {
        public static final String TABLE = "versionTable";
        public static final String COLUMN_VERSION = "version";
        public static final String COLUMN_ID = "_id";

        /**
         * Here _id is INTEGER PRIMARY KEY without AUTOINCREMENT, so SQLite may reuse the id of a
         * deleted row.
         */
        public static final String CREATE_VERSION_TABLE =
                "create table if not exists " + TABLE + " (" + COLUMN_ID + " INTEGER PRIMARY KEY," + COLUMN_VERSION + " INTEGER)";
    }


}
