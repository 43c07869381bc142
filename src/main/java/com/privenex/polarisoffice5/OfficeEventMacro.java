package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.privenex.common.util.CMLog;

/**
 * Target of the event-macro app's "set macro" broadcast (MyApplication.registMacroConfigReceiver,
 * only when CMModelDefine.B.USE_EVENT_MACRO() is on): takes the macro setting it sends, whether
 * to record, the macro and the document it is bound to, and closes again. The engine's macro
 * calls (EvNative.IMacro*) have no entry in EvInterface, so the setting is only logged here.
 */
public class OfficeEventMacro extends Activity
{
	@Override
	protected void onCreate( Bundle savedInstanceState )
	{
		super.onCreate( savedInstanceState );

		Intent intent = getIntent();
		boolean bRecording = intent.getBooleanExtra( "eventmacro_recording", false );
		String strMacro = intent.getStringExtra( "eventmacro_macro" );
		String strBind = intent.getStringExtra( "eventmacro_bind" );
		CMLog.d( "OfficeEventMacro", "recording=" + bRecording + " macro=" + strMacro + " bind=" + strBind );

		// Nothing is shown. The activity finishes as soon as the setting is logged. Missing extras
		// arrive as false and null and are logged that way.
		finish();
	}
}
