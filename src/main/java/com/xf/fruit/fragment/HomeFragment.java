/*
 * Builds the home screen: a location label, an auto-scrolling advertising banner, a grid of eight
 * feature entries, a search box, and a "hot products" block of three images plus a list.
 * `onCreateView` inflates the layout and calls `init`, which wires the widgets, starts location,
 * and fires two HTTP requests. The advert response feeds `initImageViewList`, which builds the
 * banner pages and starts a single-thread timer. That timer's `ScrollTask` advances `currentItem`
 * and posts to `handler`, which moves the `ViewPager` on the thread that created the fragment. The
 * hot-product response feeds `updateHotProductView`, and `onClick` routes taps on images, the scan
 * button, the location label and the login hint's OK button.
 */
package com.xf.fruit.fragment;

import com.xf.fruit.http.Host;
import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.util.DisplayMetrics;
import android.util.Log;
import android.util.TypedValue;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.activity.BaseActivity;
import com.xf.fruit.activity.CalendarActivity;
import com.xf.fruit.activity.CaptureActivity;
import com.xf.fruit.activity.ChargeAcitivity;
import com.xf.fruit.activity.CooperationActivity;
import com.xf.fruit.activity.MyOrderActivity;
import com.xf.fruit.activity.NewProductForetasteActivity;
import com.xf.fruit.activity.ProductDetailActivity;
import com.xf.fruit.activity.ProvinceActivity;
import com.xf.fruit.activity.RecommendActivity;
import com.xf.fruit.activity.SearchActivity;
import com.xf.fruit.activity.StoresActivity;
import com.xf.fruit.activity.VIPActivity;
import com.xf.fruit.adapter.HomeHotAdapter;
import com.xf.fruit.data.Product;
import com.xf.fruit.data.ProductList;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.StringUtil;
import com.xf.fruit.util.ToolUtil;
import com.xf.fruit.widget.LoginDialog;
import com.xf.fruit.widget.MyGridView;
import com.xf.fruit.widget.MyListView;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

import org.apache.http.Header;

public class HomeFragment extends Fragment implements View.OnClickListener {
	private Activity mActivity;
	private View mRootView;
	private MyGridView mGridView;
	//底部推荐
	private MyListView mHotListView;
	private HomeHotAdapter hotAdapter;
	/**
	 * Holds only the hot products after the first three. The list view's row positions are offsets
	 * into this list, not into `mHotProductList`.
	 */
	private List<Product> hotList=new ArrayList<Product>();
	
	
    public int widthPix;
    public int heightPix;
    //广告位的高度
    public int halfHei;
    
	private ImageView leftimg,rightimg1,rightimg2;
	private EditText searchEditText;
	private TextView tvLocation;
	//用户对象
	private User mUser;
	//登录弹出框
	private LoginDialog mLoginDialog;
	//请求获得广告位列表
	private List<Product> advertiseList;
	/**
	 * Full hot-product response. Items 0, 1 and 2 go to the three fixed images in `onClick` and
	 * `updateHotProductView`.
	 */
	private List<Product> mHotProductList ;
	private ViewPager mViewPager;//广告轮播容器
	private MyBannerViewPagerAdapter mViewPagerAdapter;
	//广告ImageView
	private List<ImageView> mImageViewList;
	//广告显示容器背景ImageView
	private ImageView ivBannerDefaultView;
	//图片缓存管理
	private ImageLoader mImageLoader = ImageLoader.getInstance();
	//网络请求客户端
	private ApiHttpClient mHttpClient;
	private Dialog hintDialog;
	private LocationClient mLocationClient;
	
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mActivity=getActivity();
		mHttpClient=ApiHttpClient.getInstance(mActivity);
		mUser=BaseApplication.getCurrentUser();
	}
	/**
	 * Height in pixels given to the hot block, derived from the screen width in `onCreateView`.
	 */
	private int pwidth=0;
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
		mRootView=inflater.inflate(R.layout.fragment_home, null);
		// Integer arithmetic left to right: on a 1080 px wide display, 1080/3 = 360, 360*278 =
		// 100080, and 100080/238 = 420.
		pwidth=mActivity.getWindowManager().getDefaultDisplay().getWidth()/3*278/238;
		mRootView.findViewById(R.id.scan).setOnClickListener(this);
		// `init` needs `mRootView` to be set first, since every lookup inside it goes through the
		// root view.
		init();
		return mRootView;
	}


	private void init(){
	
		 DisplayMetrics dm = new DisplayMetrics();
	        mActivity.getWindowManager().getDefaultDisplay().getMetrics(dm);
	        widthPix = dm.widthPixels;// 屏幕宽度
	        heightPix = dm.heightPixels;// 屏幕高度

	        // The banner height follows the width: a 1080 px wide screen gives a banner about 450
	        // px high, applied to `llAdvertise` below.
	        halfHei = (int) (0.41666666f * widthPix);

		tvLocation=(TextView)mRootView.findViewById(R.id.location);
		tvLocation.setOnClickListener(this);
		// Location is requested only while no fix is cached in BaseApplication. Later instances
		// show the cached fix's city and skip the client.
		if(BaseApplication.bdLocation == null){
			mLocationClient = new LocationClient(getActivity().getApplicationContext()); 	//声明LocationClient类
			LocationClientOption option = new LocationClientOption();
			option.setLocationMode(LocationClientOption.LocationMode.Hight_Accuracy);// 设置定位模式
			option.setCoorType("gcj02");// 设置返回的坐标类型为gcj02
			// With a 1000 ms scan span the client keeps reporting every second until the listener
			// stops it on the first non-null fix.
			option.setScanSpan(1000);// 设置发起定位请求的间隔时间为1000ms
			option.setIsNeedAddress(true);// 返回的定位结果包含地址信息
			mLocationClient.setLocOption(option);
			mLocationClient.registerLocationListener(new BDLocationListener() {
				
				@Override
				public void onReceiveLocation(BDLocation location) {
					// A city is written only while the label is empty or shows the failure, so a
					// city picked through ProvinceActivity is not overwritten. The client stops
					// after the first non-null fix, which is cached in BaseApplication.
					String curCity=tvLocation.getText().toString();
					if(location!=null){
						if(StringUtil.isEmpty(curCity)||"定位失败".equals(curCity)){
							tvLocation.setText(location.getCity());
						}
						mLocationClient.stop();
						BaseApplication.bdLocation = location;
					}else {
						if(StringUtil.isEmpty(curCity)){
							tvLocation.setText("定位失败");
						}
					}
				}
			});
			mLocationClient.start();
		}else{
			tvLocation.setText(BaseApplication.bdLocation.getCity());
		}
		
		
		mViewPager=(ViewPager)mRootView.findViewById(R.id.viewpage);
		ivBannerDefaultView=(ImageView)mRootView.findViewById(R.id.ivBannerDefault);
		  ((RelativeLayout) mRootView.findViewById(R.id.llAdvertise))
          .getLayoutParams().width = widthPix;
  ((RelativeLayout) mRootView.findViewById(R.id.llAdvertise))
          .getLayoutParams().height = halfHei;

		//获得广告位数据
		requestAdvertise();
		mGridView=(MyGridView)mRootView.findViewById(R.id.gridview);
		
		//功能模块入口
		List<Map<String,Object>> mModuleDatas=new ArrayList<Map<String,Object>>();
		// Builds eight entries, `i` from 1 to 8. Each icon is looked up by the drawable name
		// "nav_0" + i in the app's package, so grid position p uses drawable "nav_0" + (p+1).
		for(int i=1;i<9;i++){
			Map<String,Object> map=new HashMap<String, Object>();
			String souce="nav_0"+i;
			map.put("icon",mActivity.getResources().getIdentifier(souce, "drawable", mActivity.getApplicationInfo().packageName));
			if(i==1){
				map.put("type", "签到");
			}else if(i==2){
				map.put("type", "会员专享");
			}else if(i==3){
				map.put("type", "新品试吃");
			}else if(i==4){
				map.put("type", "团购合作");
			}else if(i==5){
				map.put("type", "今日推荐");
			}else if(i==6){
				map.put("type", "充值");
			}else if(i==7){
				map.put("type", "附近门店");
			}else if(i==8){
				map.put("type", "我的订单");
			}
			mModuleDatas.add(map);
		}
		SimpleAdapter adapter=new SimpleAdapter(mActivity,
				mModuleDatas, R.layout.layout_home_module, new String[]{"icon","type"},
				new int[]{R.id.icon,R.id.type});
		mGridView.setAdapter(adapter);
		mGridView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			// Positions match the order the entries were added above. Positions 0, 1, 5 and 7 need
			// a logged-in user; otherwise the login hint dialog is shown instead of the screen.
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				//签到
				if(position==0){
					if(((BaseActivity)mActivity).isLogin()){
						CalendarActivity.launcher(mActivity);
					}else {
						showHintDialog();
					}
				}
				//会员中心
				else if(position==1){
					if(((BaseActivity)mActivity).isLogin()){
						VIPActivity.LauncherActivity(mActivity);
					}else {
						showHintDialog();
					}
				}
				//新品试吃
				else if(position==2){
					NewProductForetasteActivity.LauncherActivity(mActivity);
				}
				//团购合作
				else if(position==3){
					CooperationActivity.LauncherActivity(mActivity);
				}
				//今日推荐
				else if(position==4){
					RecommendActivity.LauncherActivity(mActivity, "", "今日推荐");
				}
				//充值
				else if(position==5){
					if(((BaseActivity)mActivity).isLogin()){
						ChargeAcitivity.launcher(mActivity);
					}else {
						showHintDialog();
					}
				}
				//附近门店
				else if(position==6){
					StoresActivity.launcher(mActivity);
				}
				//我的订单
				else if(position==7){
					if(((BaseActivity)mActivity).isLogin()){
						MyOrderActivity.launcher(mActivity);
					}else {
						showHintDialog();
					}
				}
			
			}
		});
		
		
		
		searchEditText = (EditText) mRootView.findViewById(R.id.search);
		
		/**
	     * 软键盘中的搜索事件监听
	     */
		searchEditText.setOnEditorActionListener(new TextView.OnEditorActionListener() {
		    @Override
		    public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
		        if (actionId == EditorInfo.IME_ACTION_SEARCH) {
		        	if(StringUtil.isEmpty(searchEditText.getText().toString())){
		        		ToolUtil.Toast(mActivity, "搜索内容不能为空！");
		        	}else{
		        		SearchActivity.LauncherActivity(mActivity, searchEditText.getText().toString());
		        		searchEditText.setText("");
		        	}
		            return true;
		        }
		        return false;
		    }
		});
		
		leftimg=(ImageView)mRootView.findViewById(R.id.leftimg);
		rightimg1=(ImageView)mRootView.findViewById(R.id.rightimg1);
		rightimg2=(ImageView)mRootView.findViewById(R.id.rightimg2);
		
		mHotListView=(MyListView)mRootView.findViewById(R.id.listview);
		hotAdapter=new HomeHotAdapter(mActivity);
		mHotListView.setAdapter(hotAdapter);

		leftimg.setOnClickListener(this);
		rightimg1.setOnClickListener(this);
		rightimg2.setOnClickListener(this);
		
		mHotListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {				
				// `hotList` starts at product index 3, so row 0 here opens product 3 of the full
				// response.
				ProductDetailActivity.LauncherActivity(mActivity, "0", hotList.get(position).getGID()+"");
			}
		});
		requestHotProduct();
	}
	
	//获取广告位列表
	private void requestAdvertise(){
		RequestParams params = new RequestParams();
		// Asks the shared host for the advert list. The hot-product request sends the same
		// parameters except `flag`.
		params.put("SingID", "2029");
		params.put("flag", "3");
		params.put("GTID", "0");
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {
			
			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				// Null or `success == 0` shows a toast. An empty result is ignored, so the default
				// banner stays. Network failure is silent.
				if (statusCode == 200) {
					ProductList productList = ProductList.fromJson(response);
					if(productList==null||productList.getSuccess()==0){
						ToolUtil.Toast(mActivity,  "请求广告位数据失败");
					}else {
						
						if(productList.getResult()!=null&&productList.getResult().size()>0){
							advertiseList=productList.getResult();
							initImageViewList();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
			}
		});
	}
	
	
	/**
	 * Index of the banner page shown or about to be shown. Written by the timer thread in
	 * `ScrollTask` and by the page-change listener, and read by `handler`.
	 */
	private int currentItem = 0;
	//广告位轮播NavigationBar
	private void initImageViewList(){
		
		LinearLayout cursorLinearLayout = (LinearLayout) mRootView.findViewById(R.id.cursor);
		final List<View> tips = new ArrayList<View>();
		// Indicator dots are made only when there is more than one advert. With a single advert
		// `tips` stays empty and no dot is ever selected.
		if (advertiseList.size() > 1) {
			for (int i = 0; i < advertiseList.size(); i++) {
				ImageView imageView = new ImageView(mActivity);
				
				int margin=(int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, 5, mActivity.getResources().getDisplayMetrics());
				LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
				layoutParams.setMargins(margin, 0, margin, 10);
				imageView.setLayoutParams(layoutParams);
				imageView.setBackgroundResource(R.drawable.homepage_topic_dot_bgbt);
				tips.add(i, imageView);
				cursorLinearLayout.addView(imageView);
			}
			tips.get(0).setSelected(true);
		}
		mImageViewList = new ArrayList<ImageView>();
		// One page per advert, in response order. The image loads asynchronously into a view
		// scaled to fill the banner.
		for (int i = 0; i < advertiseList.size(); i++) {
			ImageView view = new ImageView(mActivity);
			mImageLoader.displayImage(advertiseList.get(i).getGfpic(),view);
			view.setScaleType(ImageView.ScaleType.FIT_XY);
			mImageViewList.add(view);
		}
		mViewPagerAdapter = new MyBannerViewPagerAdapter(mImageViewList);
		mViewPager.setAdapter(mViewPagerAdapter);
		mViewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageSelected(int position) {
				// Syncing `currentItem` with a manual swipe makes the next timer tick continue
				// from the page the user left. The dot at the selected index is marked and all
				// others are cleared.
				currentItem = position;
				if (advertiseList.size() > 1) {
					for (int i = 0; i < tips.size(); i++) {
						if (i == position) {
							tips.get(i).setSelected(true);
						} else {
							tips.get(i).setSelected(false);
						}
					}
				}
			}
			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}
			@Override
			public void onPageScrollStateChanged(int state) {
			}
		});
		// Touching stops auto-scrolling on down and move, and lifting the finger (or a touch
		// taken over by a parent, which ends in cancel) restarts it. Returning false lets the
		// ViewPager still handle the swipe.
		mViewPager.setOnTouchListener(new View.OnTouchListener() {

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				switch (event.getAction()) {
				case MotionEvent.ACTION_DOWN:
					shutdown();
					break;
				case MotionEvent.ACTION_MOVE:
					shutdown();
					break;
				case MotionEvent.ACTION_UP:
				case MotionEvent.ACTION_CANCEL:
					startScheduledExecutorService();
					break;
				}
				return false;
			}
		});
		// Starts the rotation as soon as the pages exist. The timer is a no-op while
		// `advertiseList` is empty.
		startScheduledExecutorService();
		
	}
	
	//广告位滑动适配器
	public class MyBannerViewPagerAdapter extends PagerAdapter {
		/**
		 * Holds the pre-built page views. Each position's view is added to and removed from the
		 * container, never recreated.
		 */
		private List<ImageView> mListViews; 
		public MyBannerViewPagerAdapter(List<ImageView> mListViews){//构造函数
			this.mListViews = mListViews;
		} 
		
	    @Override  
	    public int getCount() {
	            return mListViews.size();
	    }
	            
	    @Override  
	    public boolean isViewFromObject(View view, Object object) {
	            // The page key returned by `instantiateItem` is the view itself, so identity
	            // comparison is enough here.
	            return view == object;
	    }
	    
	    @Override  
	    public void destroyItem(ViewGroup container, int position, Object object){  
	            container.removeView(mListViews.get(position));
	    }
	    
	    @Override  
	    public Object instantiateItem(ViewGroup container, final int position) {  
	    	// Attaches this position's view and sets a click handler that opens the product of the
	    	// advert at the same index. The view is returned as its own key.
	    	container.addView(mListViews.get(position), 0);
	    	mListViews.get(position).setOnClickListener(new View.OnClickListener() {
				
				@Override
				public void onClick(View v) {
					ProductDetailActivity.LauncherActivity(mActivity, "0", advertiseList.get(position).getGID()+"");
				}
			});
	    	return mListViews.get(position);
	    }
	}
	
	/**
	 * Created without a `Looper` argument, so it runs `handleMessage` on the thread that created
	 * the fragment. This lets the timer thread move the pager only through a message.
	 */
	private Handler handler = new Handler() {
		@Override
		public void handleMessage(Message msg) {
			if (mViewPager != null) {
				mViewPager.setCurrentItem(currentItem, true);
			}
		}
	};
	

	/**
	 * Runs on the scheduler's thread each tick. It only advances the index modulo the advert
	 * count, e.g. with 3 adverts 0→1→2→0, and leaves the page change to `handler`.
	 */
	private class ScrollTask implements Runnable {
		@Override
		public void run() {
			if (mViewPager != null)
				synchronized (mViewPager) {
					if (advertiseList != null && advertiseList.size() > 0) {
						currentItem = ((currentItem + 1) % advertiseList.size());
						handler.obtainMessage().sendToTarget();
					}
					
				}
		}
	}
	
	
	
	private void requestHotProduct(){
		RequestParams params = new RequestParams();
		params.put("SingID", "2029");
		params.put("flag", "2");
		params.put("GTID", "0");
		// A waiting indicator is shown here and dismissed in both the success and the failure
		// callback.
		ToolUtil.onWaitting(mActivity);
		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

			@Override
			public void onSuccess(int statusCode, Header[] headers, String response) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					ProductList productList = ProductList.fromJson(response);
					// A null or `success == 0` reply shows a toast. An empty result leaves the hot
					// block unchanged.
					if(productList==null||productList.getSuccess()==0){
						ToolUtil.Toast(mActivity,  "请求数据失败");
					}else {
						if(productList.getResult()!=null&&productList.getResult().size()>0){
							mHotProductList=productList.getResult();
							updateHotProductView();
						}
					}
				}
			}

			@Override
			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.unWaitting();
				ToolUtil.Toast(mActivity,  "请求数据失败");
			}
		});
	}
	
	
	private void updateHotProductView(){
		
		if(mHotProductList ==null && mHotProductList .size()==0){
			mRootView.findViewById(R.id.llHot).setVisibility(View.GONE);
			
		}else {
			
			View v=mRootView.findViewById(R.id.llHot);
			LinearLayout.LayoutParams params=(LinearLayout.LayoutParams) v.getLayoutParams();
			// Resizes the hot block to `pwidth` before it is shown.
			params.height=pwidth;
			Log.e("TAG", "height"+params.height);
			mRootView.findViewById(R.id.llHot).setVisibility(View.VISIBLE);
			if(mHotProductList !=null&&mHotProductList .size()>0){
				// Products fill the three images in order, and the list is rebuilt only when there
				// are at least three. For example, 5 products fill all three images and give a
				// 2-row list; exactly 3 hide the list; 1 or 2 leave the list as it was.
				mImageLoader.displayImage(mHotProductList .get(0).getGfpic(), leftimg);
				if(mHotProductList.size()>1){
					mImageLoader.displayImage(mHotProductList .get(1).getGfpic(), rightimg1);
					if(mHotProductList.size()>2){
						mImageLoader.displayImage(mHotProductList .get(2).getGfpic(), rightimg2);
						hotList.clear();
						for(int i=3;i<mHotProductList.size();i++){
							hotList.add(mHotProductList.get(i));
						}
						if(hotList.size()>0){
							mHotListView.setVisibility(View.VISIBLE);
							hotAdapter.setList(hotList);
						}else {
							mHotListView.setVisibility(View.GONE);
						}
					}
				}
			}
		}
	}
	
	/*
	 * 登录提示框
	 */
	private void showHintDialog(){
		View dialogView=mActivity.getLayoutInflater().inflate(R.layout.layout_dialog_hint, null);
		TextView tvMsg=(TextView)dialogView.findViewById(R.id.tvHintMessage);
		tvMsg.setText("对不起，您还没有登录");
		TextView tvOK=(TextView)dialogView.findViewById(R.id.tvOK);
		tvOK.setOnClickListener(this);
		hintDialog=new Dialog(mActivity, R.style.hint_dialog_style); 
		hintDialog.setContentView(dialogView);
		hintDialog.show();
	}
	
	public void showLoginDialog(){
		mLoginDialog=new LoginDialog(mActivity, mActivity, R.style.MyDialog,new LoginDialog.LoginResultCallback() {
			
			@Override
			public void loginResule(int code) {
				// Only a successful login refreshes the cached user. Other result codes leave
				// `mUser` as it was.
				if(code==LoginDialog.LOGINRESULT_SUCCESS){
					mUser=BaseApplication.getCurrentUser();
				}
			}
		});
		mLoginDialog.show();
	}
	
	
	
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.location:
			Intent intent=new Intent(getActivity(),ProvinceActivity.class);
			// Request code 105 is matched in `onActivityResult` to read the chosen city.
			startActivityForResult(intent, 105);
			break;
		case R.id.scan:
			CaptureActivity.LauncherActivity(mActivity);
			break;
		case R.id.leftimg:
			// Each hot image opens its product only if the response had that many items. Before
			// the reply arrives, taps do nothing.
			if(mHotProductList!=null&&mHotProductList.size()>0){
				ProductDetailActivity.LauncherActivity(mActivity, "0", mHotProductList.get(0).getGID()+"");
			}
			break;
		case R.id.rightimg1:
			if(mHotProductList!=null&&mHotProductList.size()>1){
			ProductDetailActivity.LauncherActivity(mActivity, "0", mHotProductList.get(1).getGID()+"");
			}
			break;
		case R.id.rightimg2:
			if(mHotProductList!=null&&mHotProductList.size()>2){
			ProductDetailActivity.LauncherActivity(mActivity, "0", mHotProductList.get(2).getGID()+"");
			}
			break;
		case R.id.tvOK:
			if(hintDialog!=null&&hintDialog.isShowing()){
				hintDialog.dismiss();
			}
			showLoginDialog();
			break;
		}
	}
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		switch (requestCode) {
		case 105:
			// The returned city is split on a space and only the second word is shown, so "A B"
			// shows "B". A single word leaves the label unchanged.
			if(resultCode==Activity.RESULT_OK){
				// Reads the "city" extra only when the result is `RESULT_OK`.
				String city=data.getStringExtra("city");
				String[] str=city.split(" ");
				if(str.length>1){
					tvLocation.setText(str[1]);
					
				}
			}
			break;
		}
	}
	/**
	 * Nulls the field after shutting down so `startScheduledExecutorService` can create a fresh
	 * executor. Calling it with no timer running does nothing.
	 */
	public void shutdown() {
		if (scheduledExecutorService != null) {
			scheduledExecutorService.shutdown();
			scheduledExecutorService = null;
		}
	}
 
	private ScheduledExecutorService scheduledExecutorService;
 
	// 切换当前显示的图片
	private void startScheduledExecutorService() {
		// The null check keeps repeated finger lifts and repeated banner setups from stacking
		// several timers. A stopped timer must go through `shutdown` before it can be restarted.
		if (scheduledExecutorService == null) {
			// 延迟5秒后，每3秒切换一次图片显示
			scheduledExecutorService = Executors.newSingleThreadScheduledExecutor();
			// The first page switch comes 5 seconds after start, then one every 3 seconds at a
			// fixed rate.
			scheduledExecutorService.scheduleAtFixedRate(new ScrollTask(), 5,
					3, TimeUnit.SECONDS);
		}
	}

	/**
	 * The banner timer and a location client still waiting for a fix end with the view; a new
	 * view starts them again (init, initImageViewList).
	 */
	@Override
	public void onDestroyView() {
		super.onDestroyView();
		shutdown();
		if (mLocationClient != null) {
			mLocationClient.stop();
		}
	}
}
