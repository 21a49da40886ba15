/*
 * Shows a local settings screen as a fragment in a LinkedFragment chain. onCreateView inflates the
 * layout, binds views and listeners, and draws the network-tip toggle from SettingsInfo. One
 * onClick handles every click: it flips the network-tip flag, opens the skin, web-help or feedback
 * screens, runs a one-shot update check, or removes this fragment and shows its parent. The
 * sync-interval field is edited in whole minutes and saved to SettingsInfo in milliseconds, both
 * while typing and on the Done action. Skin changes arrive through updateViewControllerSkin, which
 * tints the icons and the toggle with the skin's base color.
 */
package com.calnotix.xinling.fragment.settings.local;

import android.content.Context;
import android.content.Intent;
import android.graphics.PorterDuff;
import android.os.Bundle;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.text.Editable;
import android.text.InputType;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.NumberKeyListener;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.calnotix.xinling.R;
import com.calnotix.xinling.activity.settings.skin.ActivitySkin;
import com.calnotix.xinling.activity.web.ActivityWeb;
import com.calnotix.xinling.dialog.DialogCallBack;
import com.calnotix.xinling.dialog.DialogLoading;
import com.calnotix.xinling.fragment.LinkedFragment;
import com.calnotix.xinling.model.base.ConvertObject;
import com.calnotix.xinling.model.datas.skin.SkinControllerCenter;
import com.calnotix.xinling.model.datas.skin.SkinObject;
import com.calnotix.xinling.settings.SettingsInfo;
import com.umeng.fb.FeedbackAgent;
import com.umeng.update.UmengUpdateAgent;
import com.umeng.update.UmengUpdateListener;
import com.umeng.update.UpdateResponse;

/**
 * The fragment is its own click listener, text watcher and editor-action listener. onClick
 * therefore branches on view id, and the two text callbacks serve only editTextSyncTime, the one
 * view they are attached to.
 */
public class FragmentSettingsLocal extends LinkedFragment
        implements View.OnClickListener, TextWatcher, TextView.OnEditorActionListener {
    //Frame
    public static FragmentSettingsLocal newInstance(LinkedFragment root, LinkedFragment parent) {
        // The parent set here is what the back button later shows again, so a fragment built
        // without a parent cannot navigate back.
        FragmentSettingsLocal instance = new FragmentSettingsLocal();
        instance.setFragmentRoot(root);
        instance.setFragmentParent(parent);
        return instance;
    }

    //View
    private View viewContent;
    //title
    private ImageButton imageButtonLeft;
    //content
    //Wifi提醒
    private RelativeLayout toggleNetworkBg;
    /**
     * Only one of these two buttons is visible at a time; loadNetworkTipState picks it from the
     * stored flag.
     */
    private Button toggleNetworkOff, toggleNetworkOn;
    //同步提醒时间间隔
    private EditText editTextSyncTime;
    //更换皮肤
    private RelativeLayout layoutSettingsSkin;
    /**
     * Each settings row has an icon and a second image, and updateViewControllerSkin tints both.
     */
    private ImageView imageViewSettingsSkin, imageViewSettingsSkinNext;
    //检查更新
    private RelativeLayout layoutSettingsCheckUpdate;
    private ImageView imageViewSettingsCheckUpdate, imageViewSettingsCheckUpdateNext;
    //帮助?
    private RelativeLayout layoutSettingsHelp;
    private ImageView imageViewSettingsHelp, imageViewSettingsHelpNext;
    //软件信息
    private RelativeLayout layoutSettingsInfo;
    private ImageView imageViewSettingsInfo, imageViewSettingsInfoNext;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // Inflating with a null root discards the root element's layout params from the XML, so
        // they are set explicitly on the next line.
        viewContent = LayoutInflater.from(getActivity()).inflate(R.layout.settings_local, null);
        viewContent.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
        //加载Title
        loadUITitleBarInfos();
        //加载Content
        loadUIContent();
        //加载Wifi提醒
        loadNetworkTipState();

        // loadNetworkTipState must run after loadUIContent, because it reads the toggle views that
        // loadUIContent assigns.
        return viewContent;
    }

    //Override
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
        // The view fields are filled in onCreateView, so this assumes the view already exists. A
        // null skin leaves every tint as it was. loadNetworkTipState is called again here so the
        // switched-on toggle background picks up the new color.
        if (skinObject != null) {
            // With MULTIPLY, each drawable pixel is multiplied by this color, so white areas take
            // the skin color and transparent areas stay transparent.
            int skinBaseColor = skinObject.getBaseColor();
            //title
            imageButtonLeft.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            //content
            //Wifi提醒
            loadNetworkTipState();
            //更换皮肤
            imageViewSettingsSkin.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            imageViewSettingsSkinNext.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            //检查更新
            imageViewSettingsCheckUpdate.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            imageViewSettingsCheckUpdateNext.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            //帮助?
            imageViewSettingsHelp.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            imageViewSettingsHelpNext.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            //软件信息
            imageViewSettingsInfo.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
            imageViewSettingsInfoNext.getDrawable().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
        }
    }

    @Override
    public void playerOnStateChange(boolean isPlaying) {
        super.playerOnStateChange(isPlaying);
    }

    /***************************************************************************/
    //UI
    /***************************************************************************/
    private void loadUITitleBarInfos() {
        imageButtonLeft = (ImageButton) viewContent.findViewById(R.id.imageButtonLeft);
        imageButtonLeft.setOnClickListener(this);
    }
    private void loadUIContent() {
        //Wifi提示开关按钮
        toggleNetworkBg = (RelativeLayout) viewContent.findViewById(R.id.layout_settingslocal_networktip);
        toggleNetworkOff = (Button) viewContent.findViewById(R.id.button_settingslocal_networktip_off);
        toggleNetworkOn = (Button) viewContent.findViewById(R.id.button_settingslocal_networktip_on);
        toggleNetworkBg.setOnClickListener(this);
        toggleNetworkOff.setOnClickListener(this);
        toggleNetworkOn.setOnClickListener(this);
        //同步时间间隔
        editTextSyncTime = (EditText) viewContent.findViewById(R.id.editText_settingslocal_checksynctime);
        // Only the digits 0 to 9 are accepted and a numeric keyboard is requested, so the field
        // cannot hold a sign or a decimal point, though it can still be empty.
        editTextSyncTime.setKeyListener(new NumberKeyListener() {
            @Override
            public int getInputType() {
                return InputType.TYPE_CLASS_NUMBER;
            }

            @Override
            protected char[] getAcceptedChars() {
                return new char[] {'0','1','2','3','4','5','6','7','8','9'};
            }
        });
        // The stored value is in milliseconds and is shown in whole minutes; integer division
        // truncates, so 90000 ms shows as "1".
        editTextSyncTime.setText(SettingsInfo.loadCheckSyncTimeInterval() / (60 * 1000) + "");
        // The watcher is attached after the initial setText, so filling the field does not write
        // the same interval straight back.
        editTextSyncTime.addTextChangedListener(this);
        editTextSyncTime.setOnEditorActionListener(this);

        //更换皮肤
        layoutSettingsSkin = (RelativeLayout) viewContent.findViewById(R.id.layout_settingslocal_skin);
        imageViewSettingsSkin = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_skin);
        imageViewSettingsSkinNext = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_skin_next);
        layoutSettingsSkin.setOnClickListener(this);
        //检查更新
        layoutSettingsCheckUpdate = (RelativeLayout) viewContent.findViewById(R.id.layout_settingslocal_checkupdate);
        imageViewSettingsCheckUpdate = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_checkupdate);
        imageViewSettingsCheckUpdateNext = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_checkupdate_next);
        layoutSettingsCheckUpdate.setOnClickListener(this);
        //帮助?
        layoutSettingsHelp = (RelativeLayout) viewContent.findViewById(R.id.layout_settingslocal_help);
        imageViewSettingsHelp = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_help);
        imageViewSettingsHelpNext = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_help_next);
        layoutSettingsHelp.setOnClickListener(this);
        //软件信息
        layoutSettingsInfo = (RelativeLayout) viewContent.findViewById(R.id.layout_settingslocal_info);
        imageViewSettingsInfo = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_info);
        imageViewSettingsInfoNext = (ImageView) viewContent.findViewById(R.id.imageView_settingslocal_info_next);
        layoutSettingsInfo.setOnClickListener(this);
    }
    private void loadNetworkTipState() {
        // When the flag is on, the solid background is tinted with the current skin's base color.
        // The off branch uses the hollow background and applies no filter.
        if (SettingsInfo.isNetworkTip()) {
            toggleNetworkBg.setBackgroundResource(R.drawable.toggle_bg_solid);
            toggleNetworkOff.setVisibility(View.GONE);
            toggleNetworkOn.setVisibility(View.VISIBLE);
            int skinBaseColor = SkinControllerCenter.getInstance().getCurrentSkinObject().getBaseColor();
            toggleNetworkBg.getBackground().setColorFilter(skinBaseColor, PorterDuff.Mode.MULTIPLY);
        } else {
            toggleNetworkBg.setBackgroundResource(R.drawable.toggle_bg_hollow);
            toggleNetworkOff.setVisibility(View.VISIBLE);
            toggleNetworkOn.setVisibility(View.GONE);
        }
    }
    /***************************************************************************/
    //onClick
    /***************************************************************************/
    @Override
    public void onClick(View view) {
        int idView = view.getId();
        if (idView == R.id.imageButtonLeft) {
            // Going back removes this fragment and shows the parent with the left-in and right-out
            // animations. Nothing is added to the back stack, and nothing happens when there is no
            // parent.
            LinkedFragment lastFragment = getFragmentParent();
            if (lastFragment != null) {
                FragmentManager fragmentManager = getFragmentManager();
                FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
                fragmentTransaction.setCustomAnimations(R.anim.left_in, R.anim.right_out, R.anim.left_in, R.anim.right_out);
                fragmentTransaction.remove(this);
                fragmentTransaction.show(lastFragment);
                // commitAllowingStateLoss still commits after the activity has saved its state, at
                // the cost of the change not being restored with that state.
                fragmentTransaction.commitAllowingStateLoss();
            }
        } else if (idView == R.id.layout_settingslocal_networktip
                || idView == R.id.button_settingslocal_networktip_off
                || idView == R.id.button_settingslocal_networktip_on) {
            // Clicking the background or either visible button flips the stored flag, then redraws
            // the toggle to match.
            if (SettingsInfo.isNetworkTip()) {
                SettingsInfo.setIsNetworkTip(false);
            } else {
                SettingsInfo.setIsNetworkTip(true);
            }
            loadNetworkTipState();
        } else if (idView == R.id.layout_settingslocal_skin) {
            // The skin screen is started from the hosting activity with a bottom slide animation.
            // Any new skin comes back to this fragment through updateViewControllerSkin.
            Intent intentSkin = new Intent(getActivity(), ActivitySkin.class);
            getActivity().startActivity(intentSkin);
            getActivity().overridePendingTransition(R.anim.slide_in_bottom_fade_to, R.anim.slide_out_bottom_fade_out);
        } else if (idView == R.id.layout_settingslocal_checkupdate) {
            // The loading dialog stays up until the callback dismisses it. Auto popup is switched
            // off and the listener is registered before update() is called, so this code handles
            // the result instead of the library's own prompt.
            DialogLoading.showDialog(getActivity(), "正在检查更新...");
            //关闭自动更新提醒
            UmengUpdateAgent.setUpdateAutoPopup(false);
            //更新回调
            UmengUpdateAgent.setUpdateListener(new UmengUpdateListener() {
                @Override
                public void onUpdateReturned(int updateStatus, UpdateResponse updateInfo) {
                    //交还更新设置：不留回调，恢复自动更新提醒
                    UmengUpdateAgent.setUpdateListener(null);
                    // The listener clears itself and turns auto popup back on before handling
                    // anything, so this handling covers only this one check.
                    UmengUpdateAgent.setUpdateAutoPopup(true);
                    //关闭对话框
                    DialogLoading.dismiss();
                    // A status outside the four cases below does nothing more than dismiss the
                    // loading dialog.
                    switch (updateStatus) {
                        case 0: // has update
                            //显示更新对话框
                            UmengUpdateAgent.showUpdateDialog(getActivity(), updateInfo);
                            break;
                        case 1: // has no update
                            // The click listener is empty, so pressing the button triggers no
                            // extra action here.
                            DialogCallBack.showDialog(getActivity(), "新聆提醒您", "当前已经是最新了！", "确定", new DialogCallBack.OnDialogClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            break;
                        case 2: // none wifi
                            DialogCallBack.showDialog(getActivity(), "新聆提醒您", "没有wifi连接， 只在wifi下更新！", "确定", new DialogCallBack.OnDialogClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            break;
                        case 3: // time out
                            DialogCallBack.showDialog(getActivity(), "新聆提醒您", "检查更新超时！", "确定", new DialogCallBack.OnDialogClickListener() {
                                @Override
                                public void onClick(View view) {

                                }
                            });
                            break;
                    }
                }
            });
            //检查更新
            UmengUpdateAgent.update(getActivity());
        } else if (idView == R.id.layout_settingslocal_help) {
            // ActivityWeb receives the page address in the "URL" extra. The slide animation is
            // applied through the host activity.
            Intent intentInfo = new Intent(getActivity(), ActivityWeb.class);
            intentInfo.putExtra("URL", "http://www.helpsite.example/help");
            startActivity(intentInfo);
            getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.slide_out_right);
        } else if (idView == R.id.layout_settingslocal_info) {
            // A new FeedbackAgent is created on each click and opens the library's feedback
            // screen.
            FeedbackAgent agent = new FeedbackAgent(getActivity());
            agent.startFeedbackActivity();
        }
    }
    /***************************************************************************/

    @Override
    public void beforeTextChanged(CharSequence charSequence, int start, int count, int after) {

    }

    @Override
    public void onTextChanged(CharSequence charSequence, int start, int before, int count) {

    }

    @Override
    public void afterTextChanged(Editable editable) {
        // Empty text is ignored and the last saved interval is kept; the Done action later fills
        // in "1".
        String strInterval = editable.toString();
        if (!TextUtils.isEmpty(strInterval)) {
            int interval = ConvertObject.ObjectToInt(strInterval);
            // A value of 0 is replaced by "1" and saved as 60000 ms. Because setText calls this
            // watcher again, the nested call then sees "1" and saves 60000 once more.
            if (interval == 0) {
                editTextSyncTime.setText("1");
                SettingsInfo.setCheckSyncTimeInterval(60*1000);
            } else {
                // The text is rewritten only when it differs from the parsed number's own digits.
                // Without this check, each setText would call the watcher again, endlessly.
                if (!strInterval.equals(interval + "")) {
                    editTextSyncTime.setText(interval + "");
                }
                // Minutes become milliseconds, so 5 is saved as 5 * 60 * 1000 = 300000.
                SettingsInfo.setCheckSyncTimeInterval(interval * 60 * 1000);
            }
        }
    }

    @Override
    public boolean onEditorAction(TextView textView, int actionId, KeyEvent keyEvent) {
        // Only the Done action is handled. The keyboard is hidden first, then the field is
        // checked: empty or 0 becomes 1 minute.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            //隐藏键盘
            InputMethodManager in = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
            in.hideSoftInputFromWindow(textView.getApplicationWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
            //校验输入的时间间隔，空或0时设为1分钟
            String strInterval = editTextSyncTime.getText().toString();
            if (TextUtils.isEmpty(strInterval)) {
                editTextSyncTime.setText("1");
                SettingsInfo.setCheckSyncTimeInterval(60*1000);
            } else {
                int interval = ConvertObject.ObjectToInt(strInterval);
                if (interval == 0) {
                    editTextSyncTime.setText("1");
                    SettingsInfo.setCheckSyncTimeInterval(60 * 1000);
                } else {
                    // This setText calls afterTextChanged, which saves the same interval again;
                    // that second write matches this one.
                    editTextSyncTime.setText(interval + "");
                    SettingsInfo.setCheckSyncTimeInterval(interval * 60 * 1000);
                }
            }
        }
        // Returning false leaves the action unconsumed, so the default editor handling still runs
        // after this.
        return false;
    }
}
