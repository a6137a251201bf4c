/*
 * Screen where a user types a report about a voice package and submits it. A text watcher caps the
 * input at 120 characters and updates a counter label. Submitting empty text shows a prompt;
 * otherwise the text and device details are posted with NetWork.requestWithToken, and the field is
 * cleared at once and restored if the request fails. On success a dialog is shown whose action
 * closes the screen; a failure whose message is "401" also clears the login info.
 */
package com.selvono.youth.voice.business.voicepackage.detail;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.blankj.utilcode.util.BarUtils;
import com.blankj.utilcode.util.StringUtils;
import com.selvono.youth.voice.R;
import com.selvono.youth.voice.base.BaseActivity;
import com.selvono.youth.voice.common.task.TaskCallback;
import com.selvono.youth.voice.net.NetWork;
import com.selvono.youth.voice.utils.DeviceUtils;
import com.selvono.youth.voice.utils.ToastUtils;
import com.selvono.youth.voice.widget.button.RoundCornerButton;

import java.util.HashMap;
import java.util.Map;

import app.dialog.ActivityFinder;
import app.dialog.PromptDialog;
import json.JsonUtils;
import app.user.UserSession;

public class VoicePackageInfringeActivity extends BaseActivity implements
		View.OnClickListener, TextWatcher{
	
	private RoundCornerButton rcbSubmit;
	private EditText editText;
	private TextView infringeContent;


	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_voice_ifringe);
		setTopTitle(R.string.tip_voice_infringe_title);
		setLeftButton(R.drawable.back_btn);
		setTopBackground(R.color.white);
		setTopTitleTextColor(R.color.black);
		updateStatusBarWithLightMode();
		BarUtils.addMarginTopEqualStatusBarHeight(findViewById(R.id.rl_top));
		
		rcbSubmit = findViewById(R.id.rcbSubmit);
		rcbSubmit.setOnClickListener(this);

		infringeContent = findViewById(R.id.infringe_content);
		// The counter starts at 0 before any text is entered.
		infringeContent.setText(String.format(StringUtils.getString(R.string.infringe_count), 0));

		editText = findViewById(R.id.edit);
		editText.addTextChangedListener(this);
	}

	@Override
	public void onLeftClick(View v) {
		super.onLeftClick(v);
		// After the base handling, dismiss() closes the screen.
		dismiss();
	}
	
	@Override
	public void afterTextChanged(Editable s) {
		if(s.length() > 0){
			// Going past 120 deletes the text from just before the cursor to the selection end;
			// typing a 121st character at the end removes it and brings the length back to 120.
			if(s.length() >120){
				s.delete(editText.getSelectionStart() - 1, editText.getSelectionEnd());
				ToastUtils.showToast("Input exceeds the length limit");
			}

			// The counter shows the length after any trimming above.
			infringeContent.setText(String.format(StringUtils.getString(R.string.infringe_count), s.length()));
		}
		
	}

	@Override
	public void beforeTextChanged(CharSequence s, int start, int count,
			int after) {
		
	}

	@Override
	public void onTextChanged(CharSequence s, int start, int before, int count) {
		
	}



	@Override
	public void onClick(View view) {
		if(view.getId() == R.id.rcbSubmit){
			String content = editText.getText().toString();
			// Only a completely empty string is rejected; whitespace is sent as is. The prompt's
			// action does nothing.
			if(content.equals("")) {
				new PromptDialog(this, new PromptDialog.PromptListener() {

					@Override
					public void onAction() {


					}
				}, "请输入你要反馈的内容...").show();
			}else {
				// The params are serialized to JSON and sent as the request body.
				Map<String, Object> params = new HashMap<>();

				params.put("AdSdKid","");
				params.put("SDKIncremental",DeviceUtils.getOsVersion());

				params.put("SystemModel",DeviceUtils.getDeviceModel());

				params.put("content", content);
				// AndroidId and UUID are both filled from the same Android ID.
				params.put("AndroidId", com.blankj.utilcode.util.DeviceUtils.getAndroidID());
				params.put("UUID", com.blankj.utilcode.util.DeviceUtils.getAndroidID());

				NetWork.requestWithToken(NetWork.USER_INFRINGE, JsonUtils.toJson(params), new TaskCallback() {
					@Override
					public void onSuccess(Object obj) {
						System.out.println("=test= :" + obj);

						// The dialog is shown on the current top activity, and its action closes
						// this screen.
						new PromptDialog(ActivityFinder.getTopActivity(), new PromptDialog.PromptListener() {
							@Override
							public void onAction() {
								VoicePackageInfringeActivity.this.dismiss();
							}
						}, null).show();
					}

					@Override
					public void onFailed(Exception e) {
						String ex = e.getMessage();
						// The failure message is compared with "401", and on a match the stored
						// login info is cleared.
						if (ex.equals(String.valueOf(401))) {
							UserSession.setLoginInfo(null);
						}
						ToastUtils.showToast("举报失败，请稍候再试");
						// Content captured at click time refills the field that was cleared right
						// after sending, so a failed report can be resent.
						editText.setText(content);
					}
				});
				//重置输入框
				editText.setText("");
				infringeContent.setText(String.format(StringUtils.getString(R.string.infringe_count), 0));
			}
		}

	}

}
