/*
 * Reads and writes shopping-cart rows through the connection opened by BaseDao. Rows are keyed by
 * the auto-assigned _id column: select returns it as cId, and delete and update take it back as
 * their id argument.
 */
package com.xf.fruit.db;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;

import com.xf.fruit.data.CartList;

import java.util.ArrayList;
import java.util.List;

/**
 * 购物车
 */

public class CartDao extends BaseDao {

    public CartDao(Context context) {
        super(context);
    }

    /**
     * select cart entity
     */
    public List<CartList.Cart> select() {
        // There is no ORDER BY, so rows come back in whatever order SQLite returns them.
        Cursor c = db.rawQuery("SELECT * FROM cart", null);
        List<CartList.Cart> cartList = new ArrayList<>();
        while (c.moveToNext()) {

            CartList.Cart cart = new CartList.Cart();
            // Integer columns are read as text and then parsed. A NULL in _id, OMcssl, Gsfyhq,
            // Gsfjf or Gssmd makes Integer.parseInt(null) throw NumberFormatException.
            cart.setcId(Integer.parseInt(c.getString(c.getColumnIndex(TableHelper.Cart.COLUMN_ID))));
            cart.setGID(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GID)));
            cart.setGtitle(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GNAME)));
            cart.setGjj(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GJJ)));
            cart.setOMcssl(Integer.parseInt(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_OMCSSL))));
            cart.setGsprice(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GSPRICE)));
            cart.setGprice(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GPRICE)));
            cart.setGdw(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GDW)));
            cart.setGzpic(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GZPIC)));
            cart.setGsfyhq(Integer.parseInt(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GSFYHQ))));
            cart.setGsfjf(Integer.parseInt(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GSFJF))));
            cart.setGssmd(Integer.parseInt(c.getString(c.getColumnIndex(TableHelper.Cart.KEY_GSSMD))));
            cartList.add(cart);
        }
        if (c != null)
            c.close();

        return cartList;
    }

    /**
     * insert cart entity
     */
    public void insert(CartList.Cart cart) {

        // A null cart is ignored without any error.
        if (cart != null) {
            ContentValues values = new ContentValues();
            // _id is left out, so SQLite assigns the next AUTOINCREMENT value. Adding the same GID
            // twice gives two separate rows, because nothing makes GID unique.
            values.put(TableHelper.Cart.KEY_GID, cart.getGID());
            values.put(TableHelper.Cart.KEY_GNAME, cart.getGtitle());
            values.put(TableHelper.Cart.KEY_GJJ, cart.getGjj());
            values.put(TableHelper.Cart.KEY_OMCSSL, cart.getOMcssl());
            values.put(TableHelper.Cart.KEY_GSPRICE, cart.getGsprice());
            values.put(TableHelper.Cart.KEY_GPRICE, cart.getGprice());
            values.put(TableHelper.Cart.KEY_GDW, cart.getGdw());
            values.put(TableHelper.Cart.KEY_GZPIC, cart.getGzpic());
            values.put(TableHelper.Cart.KEY_GSFYHQ, cart.getGsfyhq());
            values.put(TableHelper.Cart.KEY_GSFJF, cart.getGsfjf());
            values.put(TableHelper.Cart.KEY_GSSMD, cart.getGssmd());
            // Android returns the new row id, or -1 if the insert failed.
            long result = db.insert(TableHelper.Cart.TABLE_NAME, null, values);
            System.out.println("----result---" + result);
        }

    }


    /**
     * 删除购物车中商品
     */
    public void delete(int id) {
        String where = TableHelper.Cart.COLUMN_ID + " = ?";
        // The id is bound as a parameter, not pasted into the SQL. An id that matches no row
        // deletes nothing and raises no error.
        String[] whereValue = {Integer.toString(id)};
        db.delete(TableHelper.Cart.TABLE_NAME, where, whereValue);
    }


    /**
     * 删除所有商品
     */
    public void deleteAll() {
        // A null where clause removes every row. Because of AUTOINCREMENT, later inserts still do
        // not reuse the deleted ids.
        db.delete(TableHelper.Cart.TABLE_NAME, null, null);
    }

    /**
     * 更新购物车中商品数量
     */
    public void update(int id, int num) {
        String where = TableHelper.Cart.COLUMN_ID + " = ?";
        String[] whereValue = {Integer.toString(id)};
        ContentValues cv = new ContentValues();
        // Only the quantity column changes. num is stored as given, so 0 or a negative value is
        // written unchecked.
        cv.put(TableHelper.Cart.KEY_OMCSSL, num);
        db.update(TableHelper.Cart.TABLE_NAME, cv, where, whereValue);
    }
}
