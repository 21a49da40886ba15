/*
 * Builds modal, non-cancelable dialogs from layout resources: a message dialog with up to three
 * buttons and an input dialog with up to two. The one- and two-button showDialog overloads
 * delegate to the three-button one, passing an empty label and a null listener for unused buttons,
 * which hides them. Each visible button runs its listener, if any, and then dismisses the dialog.
 * In the input dialog an init listener can set up the text and edit controls before showing, and
 * each button's listener returns whether the dialog should close.
 */
package com.calnotix.xinling.dialog;

import android.app.Activity;
import android.app.Dialog;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;

public class DialogCallBack
{
	/**
	 * Callback for message-dialog buttons; it receives the clicked button view and runs before the
	 * dialog is dismissed.
	 */
	public interface OnDialogClickListener
	{
		public void onClick(View v);
	}
	
	/***************************************
	 * 显示通用回调提示框(提供1个回调)
	 *
	 **************************************/
	public static void showDialog(Activity activity, String title, String content,
								  String textButton1, OnDialogClickListener listener1)
	{
		// The empty label passed for the second button hides it, and the two-button overload then
		// passes another empty label for the third.
		showDialog(activity,
				   title,
				   content,
				   textButton1,
				   listener1,
				   "",
				   null);
	}
	
	/***************************************
	 * 显示通用回调提示框(提供2个回调)
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param textButton1,listener1
	 * @param textButton2,listener2
	 **************************************/
	public static void showDialog(Activity activity, String title, String content,
								  String textButton1, OnDialogClickListener listener1,
								  String textButton2, OnDialogClickListener listener2)
	{
		// The empty label and null listener for the third button make the three-button overload
		// hide it.
		showDialog(activity,
				   title,
				   content,
				   textButton1,
				   listener1,
				   textButton2,
				   listener2,
				   "",
				   null);
	}

	/***************************************
	 * 显示通用回调提示框(提供3个回调)
	 * 
	 * @param activity
	 * @param title
	 * @param content
	 * @param textButton1,listener1
	 * @param textButton2,listener2
	 * @param textButton3,listener3
	 **************************************/
	public static void showDialog(Activity activity, String title, String content,
								  String textButton1, OnDialogClickListener listener1,
								  String textButton2, OnDialogClickListener listener2,
								  String textButton3, OnDialogClickListener listener3)
	{
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_callback, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_callback);
		// Not cancelable, so the back key and outside touches do not close it; only a button click
		// or the caller can dismiss it.
		final Dialog dialogCallBack = new Dialog(activity, R.style.dialog_callback);
		dialogCallBack.setCancelable(false);
		// The content is the LinearLayout inside the inflated view; the lookups below use v, the
		// inflated root that contains it.
		dialogCallBack.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		TextView textViewTitle = (TextView) v.findViewById(R.id.textView_dialogcallback_title);
		TextView textViewContent = (TextView) v.findViewById(R.id.imageView_dialogcallback_content);
		Button button1 = (Button) v.findViewById(R.id.button_dialogcallback_1);
		Button button2 = (Button) v.findViewById(R.id.button_dialogcallback_2);
		Button button3 = (Button) v.findViewById(R.id.button_dialogcallback_3);
		
		textViewTitle.setText(title);
		textViewContent.setText(content);
		
		// TextUtils.isEmpty treats null and "" alike, so either label hides the button with GONE,
		// which also removes the space it would take.
		if(TextUtils.isEmpty(textButton1))
		{
			button1.setVisibility(View.GONE);
		}
		else
		{			
			button1.setText(textButton1);
			
			// A final local copy lets the anonymous click listener capture the parameter.
			final OnDialogClickListener listenerFinal1 = listener1;
			button1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// The listener runs before dismiss, so it sees the dialog still showing; with
					// a null listener the button only closes the dialog.
					if(listenerFinal1 != null)
						listenerFinal1.onClick(v);
					
					dialogCallBack.dismiss();
				}
			});
		}
		
		// Same rule as the first button: an empty or null label hides it, otherwise it calls
		// listener2 and dismisses.
		if(TextUtils.isEmpty(textButton2))
		{
			button2.setVisibility(View.GONE);
		}
		else
		{			
			button2.setText(textButton2);
			
			final OnDialogClickListener listenerFinal2 = listener2;
			button2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listenerFinal2 != null)
						listenerFinal2.onClick(v);
					
					dialogCallBack.dismiss();
				}
			});
		}
		
		// Same rule for the third button, which only the three-button call can make visible.
		if(TextUtils.isEmpty(textButton3))
		{
			button3.setVisibility(View.GONE);
		}
		else
		{			
			button3.setText(textButton3);
			
			final OnDialogClickListener listenerFinal3 = listener3;
			button3.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					if(listenerFinal3 != null)
						listenerFinal3.onClick(v);
					
					dialogCallBack.dismiss();
				}
			});
		}
		
		// Shown only after every button has been configured or hidden.
		dialogCallBack.show();
	}

	/***************************************
	 * 显示带有输入框的自定义回调提示框(提供2个回调)
	 * 
	 * @param activity
	 * @param title
	 * @param initListener
	 * @param textButton1,listener1
	 * @param textButton2,listener2
	 **************************************/
	public static void showInputDialog(Activity activity,String title,
									   OnInputDialogInitListener initListener,
									   String textButton1, OnInputDialogClickListener listener1,
									   String textButton2, OnInputDialogClickListener listener2)
	{
		// Built the same way as the message dialog, from the input layout, with the same style and
		// non-cancelable setting.
		View v = LayoutInflater.from(activity).inflate(R.layout.dialog_callback_input, null);
		LinearLayout layout = (LinearLayout) v.findViewById(R.id.dialog_callback_input);
		final Dialog dialogCallBack = new Dialog(activity, R.style.dialog_callback);
		dialogCallBack.setCancelable(false);
		dialogCallBack.setContentView(layout, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));

		TextView textViewTitle = (TextView) v.findViewById(R.id.textView_dialogcallback_input_title);
		final TextView textViewContent = (TextView) v.findViewById(R.id.textView_dialogcallback_input_content);
		final EditText editTextContent = (EditText) v.findViewById(R.id.editText_dialogcallback_input_content);
		Button button1 = (Button) v.findViewById(R.id.button_dialogcallback_input_1);
		Button button2 = (Button) v.findViewById(R.id.button_dialogcallback_input_2);
		
		textViewTitle.setText(title);
		
		// Runs before the buttons are wired and before show, so the caller can preset the content
		// text, hint or initial input on the two controls.
		if(initListener != null)
		initListener.onInitInputControl(textViewContent, editTextContent);
		
		if(TextUtils.isEmpty(textButton1))
		{
			button1.setVisibility(View.GONE);
		}
		else
		{			
			button1.setText(textButton1);
			
			final OnInputDialogClickListener listenerFinal1 = listener1;
			button1.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Defaults to true so a button without a listener still closes the dialog; a
					// listener returning false keeps it open, for example so input can be checked
					// and corrected.
					boolean isDismiss = true;
					if(listenerFinal1 != null)
						isDismiss = listenerFinal1.onClick(v, textViewContent, editTextContent);
					
					if(isDismiss)
					dialogCallBack.dismiss();
				}
			});
		}
		
		if(TextUtils.isEmpty(textButton2))
		{
			button2.setVisibility(View.GONE);
		}
		else
		{			
			button2.setText(textButton2);
			
			final OnInputDialogClickListener listenerFinal2 = listener2;
			button2.setOnClickListener(new View.OnClickListener()
			{
				@Override
				public void onClick(View v)
				{
					// Same rule as the first button: dismiss unless the listener returns false.
					boolean isDismiss = true;
					if(listenerFinal2 != null)
						isDismiss = listenerFinal2.onClick(v, textViewContent, editTextContent);
					
					if(isDismiss)
					dialogCallBack.dismiss();
				}
			});
		}
		
		// Shown only after the init listener and both buttons are set up.
		dialogCallBack.show();
	}
	
	/**
	 * 输入控件初始化监听事件
	 * 
	 */
	public interface OnInputDialogInitListener
	{
		/**
		 * 初始化时，如果需要进行控件的设置时，调用
		 */
		public void onInitInputControl(TextView textViewContent,
									   EditText editTextContent);
	}
	
	/**
	 * 带输入控件点击事件监听
	 * 
	 */
	public interface OnInputDialogClickListener
	{
		/**
		 * 点击监听事件
		 * 
		 * @param view
		 * @return 返回一个布尔值，是否立刻关闭对话框，false为不关闭对话框
		 */
		public boolean onClick(View view,
							   TextView textViewContent,
							   EditText editTextContent);
	}
}
