/*
 * An activity shown as a sheet that slides in from the bottom, where the user picks one of two
 * quality levels for downloading either one channel audio or a list of them. The static
 * openActivity overloads store the calling activity in a static field and pass the audio or list,
 * plus two visibility flags, through the Intent extras. onCreate reads these back and builds the
 * views, hiding each option row whose flag is false. Tapping an option hands the audio to
 * AddDownloadTask with TypeQuality_32 or TypeQuality_64, using the stored caller as the context,
 * and then closes. Cancel, the background and the Home key close without queuing anything; a
 * HomeWatcher is created in each onResume and stopped in onPause.
 */
package com.calnotix.xinling.activity.channel;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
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
import com.calnotix.xinling.model.datas.channel.DatasChannelAudio;
import com.calnotix.xinling.model.datas.channel.TypeQuality;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.model.download.AddDownloadTask;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class ActivityChannelSelectQuality extends BaseFragmentActivity implements View.OnClickListener, HomeWatcher.OnHomePressedListener {
	// Intent 数据key
	private static final String Extras_Key_DatasChannelAudio = "DatasChannelAudio";
	private static final String Extras_Key_ListDatasChannelAudio = "ListDatasChannelAudio";
	
	private static final String Extras_Key_CtrlItem_Quality1 = "Quality1";
	private static final String Extras_Key_CtrlItem_Quality2 = "Qualit2";
	
	/**
	 * Static so that onClick can pass the launching activity to AddDownloadTask, since an activity
	 * cannot travel through the Intent; each openActivity call overwrites it.
	 */
	private static Activity activityStartDialog;	// the activity who starts this activity
	private DatasChannelAudio datasChannelAduio;	// the single audio passed to this activity
	private boolean isVisibleQuality1;
	private boolean isVisibleQuality2;
	
	private ArrayList<DatasChannelAudio> listChannelAduio;
	
	private LinearLayout layoutContentBar;
	private ImageView imageViewContentBg;
	private ImageView imageViewBackground;
	private RelativeLayout layoutQuality1;
	private RelativeLayout layoutQuality2;
	private RelativeLayout layoutCancel;
	
	private ImageButton imageButtonQuality1;
	private ImageButton imageButtonQuality2;
	private ImageButton imageButtonCancel;
	
	private HomeWatcher mHomeWatcher;
	
	/**
	 * open activity for a single audio
	 * @param activity
	 * @param datasChannelAudio
	 * @param quality1	whether the first quality option is visible
	 * @param quality2	whether the second quality option is visible
	 */
	public static void openActivity(Activity activity, DatasChannelAudio datasChannelAudio, boolean quality1, boolean quality2) {
		activityStartDialog = activity;
		Intent intentPlayChannel = new Intent(activity, ActivityChannelSelectQuality.class);
		intentPlayChannel.putExtra(Extras_Key_DatasChannelAudio, datasChannelAudio);
		intentPlayChannel.putExtra(Extras_Key_CtrlItem_Quality1, quality1);
		intentPlayChannel.putExtra(Extras_Key_CtrlItem_Quality2, quality2);
		activity.startActivity(intentPlayChannel);
		// The same slide animation pair is applied on opening here and on every finish in this
		// class.
		activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
	}
	
	/**
	 * List variant of the launcher: the list goes under its own key, and the single-audio key
	 * stays absent, so onClick falls through to the list branch.
	 */
	public static void openActivity(Activity activity, ArrayList<DatasChannelAudio> listAudios, boolean quality1, boolean quality2) {
		activityStartDialog = activity;
		Intent intentPlayChannel = new Intent(activity, ActivityChannelSelectQuality.class);
		intentPlayChannel.putExtra(Extras_Key_ListDatasChannelAudio, listAudios);
		intentPlayChannel.putExtra(Extras_Key_CtrlItem_Quality1, quality1);
		intentPlayChannel.putExtra(Extras_Key_CtrlItem_Quality2, quality2);
		activity.startActivity(intentPlayChannel);
		activity.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_channel_selectquality);

		// Order matters: loadUIControl reads isVisibleQuality1 and isVisibleQuality2, which are
		// only set by loadContentIntent.
		this.loadContentIntent();
		this.loadUIControl();
		this.loadDatasContent();
	}
	
	private void loadContentIntent() {
		Bundle extras = this.getIntent().getExtras();
		if (extras != null) {
			// A missing key yields null, which fails the check and leaves the field null, so
			// onClick can tell which kind of launch this was.
			Serializable object = extras.getSerializable(Extras_Key_DatasChannelAudio);
			if (object != null && object instanceof DatasChannelAudio) {
				this.datasChannelAduio = (DatasChannelAudio) object;
			}
			
			object = extras.getSerializable(Extras_Key_ListDatasChannelAudio);
			if (object != null && object instanceof List<?>) {
				this.listChannelAduio = (ArrayList<DatasChannelAudio>) object;
			}
			
			// Absent flags default to false, so an option row is shown only when the caller asked
			// for it.
			isVisibleQuality1 = extras.getBoolean(Extras_Key_CtrlItem_Quality1, false);
			isVisibleQuality2 = extras.getBoolean(Extras_Key_CtrlItem_Quality2, false);
		}
	}
	
	private void loadUIControl() {
		this.imageViewBackground = (ImageView) this.findViewById(R.id.imageViewBackground);
		this.imageViewContentBg = (ImageView) this.findViewById(R.id.imageView_content_background);
		this.layoutContentBar = (LinearLayout) this.findViewById(R.id.layout_content_bar);
		this.layoutQuality1 = (RelativeLayout) this.findViewById(R.id.layout_selectquality_quality1);
		this.layoutQuality2 = (RelativeLayout) this.findViewById(R.id.layout_selectquality_quality2);
		this.layoutCancel = (RelativeLayout) this.findViewById(R.id.layout_songctrl_cancel);
		
		// GONE rather than INVISIBLE, so a hidden row takes no space and the content bar, and with
		// it the background sized below, gets shorter.
		this.layoutQuality1.setVisibility(isVisibleQuality1?View.VISIBLE:View.GONE);
		this.layoutQuality2.setVisibility(isVisibleQuality2?View.VISIBLE:View.GONE);
		
		this.imageButtonQuality1 = (ImageButton) this.findViewById(R.id.imageButton_selectquality_quality1);
		this.imageButtonQuality2 = (ImageButton) this.findViewById(R.id.imageButton_selectquality_quality2);
		this.imageButtonCancel = (ImageButton) this.findViewById(R.id.imageButton_songctrl_cancel);
		
		this.imageViewBackground.setOnClickListener(this);
		this.imageButtonQuality1.setOnClickListener(this);
		this.imageButtonQuality2.setOnClickListener(this);
		this.imageButtonCancel.setOnClickListener(this);
		
		// 监听某个控件大小变化，用于调整contentbg的尺寸与内容尺寸一致
		layoutContentBar.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
			@Override
			public void onGlobalLayout() {
		        // 将背景高度设为内容栏的测量高度，然后移除监听
				int height;
				ViewTreeObserver vto;
				
				// By the time the global layout callback runs, the content bar has been measured;
				// for example, a bar measured at 300 px gives the background image a height of 300
				// px.
				height = layoutContentBar.getMeasuredHeight();
				ViewGroup.LayoutParams lp = imageViewContentBg.getLayoutParams();
				lp.height = height;
				imageViewContentBg.setLayoutParams(lp);

				vto = layoutContentBar.getViewTreeObserver();
				// The listener is removed after its first run so the height is copied only once;
				// the pre-Jelly Bean branch uses the older method name, which is the only one
				// available there.
				if (vto.isAlive()) {
					if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
						vto.removeOnGlobalLayoutListener(this);
					}
					else {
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
		
		// Clears the listener and stops watching before the next onResume replaces mHomeWatcher
		// with a fresh instance, so Home is handled only while this activity is in the foreground.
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
        // Pressing Home dismisses the sheet with the same closing animation as cancel.
        this.finish();
        this.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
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
		int id = v.getId();
		
		if (id == R.id.imageButton_selectquality_quality1) {
			// A single audio takes precedence; the list is used only when no single audio was
			// passed and the list holds at least one item.
			if (this.datasChannelAduio != null) {
				if (activityStartDialog != null) {
					// The first option always queues at TypeQuality_32, and the second at
					// TypeQuality_64.
					AddDownloadTask.addDownloadTask(activityStartDialog, this.datasChannelAduio, TypeQuality.TypeQuality_32);
				}
			}
			else if (this.listChannelAduio != null && this.listChannelAduio.size() > 0) {
				AddDownloadTask.addDownloadTask(activityStartDialog, this.listChannelAduio, TypeQuality.TypeQuality_32);
			}
			
			// The sheet closes whether or not a download was queued, for example when both the
			// audio and the list are null.
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (id == R.id.imageButton_selectquality_quality2) {
			if (this.datasChannelAduio != null) {
				AddDownloadTask.addDownloadTask(activityStartDialog, this.datasChannelAduio, TypeQuality.TypeQuality_64);
			}
			else if (this.listChannelAduio != null && this.listChannelAduio.size() > 0) {
				AddDownloadTask.addDownloadTask(activityStartDialog, this.listChannelAduio, TypeQuality.TypeQuality_64);
			}
			
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
		else if (id == R.id.imageButton_songctrl_cancel || id == R.id.imageViewBackground) {
			this.finish();
			this.overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
		}
	}
}
