/*
 * Runs as an invisible hub that opens one file list or browser screen after another and closes
 * itself when the user leaves them. onCreate reads an integer list type from the launch extras and
 * starts the matching child activity for a result. onActivityResult then reads the returned result
 * code and list type, and either starts the next child or finishes. Every child result arrives
 * back here, so switching between list screens never stacks activities. Creating a new document
 * goes through an optional template picker and then OfficeLauncherActivity, and its result closes
 * the hub.
 */
package com.privenex.polarisoffice5;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.widget.Toast;

import com.privenex.common.util.FileUtils;
import com.privenex.filemanager.TemplateListActivity;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.broadcast.BroadcastActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.favorite.FavoriteListActivity;
import com.privenex.polarisoffice5.types.AllTypesListActivity;
import com.privenex.polarisoffice5.types.TypesListActivity;

import java.util.ArrayList;

public class OfficeHomeSwitch extends Activity
{
    /**
     * Defaults to -1, the same fallback the extras lookup uses, so a missing key matches no switch
     * case.
     */
    private int m_nCurrentType = -1;
    /**
     * Kept after the first show so later messages reuse it with setText, replacing the visible
     * text rather than queuing another toast.
     */
    private Toast m_oToastMsg = null;
    private String m_strToastMsg = null;
    /**
     * Built when the activity is constructed, on the main thread, so posted runnables show the
     * toast on the UI thread.
     */
    private Handler m_oHandler = new Handler();

    /**
     * Reads m_strToastMsg only when it runs, so if two messages are posted before it runs, the
     * later one is shown.
     */
    private Runnable m_runToastMsg = new Runnable()
    {
        @Override
        public void run()
        {
            if(m_oToastMsg == null)
                m_oToastMsg = Toast.makeText(OfficeHomeSwitch.this, m_strToastMsg, Toast.LENGTH_SHORT);
            else
                m_oToastMsg.setText(m_strToastMsg);
            m_oToastMsg.show();
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);

        // Dispatching only on a fresh start keeps a recreated activity from launching a second
        // child on top of the one already running.
        if(savedInstanceState == null)
        {
            Bundle extraData = getIntent().getExtras();
            // With no extras, no child is started and the hub is not finished here.
            if(extraData == null)
                return;

            m_nCurrentType = extraData.getInt("key_list_type", -1);
            // Values 1 to 7 pick local browser, cloud browser, all types, types, favorites,
            // template and broadcast; any other value starts nothing.
            switch(m_nCurrentType)
            {
            case 1:
                startBrowser(extraData);
                break;
            case 2:
                startClouds(extraData);
                break;
            case 3:
                startAllTypes(extraData);
                break;
            case 4:
                startTypes(extraData);
                break;
            case 5:
                startFavorite(extraData);
                break;
            case 6:
                startTemplate(extraData);
                break;
            case 7:
                startBroadcast(extraData);
                break;
            }
        }
    }

    /**
     * Storage type 1 means local storage; a missing path is forwarded as null. The request code
     * 4106 lets onActivityResult treat the reply like the other list screens.
     */
    private void startBrowser(Bundle data)
    {
        String strLastPath = data.getString("key_storage_path");

        Intent intent = new Intent(this, OfficeFileBrowser.class);
        intent.putExtra("key_storage_type", 1);
        intent.putExtra("key_storage_path", strLastPath);

        startActivityForResult(intent, 4106);
    }

    /**
     * The account fields are copied out of the extras only to be forwarded unchanged; a missing
     * service type reads as 0 and a missing flag as false.
     */
    private void startClouds(Bundle data)
    {
        WebAccountListItem item = new WebAccountListItem();
        item.serviceType = data.getInt("key_service_type");
        item.name = data.getString("key_account_id");
        item.nickName = data.getString("key_account_nickname");
        item.authToken1 = data.getString("key_account_token1");
        item.authToken2 = data.getString("key_account_token2");
        item.isAccount = data.getBoolean("key_is_account");

        String path = data.getString("key_storage_path");
        String folderId = data.getString("key_file_id");

        Intent intent = new Intent(this, OfficeFileBrowser.class);
        intent.putExtra("key_storage_type", 2);
        intent.putExtra("key_service_type", item.serviceType);
        intent.putExtra("key_account_id", item.name);
        intent.putExtra("key_account_nickname", item.nickName);
        intent.putExtra("key_account_token1", item.authToken1);
        intent.putExtra("key_account_token2", item.authToken2);
        intent.putExtra("key_is_account", item.isAccount);

        // Path and folder id are added only when present, so the browser sees a missing key rather
        // than a null value.
        if(path != null)
            intent.putExtra("key_storage_path", path);
        if(folderId != null)
            intent.putExtra("key_file_id", folderId);

        startActivityForResult(intent, 4107);
    }

    /**
     * The broadcast, all-types, types and favorites launchers ignore the bundle and differ only in
     * target class and request code.
     */
    private void startBroadcast(Bundle data)
    {
        Intent intent = new Intent(this, BroadcastActivity.class);
        startActivityForResult(intent, 4111);
    }

    private void startAllTypes(Bundle data)
    {
        Intent intent = new Intent(this, AllTypesListActivity.class);
        startActivityForResult(intent, 4109);
    }

    private void startTypes(Bundle data)
    {
        Intent intent = new Intent(this, TypesListActivity.class);
        startActivityForResult(intent, 4108);
    }

    private void startFavorite(Bundle data)
    {
        Intent intent = new Intent(this, FavoriteListActivity.class);
        startActivityForResult(intent, 4110);
    }

    /**
     * Content types 4, 5 and 6 first show the template picker under request 4156. Any other type,
     * including the default 0 when the key is missing, goes straight to openNewForm with no
     * template.
     */
    private void startTemplate(Bundle data)
    {
        int contentType = data.getInt("key_content_type");
        String currentFile = data.getString("key_current_file");

        switch(contentType)
        {
        case 4:
        case 5:
        case 6:
            Intent intent = new Intent(this, TemplateListActivity.class);
            intent.putExtra("key_content_type", contentType);
            intent.putExtra("key_current_file", currentFile);
            startActivityForResult(intent, 4156);
            break;
        default:
        {
            openNewForm(contentType, currentFile, null);
            break;
        }
        }
    }

    /**
     * Null or empty text is ignored. Otherwise showing is posted through the handler rather than
     * done inline.
     */
    private void onToastMessage(String message)
    {
        m_strToastMsg = message;
        if(m_strToastMsg == null || m_strToastMsg.length() == 0)
            return;
        m_oHandler.post(m_runToastMsg);
    }

    /**
     * A negative content type, zero free blocks at the target path, or an empty extension for the
     * type all return without starting anything. Only the zero-space case shows a toast.
     */
    private void openNewForm(int contentType, String strFilePath, String strTemplate)
    {
        // 디바이스 여유공간 체크 후 생성
        if(contentType >= 0)
        {
            if(FileUtils.getFreeBlock(strFilePath) == 0)
            {
                onToastMessage(getString(R.string.fm_err_insufficient_memory));
                return;
            }

            String ext = FileUtils.getFileExtension(contentType, true);
            if(ext != null && ext.length() != 0)
            {
                Intent intent = new Intent(this, OfficeLauncherActivity.class);
                intent.putExtra("key_content_type", contentType);
                // The new file name comes from FileUtils.decideFileName, given the extension and
                // the target folder.
                intent.putExtra("key_new_file", FileUtils.decideFileName(this, ext, strFilePath));

                // INTCMD 1 asks for a blank document and INTCMD 2 for one built from the chosen
                // template. For example, a null template gives 1.
                if(strTemplate == null || strTemplate.length() == 0)
                    intent.putExtra("INTCMD", 1);
                else
                {
                    intent.putExtra("INTCMD", 2);
                    intent.putExtra("key_template_file", strTemplate);
                }

                startActivityForResult(intent, 4116);
            }
        }
    }

    /**
     * Children use result code 4096 to ask for another list screen and 4097 to show a file's
     * location. Any other code ends the hub, as do requests not listed here, such as 4116 from the
     * editor.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data)
    {
        super.onActivityResult(requestCode, resultCode, data);

        switch(requestCode)
        {
        case 4106:
        case 4107:
        case 4108:
        case 4109:
        case 4110:
        case 4111: // broadcast
            switch(resultCode)
            {
            // The returned list type picks the next screen. Type 6 has no case here and falls to
            // the default, which finishes.
            case 4096:
            {
                int nListType = data.getIntExtra("key_list_type", -1);
                switch(nListType)
                {
                case 1:
                {
                    String strLastPath = data.getStringExtra("key_file_path");

                    // DropBox ID를 사용하는 경우 현재 로그인된 ID의 캐쉬 파일 경로를 받아 온다.
                    if (DeviceConfig.DropboxDI.USE_DROPBOX_DI()) {
                        strLastPath = DeviceConfig.DropboxDI.getDeviceCloudPath(); // 현재 Login ID 에 해당하는 캐시경로,
                    }

                    Intent intent = new Intent(this, OfficeFileBrowser.class);
                    intent.putExtra("key_storage_type", 1);
                    intent.putExtra("key_storage_path", strLastPath);
                    startActivityForResult(intent, 4106);
                    return;
                }
                case 2:
                {
                    String accountId = data.getStringExtra("key_account_id");
                    String path = data.getStringExtra("key_storage_path");
                    String fileId = data.getStringExtra("key_file_id");
                    int serviceType = data.getIntExtra("key_service_type", -1);

                    WebAccountManager dbManager = WebAccountManager.getInstance(this);
                    ArrayList<WebAccountListItem> accountList = dbManager.getWebAccountList();
                    // The account is matched on both name and service type, and the tokens and
                    // nickname sent on come from the stored record, not from the result. If no
                    // account matches, the hub finishes.
                    for(int i = 0; i < accountList.size(); i++)
                    {
                        WebAccountListItem item = accountList.get(i);
                        if(item.name.equals(accountId) && item.serviceType == serviceType)
                        {
                            Intent intent = new Intent(this, OfficeFileBrowser.class);
                            intent.putExtra("key_storage_type", 2);
                            intent.putExtra("key_service_type", item.serviceType);
                            intent.putExtra("key_account_id", item.name);
                            intent.putExtra("key_account_nickname", item.nickName);
                            intent.putExtra("key_account_token1", item.authToken1);
                            intent.putExtra("key_account_token2", item.authToken2);
                            intent.putExtra("key_is_account", item.isAccount);
                            if(path != null)
                                intent.putExtra("key_storage_path", path);
                            if(fileId != null)
                                intent.putExtra("key_file_id", fileId);

                            startActivityForResult(intent, 4107);
                            return;
                        }
                    }

                    finish();
                    return;
                }
                case 4:
                {
                    Intent intent = new Intent(this, TypesListActivity.class);
                    startActivityForResult(intent, 4108);
                    return;
                }
                case 3:
                {
                    Intent intent = new Intent(this, AllTypesListActivity.class);
                    startActivityForResult(intent, 4109);
                    return;
                }
                case 5:
                {
                    Intent intent = new Intent(this, FavoriteListActivity.class);
                    startActivityForResult(intent, 4110);
                    return;
                }
                case 7:
                {
                    Intent intent = new Intent(this, BroadcastActivity.class);
                    String currentPath = data.getStringExtra("key_current_folder");
                    // Missing storage type reads as local (1). Cloud service, account and folder
                    // id are forwarded only when the type is 2.
                    int storageType = data.getIntExtra("key_storage_type", 1);
                    if(storageType == 2){
                        int service = data.getIntExtra("key_service_type", -1);
                        String id = data.getStringExtra("key_account_id");
                        String folderId = data.getStringExtra("key_file_id");
                        intent.putExtra("key_service_type", service);
                        intent.putExtra("key_account_id", id);
                        intent.putExtra("key_file_id", folderId);
                    }
                    intent.putExtra("key_storage_type", storageType);
                    intent.putExtra("key_current_folder", currentPath);
                    startActivityForResult(intent, 4111);
                    return;
                }
                default:
                    finish();
                    return;
                }
            }
            // A service type of -1 marks a local file. Otherwise the stored account is looked up
            // as in the 4096 cloud case, but here path, file and folder id are always forwarded,
            // even when null, so the browser can select the file.
            case 4097:
            {
                int serviceType = data.getIntExtra("key_service_type", -1);
                String strPath = data.getStringExtra("key_storage_path");
                String strFile = data.getStringExtra("key_storage_file");
                if(serviceType != -1)
                {
                    String accountId = data.getStringExtra("key_account_id");
                    String parentFolderId = data.getStringExtra("key_file_id");

                    WebAccountManager dbManager = WebAccountManager.getInstance(this);
                    ArrayList<WebAccountListItem> accountList = dbManager.getWebAccountList();
                    for (int i = 0; i < accountList.size(); i++) {
                        WebAccountListItem item = accountList.get(i);
                        if (item.name.equals(accountId) && item.serviceType == serviceType) {
                            Intent intent = new Intent(this, OfficeFileBrowser.class);
                            intent.putExtra("key_storage_type", 2);
                            intent.putExtra("key_service_type", item.serviceType);
                            intent.putExtra("key_account_id", item.name);
                            intent.putExtra("key_account_nickname", item.nickName);
                            intent.putExtra("key_account_token1", item.authToken1);
                            intent.putExtra("key_account_token2", item.authToken2);
                            intent.putExtra("key_is_account", item.isAccount);
                            intent.putExtra("key_storage_path", strPath);
                            intent.putExtra("key_storage_file", strFile);
                            intent.putExtra("key_file_id", parentFolderId);

                            startActivityForResult(intent, 4107);
                            return;
                        }
                    }

                    finish();
                    return;
                }
                else
                {
                    // A local result with an empty path starts nothing and returns without
                    // finishing.
                    if(strPath != null && strPath.length() != 0)
                    {
                        Intent intent = new Intent(this, OfficeFileBrowser.class);
                        intent.putExtra("key_storage_type", 1);
                        intent.putExtra("key_storage_path", strPath);
                        intent.putExtra("key_storage_file", strFile);

                        startActivityForResult(intent, 4106);
                    }
                    return;
                }
            }
            // Includes a cancelled result from pressing back, so leaving any list screen closes
            // the hub too.
            default: // error or back
                finish();
                return;
            }

        // Only a successful pick with data reaches openNewForm. The content type defaults to -1
        // there, and with -1 openNewForm starts nothing. A cancel or a missing intent finishes the
        // hub.
        case 4156:
        {
            if (resultCode == Activity.RESULT_OK && data != null)
            {
                String strTemplate = data.getStringExtra("key_template_file");
                String strFilePath = data.getStringExtra("key_current_folder");
                int nContentType = data.getIntExtra("key_content_type", -1);

                openNewForm(nContentType, strFilePath, strTemplate);
            }
            else
                finish();

            break;
        }

        // The editor's request 4116 lands here, so the hub closes once the new document's screen
        // returns.
        default:
            finish();
            return;
        }
    }

}
