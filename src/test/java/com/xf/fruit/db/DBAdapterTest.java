/*
 * Runs the cart table of the DBAdapter singleton through insert, select, quantity update and
 * delete, then checks that only the updated row is left, with its new quantity and unchanged
 * price.
 */
package com.xf.fruit.db;

import static org.junit.Assert.assertEquals;

import com.xf.fruit.data.CartList;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class DBAdapterTest {

    /**
     * The price is fixed so the last check can see that it survives the quantity update.
     */
    private static CartList.Cart cart(String gid, int num) {
        CartList.Cart cart = new CartList.Cart();
        cart.setGID(gid);
        cart.setGtitle("fruit " + gid);
        cart.setGsprice("12.5");
        cart.setOMcssl(num);
        return cart;
    }

    @Test
    public void cartKeepsInsertsQuantityChangesAndDeletes() {
        DBAdapter db = DBAdapter.getInstance();
        db.insertCart(cart("1", 1));
        db.insertCart(cart("2", 3));
        List<CartList.Cart> carts = db.selectCart();
        assertEquals(2, carts.size());

        // selectCart's row order is not relied on: each row's cId is found by its GID, and
        // updateCart and deleteCart take that cId.
        int first = carts.get(0).getGID().equals("1") ? carts.get(0).getcId() : carts.get(1).getcId();
        int second = carts.get(0).getGID().equals("2") ? carts.get(0).getcId() : carts.get(1).getcId();
        db.updateCart(first, 5);
        db.deleteCart(second);

        carts = db.selectCart();
        assertEquals(1, carts.size());
        assertEquals("1", carts.get(0).getGID());
        assertEquals(5, carts.get(0).getOMcssl());
        assertEquals("12.5", carts.get(0).getGsprice());
    }
}
