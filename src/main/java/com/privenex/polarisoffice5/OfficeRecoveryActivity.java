/*
 * Offers to recover documents left in the temp-save folder by auto-save, then ends the activity
 * with a result code. onCreate lists the folder and looks up each file's original path in
 * preferences, keyed by the temp file's absolute path. It then shows one of two dialogs: one file
 * (delete, open or save) or several (delete all or save all). Save copies each temp file next to
 * its original under a new name from decideFileName, using copyFile. Every delete or save path
 * ends with clearAutoRecoveryInfo, which wipes both the preference entries and the folder, and
 * only the open button returns RESULT_OK.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.StatFs;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMDefine;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.manager.FileManager;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.channels.FileChannel;
import java.util.ArrayList;

public class OfficeRecoveryActivity extends Activity {
    
    /**
     * Shared settings store; its string preferences map each temp-save file path to the path of
     * the document it came from.
     */
    private RuntimeConfig m_oConfig = RuntimeConfig.getInstance();  // configuration 정보 저장 

    /**
     * Kept so onConfigurationChanged can relabel it and onDestroy can dismiss it.
     */
    private AlertDialog m_oRecoveryPopup = null;
    /**
     * Absolute paths of the visible, non-directory files in the temp-save folder, in listFiles
     * order.
     */
    private ArrayList<String> m_arSaveList = null;
    /**
     * Original document paths, index-aligned with m_arSaveList; an entry is null when no
     * preference was stored for that temp file.
     */
    private ArrayList<String> m_arOriinalList = null;
    /**
     * Locale seen at creation, compared on configuration changes to decide whether the dialog text
     * must be reloaded.
     */
    private int m_nLocaleCode = 0;
    /**
     * Temp file name shown in the single-file message, kept so the message can be rebuilt after a
     * locale change.
     */
    private String  m_strSourceName = null;
    
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        
        m_nLocaleCode = Utils.getCurrentLocaleType( getResources() );

        String strTempSaveFolder = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH;
        File   oParentFolder = new File(strTempSaveFolder);
        File[] allChildFiles = oParentFolder.listFiles();
        if(allChildFiles == null)
            allChildFiles = new File[0];
        m_arSaveList = new ArrayList<String>();
        // listFiles returns null if the temp-save folder is missing or unreadable; that is treated
        // as an empty folder so it falls through to the empty-list exit below.
        for(int i = 0; i < allChildFiles.length; i++) {
            File child = allChildFiles[i];
            if(!child.isDirectory() && !child.isHidden())
                m_arSaveList.add(child.getAbsolutePath());
        }
        // 저장된 파일 목록이 비어 있을 경우.
        if( m_arSaveList == null || ( m_arSaveList != null && m_arSaveList.size() == 0) )
        {
            // Nothing to recover, so the activity closes at once without showing a dialog.
            setResult(Activity.RESULT_CANCELED);
            finish();
            return;
        }
        
        m_arOriinalList = new ArrayList<String>();
        for(int i = 0; i < m_arSaveList.size(); i++) {
            String  strOriginal = m_oConfig.getStringPreference(this, m_arSaveList.get(i), null);
            m_arOriinalList.add(strOriginal);
        }
        
        // Single-file case: the dialog names the file and also offers to open it.
        if(m_arSaveList.size() == 1) {
            String strOriginal = m_arOriinalList.get(0);
            String strPath = "";
            // Without a stored original path there is no folder to save into, so the activity
            // quits without clearing anything.
            if(strOriginal == null)
            {
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            
            // Splits the original path, e.g. "/sdcard/Docs/report.docx" gives folder
            // "/sdcard/Docs", name "report" and extension ".docx"; a file directly under root such
            // as "/a.txt" gets folder "/".
            if(strOriginal.lastIndexOf("/") == 0)
                strPath = "/";
            else
                strPath = strOriginal.substring(0, strOriginal.lastIndexOf("/"));
            
            String tempFullName = strOriginal.substring(strOriginal.lastIndexOf("/") + 1);
            int i = tempFullName.lastIndexOf(".");
            if(i < 0)
                i = tempFullName.length();
            // An original name without a dot gets an empty extension.
            String strRealName = tempFullName.substring(0, i);
            String strExt = tempFullName.substring(i);

            // The temp copy is looked up by the original's file name inside the temp-save folder,
            // not by the m_arSaveList entry.
            String strSource = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + tempFullName;
            
            String strDest = decideFileName(strPath, strRealName, strExt, true);
            
            
            final File oSourceFile = new File(strSource);
            final File oDestFile = new File(strDest);

            // A missing temp copy means nothing can be recovered, so the stale recovery records
            // are wiped before closing.
            if(!oSourceFile.exists()) {
                clearAutoRecoveryInfo();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            
            m_strSourceName = oSourceFile.getName();
            
            String strMsg = String.format(getString(R.string.cm_msg_auto_recovery), oSourceFile.getName());
            AlertDialog.Builder builder;
            // The themed Builder constructor exists only from API 14, so older systems get the
            // default dialog theme.
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setIcon(R.drawable.ico_share);
            builder.setTitle(R.string.cm_setting_auto_recovery);
            builder.setMessage(strMsg);
            // Not cancelable and, below, not cancelled by outside touches, so the activity can
            // only end through one of the buttons.
            builder.setCancelable( false );
            builder.setNegativeButton(R.string.cm_btn_delete, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            } );
            builder.setNeutralButton(R.string.cm_btn_open, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Open leaves the temp file and its preference entry in place and reports
                    // RESULT_OK to the caller.
                    setResult(Activity.RESULT_OK);
                    finish();
                }
            } );
            builder.setPositiveButton(R.string.cm_btn_save, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    // Save copies first and then clears, so the temp file still exists while it is
                    // read.
                    copyFile( oSourceFile, oDestFile );
                    clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            } );
            m_oRecoveryPopup = builder.create();
            m_oRecoveryPopup.setCanceledOnTouchOutside(false);
            m_oRecoveryPopup.show();                
        } else {    // Saved List가 2개 이상인 경우
            // Two or more files: only bulk delete or bulk save is offered, with no open option.
            String strMsg = getString(R.string.cm_msg_auto_recovery_multiple);
            AlertDialog.Builder builder;
            if (android.os.Build.VERSION.SDK_INT >= 14) {
                builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());
            } else {
                builder = new AlertDialog.Builder(this);
            }
            builder.setIcon(R.drawable.ico_share);
            builder.setTitle(R.string.cm_setting_auto_recovery);
            builder.setMessage(strMsg);
            builder.setCancelable( false );
            builder.setNegativeButton(R.string.cm_btn_delete_all, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            } );
            builder.setPositiveButton(R.string.cm_btn_save_all, new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    multipleCopyFile();
                    clearAutoRecoveryInfo();
                    setResult(Activity.RESULT_CANCELED);
                    finish();
                }
            } );
            m_oRecoveryPopup = builder.create();
            m_oRecoveryPopup.setCanceledOnTouchOutside(false);
            m_oRecoveryPopup.show();                
        }
        
        // The dialog is the real UI; the activity gets only a placeholder layout behind it.
        setContentView(R.layout.cm_dummy_view);
    }
    
    @Override
    protected void onDestroy() {
        super.onDestroy();
        // Dismissing here keeps the dialog window from staying attached to a destroyed activity.
        if(m_oRecoveryPopup != null) {
            m_oRecoveryPopup.dismiss();
            m_oRecoveryPopup = null;
        }
    }
    
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int nlocale = Utils.getLocaleType( newConfig.locale );
        if(m_nLocaleCode != nlocale) {
            m_nLocaleCode = nlocale;
            // Only a dialog still on screen is relabelled, and the button set matches the one
            // built in onCreate for the same list size.
            if(m_oRecoveryPopup != null && m_oRecoveryPopup.isShowing() == true) {
                if(m_arSaveList.size() == 1) {
                    String strMsg = String.format(getString(R.string.cm_msg_auto_recovery), m_strSourceName);
                    m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);                    
                    m_oRecoveryPopup.setMessage(strMsg);
                    m_oRecoveryPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_save);
                    m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEUTRAL).setText(R.string.cm_btn_open);
                    m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete);
                }
                else {
                    String strMsg = getString(R.string.cm_msg_auto_recovery_multiple);
                    m_oRecoveryPopup.setTitle(R.string.cm_setting_auto_recovery);
                    m_oRecoveryPopup.setMessage(strMsg);
                    m_oRecoveryPopup.getButton(AlertDialog.BUTTON_POSITIVE).setText(R.string.cm_btn_save_all);
                    m_oRecoveryPopup.getButton(AlertDialog.BUTTON_NEGATIVE).setText(R.string.cm_btn_delete_all);
                }
            }
        }
        
        super.onConfigurationChanged(newConfig);
    }
    
    /**
     * Removes every recovery record by writing null under each temp path, then deletes the
     * temp-save folder's contents.
     */
    private void clearAutoRecoveryInfo() {
        for(int i = 0; i < m_arSaveList.size(); i++) {
            String strPath = m_arSaveList.get(i);
            m_oConfig.setStringPreference(this, strPath, null);
        }
        FileUtils.deleteDirectory(CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH, false);
    }
    
    private void multipleCopyFile() {
        // Uses the same path split and naming as the single-file case; entries with no stored
        // original are skipped.
        for(int i = 0; i < m_arOriinalList.size(); i++) {
            String strOriginal = m_arOriinalList.get(i);
            if(strOriginal == null)
                continue;
            
            String strPath = "";
            
            if(strOriginal.lastIndexOf("/") == 0)
                strPath = "/";
            else
                strPath = strOriginal.substring(0, strOriginal.lastIndexOf("/"));
            
            String tempFullName = strOriginal.substring(strOriginal.lastIndexOf("/") + 1);
            int j = tempFullName.lastIndexOf(".");
            if(j < 0)
                j = tempFullName.length();
            String strRealName = tempFullName.substring(0, j);
            String strExt = tempFullName.substring(j);

            String strSource = CMDefine.OfficeDefaultPath.TEMP_SAVE_PATH + "/" + tempFullName;
            
            String strDest = decideFileName(strPath, strRealName, strExt, true);
            
            
            final File oSourceFile = new File(strSource);
            final File oDestFile = new File(strDest);

            // A missing temp file stops the whole loop and closes the activity, so later entries
            // are not copied.
            if(!oSourceFile.exists()) {
                clearAutoRecoveryInfo();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return;
            }
            copyFile(oSourceFile, oDestFile);
        }
    }

    /**
     * Copies one file through NIO channels after checking free space at the destination folder. On
     * any failure it wipes the recovery records, cancels, finishes the activity and returns false;
     * on success it asks the media scanner to index the new file.
     */
    private boolean copyFile(final File oSourceFile, File oDestFile) {

        FileChannel inChannel = null;
        FileChannel outChannel = null;
        FileInputStream fis = null;
        FileOutputStream fos = null;

        // The copy moves data in 64 KiB transfers; 5 MiB is the size above which the free-space
        // margin stops growing.
        int CHANNEL_BUFFER_SIZE = 1024 * 64;
        int HUGE_FILE_SIZE = 1024 * 1024 * 5;
        long iterations = 0;
        
        int nAvailableBlocks = 0;
        int nBlockSize = 0;
        long nCheckedSize = 0;
        
        try {
            // StatFs throws IllegalArgumentException for an unusable path, which is handled like
            // any other copy failure.
            StatFs statFs = new StatFs(oDestFile.getParent());
            nAvailableBlocks = statFs.getAvailableBlocks();
            nBlockSize = statFs.getBlockSize();
        } catch (IllegalArgumentException e) {
            clearAutoRecoveryInfo();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return false;
        }
        
        try {
            fis = new FileInputStream(oSourceFile);
            inChannel = fis.getChannel();
            long size = inChannel.size();
            
            // Opening the output stream creates or truncates the destination before the free-space
            // check below runs.
            fos = new FileOutputStream(oDestFile);
            outChannel = fos.getChannel();
            
            // 복사에 필요한 여유 블록 수 계산
            if (size > HUGE_FILE_SIZE)
                nCheckedSize = (size + HUGE_FILE_SIZE/2) / nBlockSize;
            else
                nCheckedSize = (size + size/2) / nBlockSize;
            
            if (nAvailableBlocks < nCheckedSize) {
                clearAutoRecoveryInfo();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return false;
            }
            
            long position = 0;
            // transferTo may move fewer bytes than asked, so the loop advances by the count
            // actually returned until the whole size is written.
            while (position < size) {
                position += inChannel
                        .transferTo(position, CHANNEL_BUFFER_SIZE, outChannel);
                iterations++;
            }

        } catch (Exception ex) {
            clearAutoRecoveryInfo();
            setResult(Activity.RESULT_CANCELED);
            finish();
            return false;
        } finally {
            try {
                // Channels are closed before their streams, input side first; a close failure is
                // reported as a failed copy.
                if (inChannel != null) 
                    inChannel.close();
                if (fis != null) 
                    fis.close();
                
                if (outChannel != null)
                    outChannel.close();
                if (fos != null)
                    fos.close();
            } catch (IOException e) {
                clearAutoRecoveryInfo();
                setResult(Activity.RESULT_CANCELED);
                finish();
                return false;
            }
        }

        // File Save후 Media Scanner 브로드캐스트를 통해 갱신 시켜준다.
        if (android.os.Build.VERSION.SDK_INT >= 11) 
        {
            Context context = getApplicationContext();
            context.sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                                             Uri.parse("file://" + oDestFile.toString())));
        }  
        
        return true;
    }
    
    /**
     * Builds "<folder>/<title>[<label>]<ext>", where label is the localized default recovery name.
     * If that name exists, it tries "<title>[<label>(1)]<ext>", then (2) and so on, until
     * FileManager reports a free name. A folder of "/" gets no extra slash, so a root file gives
     * "/title[...]".
     */
    private String decideFileName(String strFolderPath, String strTitle, String strExt, boolean bSubDir)
    {
        String strNewDefaultName = new String(getString(R.string.cm_default_auto_recovery_name));
        int index = 1;
        String strNewName = "";
        
        if( !strFolderPath.equals("/"))
        {
            strFolderPath = strFolderPath + "/";
        }
        strNewName = strFolderPath + strTitle + "[" + strNewDefaultName + "]" + strExt;
        
        if( FileManager.isExist(strNewName, bSubDir, this, -1, "") )
        {
            strNewName = strFolderPath + strTitle + "[" + strNewDefaultName + "(" + String.format("%d", index++) + ")" + "]" + strExt;
            
            while( FileManager.isExist(strNewName, bSubDir, this, -1, "") )
            {
                strNewName = strFolderPath + strTitle + "[" + strNewDefaultName + "(" + String.format("%d", index++) + ")" + "]" + strExt;
            }
            
            return strNewName;
        }
        else
        {
            return strNewName;
        }
    }
}
