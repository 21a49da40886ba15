/*
 * Shows a confirmation sheet for removing one U-disk authorization, described by a DatasUDiskUser
 * passed in the intent. The confirm button runs the same user checks as the user list screen and,
 * when they pass, starts SMS verification. A verified result triggers the network unauth call,
 * which closes the sheet on success. Cancel, a tap on the background, or the Home key closes the
 * sheet with the bottom slide animation. A new HomeWatcher is created and started in each onResume
 * and stopped in onPause.
 */
package com.calnotix.xinling.activity.settings.udisk;

import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.calnotix.xinling.HomeWatcher;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.mine.user.ActivityRegistSMSVerifiCode;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;

import java.io.Serializable;

public class ActivityUDiskUserUnauth extends BaseFragmentActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {

	/**
	 * Matched in onActivityResult to recognize the verification started by udiskUserUnauth.
	 */
	public final static int RequestCode_SMSVerifiCode_UnAuth = 1000;
	/**
	 * Key under which the caller supplies the user to remove; it is read back with
	 * getSerializable.
	 */
	public final static String Extras_Key_DatasUDiskUser = "DatasUDiskUser";

	/**
	 * Stays null when the extra is missing or of another type; the confirm button then does
	 * nothing.
	 */
	private DatasUDiskUser datasUDiskUser;

	/**
	 * Recreated on each resume; onPause assumes onResume has already assigned it.
	 */
	private HomeWatcher mHomeWatcher;

	private ImageView imageViewBackground;
	private LinearLayout layoutContentBar;
	private ImageView imageViewContentBg;

	private RelativeLayout layoutUDiskUserUnauth;
	private RelativeLayout layoutCancel;
	private ImageButton imageButtonUDiskUserUnauth;
	private ImageButton imageButtonCancel;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_udisk_userunauth);
		loadContentIntent();
		loadUIControl();
		loadDatasContent();
	}

	private void loadContentIntent() {
		Intent intentActivity = getIntent();
		// getExtras returns null when the activity is started without extras, which leaves
		// datasUDiskUser null.
		Bundle bundle = intentActivity.getExtras();
		if (bundle != null) {
			Serializable object = bundle.getSerializable(Extras_Key_DatasUDiskUser);
			if (object != null && object instanceof DatasUDiskUser) {
				datasUDiskUser = (DatasUDiskUser) object;
			}
		}
	}

	private void loadUIControl() {
		imageViewBackground = (ImageView) findViewById(R.id.imageViewBackground);
		imageViewContentBg = (ImageView) findViewById(R.id.imageView_content_background);
		layoutContentBar = (LinearLayout) findViewById(R.id.layout_content_bar);

		layoutUDiskUserUnauth = (RelativeLayout) findViewById(R.id.layout_udisk_userunauth);
		layoutCancel = (RelativeLayout) findViewById(R.id.layout_udisk_userunauth_cancel);
		imageButtonUDiskUserUnauth = (ImageButton) findViewById(R.id.imageButton_udisk_userunauth);
		imageButtonCancel = (ImageButton) findViewById(R.id.imageButton_udisk_userunauth_cancel);

		imageViewBackground.setOnClickListener(this);
		imageButtonUDiskUserUnauth.setOnClickListener(this);
		imageButtonCancel.setOnClickListener(this);

		// After layout, makes the content background image as tall as the content bar. The
		// listener then removes itself, so the resize runs only once.
		layoutContentBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
				int height = layoutContentBar.getMeasuredHeight();
				ViewGroup.LayoutParams layoutParams = imageViewContentBg.getLayoutParams();
				layoutParams.height = height;
				imageViewContentBg.setLayoutParams(layoutParams);
				ViewTreeObserver viewTreeObserver = layoutContentBar.getViewTreeObserver();
				if (viewTreeObserver.isAlive()) {
					// removeOnGlobalLayoutListener exists from API 16; older versions use the
					// deprecated removeGlobalOnLayoutListener.
					if (Build.VERSION.SDK_INT >= 16) {
						viewTreeObserver.removeOnGlobalLayoutListener(this);
					} else {
						viewTreeObserver.removeGlobalOnLayoutListener(this);
					}
				}
			}
		});
	}

	private void loadDatasContent() {

	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		return super.onKeyDown(keyCode, event);
	}

	@Override
	protected void onPause() {
		super.onPause();
		// Detaches and stops the watcher, so Home presses are handled only while this screen is in
		// the foreground.
		mHomeWatcher.setOnHomePressedListener(null);
		mHomeWatcher.stopWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		mHomeWatcher = new HomeWatcher(this);
		mHomeWatcher.setOnHomePressedListener(this);
		mHomeWatcher.startWatch();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	public void onHomePressed() {
		// A Home press closes the sheet with the same animation as cancel.
		finish();
		overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
	}

	@Override
	public void onHomeLongPressed() {
	}

	@Override
	public void playerOnStateChange(boolean playerCanUse) {
		super.playerOnStateChange(playerCanUse);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
	}

	@Override
	public void onClick(View v) {
		int idView = v.getId();
		if (idView == R.id.imageButton_udisk_userunauth) {
			// Guards udiskUserUnauth, which dereferences datasUDiskUser in its user id comparison.
			if (datasUDiskUser != null) {
				udiskUserUnauth();
			}
		} else if (idView == R.id.imageButton_udisk_userunauth_cancel) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		} else if (idView == R.id.imageViewBackground) {
			finish();
			overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
	}

	/**
	 * Runs the same checks in the same order as the list screen's deleteOutDateAuth. The first
	 * failure shows a dialog. Only a signed-in user with a phone number and a userid equal to the
	 * target's reaches SMS verification.
	 */
	private void udiskUserUnauth() {
		if (!UserManager.getInstance().isUserLogin()) {
			DialogCallBack.showDialog(this, "新聆提醒您", "未登录，无法解除授权", "确定", new DialogCallBack.OnDialogClickListener() {
				@Override
				public void onClick(View view) {}
			});
		} else {
			DatasUser datasUser = UserManager.getInstance().getDatasUser();
			if (datasUser == null) {
				DialogCallBack.showDialog(this, "新聆提醒您", "用户数据错误，无法解除授权", "确定", new DialogCallBack.OnDialogClickListener() {
					@Override
					public void onClick(View view) {}
				});
			} else if (TextUtils.isEmpty(datasUser.phone)) {
				DialogCallBack.showDialog(this, "新聆提醒您", "手机号码错误，无法解除授权", "确定", new DialogCallBack.OnDialogClickListener() {
					@Override
					public void onClick(View view) {}
				});
			} else if (TextUtils.isEmpty(datasUser.userid) || !datasUser.userid.equals(datasUDiskUser.userid)) {
				DialogCallBack.showDialog(this, "新聆提醒您", "不是当前用户，无法解除授权", "确定", new DialogCallBack.OnDialogClickListener() {
					@Override
					public void onClick(View view) {}
				});
			} else {
				Intent intentRegist = new Intent(this, ActivityRegistSMSVerifiCode.class);
				// The SMS screen verifies this phone number; its result arrives in
				// onActivityResult under RequestCode_SMSVerifiCode_UnAuth.
				intentRegist.putExtra(ActivityRegistSMSVerifiCode.Extras_Key_PhoneNumber, datasUser.phone);
				startActivityForResult(intentRegist, RequestCode_SMSVerifiCode_UnAuth);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Runs only when the SMS screen returns Result_Code_Verified for this request. On success the
		// sheet closes; on failure it stays open so the user can retry.
		if (requestCode == RequestCode_SMSVerifiCode_UnAuth && resultCode == ActivityRegistSMSVerifiCode.Result_Code_Verified) {
			DialogLoading.showDialog(this, "正在解除授权用户...");
			// Sends the user taken from the intent; the sheet stays open until the callback
			// reports the result.
			NetworkManager.getInstance().getUDiskUserUnauth(datasUDiskUser, new OnNKResponseBlockBool() {
				@Override
				public void nkResponseBlockBool(boolean result) {
					DialogLoading.dismiss();
					if (result) {
						finish();
						overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
					} else {
						DialogCallBack.showDialog(ActivityUDiskUserUnauth.this, "新聆提醒您", "解除授权失败，请重试！", "确定", new DialogCallBack.OnDialogClickListener() {
							@Override
							public void onClick(View view) {}
						});
					}
				}
			});
		}
	}

}
