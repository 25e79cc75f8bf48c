/*
 * Gives the rest of the app one shared entry point to the user and cart DAOs. onCreate(context)
 * must run before any other method, because until then both DAO fields are null and every call
 * throws NullPointerException.
 */
package com.xf.fruit.db;

import android.content.Context;

import com.xf.fruit.data.CartList;
import com.xf.fruit.data.User;

import java.util.List;

/**
 * 数据库
 */
public class DBAdapter {

    //保证对象的唯一性
    private static DBAdapter instance = null;
    private UserDao userDao = null;
    private CartDao cartDao = null;

    //返回自身的单例
    public static DBAdapter getInstance() {
        // Created on the first call with no Context; the DAOs are only built later by onCreate.
        if (instance == null)
            instance = new DBAdapter();
        return instance;
    }

    public void onCreate(Context context) {
        System.out.println("<<<初始化数据库类>>>");
        // 创建
        userDao = new UserDao(context);
        // Each DAO opens its own helper on the same database file. Calling onCreate again replaces
        // both DAOs.
        cartDao = new CartDao(context);
    }

    //从数据库中获取用户
    public User getUser() {
        return userDao.getUser();
    }


    //保存用户到数据库中
    public void insertOrUpdateUser(User user) {
        userDao.insertOrUpdateUser(user);
    }


    //插入购物车商品
    public void insertCart(CartList.Cart cart) {
        cartDao.insert(cart);
    }

    //删除购物车中商品
    public void deleteCart(int id) {
        cartDao.delete(id);
    }

    //删除购物车中所有商品
    public void deleteAll() {
        cartDao.deleteAll();
    }

    //更新购物车中商品
    public void updateCart(int id, int num) {
        cartDao.update(id, num);
    }

    //查询购物车商品
    public List<CartList.Cart> selectCart() {
        return cartDao.select();
    }

}
