/*
 * Runs the SMS check for one phone number. onCreate reads the number from the launching intent,
 * starts SMSService with the app's key constants and sends a first code right away, so the user
 * gets a code without tapping send. The send button repeats that send. The verify button submits
 * the typed code together with the same number: on success the screen sets its result and slides
 * out, otherwise it stays open and shows a toast.
 */
package com.calnotix.xinling.activity.mine.user;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.sms.SMSConstants;
import com.calnotix.xinling.stubs.sms.SMSService;

/**
 * Sends a verification code by SMS to the phone number in the extra "phonenumber" and checks the
 * code the user types. The result code is 1 only when the code matches.
 */
public class ActivityRegistSMSVerifiCode extends BaseFragmentActivity implements View.OnClickListener {

	public static final String Extras_Key_PhoneNumber = "phonenumber";
	public static final int Result_Code_Verified = 1;

	private ImageButton imageButtonLeft;
	private EditText editTextCode;

	private String phoneNumber;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_regist_smsverificode);

		// May be null when the extra is missing; it is passed as it is to the number label and to
		// both SMSService calls.
		phoneNumber = getIntent().getStringExtra(Extras_Key_PhoneNumber);

		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		editTextCode = (EditText) findViewById(R.id.editText_sms_code);
		((TextView) findViewById(R.id.textView_sms_phonenumber)).setText(phoneNumber);
		imageButtonLeft.setOnClickListener(this);
		findViewById(R.id.button_sms_send).setOnClickListener(this);
		findViewById(R.id.button_sms_verify).setOnClickListener(this);

		// The SDK must be started before sendCode, because the first send happens on the next
		// line, still inside onCreate.
		SMSService.initSDK(this, SMSConstants.APPKEY, SMSConstants.APPSECRET);
		sendCode();
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			// MULTIPLY tints the back arrow with the skin's base colour; a null skin leaves the
			// arrow untinted.
			imageButtonLeft.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	private void sendCode() {
		if (SMSService.sendVerificationCode(phoneNumber)) {
			Toast.makeText(this, "验证码已发送到" + phoneNumber, Toast.LENGTH_SHORT).show();
		} else {
			Toast.makeText(this, "验证码发送失败，请检查手机号", Toast.LENGTH_SHORT).show();
		}
	}

	@Override
	public void onClick(View v) {
		int id = v.getId();
		if (id == R.id.imageButtonLeft) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		} else if (id == R.id.button_sms_send) {
			sendCode();
		} else if (id == R.id.button_sms_verify) {
			// Only a true return sets Result_Code_Verified. Leaving by the back button sets no
			// result, so the caller then gets RESULT_CANCELED.
			if (SMSService.submitVerificationCode(phoneNumber, editTextCode.getText().toString())) {
				setResult(Result_Code_Verified);
				finish();
				overridePendingTransition(0, R.anim.slide_out_right);
			} else {
				Toast.makeText(this, "验证码错误", Toast.LENGTH_SHORT).show();
			}
		}
	}
}
