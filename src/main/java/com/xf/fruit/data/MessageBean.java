/*
 * Pairs a CartList.Cart entry with a SlideView through two public fields that have no accessors.
 */
package com.xf.fruit.data;

import com.xf.fruit.widget.SlideView;

public class MessageBean {
	public CartList.Cart cart;
	public SlideView slideView;
}
