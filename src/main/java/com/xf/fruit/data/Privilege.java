package com.xf.fruit.data;

/**
 * 优惠券实体类
 */
public class Privilege {
		
}
