/*
 * Saves a user through the DBAdapter singleton and reads it back, expecting gold 120 and money
 * 35.50 each in its own field, with the trailing zero of 35.50 kept.
 */
package com.xf.fruit.data;

import static org.junit.Assert.assertEquals;

import com.xf.fruit.db.DBAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class UserTest {

    @Test
    public void goldAndMoneyAreKeptApartThroughTheDatabase() {
        User user = new User();
        user.setUserid("7");
        user.setGold("120");
        user.setMoney("35.50");
        DBAdapter.getInstance().insertOrUpdateUser(user);

        User stored = DBAdapter.getInstance().getUser();
        assertEquals("120", stored.getGold());
        assertEquals("35.50", stored.getMoney());
    }
}
