/*
 * Lists the current user's delivery time slots using SwipeLayoutActivity, which calls the title,
 * adapter, request-parameter and parsing hooks defined here. Picking a slot returns its getSjd
 * value under _PSTIME with RESULT_OK and finishes, so the caller receives the choice in
 * onActivityResult under REQUESTCODE.
 */
package com.xf.fruit.activity;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import com.loopj.android.http.RequestParams;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.adapter.ArrayListAdapter;
import com.xf.fruit.adapter.PstimeAdapter;
import com.xf.fruit.data.DataList;
import com.xf.fruit.data.Pstime;
import com.xf.fruit.data.User;

public class PstimeActivity extends SwipeLayoutActivity {

	/**
	 * Extra key under which the chosen slot's getSjd value is returned.
	 */
	final static public String _PSTIME = "pstime";
	
	@Override
	protected String title() {
		return "配送时间";
	}

	@Override
	protected ArrayListAdapter<?> initAdapter() {
		return new PstimeAdapter(PstimeActivity.this);
	}
	
	
	@Override
	protected void itemClick(SwipeLayoutActivity layoutActivity,
			AdapterView<?> parent, View view, int position, Object obj) {
		super.itemClick(layoutActivity, parent, view, position, obj);
		// obj is the tapped item as the list holds it, cast to Pstime.
		Pstime pstime = (Pstime) obj;
		Intent data = new Intent();
		data.putExtra(_PSTIME, pstime.getSjd());
		setResult(Activity.RESULT_OK,data);
		finish();
	}
	
	
	@Override
	protected RequestParams requestParams() {
		User user = BaseApplication.getCurrentUser();
		// Without a current user no parameters are built and null is returned.
		if(user == null){
			return null;
		}
		RequestParams params = new RequestParams();
		params.put("SingID", "2089");
		params.put("UID", user.getUserid());
		return params;
	}
	
	@Override
	protected DataList<Pstime> returnList(String response) {
		return	Pstime.PstimeList.fromJson(response);
		
	}
	
	/**
	 * Request code passed by launcher; the chosen slot comes back under it.
	 */
	public static final int REQUESTCODE=1000;
	
	public static void launcher(Activity ctx){
		Intent itn = new Intent(ctx,PstimeActivity.class);
		ctx.startActivityForResult(itn, REQUESTCODE);
	}


}
