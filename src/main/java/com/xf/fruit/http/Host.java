package com.xf.fruit.http;

public class Host {

    /***
     * 登陆地址
     */
    public static final String HOST = "http://api.example/index.aspx";

}
