/*
 * Shows and edits the current user's profile: nickname, gender and head icon, plus a link to
 * address management. On create it takes the user held by BaseApplication and asks the server for
 * fresh details with SingID 1004. Nickname and gender edits both go through updateInfo (SingID
 * 1001), which resends the whole profile with one field changed. The icon flow runs camera or
 * gallery, then a crop (request code 3), then JPEG and Base64 encoding, then a POST with SingID
 * 3301. Each successful response replaces the application's stored user, so other screens read the
 * updated values.
 */
package com.xf.fruit.activity;

import com.xf.fruit.http.Host;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.loopj.android.http.RequestParams;
import com.loopj.android.http.TextHttpResponseHandler;
import com.nostra13.universalimageloader.core.DisplayImageOptions;
import com.nostra13.universalimageloader.core.ImageLoader;
import com.xf.fruit.BaseApplication;
import com.xf.fruit.R;
import com.xf.fruit.data.Result;
import com.xf.fruit.data.User;
import com.xf.fruit.http.ApiHttpClient;
import com.xf.fruit.util.ToolUtil;
import com.nostra13.universalimageloader.core.display.CircleBitmapDisplayer;

import java.io.ByteArrayOutputStream;
import java.io.File;

import org.apache.http.Header;

import android.util.Base64;

public class PersonalInfoActivity extends BaseActivity implements View.OnClickListener {
	private User mUser;
	private TextView tvNickName;
	private TextView tvGender;
	private ImageView mHeadIcon;

	private DisplayImageOptions mCircleOptions;
	private ApiHttpClient mHttpClient;

	/**
	 * Holds the Base64 text of the last cropped icon. setPicToView fills it just before calling
	 * uploadIcon, which sends it.
	 */
	private String mEncoderBase64 = "";

	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.layout_personal_info);

		mHttpClient = ApiHttpClient.getInstance(this);
		mUser = BaseApplication.getCurrentUser();

		findViewById(R.id.left).setOnClickListener(this);

		TextView mTxt = (TextView) findViewById(R.id.center);
		mTxt.setText("个人信息");

		findViewById(R.id.rlHeadIcon).setOnClickListener(this);
		findViewById(R.id.rlNickName).setOnClickListener(this);
		findViewById(R.id.rlGender).setOnClickListener(this);
		findViewById(R.id.rlAddress).setOnClickListener(this);

		tvNickName = (TextView) findViewById(R.id.tvNickName);
		tvGender = (TextView) findViewById(R.id.tvGender);
		mHeadIcon = (ImageView) findViewById(R.id.ivHeadIcon);

		DisplayImageOptions options = new DisplayImageOptions.Builder().cacheInMemory(true).cacheOnDisk(true).build();
		// Circle-cropping options, cloned from the memory- and disk-cached set. They are used both
		// for the server's icon and for the one returned after an upload.
		mCircleOptions = new DisplayImageOptions.Builder().cloneFrom(options).displayer(new CircleBitmapDisplayer()).build();

		getUserInfo();
	}

	private void showUploadIconDialog() {
		final Dialog uploadIconDialog = new Dialog(this, R.style.MyDialog);

		View view = getLayoutInflater().inflate(R.layout.dialog_upload_icon, null);

		view.findViewById(R.id.camera).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uploadIconDialog.dismiss();

				Intent takePhotosIntent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
				// The camera writes the full photo to a fixed file on external storage.
				// onActivityResult rebuilds the same path to read it back, so the two file names
				// must stay identical.
				takePhotosIntent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(new File(Environment.getExternalStorageDirectory(), "xfsgheadcover.jpg")));

				startActivityForResult(takePhotosIntent, REQUEST_CODE_CAMERA);
			}
		});
		view.findViewById(R.id.album).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				uploadIconDialog.dismiss();

				Intent albumIntent = new Intent(Intent.ACTION_PICK, null);
				albumIntent.setDataAndType(MediaStore.Images.Media.EXTERNAL_CONTENT_URI, "image/*");

				startActivityForResult(albumIntent, REQUEST_CODE_GALLERY);
			}
		});

		uploadIconDialog.setContentView(view);

		uploadIconDialog.show();
	}

	private void showChooseNickNameDialog() {
		final Dialog nickNameDialog = new Dialog(this, R.style.MyDialog);

		View view = getLayoutInflater().inflate(R.layout.dialog_choose_nickname, null);

		final EditText etNickName = (EditText) view.findViewById(R.id.nickname);

		view.findViewById(R.id.ok).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				String nickname = etNickName.getText().toString();
				// Empty input shows a toast and leaves the dialog open. Only a non-empty name is
				// sent, although a name of spaces still passes.
				if (nickname == null || "".equals(nickname)) {
					ToolUtil.Toast(PersonalInfoActivity.this, "请输入昵称");
				} else {
					updateInfo(true, nickname);
					nickNameDialog.dismiss();
				}
			}
		});
		view.findViewById(R.id.cancel).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				nickNameDialog.dismiss();
			}
		});

		nickNameDialog.setContentView(view);

		nickNameDialog.show();
	}
	private void showChooseGenderDialog() {
		final Dialog genderDialog = new Dialog(this, R.style.MyDialog);

		View view = getLayoutInflater().inflate(R.layout.dialog_choose_gender, null);

		view.findViewById(R.id.boy).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				// Gender codes sent to the server are "1" for 男, "0" for 女 and "2" for 保密. The
				// display code maps any value other than "0" or "1" to 保密.
				updateInfo(false, "1");
				genderDialog.dismiss();
			}
		});
		view.findViewById(R.id.girl).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateInfo(false, "0");
				genderDialog.dismiss();
			}
		});
		view.findViewById(R.id.secrecy).setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				updateInfo(false, "2");
				genderDialog.dismiss();
			}
		});

		genderDialog.setContentView(view);

		genderDialog.show();
	}

	private void getUserInfo() {
		mUser = BaseApplication.getCurrentUser();
		// A user id of "0" skips the request entirely, leaving the nickname, gender and icon views
		// blank.
		if (!"0".equals(mUser.getUserid())) {
			RequestParams params = new RequestParams();
			params.put("SingID", "1004");
			params.put("UID", mUser.getUserid());

			mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

				public void onSuccess(int statusCode, Header[] headers, String responseString) {
					ToolUtil.unWaitting();
					if (statusCode == 200) {
						User user = User.toFromJson(responseString);
						// The user is stored and the views are filled only when the parsed
						// result's success value is 1. Any other response is ignored without a
						// message.
						if (user != null && user.getResult() != null && 1 == user.getResult().getSuccess()) {
							BaseApplication.setUser(user);
							if ("0".equals(user.getSex())) {
								tvGender.setText("女");
							} else if ("1".equals(user.getSex())) {
								tvGender.setText("男");
							} else {
								tvGender.setText("保密");
							}
							tvNickName.setText(user.getNickName());

							ImageLoader.getInstance().displayImage(user.getHeadCover(),mHeadIcon, mCircleOptions);
						}
					}
				}

				public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
					ToolUtil.unWaitting();
				}
			});
		}
	}

	private void updateInfo(final boolean isNickName, final String msg) {
		ToolUtil.onWaitting(this);
		RequestParams params = new RequestParams();
		params.put("SingID", "1001");
		params.put("UID", mUser.getUserid());
		// The server receives every field on each call, so the field not being edited is copied
		// from mUser. For example, choosing 女 sends Unc as the current nickname and Usex as "0".
		if(isNickName){
			params.put("Unc", msg);
			params.put("Usex", mUser.getSex());
		}else{
			params.put("Unc", mUser.getNickName());
			params.put("Usex", msg);
		}
		// Birthday, phone and mobile are always resent unchanged from mUser.
		params.put("Ubirthday", mUser.getBorn());
		params.put("Utel", mUser.getTel());
		params.put("Umobil", mUser.getMobil());

		mHttpClient.get(Host.HOST, params, new TextHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				if (statusCode == 200) {
					// This local mUser shadows the field. The next lines assign the field
					// explicitly so later edits build on the server's returned values.
					User mUser = User.toFromJson(responseString);
					if (mUser != null && mUser.getResult() != null && 1 == mUser.getResult().getSuccess()) {
						BaseApplication.setUser(mUser);
						PersonalInfoActivity.this.mUser = mUser;
						if("0".equals(mUser.getSex())){
							tvGender.setText("女");
						}else if("1".equals(mUser.getSex())){
							tvGender.setText("男");
						}else{
							tvGender.setText("保密");
						}
						tvNickName.setText(mUser.getNickName());
					}else{
						ToolUtil.Toast(PersonalInfoActivity.this, "更新信息失败");
					}
				}
				// The wait indicator is cleared on every success callback. A non-200 status shows
				// no toast.
				ToolUtil.unWaitting();
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.Toast(PersonalInfoActivity.this, "更新信息失败");
				ToolUtil.unWaitting();
			}
		});
	}

	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.left:
			onBack();
			break;
		case R.id.rlHeadIcon:
			showUploadIconDialog();
			break;
		case R.id.rlNickName:
			showChooseNickNameDialog();
			break;
		case R.id.rlGender:
			showChooseGenderDialog();
			break;
		case R.id.rlAddress:
			AddressManageActivity.LauncherActivity(this);
			break;
		default:
			break;
		}
	}

	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled camera, gallery or crop result is ignored.
		if (resultCode == RESULT_OK) {
			switch (requestCode) {
			// photo taken with the camera
			case REQUEST_CODE_CAMERA:
				File temp = new File(Environment.getExternalStorageDirectory() + "/xfsgheadcover.jpg");
				startPhotoZoom(Uri.fromFile(temp));
				break;
			// cropped image
			case 3:
				if (data != null) {
					setPicToView(data);
				}
				break;
			// image picked from the album
			case REQUEST_CODE_GALLERY:
				// The picked image's content URI comes back in the result intent and is passed
				// straight to the crop step.
				startPhotoZoom(data.getData());
				break;
			}
		}
	}

	public void startPhotoZoom(Uri uri) {
		// Requests a 1:1 crop scaled to 180×180. The bitmap is returned inline in the "data"
		// extra, which is what setPicToView reads.
		Intent intent = new Intent("com.android.camera.action.CROP");
		intent.setDataAndType(uri, "image/*");

		intent.putExtra("crop", "true");

		intent.putExtra("aspectX", 1);
		intent.putExtra("aspectY", 1);

		intent.putExtra("outputX", 180);
		intent.putExtra("outputY", 180);

		intent.putExtra("return-data", true);

		startActivityForResult(intent, 3);
	}

	private void setPicToView(Intent picdata) {
		Bundle extras = picdata.getExtras();
		if (extras != null) {
			// The cropped bitmap is shown immediately, before the upload finishes.
			Bitmap photo = extras.getParcelable("data");

			mHeadIcon.setImageBitmap(photo);

			ByteArrayOutputStream stream = new ByteArrayOutputStream();
			// The bitmap is compressed as JPEG at quality 60. Base64.DEFAULT then inserts line
			// breaks into the encoded text.
			photo.compress(Bitmap.CompressFormat.JPEG, 60, stream);
			byte[] imageBytes = stream.toByteArray();
			mEncoderBase64 = Base64.encodeToString(imageBytes, Base64.DEFAULT);
			uploadIcon();
		}
	}

	private void uploadIcon() {
		ToolUtil.onWaitting(this);

		RequestParams params = new RequestParams();
		params.put("SingID", "3301");
		params.put("uid", mUser.getUserid());
		params.put("imgdata", mEncoderBase64);

		// Unlike the profile calls, this request is a POST. It uses lowercase keys uid and
		// imgdata.
		mHttpClient.post(Host.HOST, params, new TextHttpResponseHandler() {

			public void onSuccess(int statusCode, Header[] headers, String responseString) {
				ToolUtil.unWaitting();
				if (statusCode == 200) {
					Result result = Result.toFromJson(responseString);
					// On success, retVal is taken as the new head-cover URL, stored on the
					// application's user and reloaded through the circle options. Any other
					// outcome falls through to the failure toast.
					if (result != null && 1 == result.getSuccess()) {
						User user = BaseApplication.getCurrentUser();
						user.setHeadCover(result.getRetVal());
						BaseApplication.setUser(user);

						ImageLoader.getInstance().displayImage(user.getHeadCover(),mHeadIcon, mCircleOptions);

						ToolUtil.Toast(PersonalInfoActivity.this, "上传成功");
						return;
					}
				}
				ToolUtil.Toast(PersonalInfoActivity.this, "上传失败");
			}

			public void onFailure(int statusCode, Header[] headers, String responseString, Throwable throwable) {
				ToolUtil.unWaitting();
				ToolUtil.Toast(PersonalInfoActivity.this, "上传失败");
			}
		});
	}

	/**
	 * Takes no extras, because the profile is always read from BaseApplication's current user.
	 */
	public static void launcher(Context ctx) {
		Intent itn = new Intent(ctx, PersonalInfoActivity.class);
		ctx.startActivity(itn);
	}
}
