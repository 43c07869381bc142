/*
 * Builds the app's progress and alert dialogs, most of them themed with
 * CMModelDefine.I.DIALOG_THEME() and closed only by back or a button, never by touching outside.
 * Callers get the single factory from getInstance() and call a create method. The dialog classes
 * are inner (non-static) classes, so they need a DlgFactory instance and are normally made through
 * these methods. Cancelling the save, auto-save, print or page layout dialogs calls
 * EvInterface.getInterface().ICancel(), cancelling search calls ISearchStop(), and cancelling the
 * open dialog finishes its activity. No create method shows its dialog; the caller shows it,
 * except AlertConfirm, which shows its own.
 */
package com.privenex.polarisoffice5.common;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.graphics.drawable.ColorDrawable;
import android.os.Build;
import android.view.Window;

import com.privenex.common.define.CMModelDefine;
import com.privenex.office.baseframe.EvBaseE;
import com.privenex.office.baseframe.EvBaseEditorActivity;
import com.privenex.office.baseframe.EvBaseViewerActivity;
import com.privenex.office.evengine.EvInterface;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.viewer.PDFViewerActivity;

import java.util.ArrayList;

public class DlgFactory implements EvBaseE.PopupDialogEventType {

    /**
     * Created on first use by getInstance(). It holds no other state, so the instance only serves
     * as the enclosing object the inner dialog classes need.
     */
    protected static DlgFactory mDlgFactory = null;

    /**
     * Private, so the only instance comes from getInstance().
     */
    private DlgFactory() {
        
    }
     
    // ##  외부에서 호출할 공개 함수들

    /** Dialog를 생성하는 singleton 형태의 Factory Class 를 return 한다. */
    public static final DlgFactory getInstance() {
        
        // 생성되어 있지 않으면 생성한다.
        if( mDlgFactory == null ) {
            // The first call creates the instance, and later calls return the same object.
            mDlgFactory = new DlgFactory();
        }
        return mDlgFactory;
    }

    /** 문서OPEN의 진행상황 알림창을 생성하고 반환한다. @return OpenProgressDlg */
    public OpenProgressDlg createOpenProgressDlg ( Activity activity, String strFileName) {
        // The title is strFileName, and a back-press cancel finishes the activity, so pass the
        // activity that should close when loading is abandoned.
        OpenProgressDlg openProgressDlg = new OpenProgressDlg (activity, strFileName);
        return openProgressDlg;
    }

    /** 문서SEARCH의 진행상황 알림창을 생성하고 반환한다. @return SearchProgressDlg */
    public SearchProgressDlg createSearchProgressDlg ( Activity activity ) {
        SearchProgressDlg searchProgressDlg = new SearchProgressDlg (activity);
        return searchProgressDlg;
    }

    /** 문서SAVE의 진행상황 알림창을 생성하고 반환한다. @return SaveProgressDlg */
    public SaveProgressDlg createSaveProgressDlg ( Activity activity ) {
        // The overload is chosen by static type: an EvBaseEditorActivity held as Activity still
        // lands here and gets the plain saving message, never the temporary-save one.
        SaveProgressDlg saveProgressDlg = new SaveProgressDlg (activity);
        return saveProgressDlg;
    }

    /** 문서SAVE의 진행상황 알림창을 생성하고 반환한다. @return SaveProgressDlg */
    public SaveProgressDlg createSaveProgressDlg (EvBaseEditorActivity activity) {
        // Uses the editor constructor, which reads mTempSaveMode once to pick the temporary-save
        // or the normal saving message.
        SaveProgressDlg saveProgressDlg = new SaveProgressDlg (activity);
        return saveProgressDlg;
    }

    /** 문서 자동 저장의 진행상황 알림창을 생성하고 반환한다. @return AutoSaveProgressDlg */
    public AutoSaveProgressDlg createAutoSaveProgressDlg (EvBaseEditorActivity activity) {
        // AutoSaveProgressDlg passes no theme to its super constructor, unlike the other progress
        // dialogs.
        AutoSaveProgressDlg autoSaveProgressDlg = new AutoSaveProgressDlg (activity);
        return autoSaveProgressDlg;
    }
    
    /** Save as Pdf의 진행상황 알림창을 생성하고 반환한다. @return SaveProgressDlg */
    public SaveProgressDlg createExportToPdfDlg (Activity activity) {
        // Reuses the Activity save dialog, so export shows the generic saving message, and its
        // cancel also goes to ICancel().
        SaveProgressDlg exportToPdfDlg = new SaveProgressDlg (activity);
        return exportToPdfDlg;
    }

    /** 문서Print의 진행상황 알림창을 생성하고 반환한다. @return PrintProgressDlg */
    public PrintProgressDlg createPrintProgressDlg ( Activity activity ) {
        PrintProgressDlg printProgressDlg = new PrintProgressDlg (activity);
        return printProgressDlg;
    }
    
    /** Sheet 로딩 Dialog를 생성하고 반환한다. @return SheetProgressDlg */
    public SheetProgressDlg createSheetProgressDlg (Activity activity) {
        // This dialog has no cancel listener, so back only closes it and does not stop engine
        // work.
        SheetProgressDlg sheetProgressDlg = new SheetProgressDlg (activity);
    	return sheetProgressDlg;
    }
    
    /** Write Password Dialog를 생성하고 반환한다. @return AlertDialog */
    public AlertDialog createProtectWritePasswordDlg (Activity activity) {
        // The builder is turned into a dialog here so that outside-touch cancel can be switched
        // off; the caller only has to show it.
        AlertDialog protectWritePasswordDlg = new ProtectWritePasswordDlg(activity).create();
        protectWritePasswordDlg.setCanceledOnTouchOutside(false);
        return protectWritePasswordDlg;
    }
    
    /** Read Password Dialog를 생성하고 반환한다. PDF Viewer이면 null. @return AlertDialog */
    public AlertDialog createProtectReadPasswordDlg(Activity activity) {
        AlertDialog protectReadPasswordDlg = null;

        // A PDFViewerActivity gets null, so callers must null-check before calling show().
        if (!(activity instanceof PDFViewerActivity)) {
            protectReadPasswordDlg = new ProtectReadPasswordDlg(activity).create();
            protectReadPasswordDlg.setCanceledOnTouchOutside(false);
        }

        return protectReadPasswordDlg;
    }
    
    /**
     * Page layout progress dialog whose back-press cancel calls ICancel().
     */
    public PageLayoutProgressDlg createPageLayoutProgressDlg(Activity activity) {
        PageLayoutProgressDlg pageLayoutProgressDlg = new PageLayoutProgressDlg(activity);
        return pageLayoutProgressDlg;
    }
    
    /**
     *  Cell Error Dialog 생성
     *  .Sheet Cell Insert / Delete 에러 메시지 팝업
    */
    public CellEventErrDlg createCellEventErrDlg(Activity activity) {
        // 테마 설정이 가능한 생성자 호출
        CellEventErrDlg dlg =  new CellEventErrDlg(activity, CMModelDefine.I.DIALOG_THEME());
        // Returns the builder, not a dialog, so the caller must create() and show() it, and no
        // outside-touch setting is applied.
        return dlg;
    }
    
    /**
     * Cell Event Dialog 생성
     * .Sheet Cell Insert / Delete 방향 선택 팝업
    */
    public CellEventDlg createCellEventDlg(Activity activity, int aEventType) {

         CellEventDlg dlg;
        
         // API 14 and above use the constructor with DIALOG_THEME(); lower levels use the
         // constructor without a theme argument.
         if(Build.VERSION.SDK_INT >= 14) { // Android 4.0(Ice Cream Sandwich) API Level 14
              dlg = new CellEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
         } else
              dlg = new CellEventDlg(activity, aEventType);

        return dlg;
    }
    
    /** View Setting Dialog를 생성하고 반환한다. @return ViewSettEventDlg */
    public ViewSettEventDlg createViewSettDlg(EvBaseViewerActivity activity, int aEventType) {
         ViewSettEventDlg viewSettEventDlg;

         // Android 버전 체크
         if(Build.VERSION.SDK_INT >= 14) { // Android 4.0(Ice Cream Sandwich) API Level 14
               // Same API 14 split as createCellEventDlg.
               viewSettEventDlg = new ViewSettEventDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType);
         } else
               viewSettEventDlg = new ViewSettEventDlg(activity, aEventType);

        return viewSettEventDlg;
    }
    
    public LayoutDlg createLayoutDlg(Activity activity, int aEventType, ArrayList<Boolean> showItems) {
        LayoutDlg layoutDlg;

        // Android 버전 체크
        if(Build.VERSION.SDK_INT >= 14) { // Android 4.0(Ice Cream Sandwich) API Level 14
            // Same API 14 split; showItems is passed through unchanged to either constructor.
            layoutDlg = new LayoutDlg(activity, CMModelDefine.I.DIALOG_THEME(), aEventType, showItems);
        } else
            layoutDlg = new LayoutDlg(activity, aEventType, showItems);

       return layoutDlg;
    }

    /** create된 Dialog를 dismiss한다. (Activity의 super Class를 사용하는 방식) */
    public void dismisProgress (Activity activity, int dialogId) {
        // removeDialog drops a dialog managed by the activity. An IllegalArgumentException from it
        // is caught and ignored, so this call returns normally.
        try {
            activity.removeDialog(dialogId);
            
        } catch( IllegalArgumentException e ) {
        }
    }


    // ##  UI의 Dialog 생성을 위한 각각의 class 정의

    /** 확인 버튼만 있는 Alert를 UI 스레드에서 띄운다. */
    public void AlertConfirm ( Activity activity, final String strMsg ) {
        
        // The local class keeps the context and message so that run() can use them after
        // AlertConfirm has returned.
        final class MyRunnable implements Runnable {
            Context mContext;
            String  mContent;
            
            MyRunnable( Context context, String content ) {
                mContext    = context;
                mContent    = content;
            }

            public void run() {
                // The dialog is built inside run(), which runs on the UI thread, where dialogs
                // must be created and shown.
                AlertDialog.Builder ab = new AlertDialog.Builder( mContext, CMModelDefine.I.DIALOG_THEME() );

                ab.setMessage(mContent);
                // With a null listener, OK just closes the dialog.
                ab.setPositiveButton(mContext.getResources().getString(R.string.cm_btn_ok), null);

                AlertDialog dialog = ab.create();
                dialog.setCanceledOnTouchOutside(false);
                dialog.show();
            }
        }

        // Posting through runOnUiThread lets AlertConfirm be called from a worker thread; on the
        // UI thread the runnable runs at once.
        activity.runOnUiThread( new MyRunnable( activity, strMsg ) );
    }
    
    
    // 테마 적용
    public class OpenProgressDlg extends ProgressDialog {

        /**
         * Kept so that the cancel listener can finish the owning activity.
         */
        Activity mActivity;
        
        OpenProgressDlg(Activity activity, String strFileName) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );

            mActivity   = activity;
            setMessage( activity.getResources().getString(R.string.dm_progress_loading)  );
            
            this.setTitle(strFileName);
            // Indeterminate: no progress value is ever set on this dialog, so only a spinner
            // shows.
            this.setIndeterminate(true);
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(false);

            // 취소 시 Activity를 종료한다.
            setOnCancelListener( new DialogInterface.OnCancelListener() {
                public void onCancel( DialogInterface dialog ) {
                    // A back-press cancel closes the whole activity, not just the dialog.
                    mActivity.finish();
                }
            });
        }
    }

    public class SearchProgressDlg extends ProgressDialog {
        
        /**
         * activity is final so the anonymous cancel listener can reach it.
         */
        SearchProgressDlg (final Activity activity) {
            super(activity, CMModelDefine.I.DIALOG_THEME());
            
            setMessage(activity.getResources().getString(R.string.dm_progress_searching));
            this.setIndeterminate(true);
            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);

            // Back first stops the engine search. For a viewer activity it then also calls
            // CancelFind() so the viewer can drop its find state.
            setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    // Search Cancel
                    EvInterface.getInterface().ISearchStop();
                    
                    // Viewer Find Cancel Handle
                    if ( activity instanceof EvBaseViewerActivity ) {
                        ( ( EvBaseViewerActivity ) activity ).CancelFind();
                    }

                }
            });
        }
    }

    /** 문서SAVE의 진행상황 알림창 class. */
    public class SaveProgressDlg extends ProgressDialog {
        SaveProgressDlg (Activity activity) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );
            setMessage( activity.getResources().getString(R.string.dm_progress_saving)  );
            
            // The button calls dismiss(), which does not fire the OnCancelListener, so ICancel()
            // runs once, from this handler only.
            setButton( activity.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton ) {
                    SaveProgressDlg.this.dismiss();
                    EvInterface.getInterface().ICancel();
                }
            });
            
            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);

            // A back press goes through cancel(), so this listener covers the path the button does
            // not.
            setOnCancelListener( new DialogInterface.OnCancelListener() {
                
               public void onCancel( DialogInterface dialog ) {
                   EvInterface.getInterface().ICancel();
               }
            });
        }

        SaveProgressDlg (EvBaseEditorActivity activity) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );
            // mTempSaveMode is read only here, so changing it later does not update the message.
            if (activity.mTempSaveMode) {
                setMessage( activity.getResources().getString(R.string.dm_progress_temp_saving)  );
            } else {
                setMessage( activity.getResources().getString(R.string.dm_progress_saving)  );
            }
            setButton( activity.getResources().getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                public void onClick( DialogInterface dialog, int whichButton ) {
                    SaveProgressDlg.this.dismiss();
                    EvInterface.getInterface().ICancel();
                }
            });

            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);
            setOnCancelListener( new DialogInterface.OnCancelListener() {

                public void onCancel( DialogInterface dialog ) {
                    EvInterface.getInterface().ICancel();
                }
            });
        }
    }

    public class AutoSaveProgressDlg extends ProgressDialog {
        AutoSaveProgressDlg (Activity activity) {
            // No theme argument, so this dialog keeps the context's default dialog style.
            super( activity );

            setTitle( activity.getResources().getString( R.string.cm_setting_auto_recovery_popup_title ) );
            setMessage( activity.getResources().getString(R.string.cm_setting_auto_recovery_popup_wait));
            
            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);

            setOnCancelListener( new DialogInterface.OnCancelListener() {
                
               public void onCancel( DialogInterface dialog ) {
                   EvInterface.getInterface().ICancel();
               }
            });
        }
    }

    /** Print 사용 진행상황 알림창 class. */
    public class PrintProgressDlg extends ProgressDialog {
        PrintProgressDlg(Activity activity) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );
            setMessage(activity.getResources().getString(R.string.dm_progress_printing));
            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);

            setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface aDialog) {
                    EvInterface.getInterface().ICancel();
                }
            });
        }
    }
    
    public class SheetProgressDlg extends ProgressDialog {
    	public SheetProgressDlg(Activity activity) {
    	    super( activity, CMModelDefine.I.DIALOG_THEME() );
            // requestWindowFeature must run before the dialog is shown, so the title bar is
            // removed here in the constructor. The next line makes the window background
            // transparent.
            this.requestWindowFeature(Window.FEATURE_NO_TITLE);
            this.getWindow().setBackgroundDrawable(new ColorDrawable(0));
            setMessage(activity.getResources().getString(R.string.dm_progress_loading));
            // Cancelable, but with no cancel listener, so back just closes the dialog.
            this.setCancelable(true);
            this.setCanceledOnTouchOutside(false);
        }
    }
    
    public class ProtectWritePasswordDlg extends AlertDialog.Builder {
        public ProtectWritePasswordDlg(Activity activity) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );
            // Message and OK only. The factory calls create() and disables outside-touch cancel.
            setMessage(R.string.dm_sheet_write_protect);
            setPositiveButton(R.string.cm_btn_ok, null);
        }
    }

    public class ProtectReadPasswordDlg extends AlertDialog.Builder {
        public ProtectReadPasswordDlg(Activity aActivity) {
            super( aActivity, CMModelDefine.I.DIALOG_THEME() );
            // Same shape as ProtectWritePasswordDlg, with the read-password message.
            setMessage(R.string.string_indicate_write_doc_password);
            setPositiveButton(R.string.cm_btn_ok, null);
        }
    }
    
    public class PageLayoutProgressDlg extends ProgressDialog {
        PageLayoutProgressDlg(Activity activity) {
            super( activity, CMModelDefine.I.DIALOG_THEME() );
            setTitle( activity.getResources().getString( R.string.dm_page_layout) );
            setMessage(activity.getResources().getString(R.string.dm_change_page_layout));
            this.setCancelable(true); // back으로 내리기 위해 true
            this.setCanceledOnTouchOutside(false);

            setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface aDialog) {
                    EvInterface.getInterface().ICancel();
                }
            });
        }
    }
    
    /**
     * Cell Error Dialog
     * .Sheet Cell Insert / Delete 에러 메시지 팝업
    */
   public class CellEventErrDlg extends AlertDialog.Builder {
        public CellEventErrDlg(Activity activity, int theme) {
               // The theme comes from the caller; the factory passes DIALOG_THEME().
               super(activity, theme);

               setTitle(R.string.dm_insert_cells);
               setMessage(R.string.dm_cannot_insert_cell_including_filter);
               setPositiveButton(R.string.cm_btn_ok, null);
        }
   }
}
