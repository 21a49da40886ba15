/*
 * Shows a WebView inside the app's skinned title bar. onCreate hides the right title button and
 * installs a WebViewClient, so links load inside the view and the title follows each loaded page.
 * It then loads the URL extra if one was passed; with no URL the page stays blank and the title
 * keeps the text from the layout.
 */
package com.calnotix.xinling.activity.web;

import android.graphics.PorterDuff;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ImageButton;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.BaseFragmentActivity;
import com.calnotix.xinling.model.datas.skin.SkinObject;

/**
 * Shows the web page given in the String extra "URL" under the app's title bar; the left button
 * closes the screen.
 */
public class ActivityWeb extends BaseFragmentActivity implements View.OnClickListener {

	private TextView textViewTitle;
	private ImageButton imageButtonLeft;
	private WebView webView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_web);

		textViewTitle = (TextView) findViewById(R.id.textViewTitle);
		imageButtonLeft = (ImageButton) findViewById(R.id.imageButtonLeft);
		imageButtonLeft.setOnClickListener(this);
		findViewById(R.id.imageButtonRight).setVisibility(View.GONE);

		webView = (WebView) findViewById(R.id.webView_content);
		// Links open in this view, and the page title becomes the screen title.
		webView.setWebViewClient(new WebViewClient() {
			@Override
			public void onPageFinished(WebView view, String url) {
				// Runs after every finished load, including links followed inside the view, so the
				// title always names the page currently shown.
				textViewTitle.setText(view.getTitle());
			}
		});

		String url = getIntent().getStringExtra("URL");
		if (!TextUtils.isEmpty(url)) {
			webView.loadUrl(url);
		}
	}

	@Override
	public void updateViewControllerSkin(SkinObject skinObject) {
		super.updateViewControllerSkin(skinObject);
		if (skinObject != null) {
			// Same back-arrow tint as the other skinned screens; a null skin leaves it untinted.
			imageButtonLeft.getDrawable().setColorFilter(skinObject.getBaseColor(), PorterDuff.Mode.MULTIPLY);
		}
	}

	@Override
	public void onClick(View view) {
		if (view.getId() == R.id.imageButtonLeft) {
			finish();
			overridePendingTransition(0, R.anim.slide_out_right);
		}
	}
}
