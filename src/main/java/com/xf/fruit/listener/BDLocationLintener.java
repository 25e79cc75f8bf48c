/*
 * Callback contract with one method for success and one for failure.
 */
package com.xf.fruit.listener;

public interface BDLocationLintener {
	public void onSuccess();
	
	public void onFail();
}
