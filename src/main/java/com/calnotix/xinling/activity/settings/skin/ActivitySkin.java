/*
 * Screen for picking one of five skins. Each skin button sets the matching SkinType on the shared
 * SkinControllerCenter and leaves the screen open. Tapping the background image or pressing Home
 * finishes the screen with the same slide-out animation. onCreate runs intent loading, view lookup
 * and data loading in that order, and the first and last steps are empty. A HomeWatcher is created
 * and started in onResume and stopped in onPause, so Home presses are only handled while the
 * screen is in the foreground.
 */
package com.calnotix.xinling.activity.settings.skin;

import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.handmark.pulltorefresh.library.PullToRefreshHorizontalScrollView;
import com.calnotix.xinling.HomeWatcher;
import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;

public class ActivitySkin extends BaseFragmentActivity implements View.OnClickListener,
		HomeWatcher.OnHomePressedListener {

	private PullToRefreshHorizontalScrollView scollView;

	private ImageView imageViewBackground;
	private ImageView imageViewContentBg;
	private LinearLayout layoutContentBar;

	private ImageButton imageButtonSkin1;
	private ImageButton imageButtonSkin2;
	private ImageButton imageButtonSkin3;
	private ImageButton imageButtonSkin4;
	private ImageButton imageButtonSkin5;

	/**
	 * Null until the first onResume; onPause relies on the Android lifecycle always running
	 * onResume before it.
	 */
	private HomeWatcher mHomeWatcher;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		this.setContentView(R.layout.activity_skin);

		this.loadContentIntent();
		this.loadUIControl();
		this.loadDatasContent();
	}

	private void loadContentIntent() {
	}

	/**
	 * Every id must exist in activity_skin, or the listener calls below fail with a
	 * NullPointerException.
	 */
	private void loadUIControl() {
		this.imageViewBackground = (ImageView) this.findViewById(R.id.imageViewBackground);
		this.imageViewContentBg = (ImageView) this.findViewById(R.id.imageView_content_background);
		this.layoutContentBar = (LinearLayout) this.findViewById(R.id.layout_content_bar);
		this.scollView = (PullToRefreshHorizontalScrollView) this.findViewById(R.id.pull_refresh_horizontalscrollview);
		this.imageButtonSkin1 = (ImageButton) this.findViewById(R.id.imageButton_skin_1);
		this.imageButtonSkin2 = (ImageButton) this.findViewById(R.id.imageButton_skin_2);
		this.imageButtonSkin3 = (ImageButton) this.findViewById(R.id.imageButton_skin_3);
		this.imageButtonSkin4 = (ImageButton) this.findViewById(R.id.imageButton_skin_4);
		this.imageButtonSkin5 = (ImageButton) this.findViewById(R.id.imageButton_skin_5);

		this.imageViewBackground.setOnClickListener(this);
		this.imageButtonSkin1.setOnClickListener(this);
		this.imageButtonSkin2.setOnClickListener(this);
		this.imageButtonSkin3.setOnClickListener(this);
		this.imageButtonSkin4.setOnClickListener(this);
		this.imageButtonSkin5.setOnClickListener(this);

		// Match the content background height to the content bar once it has been laid out
		this.layoutContentBar.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {

					@Override
					public void onGlobalLayout() {
						// The measured height is only known after a layout pass, which is why it
						// is read in this callback and not during onCreate.
						int height = ActivitySkin.this.layoutContentBar.getMeasuredHeight();
						ViewGroup.LayoutParams linearParams = ActivitySkin.this.imageViewContentBg
								.getLayoutParams();
						linearParams.height = height;
						ActivitySkin.this.imageViewContentBg.setLayoutParams(linearParams);

						// The observer is fetched again because the one used at registration may
						// no longer be alive. The isAlive check avoids the IllegalStateException
						// that removing from a dead observer throws. Removing the listener makes
						// this a one-shot sizing, so later changes in the bar's height are not
						// copied.
						ViewTreeObserver vto = ActivitySkin.this.layoutContentBar
								.getViewTreeObserver();
						if (vto.isAlive()) {
							// removeOnGlobalLayoutListener was added in API 16; older versions
							// only offer the deprecated removeGlobalOnLayoutListener.
							if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
								vto.removeOnGlobalLayoutListener(this);
							} else {
								vto.removeGlobalOnLayoutListener(this);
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
	protected void onPause() {
		super.onPause();
		// The listener is cleared before the watch stops, so no Home callback reaches a paused
		// activity.
		this.mHomeWatcher.setOnHomePressedListener(null);
		this.mHomeWatcher.stopWatch();
	}

	@Override
	protected void onResume() {
		super.onResume();
		// A fresh watcher is made on each resume and paired with the stopWatch call in onPause.
		this.mHomeWatcher = new HomeWatcher(this);
		this.mHomeWatcher.setOnHomePressedListener(this);
		this.mHomeWatcher.startWatch();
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
		// Pressing Home closes this screen instead of only leaving it in the background.
		this.finish();
		this.overridePendingTransition(R.anim.slide_in_bottom_fade_to,
				R.anim.slide_out_bottom_fade_out);
	}

	@Override
	public void onHomeLongPressed() {
	}

	@Override
	public void playerOnStateChange(boolean isPlaying) {
		super.playerOnStateChange(isPlaying);
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
	}

	@Override
	public void onClick(View v) {
		// Buttons 1 to 5 map to Red, Green, Purple, Blue and LightGreen. Any other id, apart from
		// the background image, does nothing.
		int idView = v.getId();
		if (idView == R.id.imageButton_skin_1) {
			SkinControllerCenter.getInstance()
					.setCurrentSkinObject(SkinObject.SkinType.SkinType_Red);
			
		} else if (idView == R.id.imageButton_skin_2) {
			SkinControllerCenter.getInstance()
			.setCurrentSkinObject(SkinObject.SkinType.SkinType_Green);
			
		} else if (idView == R.id.imageButton_skin_3) {
			SkinControllerCenter.getInstance()
			.setCurrentSkinObject(SkinObject.SkinType.SkinType_Purple);
			
		} else if (idView == R.id.imageButton_skin_4) {
			SkinControllerCenter.getInstance()
			.setCurrentSkinObject(SkinObject.SkinType.SkinType_Blue);
			
		} else if (idView == R.id.imageButton_skin_5) {
			SkinControllerCenter.getInstance()
			.setCurrentSkinObject(SkinObject.SkinType.SkinType_LightGreen);
			
		} else if (idView == R.id.imageViewBackground) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_bottom_fade_to,
					R.anim.slide_out_bottom_fade_out);
		}
	}
}
