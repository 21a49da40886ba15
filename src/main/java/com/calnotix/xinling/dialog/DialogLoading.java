/*
 * Keeps one shared loading dialog, with a spinning image and a message, in a static field.
 * showDialog reuses the held dialog unless its owner activity is gone, and otherwise builds, shows
 * and stores a new one. dismiss closes the held dialog and clears the field, so show and dismiss
 * are expected to be called in pairs.
 */
package com.calnotix.xinling.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.os.Build;
import android.view.LayoutInflater;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;

public class DialogLoading
{
	/** 等待对话框 **/
	public static Dialog dialogLoading;
	
	/***************************************
	 * 显示加载状态对话框
	 *
	 **************************************/
	public static void showDialog(Activity activity, String msg)
	{
		if (dialogLoading != null)
		{
			Activity owner = dialogLoading.getOwnerActivity();
			// A null, finishing or, from API 17 on, destroyed owner means the old dialog cannot
			// show in a live window, so the field is dropped without dismissing and a new dialog
			// is built; isDestroyed exists only from API 17, hence the version check.
			if (owner == null || owner.isFinishing()
					|| (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1 && owner.isDestroyed()))
			{
				dialogLoading = null;
			}
		}
		// When a live dialog is already held, nothing happens: the new msg and activity are
		// ignored and the old text stays.
		if (dialogLoading == null)
		{
			View v = LayoutInflater.from(activity).inflate(R.layout.dialog_loading, null);
			LinearLayout layout = (LinearLayout) v.findViewById(R.id.layout_dialogloading);
			ImageView imageViewLoading = (ImageView) v.findViewById(R.id.imageView_dialogloading_loading);
			TextView tipTextView = (TextView) v.findViewById(R.id.textView_dialogloading_content);

			// 加载动画
			Animation animationLoading = AnimationUtils.loadAnimation(activity, R.anim.anim_dialog_loading);
			// 使用ImageView显示动画
			imageViewLoading.startAnimation(animationLoading);
			tipTextView.setText(msg);

			// Tied to the activity passed in the first call; the static field holds it until
			// dismiss() or a later call finds that activity finishing or destroyed.
			dialogLoading = new Dialog(activity, R.style.dialog_loading);
			// The owner set here is what a later showDialog checks to decide whether the held
			// dialog can be reused.
			dialogLoading.setOwnerActivity(activity);

			// Not cancelable, so only dismiss() closes it.
			dialogLoading.setCancelable(false);
			dialogLoading.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
			dialogLoading.show();
		}
	}
	
	/***************************************
	 * 销毁加载状态对话框
	 *
	 **************************************/
	public static void dismiss()
	{
		if(dialogLoading != null)
		{
			dialogLoading.dismiss();
			// Clearing the field lets the next showDialog build a fresh dialog; calling dismiss
			// when none is held does nothing.
			dialogLoading = null;
		}
	}
}
