/*
 * Shows the users authorized on the U-disk device returned by DBUDiskDevice.getFirstUDiskUser, and
 * lets the signed-in user add or remove their own authorization. On every resume it decrypts the
 * device id with DES, fetches the authorized user list from the network, replaces the local
 * DBUDiskUser table with the result and rebinds the adapter, then fills the header from
 * UserManager. The title-bar right button and the add button both open the QR scan screen. The
 * right button passes AuthType 1; the add button passes AuthType 2 plus a DatasUDiskUser built
 * from the current user. deleteOutDateAuth validates the current user, stores the target in a
 * field and starts SMS verification; onActivityResult then calls the unauth service and reloads
 * the list on success.
 */
package com.calnotix.xinling.activity.settings.udisk;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.activity.mine.user.ActivityRegistSMSVerifiCode;
import com.calnotix.xinling.activity.scanqr.ActivityUDiskAuthScanQR;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.base.DES;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.udisk.DBUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DBUDiskUser;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskDevice;
import com.calnotix.xinling.model.datas.udisk.DatasUDiskUser;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockArray;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.network.NetUtil;
import com.calnotix.xinling.udisk.UDiskConstants;
import com.calnotix.xinling.udisk.UDiskUserManager;
import com.calnotix.xinling.util.CommonUtils;
import com.calnotix.xinling.view.image.RoundedImageView;

import java.util.ArrayList;

public class ActivityUDiskUserList extends BaseFragmentActivity implements View.OnClickListener, AdapterView.OnItemClickListener {
	/**
	 * Ties the SMS verification started in deleteOutDateAuth to the matching check in
	 * onActivityResult.
	 */
	public final static int RequestCode_SMSVerifiCode_DeleteAuth = 2000;

	/**
	 * Set by deleteOutDateAuth before any of its checks run and read after SMS verification; it is
	 * never cleared, so it always holds the last user passed in.
	 */
	private DatasUDiskUser deleteAuthUDiskUser;

	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private ImageButton imageButtonRight;
	private LinearLayout layoutUDiskUserList;

	private ListView listViewUDiskUserList;
	private AdapterUDiskUser adapterUDiskUser;

	private RoundedImageView imageViewUserHeadshot;
	private TextView textViewUserName;
	private TextView textViewUserSignname;
	private Button buttonUserAdd;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_udisk_userlist);

		loadUITitleBarInfos();
		loadUIUserListContent();
	}

	@Override
	protected void onStart() {
		super.onStart();
	}

	@Override
	protected void onResume() {
		super.onResume();

		loadDatasUserListContent();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	@Override
	protected void onStop() {
		super.onStop();
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void playerOnStateChange(boolean playerCanUse) {
		super.playerOnStateChange(playerCanUse);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			int skinBaseColor = skinObject.getBaseColor();
			// MULTIPLY tints both title icons and the add button background with the skin's base
			// color; a null skin leaves them untouched.
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			imageButtonRight.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
			buttonUserAdd.getBackground().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	private void loadUITitleBarInfos() {
		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonRight = (ImageButton) findViewById(R.id.imageButtonRight);
		imageButtonLeft.setOnClickListener(this);
		imageButtonRight.setOnClickListener(this);
	}

	private void loadUIUserListContent() {
		layoutUDiskUserList = (LinearLayout) findViewById(R.id.layout_udisk_userlist_content);
		listViewUDiskUserList = (ListView) findViewById(R.id.listView_udisk_userlist);

		imageViewUserHeadshot = (RoundedImageView) findViewById(R.id.imageView_udisk_userlist_user_headshot);
		textViewUserName = (TextView) findViewById(R.id.textView_udisk_userlist_user_username);
		textViewUserSignname = (TextView) findViewById(R.id.textView_udisk_userlist_user_signname);
		buttonUserAdd = (Button) findViewById(R.id.button_udisk_userlist_user_add);

		// The adapter starts empty; rows arrive only from loadDatasUserListContent.
		adapterUDiskUser = new AdapterUDiskUser(this);
		listViewUDiskUserList.setAdapter(adapterUDiskUser);
		listViewUDiskUserList.setOnItemClickListener(this);

		imageViewUserHeadshot.setOnClickListener(this);
		buttonUserAdd.setOnClickListener(this);

	}

	/**
	 * Called from onResume, so coming back from the scan or SMS screens refetches the list. If
	 * there is no device, or decryption fails or yields an empty code, no request is sent and the
	 * adapter keeps whatever it showed before. The header part below runs in every case.
	 */
	private void loadDatasUserListContent() {

		DatasUDiskDevice datasUDiskDevice = null;
		String udiskCode = "";
		datasUDiskDevice = DBUDiskDevice.getInstance().getFirstUDiskUser();
		if (datasUDiskDevice != null) {
			udiskCode = "";
			try {
				// A decryption exception is swallowed; udiskCode stays empty, so the request below
				// is skipped.
				udiskCode = DES.decryptDES(datasUDiskDevice.udiskid, UDiskConstants.UDiskDESKey);
			} catch (Exception e) {
				e.printStackTrace();
			}

			if (!TextUtils.isEmpty(udiskCode)) {
				DialogLoading.showDialog(this, "正在获取授权用户列表...");
				// Clears the rows while the request is in flight, so the old list is not shown
				// during loading.
				adapterUDiskUser.setArrayList(null);
				adapterUDiskUser.notifyDataSetChanged();

				NetworkManager.getInstance().getUDiskAuthUserList(udiskCode, new OnNKResponseBlockArray() {
					@Override
					public void nkResponseBlockArray(ArrayList<?> result) {
						// A null result leaves the local table untouched, and the list stays empty
						// from the clear above. A non-null result wipes the table first and
						// refills it only with DatasUDiskUser entries. An empty array therefore
						// removes every stored user. For example, [user, null, user] stores two
						// rows.
						if (result != null) {
							DBUDiskUser.getInstance().removeAllUDiskUser();
							DatasUDiskUser datasUDiskUser = null;
							for (int i = 0; i < result.size(); i++) {
								Object object = result.get(i);
								if (object != null && object instanceof DatasUDiskUser) {
									datasUDiskUser = (DatasUDiskUser) object;
									DBUDiskUser.getInstance().addDBUDiskUser(datasUDiskUser);
								}
							}

							// Runs after the table is refilled, so the state update sees the new
							// users; the adapter then reads its rows back from the database rather
							// than from result.
							UDiskUserManager.getInstance().updateUDiskUserState(ActivityUDiskUserList.this);
							adapterUDiskUser.setArrayList(DBUDiskUser.getInstance().getAllUDiskUser());
							adapterUDiskUser.notifyDataSetChanged();
						}
						// Dismissed on both the null and non-null paths.
						DialogLoading.dismiss();
					}
				});
			}
		}

		// The add button is enabled only when a user is logged in and their data is present; every
		// other case blanks the header and disables it.
		if (UserManager.getInstance().isUserLogin()) {
			DatasUser datasUser = UserManager.getInstance().getDatasUser();
			if (datasUser != null) {
				if (!TextUtils.isEmpty(datasUser.headimgurl)) {
					VolleyImageLoader.displayImage(datasUser.headimgurl, imageViewUserHeadshot, R.drawable.icon_mine_headshot_default);
				} else {
					imageViewUserHeadshot.setImageResource(R.drawable.icon_mine_headshot_default);
				}
				textViewUserName.setText(datasUser.nickname);
				textViewUserSignname.setText(datasUser.signature);
				buttonUserAdd.setEnabled(true);
			} else {
				imageViewUserHeadshot.setImageResource(R.drawable.icon_mine_headshot_default);
				textViewUserName.setText("");
				textViewUserSignname.setText("");
				buttonUserAdd.setEnabled(false);
			}
		} else {
			imageViewUserHeadshot.setImageResource(R.drawable.icon_mine_headshot_default);
			textViewUserName.setText("");
			textViewUserSignname.setText("");
			buttonUserAdd.setEnabled(false);
		}
	}

	@Override
	public void onClick(View v) {
		// Clicks that CommonUtils.isFastDoubleClick reports as too close together are ignored.
		if (!CommonUtils.isFastDoubleClick()) {
			int idClick = v.getId();

			if (idClick == R.id.imageButtonLeft) {
				finish();
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			} else if (idClick == R.id.imageButtonRight) {
				// AuthType 1 is sent without any user data.
				Intent intentScanQR = new Intent(this, ActivityUDiskAuthScanQR.class);
				intentScanQR.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
				intentScanQR.putExtra("AuthType", 1);
				startActivity(intentScanQR);
				overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
			} else if (idClick == R.id.imageView_udisk_userlist_user_headshot) {

			} else if (idClick == R.id.button_udisk_userlist_user_add) {
				if (UserManager.getInstance().isUserLogin()) {
					DatasUser datasUser = UserManager.getInstance().getDatasUser();
					if (datasUser != null) {
						// Refreshes the header from the current user before leaving for the scan
						// screen.
						VolleyImageLoader.displayImage(datasUser.headimgurl, imageViewUserHeadshot, R.drawable.icon_mine_headshot_default);
						textViewUserName.setText(datasUser.nickname);
						textViewUserSignname.setText(datasUser.signature);

						// Builds the authorization request from the current user: udiskid is left
						// empty, state is 0, and the MAC address comes from the device's Wi-Fi
						// info.
						DatasUDiskUser datasUDiskUser = new DatasUDiskUser();
						datasUDiskUser.udiskid = "";
						datasUDiskUser.usertype = datasUser.usertype.value();
						datasUDiskUser.userid = datasUser.userid;
						datasUDiskUser.username = datasUser.nickname;
						// A null headshot URL is stored as an empty string.
						datasUDiskUser.userheadshot = datasUser.headimgurl == null ? "" : datasUser.headimgurl;
						datasUDiskUser.macaddress = NetUtil.getLocalMacAddressFromWifiInfo(this);
						datasUDiskUser.state = 0;

						Intent intentScanQR = new Intent(this, ActivityUDiskAuthScanQR.class);
						intentScanQR.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
						intentScanQR.putExtra("AuthType", 2);
						// Passed as an intent extra; ActivityUDiskUserUnauth reads the same key
						// back with getSerializable.
						intentScanQR.putExtra("DatasUDiskUser", datasUDiskUser);
						startActivity(intentScanQR);
						overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
					}
				}
			}
		}
	}

	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
	}

	/**
	 * Checks run in order: login, user data, phone number, then a user id match. The first failure
	 * shows a dialog and stops. SMS verification starts only when the target's userid equals the
	 * signed-in user's, so a user can remove only their own authorization. A null argument does
	 * nothing.
	 */
	public void deleteOutDateAuth(DatasUDiskUser datasUDiskUser) {
		if (datasUDiskUser != null) {
			deleteAuthUDiskUser = datasUDiskUser;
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
					// The SMS screen receives the account's phone number, and onActivityResult
					// acts only on its Result_Code_Verified result.
					intentRegist.putExtra(ActivityRegistSMSVerifiCode.Extras_Key_PhoneNumber, datasUser.phone);
					startActivityForResult(intentRegist, RequestCode_SMSVerifiCode_DeleteAuth);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent intent) {
		// Proceeds only for this request code with Result_Code_Verified from the SMS screen. Any other
		// result does nothing.
		if (requestCode == RequestCode_SMSVerifiCode_DeleteAuth && resultCode == ActivityRegistSMSVerifiCode.Result_Code_Verified) {
			// Sends the user stored by deleteOutDateAuth.
			if (deleteAuthUDiskUser != null) {
				DialogLoading.showDialog(this, "正在解除授权用户...");
				NetworkManager.getInstance().getUDiskUserUnauth(deleteAuthUDiskUser, new OnNKResponseBlockBool() {
					@Override
					public void nkResponseBlockBool(boolean result) {
						DialogLoading.dismiss();
						if (result) {
							// On success the whole list is refetched from the server rather than
							// one row being removed locally.
							loadDatasUserListContent();
						} else {
							DialogCallBack.showDialog(ActivityUDiskUserList.this, "新聆提醒您", "解除授权失败，请重试！", "确定", new DialogCallBack.OnDialogClickListener() {
								@Override
								public void onClick(View view) {}
							});
						}
					}
				});
			}
		}
	}
}
