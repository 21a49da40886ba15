package com.umeng.fb;

import java.util.ArrayList;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.text.TextUtils;
import android.widget.EditText;

/**
 * Stand-in for the Umeng feedback service (not served): a dialog takes the user's feedback and
 * keeps it in this process, as nothing here can receive it.
 */
public class FeedbackAgent {
	public static final ArrayList<String> sentFeedback = new ArrayList<String>();
	private final Context context;

	public FeedbackAgent(Context context) {
		this.context = context;
	}

	public void startFeedbackActivity() {
		final EditText editText = new EditText(context);
		editText.setHint("请输入您的意见");
		new AlertDialog.Builder(context).setTitle("意见反馈").setView(editText)
				.setPositiveButton("发送", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						String text = editText.getText().toString();
						if (!TextUtils.isEmpty(text)) {
							sentFeedback.add(text);
						}
					}
				}).setNegativeButton("取消", null).show();
	}
}
