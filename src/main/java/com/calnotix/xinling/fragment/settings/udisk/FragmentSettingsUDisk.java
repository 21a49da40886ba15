/*
 * Builds a settings screen from the settings_udisk layout with a back button and two tappable
 * rows, all routed through one click handler. The back button removes this fragment and reveals
 * its parent fragment. The reset row shows a loading dialog, asks UDiskDeviceAdapter to switch
 * mode, and shows an alert if the switch fails. The info row opens ActivityWeb with a URL extra.
 * Skin updates tint five image views, so they need the fields that onCreateView fills.
 */
package com.calnotix.xinling.fragment.settings.udisk;

import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.udisk.UDiskDeviceAdapter;

public class FragmentSettingsUDisk extends LinkedFragment implements
		View.OnClickListener {
	private View viewContent;

	private ImageButton imageButtonLeft;

	private RelativeLayout layoutSettingsReset;

	private ImageView imageViewSettingsReset;

	private ImageView imageViewSettingsResetNext;

	private RelativeLayout layoutSettingsAbout;

	private ImageView imageViewSettingsAbout;

	private ImageView imageViewSettingsAboutNext;

	/**
	 * Stores root and parent on the new instance; the parent is the fragment the back button shows
	 * again, so passing null makes back do nothing.
	 */
	public static FragmentSettingsUDisk newInstance(final LinkedFragment root,
			final LinkedFragment parent) {
		FragmentSettingsUDisk instance = new FragmentSettingsUDisk();
		instance.setFragmentRoot(root);
		instance.setFragmentParent(parent);
		return instance;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		LayoutInflater li = LayoutInflater.from(getActivity());
		// Inflating with a null parent drops the layout root's own layout params, so the next line
		// sets them to fill the container.
		viewContent = li.inflate(R.layout.settings_udisk, null);
		viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));

		// Both loaders must run before the view is returned, because they fill the fields that
		// onClick and updateViewControllerSkin rely on.
		loadUITitleBarInfos();
		loadUIContent();

		return viewContent;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
	}

	@Override
	public void onStart() {
		super.onStart();
	}

	@Override
	public void onResume() {
		super.onResume();
	}

	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onStop() {
		super.onStop();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		// A null skin leaves the current tint as it is, though the superclass still receives the
		// call.
		if (null != skinObject) {
			int skinBaseColor = skinObject.getBaseColor();
			// MULTIPLY scales each pixel by the base color, so white parts take the skin color and
			// black parts stay black.
			imageButtonLeft.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
			imageViewSettingsReset.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
			imageViewSettingsResetNext.getDrawable().setColorFilter(
					skinBaseColor, PorterDuff.Mode.MULTIPLY);

			imageViewSettingsAbout.getDrawable().setColorFilter(skinBaseColor,
					PorterDuff.Mode.MULTIPLY);
			imageViewSettingsAboutNext.getDrawable().setColorFilter(
					skinBaseColor, PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
	}

	private void loadUITitleBarInfos() {
		imageButtonLeft = (ImageButton) viewContent
				.findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
	}

	private void loadUIContent() {
		layoutSettingsReset = (RelativeLayout) viewContent
				.findViewById(R.id.layout_settingsudisk_reset);
		imageViewSettingsReset = (ImageView) viewContent
				.findViewById(R.id.imageView_settingsudisk_reset);
		imageViewSettingsResetNext = (ImageView) viewContent
				.findViewById(R.id.imageView_settingsudisk_reset_next);
		layoutSettingsReset.setOnClickListener(this);

		layoutSettingsAbout = (RelativeLayout) viewContent
				.findViewById(R.id.layout_settingsudisk_info);
		imageViewSettingsAbout = (ImageView) viewContent
				.findViewById(R.id.imageView_settingsudisk_about);
		imageViewSettingsAboutNext = (ImageView) viewContent
				.findViewById(R.id.imageView_settingsudisk_about_next);
		layoutSettingsAbout.setOnClickListener(this);
	}

	@Override
	public void onClick(View view) {
		int idView = view.getId();
		if (idView == R.id.imageButtonLeft) {
			LinkedFragment lastFragment = getFragmentParent();
			// Without a parent, the back button has no effect.
			if (null != lastFragment) {
				FragmentManager fragmentManager = getFragmentManager();
				FragmentTransaction fragmentTransaction = fragmentManager
						.beginTransaction();
				fragmentTransaction.setCustomAnimations(R.anim.left_in,
						R.anim.right_out, R.anim.left_in, R.anim.right_out);
				// Removal and show share one transaction, so the custom animations play together;
				// commitAllowingStateLoss lets it commit even after the activity has saved its
				// state.
				fragmentTransaction.remove(this);
				fragmentTransaction.show(lastFragment);
				fragmentTransaction.commitAllowingStateLoss();
			}
		} else if (idView == R.id.layout_settingsudisk_reset) {
			resetUDisk();
		} else if (idView == R.id.layout_settingsudisk_info) {
			Intent intentInfo = new Intent(getActivity(),
					ActivityWeb.class);
			intentInfo.putExtra("URL", "http://www.vendor.example/help");
			startActivity(intentInfo);
			// Called right after startActivity so these animations apply to this launch.
			getActivity().overridePendingTransition(R.anim.slide_in_right,
					R.anim.slide_out_right);
		}
	}
	
	private void resetUDisk(){
		// The loading dialog stays up until the adapter calls back.
		DialogLoading.showDialog(getActivity(), "\u6b63\u5728\u6062\u590d\u6210U\u76d8\u6a21\u5f0f...");
		
		
		   //调用切换模式
        UDiskDeviceAdapter.getInstance().changeToUDisk(true, new UDiskDeviceAdapter.OnBlockResultBoolString() {
            @Override
            public void resultBool(final boolean result, String method) {
            	// Dismissing before the result check closes the loading dialog on both success and
            	// failure.
            	DialogLoading.dismiss();
                // Only a failed switch produces user feedback; its button listener does nothing
                // further.
                if (!result) {
	            	DialogCallBack.showDialog(FragmentSettingsUDisk.this.getActivity(), "\u65b0\u8046\u63d0\u9192\u60a8", "\u6062\u590d\u6210U\u76d8\u6a21\u5f0f\u5931\u8d25\uff0c\u8bf7\u68c0\u67e5\u8bbe\u5907\u8fde\u63a5\u60c5\u51b5", "\u786e\u5b9a", new DialogCallBack.OnDialogClickListener() {
							
							@Override
							public void onClick(View v) {
							}
						});
                }
            }
        });
		
	}
}
