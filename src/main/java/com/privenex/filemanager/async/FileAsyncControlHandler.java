/*
 * Translates result messages from background file operations into messages for a UI handler. Each
 * incoming message carries the operation code in what, a result code in arg1 and an extra value in
 * arg2. handleMessage picks an outgoing what code from the operation group and the result, copies
 * the operation into arg1 and usually the extra value into arg2. A few results are handled here
 * directly: an overwrite prompt that restarts the operation through a new FileAsyncController, and
 * an error dialog for one upload/download result. The context, target item and UI handler given at
 * construction are kept for the handler's whole life.
 */
package com.privenex.filemanager.async;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.os.Handler;
import android.os.Message;
import android.widget.Toast;

import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.porting.FileError;
import com.privenex.filemanager.webstorage.define.WSError;
import com.privenex.polarisoffice5.R;


public class FileAsyncControlHandler extends Handler
{
	/**
	 * Target item reused when the overwrite prompt restarts the operation; nothing here changes it
	 * after construction.
	 */
	private FileListItem	item						= null;

	/**
	 * Public because FileAsyncController reads it for preferences and casts it to Activity when it
	 * shows its network dialog.
	 */
	public Context			activityCtx					= null;
	/**
	 * Receiver of every translated message; each mapped result dereferences it, so it must not be
	 * null.
	 */
	private Handler			uiUpdateHandler				= null;

	String tag								= "FileAsyncControlHandler";

	 
	/**
	 * The implicit Handler() super call binds this handler to the looper of the constructing
	 * thread; since handleMessage builds dialogs, construct it on the UI thread so results posted
	 * from the worker thread land there.
	 */
	public FileAsyncControlHandler( Context aActivityCtx , FileListItem aItem , Handler aUiUpdateHandler ){
		activityCtx			= aActivityCtx;
		item				= aItem;
		uiUpdateHandler		= aUiUpdateHandler;
	}
	
	@Override
	public void handleMessage(Message msg) {
		
		// Declared final because the anonymous Yes listener of the overwrite prompt captures it.
		final int	nOperation = msg.what;
		int		nFMResult = msg.arg1;
		int		nExtValue = msg.arg2;
		Object	msgObj = msg.obj;
		
		// Placeholder only: each sending branch replaces it with uiUpdateHandler.obtainMessage(),
		// which also sets the target handler.
		Message	newMsg = new Message();
		
		switch( nOperation )
		{
		// paste / move, local and web storage
		case 0:
		case 1:
		case 4:
		case 5:
			// Result codes map to fixed outgoing what codes, reused by the other groups: for
			// example -7 becomes 10, 0 becomes 9, 1 stays 1, 5 becomes 8, 8 becomes 5, and any
			// unlisted code becomes 11 with a FileError message in obj.
			switch( nFMResult )
			{
				case -7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 10;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case -3:
				{
					// target already exists: ask whether to overwrite and restart the operation
					AlertDialog.Builder oBuilder = new AlertDialog.Builder( activityCtx, CMModelDefine.I.DIALOG_THEME());
					oBuilder.setIcon( R.drawable.ico_share );
					oBuilder.setTitle( R.string.cm_notification_title );
					String strMsg = FileError.getErrorMessage( activityCtx, nFMResult ) + " " + activityCtx.getResources( ).getString( R.string.cm_msg_overwrite );
					oBuilder.setMessage( strMsg );
					oBuilder.setPositiveButton( R.string.cm_btn_yes, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int which )
						{
							// Runs on the UI thread when Yes is pressed; the new controller gets
							// the same operation and item with overwrite set to true and reports
							// back to this same handler, so its results pass through handleMessage
							// again.
							FileAsyncController controller = new FileAsyncController( nOperation, FileAsyncControlHandler.this.item, FileAsyncControlHandler.this, true );
							controller.start( );
						}
					} );
					// No has no listener, so declining sends nothing to uiUpdateHandler for this
					// result.
					oBuilder.setNegativeButton( R.string.cm_btn_no, null );
					AlertDialog dlg = oBuilder.create( );
					// Only outside taps are blocked; the back key can still cancel the dialog,
					// which also sends nothing.
					dlg.setCanceledOnTouchOutside( false );
					dlg.show( );
					break;
				}
					
				case 0:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 9;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 1:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 1;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					// Operations 1 and 5 get the move text, 0 and 4 the paste text; obj holds the
					// Integer resource id, not a resolved string.
					if (nOperation == 1 || nOperation == 5)
						newMsg.obj	= R.string.fm_msg_progress_move;
					else
						newMsg.obj	= R.string.fm_msg_progress_paste;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;

				case 2:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 2;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 3:
					newMsg = uiUpdateHandler.obtainMessage( );
					// An extra value of -1 becomes what 3 with arg2 1, and any other value goes
					// out as what 4 with arg2 unchanged: arg2 -1 gives (3, 1), arg2 40 gives (4,
					// 40). The incoming obj is passed on either way.
					if( nExtValue == -1 )
					{
						newMsg.what = 3;
						newMsg.arg2 = 1;
					}
					else
					{
						newMsg.what	= 4;
						newMsg.arg2	= nExtValue;
					}
					newMsg.arg1	= nOperation;
					newMsg.obj	= msgObj;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 4:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 12;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= msg.obj;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 5:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 8;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 6:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 7;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= msgObj;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 6;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 8:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 5;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
				
				default:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					// The message text is resolved here from the result code, so the UI handler
					// receives a ready string rather than a code.
					newMsg.obj	= FileError.getErrorMessage( activityCtx, nFMResult );
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
			}
			break;
		
		// delete
		case 2:
			// Unlike the paste group, error results here put the result code itself in arg2
			// instead of the extra value. The listed codes take their text from WSError, all
			// others from FileError. Results 2, 6 and 7, which the paste group maps, fall to the
			// default error branch here.
			switch( nFMResult )
			{
				case -28:
				case -23:
				case -22:
				case -21:
				case -19:
				case -18:
				case -16:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nFMResult;
					newMsg.obj	= WSError.getErrorMessage( activityCtx, nFMResult );
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case -7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 10;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 0:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 9;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;

					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 1:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 1;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= R.string.fm_msg_progress_delete;

					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 3:
					newMsg = uiUpdateHandler.obtainMessage( );
					if( nExtValue == -1 )
					{
						newMsg.what = 3;
						newMsg.arg2 = 1;
					}
					else
					{
						newMsg.what	= 4;
						newMsg.arg2	= nExtValue;
					}
					newMsg.arg1	= nOperation;
					newMsg.obj	= msgObj;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 4:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 12;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= msg.obj;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 5:
					newMsg	= uiUpdateHandler.obtainMessage( );
					newMsg.what	= 8;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 8:
					newMsg	= uiUpdateHandler.obtainMessage( );
					newMsg.what	= 5;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				default:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nFMResult;
					newMsg.obj	= FileError.getErrorMessage( activityCtx, nFMResult );
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
			}
			break;
	
		// web storage login
		case 10:
		{
			// Login never sends what 11: the four listed codes and the default both send what 0.
			// The listed codes carry the result code in arg2 and no obj; the default carries the
			// extra value in arg2 and Utils.showAlert's return value in obj.
			switch( nFMResult )
			{
				case -31:
				case -30:
				case -28:
				case -19:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 0;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nFMResult;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case -7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 10;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 0:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 9;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 1:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 1;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= R.string.fm_msg_progress_web_login;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 3:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 4;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					// Here obj is the resolved String, whereas result 1 below puts the Integer
					// resource id.
					newMsg.obj	= activityCtx.getResources( ).getString( R.string.fm_msg_progress_web_login );
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 5:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 8;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				default:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 0;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= Utils.showAlert(activityCtx, 0, R.string.fm_err_login_failed);
					uiUpdateHandler.sendMessage( newMsg );
					break;
				}
			break;
		}
			
		// web storage upload / download
		case 11:
		case 12:
		{
			// Same mapping as the paste group apart from errors: the listed codes get WSError
			// text, and the default uses the fixed network-failure string instead of a
			// code-specific message.
			switch( nFMResult )
			{
				case -29:
				case -28:
				case -23:
				case -22:
				case -21:
				case -18:
				case -17:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= WSError.getErrorMessage( activityCtx, nFMResult );
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case -19:
				{
					// Shows a dialog with the WSError text and sends what 11 at once, without
					// waiting for the button; pressing OK ends the whole process through
					// System.exit(0).
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					String networkFail = WSError.getErrorMessage( activityCtx, nFMResult );
					AlertDialog.Builder oBuilder = new AlertDialog.Builder( activityCtx, CMModelDefine.I.DIALOG_THEME());
					oBuilder.setTitle( "" );
					oBuilder.setMessage( networkFail );
					oBuilder.setPositiveButton( R.string.cm_btn_ok, new DialogInterface.OnClickListener()
					{
						@Override
						public void onClick( DialogInterface dialog, int whichButton )
						{
							System.exit(0);
						}
					} );
					AlertDialog dlg = oBuilder.create( );
					dlg.setCanceledOnTouchOutside( false );
					dlg.show( );
					
					uiUpdateHandler.sendMessage( newMsg );
					
					break;
				}
				
				case -7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 10;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 0:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 9;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 1:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 1;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					// Only 11 and 12 reach this branch, so obj is always set: 12 gets the download
					// text and 11 the upload text.
					if( nOperation == 12 ){
						newMsg.obj	= R.string.fm_msg_progress_web_download;
					}else if( nOperation == 11 ){
						newMsg.obj	= R.string.fm_msg_progress_web_upload;
					}
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 2:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 2;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 3:
					newMsg = uiUpdateHandler.obtainMessage( );
					if( nExtValue == -1 )
					{
						newMsg.what = 3;
						newMsg.arg2 = 1;
					}
					else
					{
						newMsg.what	= 4;
						newMsg.arg2	= nExtValue;
					}
					newMsg.arg1	= nOperation;
					newMsg.obj	= msgObj;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 4:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 12;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= msg.obj;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 5:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 8;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 6:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 7;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= msgObj;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 6;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 8:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 5;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				default:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 11;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					newMsg.obj	= activityCtx.getResources().getString( R.string.fm_err_network_fail );
					uiUpdateHandler.sendMessage( newMsg );
					break;
						
			}
			break;
		}
		
		// search
		case 20:
		{
			// Search maps fewer results: 3 always becomes what 4, even when the extra value is -1,
			// and result 1 carries no obj. Any other code, errors included, is dropped without a
			// UI message.
			switch( nFMResult )
			{
				case -7:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 10;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 0:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 9;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					
					uiUpdateHandler.sendMessage( newMsg );
					break;
				
				case 1:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 1;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					
					break;
					
				case 3:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 4;
					newMsg.arg2	= nExtValue;
					newMsg.arg1	= nOperation;
					newMsg.obj	= msgObj;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				case 5:
					newMsg = uiUpdateHandler.obtainMessage( );
					newMsg.what	= 8;
					newMsg.arg1	= nOperation;
					newMsg.arg2	= nExtValue;
					uiUpdateHandler.sendMessage( newMsg );
					break;
					
				default:
					break;
			}
			break;
		}
		
		// Operations not listed send nothing to uiUpdateHandler.
		default:
			break;
		}
	}
	
	private Toast	m_ToastMsg		= null;
	/**
	 * Keeps one Toast and only replaces its text on later calls, so repeated messages reuse the
	 * same Toast object; call it on the UI thread.
	 */
	public void onToastMessage(String message)
	{
		if (m_ToastMsg == null)
			m_ToastMsg = Toast.makeText(activityCtx, message, Toast.LENGTH_SHORT);
		else
		{
			m_ToastMsg.setText(message);
		}
		m_ToastMsg.show();
	}
}
