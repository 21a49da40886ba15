/*
 * Runs every login path of the app and ends each in loginSuccessed. A XinLing account logs in with
 * the phone and password fields. Registering or setting a new password first asks the server
 * whether the phone exists, then opens the SMS verification screen with a request code.
 * onActivityResult continues the matching flow once that screen reports Result_Code_Verified. QQ,
 * WeiXin and Weibo go through the social SDK's OAuth and platform-info calls. loginSuccessed
 * stores the login and user in UserManager, starts fetching the user's song lists and closes the
 * screen.
 */
package com.calnotix.xinling.activity.mine.user;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.DatasLogin;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.LoginState;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.network.NetworkManager;
import com.calnotix.xinling.model.network.OnNKResponseBlockBool;
import com.calnotix.xinling.model.network.OnNKResponseBlockInt;
import com.calnotix.xinling.model.network.OnNKResponseBlockMap;
import com.calnotix.xinling.model.songlist.SongListManager;
import com.calnotix.xinling.thirdparty.ThirdPartyConstants;
import com.calnotix.xinling.thirdparty.ThirdPartyManager;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.controller.UMSocialService;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.exception.SocializeException;
import com.umeng.socialize.sso.SinaSsoHandler;
import com.umeng.socialize.sso.UMQQSsoHandler;
import com.umeng.socialize.weixin.controller.UMWXHandler;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;

/**
 * Logs in with a XinLing account (phone number and password), registers one or sets a new
 * password after the phone is verified by SMS, or logs in with QQ, WeiXin or Weibo. A login
 * stores the user, fetches the user's song lists and closes the screen.
 */
public class ActivityLogin extends BaseFragmentActivity implements View.OnClickListener {

	/**
	 * Request codes for the SMS screen; onActivityResult uses them to tell a registration from a
	 * password change.
	 */
	public static final int RequestCode_SMSVerifiCode_Regist = 100;
	public static final int RequestCode_SMSVerifiCode_UpdatePsd = 200;
	// User_IsExist answers 1 for a known user
	public static final int Result_User_Exist = 1;

	private ImageButton imageButtonLeft;
	private EditText editTextPhone;
	private EditText editTextPassword;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);

		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		editTextPhone = (EditText) findViewById(R.id.editText_login_phone);
		editTextPassword = (EditText) findViewById(R.id.editText_login_password);
		int[] idButtons = {R.id.imageButtonLeft, R.id.button_login_login, R.id.button_login_regist, R.id.button_login_updatepsd,
				R.id.button_login_qq, R.id.button_login_weixin, R.id.button_login_weibo};
		for (int idButton : idButtons) {
			findViewById(idButton).setOnClickListener(this);
		}

		// 第三方登录平台
		new UMQQSsoHandler(this, ThirdPartyConstants.AppId_QQ, ThirdPartyConstants.AppKey_QQ).addToSocialSDK();
		new UMWXHandler(this, ThirdPartyConstants.AppId_WeiXin, ThirdPartyConstants.AppSecret_WeiXin).addToSocialSDK();
		ThirdPartyManager.getInstance().getUMSocialService().getConfig().setSsoHandler(new SinaSsoHandler());
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			imageButtonLeft.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageButtonLeft) {
			finish();
			// Leaves with no enter animation and slides this screen out to the right, the same as
			// after a login.
			overridePendingTransition(0, R.anim.slide_out_right);
		} else if (id == R.id.button_login_login) {
			loginXinLingUser();
		} else if (id == R.id.button_login_regist) {
			verifyPhone(RequestCode_SMSVerifiCode_Regist);
		} else if (id == R.id.button_login_updatepsd) {
			verifyPhone(RequestCode_SMSVerifiCode_UpdatePsd);
		} else if (id == R.id.button_login_qq) {
			loginThirdParty(SHARE_MEDIA.QQ, ThirdSDKType.ThirdSDKType_QQ);
		} else if (id == R.id.button_login_weixin) {
			loginThirdParty(SHARE_MEDIA.WEIXIN, ThirdSDKType.ThirdSDKType_WeiXin);
		} else if (id == R.id.button_login_weibo) {
			loginThirdParty(SHARE_MEDIA.SINA, ThirdSDKType.ThirdSDKType_WeiBo);
		}
	}

	private String getPhone() {
		// The phone is trimmed, but the password is sent exactly as typed, blanks included.
		return editTextPhone.getText().toString().trim();
	}

	private String getPassword() {
		return editTextPassword.getText().toString();
	}

	private void showToast(String text) {
		Toast.makeText(this, text, Toast.LENGTH_SHORT).show();
	}

	private HashMap<String, String> getUserParams() {
		HashMap<String, String> mapParams = new HashMap<String, String>();
		// usertype is sent as the number of ThirdSDKType_User, and userid is the phone number.
		mapParams.put("usertype", "" + ThirdSDKType.ThirdSDKType_User.value());
		mapParams.put("userid", getPhone());
		mapParams.put("password", getPassword());
		return mapParams;
	}

	private boolean checkInput() {
		// A phone made only of blanks trims to empty and fails here too.
		if (TextUtils.isEmpty(getPhone()) || TextUtils.isEmpty(getPassword())) {
			showToast("请输入手机号和密码");
			return false;
		}
		return true;
	}

	// 新聆账号登录
	private void loginXinLingUser() {
		if (!checkInput()) {
			return;
		}
		// The loading dialog is dismissed in the callback whatever the outcome.
		DialogLoading.showDialog(this, "正在登录...");
		NetworkManager.getInstance().loginXinLingUser(getUserParams(), new OnNKResponseBlockMap() {
			@Override
			public void nkResponseBlockMap(Map<?, ?> mapResult) {
				DialogLoading.dismiss();
				// A null map is the only failure sign checked here; any other map goes on to
				// loginSuccessed, which still rejects one without an openid.
				if (mapResult == null) {
					showToast("登录失败，手机号或密码错误");
				} else {
					loginSuccessed(getDatasUser(mapResult), "");
				}
			}
		});
	}

	// The server's user keys are DatasUser's fields; usertype is its number.
	private DatasUser getDatasUser(Map<?, ?> mapResult) {
		// The result is copied so that removing usertype leaves the caller's map unchanged.
		HashMap<Object, Object> mapUser = new HashMap<Object, Object>(mapResult);
		// Removed before jsonStringToSelf so that parser never sees it, then set on the user
		// through ThirdSDKType.valueOf.
		Object userType = mapUser.remove("usertype");
		DatasUser datasUser = DatasUser.jsonStringToSelf(new JSONObject(mapUser).toString());
		datasUser.usertype = ThirdSDKType.valueOf(ConvertObject.ObjectToInt(userType));
		return datasUser;
	}

	// 注册或设置新密码前，先确认用户是否存在，再短信验证手机号
	private void verifyPhone(final int requestCode) {
		if (!checkInput()) {
			return;
		}
		NetworkManager.getInstance().userIsExist(ThirdSDKType.ThirdSDKType_User, getPhone(), new OnNKResponseBlockInt() {
			@Override
			public void nkResponseBlockInt(int result) {
				// For registration, a result of 1 shows the phone is already registered and 0
				// opens the SMS screen. For a new password it is the other way round. Any negative
				// result is a network error in both flows.
				boolean isExist = result == Result_User_Exist;
				if (result < 0) {
					showToast("网络错误，请稍后再试");
				} else if (requestCode == RequestCode_SMSVerifiCode_Regist && isExist) {
					showToast("该手机号已注册");
				} else if (requestCode == RequestCode_SMSVerifiCode_UpdatePsd && !isExist) {
					showToast("该用户不存在");
				} else {
					Intent intent = new Intent(ActivityLogin.this, ActivityRegistSMSVerifiCode.class);
					// The SMS screen gets the trimmed phone number to verify.
					intent.putExtra(ActivityRegistSMSVerifiCode.Extras_Key_PhoneNumber, getPhone());
					startActivityForResult(intent, requestCode);
					overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
				}
			}
		});
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// The phone and password below are read from the fields again, so they are whatever the
		// fields hold when the SMS screen returns.
		if (resultCode != ActivityRegistSMSVerifiCode.Result_Code_Verified) {
			return;
		}
		if (requestCode == RequestCode_SMSVerifiCode_Regist) {
			HashMap<String, String> mapParams = getUserParams();
			// Registration sends the phone number three times: as userid, as phone and as the
			// nickname.
			mapParams.put("phone", getPhone());
			mapParams.put("nickname", getPhone());
			NetworkManager.getInstance().registXinLingUser(mapParams, new OnNKResponseBlockMap() {
				@Override
				public void nkResponseBlockMap(Map<?, ?> mapResult) {
					// Unlike the login path, no loading dialog is shown or dismissed here.
					if (mapResult == null) {
						showToast("注册失败");
					} else {
						loginSuccessed(getDatasUser(mapResult), "");
					}
				}
			});
		} else if (requestCode == RequestCode_SMSVerifiCode_UpdatePsd) {
			// The password field's current text becomes the new password.
			NetworkManager.getInstance().userUpdatePsd(ThirdSDKType.ThirdSDKType_User, getPhone(), getPassword(), new OnNKResponseBlockBool() {
				@Override
				public void nkResponseBlockBool(boolean result) {
					showToast(result ? "新密码已设置，请登录" : "设置新密码失败");
				}
			});
		}
	}

	// 第三方登录：授权后取用户信息
	private void loginThirdParty(final SHARE_MEDIA platform, final ThirdSDKType thirdSDKType) {
		final UMSocialService socialService = ThirdPartyManager.getInstance().getUMSocialService();
		socialService.doOauthVerify(this, platform, new SocializeListeners.UMAuthListener() {
			@Override
			public void onStart(SHARE_MEDIA media) {
			}

			@Override
			public void onComplete(Bundle value, SHARE_MEDIA media) {
				// A null bundle, or one without a uid, counts as a failed authorization.
				final String uid = value == null ? null : value.getString("uid");
				if (TextUtils.isEmpty(uid)) {
					showToast("授权失败");
					return;
				}
				// The access token from the authorization bundle is kept and stored with the
				// login.
				final String accessToken = value.getString("access_token");
				socialService.getPlatformInfo(ActivityLogin.this, media, new SocializeListeners.UMDataListener() {
					@Override
					public void onStart() {
					}

					@Override
					public void onComplete(int status, Map<String, Object> info) {
						// Only status 200 with a non-null info map builds a user.
						if (status != 200 || info == null) {
							showToast("获取用户信息失败");
							return;
						}
						DatasUser datasUser = new DatasUser();
						// The platform uid serves as both openid and userid; the name and avatar
						// come from the platform's screen_name and profile_image_url.
						datasUser.openid = uid;
						datasUser.userid = uid;
						datasUser.usertype = thirdSDKType;
						datasUser.nickname = ConvertObject.ObjectToString(info.get("screen_name"));
						datasUser.headimgurl = ConvertObject.ObjectToString(info.get("profile_image_url"));
						loginSuccessed(datasUser, accessToken);
					}
				});
			}

			@Override
			public void onError(SocializeException e, SHARE_MEDIA media) {
				showToast("授权失败");
			}

			@Override
			public void onCancel(SHARE_MEDIA media) {
				showToast("授权已取消");
			}
		});
	}

	private void loginSuccessed(DatasUser datasUser, String accessToken) {
		// An empty openid, whether from the server or a platform, rejects the login before
		// anything is stored.
		if (TextUtils.isEmpty(datasUser.openid)) {
			showToast("登录失败");
			return;
		}
		DatasLogin datasLogin = new DatasLogin();
		datasLogin.thirdSDKType = datasUser.usertype;
		datasLogin.loginState = LoginState.LoginState_Successed;
		datasLogin.lastLoginTime = System.currentTimeMillis();
		// Empty for XinLing accounts; the platform's token for third-party logins.
		datasLogin.accessToken = accessToken;
		datasLogin.openId = datasUser.openid;
		// Login data is stored before user data, and both are stored before the song list sync is
		// started.
		UserManager.getInstance().setCurrentLoginDatas(datasLogin);
		UserManager.getInstance().setCurrentUserDatas(datasUser);

		SongListManager.getInstance().syncGetUserSongList();
		finish();
		overridePendingTransition(0, R.anim.slide_out_right);
	}
}
