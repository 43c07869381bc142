/*
 * Shows a license agreement screen and stores the user's choice as two boolean preferences, keys
 * 84 and 85, through RuntimeConfig before closing. onCreate loads the layout and the
 * locale-dependent texts, then calls onOrientationChanged. That call sizes the title bar, logo and
 * info margins for portrait or landscape and binds both buttons. onConfigurationChanged reruns the
 * layout on rotation and reloads every string when the locale changes. The key handlers swallow
 * menu and search releases, and any release whose press this activity did not record.
 */
package com.privenex.common.register;

import android.app.Activity;
import android.content.res.Configuration;
import android.os.Bundle;
import android.text.method.LinkMovementMethod;
import android.view.KeyEvent;
import android.view.View;
import android.widget.Button;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.polarisoffice5.R;

public class LicenseAgreement extends Activity {
	
	/**
	 * Orientation last applied by onOrientationChanged; onConfigurationChanged compares the new
	 * orientation against it so the layout is redone only on a real change.
	 */
	private int m_nOrientation = 0;
	/**
	 * Locale type from Utils at creation; compared with the new configuration's locale to decide
	 * whether the texts must be reloaded.
	 */
	private int	m_nLocaleCode = 0;
	
	/**
	 * Last key pressed, or -1 when no press is pending; onKeyUp forwards a release to the
	 * framework only when it matches this value.
	 */
	private int m_nDownKey = -1;

	//UI 変数
	private TextView m_tvTitle ;
	private TextView m_tvLicenseInfo;
	
	private LinearLayout m_layoutTitle = null;
	private LinearLayout m_layoutLogoImage = null;
	private LinearLayout m_LayoutInfoText = null;
	private LinearLayout m_layoutLicense = null;
	
	private Button		 m_btnAgree = null;
	private Button		 m_btnDisAgree = null;
	
	private Toast m_oToastMsg = null;
	

	
	@Override
	public void onCreate(Bundle icicle) {
		super.onCreate(icicle);

		m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );
		
		setContentView(R.layout.cm_license_agreement);
		
		m_tvTitle = (TextView) findViewById(R.id.cm_title_text);
		m_tvTitle.setText(R.string.cm_license_agreement_title);
		
		m_tvLicenseInfo = (TextView) findViewById(R.id.cm_text_license_info);
		// The alternate license text is chosen whenever CMModelDefine.isChina() is true;
		// onConfigurationChanged repeats the same choice on a locale change.
		if(CMModelDefine.isChina())
			m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement_china);
		else			
			m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement);
		// LinkMovementMethod makes links inside the license text respond to taps and lets the text
		// scroll.
		m_tvLicenseInfo.setMovementMethod(LinkMovementMethod.getInstance());
		
		m_layoutTitle = (LinearLayout)findViewById(R.id.cm_title_bar);
		m_layoutLogoImage = (LinearLayout)findViewById(R.id.cm_layout_polaris_logo);
		m_LayoutInfoText = (LinearLayout)findViewById(R.id.cm_layout_info_text);
		m_layoutLicense = (LinearLayout)findViewById(R.id.cm_layout_license_agreement);
		
		// Must run after the title text and the four layouts are looked up, because it reads their
		// layout params; it also assigns the two buttons that onConfigurationChanged later
		// relabels.
		onOrientationChanged();
	}
	
	@Override
	public void onPause() {
		super.onPause();
	}

	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		m_nDownKey = keyCode;
		return super.onKeyDown(keyCode, event);
	}
	
	@Override
	public boolean onKeyUp(int keyCode, KeyEvent event) {
		boolean bConsumed = true;

		// A release without a matching recorded press is consumed and never reaches the framework;
		// the pending key is cleared either way.
		if(m_nDownKey != keyCode) {
			m_nDownKey = -1;
			return bConsumed;
		} else {
			switch(keyCode) {
			// Menu and search releases are consumed so the framework's default handling for them
			// does not run.
			case KeyEvent.KEYCODE_MENU:
			case KeyEvent.KEYCODE_SEARCH:
				m_nDownKey = -1;
				bConsumed = true;
				break;
			default:
				m_nDownKey = -1;
				return super.onKeyUp(keyCode, event);
			}
		}

		return bConsumed;		
	}
	
	@Override
	public void onConfigurationChanged (Configuration _newConfig) {
		if (m_nOrientation != _newConfig.orientation) {
			onOrientationChanged();
		}
		
		// Reloading texts here matters because the activity handles this configuration change
		// itself, so resources are not reapplied by recreating the screen.
		int nlocale = Utils.getLocaleType(_newConfig.locale);
		if (m_nLocaleCode != nlocale) {
			//언어가 변경된 경우 문제열 변경
			m_nLocaleCode = nlocale;
			
			m_tvTitle.setText(R.string.cm_license_agreement_title);
			if(CMModelDefine.isChina())
				m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement_china);
			else			
				m_tvLicenseInfo.setText(R.string.cm_msg_license_agreement);
			m_btnAgree.setText(R.string.cm_btn_agree);
			m_btnDisAgree.setText(R.string.cm_btn_disagree);
		}
		
		// The superclass is called only after the orientation and locale updates are done.
		super.onConfigurationChanged(_newConfig);
	}

	public void onOrientationChanged() {
		// Reads the orientation from the current resources rather than from the configuration
		// passed to onConfigurationChanged.
		m_nOrientation = getResources().getConfiguration().orientation;
		Utils.setScreenMode(getWindow(), m_nOrientation);
		
		// title 영역 
		LinearLayout.LayoutParams layoutParamTitleText =(LinearLayout.LayoutParams)m_tvTitle.getLayoutParams();
		layoutParamTitleText.leftMargin = (int) Utils.dipToPx(LicenseAgreement.this, 13);
		m_tvTitle.setLayoutParams(layoutParamTitleText);
		
		FrameLayout.LayoutParams frameLayoutParam = (FrameLayout.LayoutParams)m_layoutLicense.getLayoutParams();
		FrameLayout.LayoutParams frameLayoutParamLogo = (FrameLayout.LayoutParams)m_layoutLogoImage.getLayoutParams();
		FrameLayout.LayoutParams frameLayoutParamInfo = (FrameLayout.LayoutParams)m_LayoutInfoText.getLayoutParams();
		
		LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams)m_layoutTitle.getLayoutParams();
		// Portrait uses a 48dp title bar, a 50.5dp logo offset and 105/94dp info margins;
		// landscape uses 40dp, 33.5dp and 88/83.5dp.
		if(m_nOrientation == Configuration.ORIENTATION_PORTRAIT)
		{
			layoutParam.height = (int) Utils.dipToPx(LicenseAgreement.this, 48);
			m_layoutTitle.setLayoutParams(layoutParam);
			
			frameLayoutParamLogo.topMargin = (int) Utils.dipToPx(LicenseAgreement.this, 50.5f);
			m_layoutLogoImage.setLayoutParams(frameLayoutParamLogo);
			
			frameLayoutParamInfo.topMargin = (int) Utils.dipToPx(LicenseAgreement.this, 105);
			frameLayoutParamInfo.bottomMargin = (int) Utils.dipToPx(LicenseAgreement.this, 94);
			m_LayoutInfoText.setLayoutParams(frameLayoutParamInfo);
			
			// The license block's top margin equals the title bar height, so the license content
			// starts just below the bar.
			frameLayoutParam.topMargin = layoutParam.height;
			m_layoutLicense.setLayoutParams(frameLayoutParam);
		}
		else
		{
			layoutParam.height = (int) Utils.dipToPx(LicenseAgreement.this, 40);
			m_layoutTitle.setLayoutParams(layoutParam);
	
			frameLayoutParamLogo.topMargin = (int) Utils.dipToPx(LicenseAgreement.this, 33.5f);
			m_layoutLogoImage.setLayoutParams(frameLayoutParamLogo);
			
			frameLayoutParamInfo.topMargin = (int) Utils.dipToPx(LicenseAgreement.this, 88);
			frameLayoutParamInfo.bottomMargin = (int) Utils.dipToPx(LicenseAgreement.this, 83.5f);
			m_LayoutInfoText.setLayoutParams(frameLayoutParamInfo);
	
			frameLayoutParam.topMargin = layoutParam.height;
			m_layoutLicense.setLayoutParams(frameLayoutParam);
		}

		// 예 , 아니요 버튼 영역
		m_btnAgree = (Button) findViewById(R.id.cm_license_btn_agree);
		m_btnAgree.setText(R.string.cm_btn_agree);
		
		m_btnDisAgree = (Button) findViewById(R.id.cm_license_btn_disagree);
		m_btnDisAgree.setText(R.string.cm_btn_disagree);
		
		m_btnAgree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Agree stores true under both keys, 84 and 85.
				RuntimeConfig.getInstance().setBooleanPreference(
						LicenseAgreement.this, 84, true);
				RuntimeConfig.getInstance().setBooleanPreference(
						LicenseAgreement.this, 85, true);		
				
				finish();
			}
		});
		
		m_btnDisAgree.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Disagree stores true under 84 and false under 85, so 84 is true after either
				// choice and only 85 tells the choices apart.
				RuntimeConfig.getInstance().setBooleanPreference(
						LicenseAgreement.this, 84, true);
				RuntimeConfig.getInstance().setBooleanPreference(
						LicenseAgreement.this, 85, false);							
				
				finish();
			}
		});
	}
	
	/**
	 * Reuses one Toast, so each call replaces the text of the current message instead of queueing
	 * a new toast.
	 */
	public void onToastMessage(String message) {
		if(m_oToastMsg == null) {
			m_oToastMsg = Toast.makeText(LicenseAgreement.this, message, Toast.LENGTH_SHORT);
		} else {
			m_oToastMsg.setText(message);
		}
		
		m_oToastMsg.show();
	}
}
