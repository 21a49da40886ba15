/*
 * Shows the logged-in user's profile read-only and lets the user log out. onCreate binds the
 * title-bar and profile views first and only then fills them from UserManager, so the view fields
 * exist before any data or skin color touches them. The exit button opens a confirm dialog whose
 * positive action runs userLogout. For QQ, WeiXin and WeiBo accounts, userLogout first deletes the
 * social service's authorization and, in that callback, stores a blank login record and closes the
 * screen; other account types are reset and closed at once. The current skin's base color tints
 * the back icon and the gender and exit controls.
 */
package com.calnotix.xinling.activity.mine.user;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.datas.user.DatasLogin;
import com.calnotix.xinling.model.datas.user.DatasUser;
import com.calnotix.xinling.model.datas.user.LoginState;
import com.calnotix.xinling.model.datas.user.ThirdSDKType;
import com.calnotix.xinling.model.datas.user.UserManager;
import com.calnotix.xinling.model.tool.VolleyImageLoader;
import com.calnotix.xinling.thirdparty.ThirdPartyManager;
import com.calnotix.xinling.view.image.RoundedImageView;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;

public class ActivityUserInfos extends BaseFragmentActivity implements View.OnClickListener
{

	// title bar
	private TextView textViewTitle;
	/**
	 * Back button; its click finishes the activity with a slide-out-right animation.
	 */
	private ImageButton imageButtonLeft;
	
	private RoundedImageView imageViewHeadshot;
	
	private EditText editTextUserNickName;
	private EditText editTextUserAdress;
	private EditText editTextUserSignature;
	private LinearLayout layoutUserGender;
	private Button buttonUserGenderMan;
	private Button buttonUserGenderWoman;
	private Button buttonUserExit;
	
	@Override
	protected void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_userinfos);

		loadUITitleBarInfos();
		loadUIUserInfos();
		loadDatasUserInfos();
	}
	
	@Override
	protected void onDestroy()
	{
		super.onDestroy();
	}

	@Override
	protected void onPause()
	{
		super.onPause();
	}

	@Override
	protected void onResume()
	{
		super.onResume();
	}

	@Override
	protected void onStart()
	{
		super.onStart();
	}

	@Override
	protected void onStop()
	{
		super.onStop();
	}

	@Override
	public void playerOnStateChange(boolean isPlaying)
	{
		super.playerOnStateChange(isPlaying);
	}

	@Override
	public void updateViewControllerSkin(SkinObject datasObject)
	{

		super.updateViewControllerSkin(datasObject);

		// Each drawable is multiplied with the skin's base color. A null skin leaves the current
		// tints as they are.
		if (null != datasObject)
		{
			int baseColor = datasObject.getBaseColor();
			imageButtonLeft.getDrawable().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			layoutUserGender.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			buttonUserGenderMan.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			buttonUserGenderWoman.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
			buttonUserExit.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	/**
	 * Binds the title bar. The title text view is looked up, but no text is set on it here.
	 */
	private void loadUITitleBarInfos()
	{
		textViewTitle = (TextView)findViewById(R.id.textView_title);

		imageButtonLeft = (ImageButton)findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
	}

	/**
	 * Disables the three text fields and both gender buttons, so the profile can only be viewed.
	 * In this method only the exit button gets a click listener.
	 */
	private void loadUIUserInfos()
	{
		imageViewHeadshot = (RoundedImageView) findViewById(R.id.imageView_userinfos_headshot);
		editTextUserNickName = (EditText) findViewById(R.id.editText_userinfos_username);
		editTextUserAdress = (EditText) findViewById(R.id.editText_userinfos_address);
		editTextUserSignature = (EditText) findViewById(R.id.editText_userinfos_signature);
		layoutUserGender = (LinearLayout) findViewById(R.id.layout_userinfos_gender);
		buttonUserGenderMan = (Button) findViewById(R.id.button_userinfos_genderman);
		buttonUserGenderWoman = (Button) findViewById(R.id.button_userinfos_genderwoman);
		buttonUserExit = (Button) findViewById(R.id.button_userinfos_exit);

		// user infos are read-only here
		editTextUserNickName.setEnabled(false);
		editTextUserAdress.setEnabled(false);
		editTextUserSignature.setEnabled(false);

		buttonUserGenderMan.setEnabled(false);
		buttonUserGenderWoman.setEnabled(false);

		buttonUserExit.setOnClickListener(this);
	}

	/**
	 * Fills the views from UserManager's current user. When no user is logged in, or a user is
	 * logged in but has no user data, all three fields are emptied and both gender buttons are
	 * made transparent, so no earlier content stays visible.
	 */
	private void loadDatasUserInfos()
	{
		if (UserManager.getInstance().isUserLogin() == true)
		{
			DatasUser datasUser = UserManager.getInstance().getDatasUser();
			if (null != datasUser)
			{
				// The default headshot drawable is the placeholder passed to the image loader.
				VolleyImageLoader.displayImage(datasUser.headimgurl, imageViewHeadshot, R.drawable.icon_mine_headshot_default);
				editTextUserNickName.setText(datasUser.nickname);
				editTextUserAdress.setText(datasUser.location);
				editTextUserSignature.setText(datasUser.signature);
				
				// highlight the selected gender button
				if (datasUser.gender == 1)
				{
					buttonUserGenderWoman.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
					buttonUserGenderMan.setBackgroundResource(R.drawable.button_login);
					// The color is read from the current skin in SkinControllerCenter, so the
					// background that was just set matches the active skin.
					int baseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
					buttonUserGenderMan.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
				}
				else
				{
					buttonUserGenderMan.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
					buttonUserGenderWoman.setBackgroundResource(R.drawable.button_login);
					int baseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
					buttonUserGenderWoman.getBackground().setColorFilter(baseColor, PorterDuff.Mode.MULTIPLY);
				}
			}
			else
			{
				editTextUserNickName.setText("");
				editTextUserAdress.setText("");
				editTextUserSignature.setText("");
				buttonUserGenderMan.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
				buttonUserGenderWoman.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
			}
		}
		else
		{
			editTextUserNickName.setText("");
			editTextUserAdress.setText("");
			editTextUserSignature.setText("");
			buttonUserGenderMan.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
			buttonUserGenderWoman.setBackgroundColor(getResources().getColor(R.color.color_base_transparent));
		}
	}

	@Override
	public void onClick(View v)
	{

		// Calling overridePendingTransition right after finish applies the slide-out animation to
		// this close.
		int viewID = v.getId();
		if (viewID == R.id.imageButtonLeft)
		{
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
		else if (viewID == R.id.button_userinfos_exit)
		{
			// Logging out needs confirmation. The positive button runs userLogout, and the
			// negative one does nothing, so the user stays logged in.
			DialogCallBack.showDialog(ActivityUserInfos.this, "新聆提醒您", "您确定要退出账号吗？", "确定", new DialogCallBack.OnDialogClickListener()
			{

				@Override
				public void onClick(View v)
				{
					userLogout();
				}
			}, "取消", new DialogCallBack.OnDialogClickListener()
			{

				@Override
				public void onClick(View v)
				{
				}
			});
		}
	}

	/**
	 * Does nothing unless a user is logged in and has user data. It shows a loading dialog, then
	 * picks the social platform that matches the account type (QQ, WEIXIN or SINA) and asks the
	 * social service to delete its stored authorization. For those three types, the dialog is
	 * dismissed and the screen closed only inside that listener's onComplete.
	 */
	private void userLogout()
	{
		if (UserManager.getInstance().isUserLogin() == true)
		{
			DatasUser datasUser = UserManager.getInstance().getDatasUser();
			if (null != datasUser)
			{
				DialogLoading.showDialog(ActivityUserInfos.this, "正在退出...");
				if (datasUser.usertype == ThirdSDKType.ThirdSDKType_QQ)
		        {
		        	ThirdPartyManager.getInstance().getUMSocialService().deleteOauth(ActivityUserInfos.this, SHARE_MEDIA.QQ, new SocializeListeners.SocializeClientListener()
		        	{
						@Override
						public void onStart()
						{	
						}

						@Override
						public void onComplete(int status, SocializeEntity entity)
						{
							// Whatever status onComplete reports, the current login is replaced
							// with a record that has no third-party type, a LoginState_Failed
							// state, a zero login time and an empty token and open id.
							DatasLogin loginData = new DatasLogin();
				            loginData.thirdSDKType	= ThirdSDKType.ThirdSDKType_None;
				            loginData.loginState    = LoginState.LoginState_Failed;
				            loginData.lastLoginTime	= 0;
				            loginData.accessToken   = "";
				            loginData.openId        = "";
				            UserManager.getInstance().setCurrentLoginDatas(loginData);
				            // Dismissing here closes the loading dialog that userLogout opened
				            // before the screen goes away.
				            DialogLoading.dismiss();
							finish();
							overridePendingTransition(0, R.anim.slide_out_right);
						}
		        	});
		        }
		        else if (datasUser.usertype == ThirdSDKType.ThirdSDKType_WeiXin)
		        {
		        	ThirdPartyManager.getInstance().getUMSocialService().deleteOauth(ActivityUserInfos.this, SHARE_MEDIA.WEIXIN, new SocializeListeners.SocializeClientListener()
		        	{
						@Override
						public void onStart()
						{	
						}

						@Override
						public void onComplete(int status, SocializeEntity entity)
						{
							DatasLogin loginData = new DatasLogin();
				            loginData.thirdSDKType	= ThirdSDKType.ThirdSDKType_None;
				            loginData.loginState    = LoginState.LoginState_Failed;
				            loginData.lastLoginTime	= 0;
				            loginData.accessToken   = "";
				            loginData.openId        = "";
				            UserManager.getInstance().setCurrentLoginDatas(loginData);
				            DialogLoading.dismiss();
							finish();
							overridePendingTransition(0, R.anim.slide_out_right);
						}
		        	});
		        }
		        else if (datasUser.usertype == ThirdSDKType.ThirdSDKType_WeiBo)
		        {
		        	ThirdPartyManager.getInstance().getUMSocialService().deleteOauth(ActivityUserInfos.this, SHARE_MEDIA.SINA, new SocializeListeners.SocializeClientListener()
		        	{
						@Override
						public void onStart()
						{	
						}

						@Override
						public void onComplete(int status, SocializeEntity entity)
						{
							DatasLogin loginData = new DatasLogin();
				            loginData.thirdSDKType	= ThirdSDKType.ThirdSDKType_None;
				            loginData.loginState    = LoginState.LoginState_Failed;
				            loginData.lastLoginTime	= 0;
				            loginData.accessToken   = "";
				            loginData.openId        = "";
				            UserManager.getInstance().setCurrentLoginDatas(loginData);
				            DialogLoading.dismiss();
							finish();
							overridePendingTransition(0, R.anim.slide_out_right);
						}
		        	});
		        }
				else
				{
					// For any other account type, no authorization is deleted. The same blank
					// record is stored right away, and the screen closes without waiting for a
					// callback.
					DatasLogin loginData = new DatasLogin();
					loginData.thirdSDKType = ThirdSDKType.ThirdSDKType_None;
					loginData.loginState = LoginState.LoginState_Failed;
					loginData.lastLoginTime = 0;
					loginData.accessToken = "";
					loginData.openId = "";
					UserManager.getInstance().setCurrentLoginDatas(loginData);
					DialogLoading.dismiss();
					finish();
					overridePendingTransition(0, R.anim.slide_out_right);
				}

			}
		}
	}
}
