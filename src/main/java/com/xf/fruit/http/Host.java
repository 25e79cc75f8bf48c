/*
 * Holds the single API address, which a system property can replace.
 */
package com.xf.fruit.http;

public class Host {

    /***
     * 登陆地址 (the system property fruit.host, when set, points it at another server)
     */
    public static final String HOST = System.getProperty("fruit.host", "http://api.example/index.aspx");

}
