/*
 * Lists broadcast rooms found over Wi-Fi or Bluetooth, lets the user join one as a viewer or
 * create one as presenter, and opens the received document in OfficeLauncherActivity. The chosen
 * network type drives setNetworkType, then checkNetworkStatus, then findNetworkServer. Wi-Fi
 * results arrive as messages from WiFiFindServerThread to mBroadcastHandler, and Bluetooth results
 * arrive through mReceiver; both fill the list that the adapter currently shows. Joining a room
 * runs as a chain of handler messages: socket connected, room info read, optional password check,
 * client start, then a file path to open. startProgress and stopProgress set mProgressStatus, and
 * the handler reads it to decide whether a connection step should go on or close the socket.
 */
package com.privenex.polarisoffice5.broadcast;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothClass;
import android.bluetooth.BluetoothDevice;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.res.Configuration;
import android.net.wifi.WifiManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Display;
import android.view.LayoutInflater;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.privenex.broadcast.bluetooth.BluetoothManager;
import com.privenex.broadcast.command.ClientCommandManager;
import com.privenex.broadcast.command.message.BroadcastInfoMessage;
import com.privenex.broadcast.data.BroadcastData;
import com.privenex.broadcast.socket.ConnectedSocket;
import com.privenex.broadcast.wifi.WiFiFindServerThread;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.CMLog;
import com.privenex.common.util.FileUtils;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.recent.RecentFileManager;
import com.privenex.polarisoffice5.OfficeLauncherActivity;
import com.privenex.polarisoffice5.R;

import java.util.ArrayList;

public class BroadcastActivity extends Activity {
    private static final String TAG = "BroadcastActivity";

    /**
     * The two search ids show the small title-bar spinner; the other ids show a modal
     * ProgressDialog. stopProgress uses the same split to decide what to tear down.
     */
    private static final int DIALOG_ID_NONE = -1;
    private static final int DIALOG_ID_FIND_WIFI = 0;
    private static final int DIALOG_ID_FIND_BLUETOOTH = 1;
    private static final int DIALOG_ID_ENABLE_BLUETOOTH = 2;
    private static final int DIALOG_ID_DOWNLOAD = 3;
    private static final int DIALOG_ID_CONNECT = 4;

    /**
     * START while a search or modal dialog is active; connection-chain messages that arrive while
     * this is NONE close the socket instead of going on.
     */
    private static final int PROGRESS_STATUS_NONE = 0;
    private static final int PROGRESS_STATUS_START = 1;

    private LinearLayout mListLayout = null;
    private LinearLayout mNotConnectedLayout = null;
    private LinearLayout mLayoutTitle = null;
    private LinearLayout mLayoutButton = null;

    private int m_nOrientation;

    /**
     * Storage, service, path, account and folder extras come from the launching intent and are
     * only passed on to CreateRoomActivity.
     */
    private int m_nStorageType = 1;
    private int m_nServiceType = -1;

    private String m_strCurrentPath = null;
    private String m_strFolderId = null;
    private String m_strAccountId = null;

    /**
     * Compared with the locale in each configuration change so that labels are reloaded only when
     * the locale really differs.
     */
    private int m_nLocaleCode = 0;

    /**
     * Its width and height are passed to the client when a room session starts (message 30).
     */
    private Display mDisplay = null;

    /**
     * Id of the progress indicator now shown, DIALOG_ID_NONE when none; startProgress sets it and
     * stopProgress resets it.
     */
    private int mProgressDialogId = DIALOG_ID_NONE;
    private int mProgressStatus = PROGRESS_STATUS_NONE;

    private ListView mBroadcastListView = null;
    private TextView mBroadcastEmptyView = null;
    private BroadcastListAdapter mBroadcastListAdapter = null;
    /**
     * Both lists are kept for the life of the activity; the adapter is pointed at one of them by
     * setNetworkType, so switching tabs does not lose the other list's entries.
     */
    private ArrayList<BroadcastData> mWiFiList;
    private ArrayList<BroadcastData> mBluetoothList;

    private ProgressDialog mProgressDialog = null;

    private int mNetworkType;

    private ProgressBar mFindProgress;
    private ImageButton mRefreshButton = null;
    private ImageButton mRoomButton = null;
    private Button mWiFiButton = null;
    private Button mBluetoothButton = null;
    private Button mSettingButton = null;

    /**
     * Kept so onPause can dismiss it and the text watcher can toggle its positive button.
     */
    private AlertDialog mPasswordDialog = null;

    /**
     * Non-null only while a Wi-Fi search runs; stopProgress stops it and sets it back to null.
     */
    private WiFiFindServerThread mWiFIFindServerThread = null;
    private WifiManager mWiFiManager = null;
    /**
     * Guards that stop a second search of the same kind from starting while one is running;
     * stopProgress clears them.
     */
    private boolean mIsFindWiFi = false;
    private boolean mIsFindBluetooth = false;
    /**
     * The Wi-Fi search ends when the count of answered probes reaches the total. The total starts
     * at 254, and message 4 can raise it: arg1 = 1 gives (1 + 1) * 255 - 1 = 509.
     */
    private int mWiFiResponseCount = 0;
    private int mWiFiResponseTotal = 255 - 1;

    /**
     * Access info, title, password and socket of the room being joined; they are shared between
     * the UI thread and the worker threads that run the connection steps.
     */
    private String mAccessInfo = null;
    private String mRoomTitle = null;
    private String mPassword = null;
    private ConnectedSocket mConnectedSocket = null;
    private int mSelectedItem = -1;

    // Event Handler
    Handler mBroadcastHandler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
            // A search result. arg1 of 0 is a Wi-Fi reply, which is listed and counted. Any other
            // arg1 is Bluetooth, which is listed only when arg2 is 1. Results that arrive after
            // the search was stopped are dropped.
            case 0:
                if (mProgressStatus != PROGRESS_STATUS_NONE) {
                    if (msg.arg1 == 0) {
                        mWiFiList.add((BroadcastData) msg.obj);
                        ++mWiFiResponseCount;
                    } else {
                        if (msg.arg2 == 1) {
                            mBluetoothList.add((BroadcastData) msg.obj);
                        }
                    }

                    mBroadcastListAdapter.notifyDataSetChanged();
                }
                break;

            // A Wi-Fi probe that produced no room still counts toward the total, so the search can
            // end even when few servers answer.
            case 1:
                if (mProgressStatus != PROGRESS_STATUS_NONE) {
                    if (msg.arg1 == 0) {
                        ++mWiFiResponseCount;
                    }
                }
                break;

            // With arg1 = 0 this gives 254, the starting value; each step of arg1 adds 255.
            case 4:
                mWiFiResponseTotal = (msg.arg1 + 1) * 255 - 1;
                break;

            // Socket connected after an item click. It is stored first so later steps (30, 20, 31)
            // can close or use it.
            case 10:
                mConnectedSocket = (ConnectedSocket) msg.obj;
                if (mProgressStatus == PROGRESS_STATUS_NONE) {
                    mConnectedSocket.close();
                    break;
                }

                // Reading the room info is a network call, so it runs on a worker thread. The
                // result comes back as 11 (failed), 20 (password needed) or 30 (open room).
                Thread t = new Thread() {
                    public void run() {
                        BroadcastInfoMessage broadcastInfoMessage = ClientCommandManager.getInstance().getBroadcastInfo(mConnectedSocket);
                        if (broadcastInfoMessage == null) {
                            mBroadcastHandler.sendEmptyMessage(11);
                        } else {
                            // The room title is kept for the password dialog title.
                            mRoomTitle = broadcastInfoMessage.getSubject();

                            if (broadcastInfoMessage.isRequiredPassword()) {
                                mBroadcastHandler.sendEmptyMessage(20);
                            } else {
                                mBroadcastHandler.sendEmptyMessage(30);
                            }
                        }
                    }
                };
                t.start();
                break;

            // Room info or password accepted; starts the client session on this socket, passing
            // the screen size from mDisplay.
            case 30:
                if (mProgressStatus == PROGRESS_STATUS_NONE) {
                    mConnectedSocket.close();
                    break;
                }
                ClientCommandManager.getInstance().startClient(BroadcastActivity.this, mBroadcastHandler, mConnectedSocket, mDisplay.getWidth(), mDisplay.getHeight());
                break;

            // The room needs a password; the dialog's Done button sends the check, which answers
            // with 30, 21 or 11.
            case 20:
                if (mProgressStatus == PROGRESS_STATUS_NONE) {
                    mConnectedSocket.close();
                    break;
                }
                showPasswordDialog();
                break;

            // Wrong password: the dialog is shown again with a toast, and the download progress is
            // left running.
            case 21:
                showPasswordDialog();

                String errorMessage = getResources().getString(R.string.bc_err_different_password);
                errorMessage += "\n";
                errorMessage += getResources().getString(R.string.bc_msg_retry_password);
                Toast.makeText(BroadcastActivity.this, errorMessage, Toast.LENGTH_SHORT).show();
                break;

            // File received. msg.obj holds the local path, or null on failure.
            case 31:
                if (mProgressStatus == PROGRESS_STATUS_NONE) {
                    mConnectedSocket.close();
                    break;
                }

                stopProgress();

                if (msg.obj == null) {
                    String errMsg = getResources().getString(R.string.bc_err_download_fail);
                    Toast.makeText(BroadcastActivity.this, errMsg, Toast.LENGTH_SHORT).show();
                    // Returns instead of breaking, so the Wi-Fi response check at the end of the
                    // method is skipped for this message.
                    return;
                }

                // Opens the file in broadcast mode without keeping the viewer in history. Its
                // return comes back as request 4200 in onActivityResult, which may fetch the next
                // file.
                Intent intent = new Intent(BroadcastActivity.this, OfficeLauncherActivity.class);
                intent.putExtra("INTCMD", 0);
                intent.putExtra("key_filename", msg.obj.toString());
                intent.putExtra("key_broadcast_mode", true);
                intent.setFlags(Intent.FLAG_ACTIVITY_NO_HISTORY);
                startActivityForResult(intent, 4200);
                break;

            // Any connection or protocol failure: the progress is closed and an OK-only alert is
            // shown.
            case 11:
                stopProgress();

                int type = CMModelDefine.I.DIALOG_THEME();
                AlertDialog.Builder alertDlg = new AlertDialog.Builder(BroadcastActivity.this, type);

                alertDlg.setTitle(R.string.bc_title_network);
                alertDlg.setMessage(R.string.bc_err_connection_fail);
                alertDlg.setPositiveButton(R.string.cm_btn_ok, new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int whichButton) {
                    }
                }).create();
                alertDlg.show();
                break;

            default:
                break;
            }

            // Runs after every message. Once enough Wi-Fi replies have been counted, the counter
            // resets, and only an active Wi-Fi search is ended; a modal dialog shown at that
            // moment is left alone.
            if (mWiFiResponseCount >= mWiFiResponseTotal) {
                mWiFiResponseCount = 0;

                if (mProgressDialogId == DIALOG_ID_FIND_WIFI) {
                    stopProgress();
                }
            }
        }
    };

    /**
     * Builds and shows the room password prompt, titled with mRoomTitle, on top of the download
     * progress dialog that is already showing.
     */
    private void showPasswordDialog() {
        View passwordView = LayoutInflater.from(this).inflate(R.layout.bc_input_password_dialog, null);
        final EditText passwordEdit = (EditText)passwordView.findViewById(R.id.bc_popup_password_text);

        AlertDialog.Builder builder = new AlertDialog.Builder(this, CMModelDefine.I.DIALOG_THEME());

        builder.setView(passwordView);

        // The check goes over the socket, so it runs off the UI thread. It uses mPassword, which
        // the text watcher below keeps up to date.
        builder.setPositiveButton(R.string.cm_btn_done, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                Thread t = new Thread() {
                    public void run() {
                        int result = ClientCommandManager.getInstance().checkBroadcastPassword(mConnectedSocket, mPassword);
                        // Success goes on to 30, a rejected password goes to 21, and any other
                        // result is treated as a connection failure (11).
                        if (result == ClientCommandManager.RESULT_SUCCESS) {
                            mBroadcastHandler.sendEmptyMessage(30);
                        } else {
                            if (result == ClientCommandManager.RESULT_FAIL_PASSWORD) {
                                mBroadcastHandler.sendEmptyMessage(21);
                            } else {
                                mBroadcastHandler.sendEmptyMessage(11);
                            }
                        }
                    }
                };
                t.start();
            }
        });

        // Cancel, back or an outside touch all call stopProgress, which closes the download dialog
        // and sets the status to NONE.
        builder.setNegativeButton(R.string.cm_btn_cancel, new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {
                stopProgress();
            }
        });

        builder.setCancelable(true);

        builder.setOnCancelListener(new DialogInterface.OnCancelListener() {

            @Override
            public void onCancel(DialogInterface dialog) {
                stopProgress();
            }
        });

        builder.setTitle(mRoomTitle);

        mPasswordDialog = builder.create();
        mPasswordDialog.setMessage(getResources().getString(R.string.bc_msg_input_password));
        mPasswordDialog.show();

        // The soft keyboard is requested for the password field 150 ms after the dialog is shown,
        // not at once.
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
                imm.showSoftInput(passwordEdit, InputMethodManager.SHOW_IMPLICIT);
            }
        }, 150);

        // AlertDialog buttons exist only after show(), so this must come after
        // mPasswordDialog.show(). Done stays disabled until something is typed.
        mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);

        passwordEdit.addTextChangedListener(new TextWatcher() {

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Takes the text on every edit, so an emptied field disables Done again.
                mPassword = s.toString();

                if (mPassword != null && mPassword.length() != 0) {
                    mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(true);
                } else {
                    mPasswordDialog.getButton(DialogInterface.BUTTON_POSITIVE).setEnabled(false);
                }
            }

            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    /**
     * Reads the launch extras, wires the views and registers the Bluetooth receiver, then starts
     * on the Wi-Fi tab, which starts a search when Wi-Fi is connected.
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.bc_select_broadcast_type_view);

        m_strCurrentPath = getIntent().getStringExtra("key_current_folder");
        m_nStorageType = getIntent().getIntExtra("key_storage_type", 1);
        m_nServiceType = getIntent().getIntExtra("key_service_type", -1);
        m_strAccountId = getIntent().getStringExtra("key_account_id");
        m_strFolderId = getIntent().getStringExtra("key_file_id");

        m_nLocaleCode = Utils.getCurrentLocaleType(getResources());

        // The window and Wi-Fi services are fetched once here; the Wi-Fi manager is handed to each
        // new search thread.
        mDisplay = ((WindowManager) this.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay();
        mWiFiManager = (WifiManager) this.getSystemService(Context.WIFI_SERVICE);

        mListLayout = (LinearLayout) findViewById(R.id.bc_list);
        mNotConnectedLayout = (LinearLayout) findViewById(R.id.bc_not_connected);
        mLayoutTitle = (LinearLayout) findViewById(R.id.cm_title_bar);
        mLayoutButton = (LinearLayout) findViewById(R.id.bc_ll_button);

        TextView titleTextView = (TextView) findViewById(R.id.cm_title_text);

        titleTextView.setText(R.string.bc_title_broadcast);
        titleTextView.setPadding(Utils.dipToPixel(this, 13), 0, 0, 0);

        mFindProgress = (ProgressBar)findViewById(R.id.cm_title_progress);
        mFindProgress.setVisibility(View.GONE);

        mRefreshButton = (ImageButton) findViewById(R.id.title_menu_refresh);
        mRefreshButton.setVisibility(View.GONE);
        // Long press on a title-bar button shows a tooltip rather than acting.
        mRefreshButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRefreshButton, R.string.bc_tooltip_refresh);
                return true;
            }
        });

        mRoomButton = (ImageButton) findViewById(R.id.title_menu_room);
        mRoomButton.setVisibility(View.VISIBLE);
        mRoomButton.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View view) {
                Utils.showActionBarToolTip(BroadcastActivity.this, mLayoutTitle, mRoomButton, R.string.bc_tooltip_create_room);
                return true;
            }
        });

        mWiFiButton = (Button) findViewById(R.id.bc_wifi_selection_button);

        // China builds use a different Wi-Fi label; onLocaleChanged repeats this choice.
        if ( CMModelDefine.isChina() )
            mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
        else
            mWiFiButton.setText(R.string.bc_network_mode_wifi);

        mBluetoothButton = (Button) findViewById(R.id.bc_bluetooth_selection_button);
        mSettingButton = (Button) findViewById(R.id.bc_setting_button);

        mWiFiList = new ArrayList<BroadcastData>();
        mBluetoothList = new ArrayList<BroadcastData>();

        // mNetworkType is still its default 0 here, so the adapter starts on the Wi-Fi list.
        // setNetworkType at the end of onCreate sets it again.
        mBroadcastListAdapter = new BroadcastListAdapter(this, mWiFiList, mNetworkType);

        mBroadcastListView = (ListView) findViewById(R.id.bc_list_view);
        mBroadcastListView.setOnItemClickListener(mItemClickListener);
        mBroadcastListView.setAdapter(mBroadcastListAdapter);
        mBroadcastEmptyView = (TextView) findViewById(R.id.bc_empty_text);

        mListLayout.setVisibility(View.VISIBLE);
        mNotConnectedLayout.setVisibility(View.GONE);

        mBroadcastListView.setVisibility(View.VISIBLE);
        mBroadcastEmptyView.setVisibility(View.GONE);

        // When the Bluetooth state check returns 0, the button row is hidden. onOrientationChanged
        // then skips resizing it.
        if( BluetoothManager.checkBluetoothState() == 0 ) {
            mLayoutButton.setVisibility(View.GONE);
        }

        // Registered for the activity's whole life and unregistered in onDestroy, so Bluetooth
        // results and the end of discovery are received even while another tab is shown.
        IntentFilter filter = new IntentFilter();
        filter.addAction(BluetoothDevice.ACTION_FOUND);
        filter.addAction(BluetoothAdapter.ACTION_DISCOVERY_FINISHED);
        this.registerReceiver(mReceiver, filter);

        // Layout heights are set before setNetworkType(0), which may change visibility and start
        // the first search.
        onOrientationChanged();
        setNetworkType(0);
    }

    /**
     * Gets Bluetooth discovery results. Desktops and laptops are dropped; phone classes are tagged
     * 1 and all other devices 2 in the BroadcastData.
     */
    private final BroadcastReceiver mReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            String action = intent.getAction();
            BroadcastData item;

            if (BluetoothDevice.ACTION_FOUND.equals(action)){
                BluetoothDevice device = intent.getParcelableExtra(BluetoothDevice.EXTRA_DEVICE);
                int deviceClass = device.getBluetoothClass().getDeviceClass();

                if (deviceClass == BluetoothClass.Device.COMPUTER_DESKTOP || deviceClass == BluetoothClass.Device.COMPUTER_LAPTOP) {
                    return;
                }

                if ( deviceClass == BluetoothClass.Device.PHONE_CELLULAR
                  || deviceClass == BluetoothClass.Device.PHONE_CORDLESS
                  || deviceClass == BluetoothClass.Device.PHONE_ISDN
                       || deviceClass == BluetoothClass.Device.PHONE_MODEM_OR_GATEWAY
                       || deviceClass == BluetoothClass.Device.PHONE_SMART
                       || deviceClass == BluetoothClass.Device.PHONE_UNCATEGORIZED )
                    item = new BroadcastData(device.getAddress(), 1, device.getName());
                else
                    item = new BroadcastData(device.getAddress(), 2, device.getName());
                
                // Unlike the handler, this adds devices without checking mProgressStatus, so a
                // device found after the search was stopped is still listed.
                mBluetoothList.add(item);
                mBroadcastListAdapter.notifyDataSetChanged();
            } else if (BluetoothAdapter.ACTION_DISCOVERY_FINISHED.equals(action) ) {
                if(mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH) {
                    stopProgress();
                }
            }
        }
    };

    /**
     * Leaving the screen stops any search or modal progress and closes the password prompt. The
     * progress status is then NONE, so pending connection messages close their socket.
     */
    @Override
    public void onPause () {
        super.onPause();
        stopProgress();
        if (mPasswordDialog != null && mPasswordDialog.isShowing()) {
            mPasswordDialog.dismiss();
        }
    }

    /**
     * Drawables are unbound from the root before and after super.onDestroy. The receiver
     * registered in onCreate is released here.
     */
    @Override
    protected void onDestroy () {
        if ( mListLayout != null ) {
            Utils.unbindDrawables(mListLayout.getRootView());
        }

        super.onDestroy();

        stopProgress();

        this.unregisterReceiver(mReceiver);

        Utils.unbindDrawables(findViewById(R.id.bc_root_view));
    }

    /**
     * The activity handles locale and orientation changes itself; each handler runs only when its
     * value actually changed.
     */
    @Override
    public void onConfigurationChanged(Configuration newConfig) {
        int nLocale = Utils.getLocaleType(newConfig.locale);

        if (m_nLocaleCode != nLocale) {
            m_nLocaleCode = nLocale;
            onLocaleChanged();
        }

        if (m_nOrientation != newConfig.orientation) {
            this.onOrientationChanged();
        }

        super.onConfigurationChanged(newConfig);
    }

    /**
     * Each request code maps to a screen launched from here; on return the list is refreshed,
     * another file is fetched or the created room is opened.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        switch (requestCode) {
        // Back from system settings: the connection is checked again, and a search starts only if
        // the network is now connected.
        case 4196:
        case 4197:
            if (checkNetworkStatus()) {
                findNetworkServer();
            }
            break;

        // Back from the viewer. If the client session is paused, the next broadcast file is
        // fetched on a worker thread, which reports through message 31 and opens the viewer again.
        // Otherwise the room list is searched again.
        case 4200:
            if (ClientCommandManager.getInstance().isPause()) {
                startProgress(DIALOG_ID_DOWNLOAD);

                Thread t = new Thread() {
                    public void run() {
                        ClientCommandManager.getInstance().recvBroadcastFile(mBroadcastHandler);
                    }
                };
                t.start();
            } else {
                if (checkNetworkStatus()) {
                    findNetworkServer();
                }
            }
            break;

        // Back from CreateRoomActivity with the chosen file. It is added to the recent list only
        // when its directory is savable, then opened as the broadcast master.
        case 4199:
            if (resultCode == Activity.RESULT_OK) {
                String filePath = data.getStringExtra("key_broadcast_file_path");

                if (filePath != null && filePath.length() != 0) {
                    if(FileUtils.isSavableDirectory(filePath)) {
                        RecentFileManager.getInstance().InsertFileInfoToDB(this, filePath);
                    }

                    Intent intent = new Intent(this, OfficeLauncherActivity.class);
                    intent.putExtra("INTCMD", 0);
                    intent.putExtra("key_filename", filePath);
                    intent.putExtra("key_broadcast_mode", true);
                    intent.putExtra("key_broadcast_master", true);
                    startActivity(intent);
                }
            }
            break;

        // Back from the Bluetooth enable request: closes the enabling dialog, then searches if
        // Bluetooth is now usable.
        case 4216:
            stopProgress();
            if (checkNetworkStatus()) {
                findNetworkServer();
            }
            break;

        default:
            break;
        }
    }

    /**
     * Handles clicks on the tab, settings, refresh and room buttons, keyed by view id. Each path
     * stops the current progress first so only one search or dialog is active.
     */
    public void onButtonClick(View target) {
        if (target.getId() == R.id.bc_wifi_selection_button) {
            if (mNetworkType != 0) {
                stopProgress();
                // The adapter is pointed at the list here with type 0; setNetworkType then sets it
                // again with the matching type.
                mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
                setNetworkType(0);
            }
        } else if (target.getId() == R.id.bc_bluetooth_selection_button) {
            if (mNetworkType != 1) {
                stopProgress();
                mBroadcastListAdapter.setNetworkType(mBluetoothList, 0);
                setNetworkType(1);
            }
        } else if (target.getId() == R.id.bc_setting_button) {
            stopProgress();

            switch (mNetworkType){
            case 0:
                try{
                    startActivityForResult(new Intent(Settings.ACTION_WIFI_SETTINGS), 4196);
                } catch (ActivityNotFoundException e) {
                }
                break;

            case 1:
                // A dialog is shown only when an enable request was started; its result returns as
                // 4216.
                if(BluetoothManager.setEnableBluetooth(this, 4216)) {
                    startProgress(DIALOG_ID_ENABLE_BLUETOOTH);
                }
                break;

            default:
                break;
            }
        } else if (target.getId() == R.id.title_menu_refresh) {
            stopProgress();
            if (checkNetworkStatus()) {
                findNetworkServer();
            } else {
                showNotConnectedLayout(false);
            }
        } else if (target.getId() == R.id.title_menu_room) {
            stopProgress();

            // Storage and path are always forwarded; service, account and folder ids only when a
            // service type was given. The result returns as 4199.
            Intent intent = new Intent(this, CreateRoomActivity.class);
            intent.putExtra("key_storage_type", m_nStorageType);
            intent.putExtra("key_current_folder", m_strCurrentPath);
            if (m_nServiceType > -1) {
                intent.putExtra("key_service_type", m_nServiceType);
                intent.putExtra("key_account_id", m_strAccountId);
                intent.putExtra("key_file_id", m_strFolderId);
            }
            startActivityForResult(intent, 4199);
        }
    }

    /**
     * Switches the tab: updates the button selection, points the adapter at that tab's list, then
     * either searches or shows the list or the empty text for what is already held.
     */
    private void setNetworkType(int type) {
        mNetworkType = type;

        switch (mNetworkType) {
        case 0:
            mWiFiButton.setSelected(true);
            mBluetoothButton.setSelected(false);

            mBroadcastListAdapter.setNetworkType(mWiFiList, 0);
            mBroadcastListAdapter.notifyDataSetChanged();

            if (checkNetworkStatus()) {
                findNetworkServer();
            } else {
                if (mWiFiList.size() == 0) {
                    showEmptyLayout(true);
                } else {
                    showEmptyLayout(false);
                }
            }
            break;

        case 1:
            mWiFiButton.setSelected(false);
            mBluetoothButton.setSelected(true);

            mBroadcastListAdapter.setNetworkType(mBluetoothList, 1);
            mBroadcastListAdapter.notifyDataSetChanged();

            if (checkNetworkStatus()) {
                findNetworkServer();
            } else {
                if (mBluetoothList.size() == 0) {
                    showEmptyLayout(true);
                } else {
                    showEmptyLayout(false);
                }
            }
            break;

        default:
            break;
        }
    }

    /**
     * Starts the search for the current tab; any type other than 0 or 1 does nothing.
     */
    private void findNetworkServer() {
        switch (mNetworkType) {
        case 0:
            findWiFiServer();
            break;
        case 1:
            findBluetoothDevice();
            break;

        default:
            break;
        }
    }

    /**
     * Each search starts from an empty list and a zero reply count. The thread posts results to
     * mBroadcastHandler, and the search ends in stopProgress, either when the replies are all
     * counted or when the user stops it.
     */
    private void findWiFiServer() {
        if (!mIsFindWiFi) {
            mIsFindWiFi = true;
            mWiFiList.clear();
            mBroadcastListAdapter.notifyDataSetChanged();

            showEmptyLayout(false);

            mWiFiResponseCount = 0;

            mWiFIFindServerThread = new WiFiFindServerThread(mBroadcastHandler, mWiFiManager);
            mWiFIFindServerThread.start();

            startProgress(DIALOG_ID_FIND_WIFI);
        }
    }

    /**
     * Results come through mReceiver; the search ends on ACTION_DISCOVERY_FINISHED, a user stop or
     * an item click.
     */
    private void findBluetoothDevice() {
        if(!mIsFindBluetooth) {
            mIsFindBluetooth = true;
            mBluetoothList.clear();
            mBroadcastListAdapter.notifyDataSetChanged();

            showEmptyLayout(false);

            BluetoothManager.startDiscovery();
            startProgress(DIALOG_ID_FIND_BLUETOOTH);
        }
    }

    /**
     * Switches between the list and the empty text, and picks the empty message for the current
     * tab.
     */
    private void showEmptyLayout(boolean isEmpty) {
        if ( isEmpty ) {
            mBroadcastListView.setVisibility(View.GONE);
            mBroadcastEmptyView.setVisibility(View.VISIBLE);

            switch (mNetworkType) {
            case 0:
                mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
                break;

            case 1:
                mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);
                break;

            default:
                break;
            }
        } else {
            mBroadcastListView.setVisibility(View.VISIBLE);
            mBroadcastEmptyView.setVisibility(View.GONE);
        }
    }

    /**
     * A true argument shows the list and refresh button; false replaces them with a tab-specific
     * not-connected message.
     */
    private void showNotConnectedLayout(boolean isConnected) {
        if ( isConnected ) {
            mListLayout.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.VISIBLE);
            mNotConnectedLayout.setVisibility(View.GONE);
        } else {
            mListLayout.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.GONE);
            mNotConnectedLayout.setVisibility(View.VISIBLE);

            TextView notConnectedTextView = (TextView) findViewById(R.id.bc_not_connected_text);
            switch (mNetworkType) {
            case 0:
                if ( CMModelDefine.isChina() )
                    notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected_china);
                else
                    notConnectedTextView.setText(R.string.bc_msg_wifi_not_connected);
                break;

            case 1:
                notConnectedTextView.setText(R.string.bc_msg_bluetooth_not_connected);
                break;

            default:
                break;
            }
        }
    }

    /**
     * Returns false for an unknown type. As a side effect it shows either the list or the
     * not-connected message.
     */
    private boolean checkNetworkStatus() {
        boolean isConnected = false;
        switch (mNetworkType) {
        case 0:
            isConnected = checkWiFiStatus();
            break;
        case 1:
            isConnected = checkBluetoothStatus();
            break;

        default:
            break;
        }

        return isConnected;
    }

    private boolean checkWiFiStatus() {
        boolean isConnected = Utils.isWiFiConnected(this);
        showNotConnectedLayout(isConnected);
        return isConnected;
    }

    /**
     * Only state 2 counts as usable; 0, 1 and any other value leave it false.
     */
    private boolean checkBluetoothStatus() {
        boolean isConnected = false;
        switch (BluetoothManager.checkBluetoothState()) {
        case 0:
        case 1:
            isConnected = false;
            break;

        case 2:
            isConnected = true;
            break;

        default:
            break;
        }

        showNotConnectedLayout(isConnected);

        return isConnected;
    }
    
    /**
     * The position indexes whichever list the current tab shows. Items without access info are
     * ignored.
     */
    private AdapterView.OnItemClickListener mItemClickListener = new AdapterView.OnItemClickListener() {
        @Override
        public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
            CMLog.d(TAG, "BroadcastListItem(" + Integer.toString(position) + "): Clicked");

            mSelectedItem = position;
            
            switch (mNetworkType) {
            case 0:
                mAccessInfo = mWiFiList.get(mSelectedItem).getAccessInfo();

                if (mAccessInfo != null) {
                    // Stopping first ends any search spinner; starting DOWNLOAD then sets the
                    // status to START, so the connection messages that follow are handled, not
                    // dropped.
                    stopProgress();
                    startProgress(DIALOG_ID_DOWNLOAD);
                    ClientCommandManager.getInstance().connectSocket(0,
                                                                     mAccessInfo,
                                                                     mBroadcastHandler);
                }
                break;

            case 1:
                // Discovery is cancelled before connecting; this also stops further ACTION_FOUND
                // results for this search.
                BluetoothManager.cancelDiscovery();
                mAccessInfo = mBluetoothList.get(mSelectedItem).getAccessInfo();

                if (mAccessInfo != null) {
                    stopProgress();
                    startProgress(DIALOG_ID_DOWNLOAD);
                    ClientCommandManager.getInstance().connectSocket(1,
                                                                     mAccessInfo,
                                                                     mBroadcastHandler);
                }
                break;

            default:
                break;
            }
        }
    };

    /**
     * Reloads every fixed label from resources after a locale change, because views keep the text
     * set before the change.
     */
    private void onLocaleChanged() {
        if ( CMModelDefine.isChina() )
            mWiFiButton.setText(R.string.bc_network_mode_wifi_china);
        else
            mWiFiButton.setText(R.string.bc_network_mode_wifi);
        
        mBluetoothButton.setText(R.string.bc_network_mode_bluetooth);
        mSettingButton.setText(R.string.cm_btn_setting);

        if (mNetworkType == 0)
            mBroadcastEmptyView.setText(R.string.bc_msg_wifi_empty);
        else if (mNetworkType == 1)
            mBroadcastEmptyView.setText(R.string.bc_msg_bluetooth_empty);

        TextView titleTextView = (TextView) findViewById(R.id.cm_title_text);
        titleTextView.setText(R.string.bc_title_broadcast);
    }

    /**
     * Stores the new orientation so onConfigurationChanged can detect the next change. It sets the
     * title bar, and the button row when it is visible, to 48 dp high in portrait or 40 dp
     * otherwise.
     */
    private void onOrientationChanged() {
        m_nOrientation = getResources().getConfiguration().orientation;
        Utils.setScreenMode(getWindow(), m_nOrientation);

        int height = 0;

        if (m_nOrientation == Configuration.ORIENTATION_PORTRAIT) {
            height = Utils.dipToPixel(this, 48);

            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mLayoutTitle.getLayoutParams();
            layoutParam.height = height;
            mLayoutTitle.setLayoutParams(layoutParam);

            if (mLayoutButton.getVisibility() == View.VISIBLE) {
                layoutParam = (LinearLayout.LayoutParams) mLayoutButton.getLayoutParams();
                layoutParam.height = height;
                mLayoutButton.setLayoutParams(layoutParam);
            }
        } else {
            height = Utils.dipToPixel(this, 40);

            LinearLayout.LayoutParams layoutParam = (LinearLayout.LayoutParams) mLayoutTitle.getLayoutParams();
            layoutParam.height = height;
            mLayoutTitle.setLayoutParams(layoutParam);

            if (mLayoutButton.getVisibility() == View.VISIBLE) {
                layoutParam = (LinearLayout.LayoutParams) mLayoutButton.getLayoutParams();
                layoutParam.height = height;
                mLayoutButton.setLayoutParams(layoutParam);
            }
        }
    }

    /**
     * Search ids show the title-bar spinner, and tapping the spinner stops the search. DOWNLOAD,
     * CONNECT and ENABLE_BLUETOOTH build a modal dialog with a Cancel button. Any other id records
     * the id but shows nothing.
     */
    private void startProgress(int dialogId) {
        String strTitle = null;
        String strMessage = null;

        if(dialogId == DIALOG_ID_FIND_WIFI || dialogId == DIALOG_ID_FIND_BLUETOOTH) {
            mFindProgress.setVisibility(View.VISIBLE);
            mRefreshButton.setVisibility(View.GONE);
            mProgressDialogId = dialogId;
            mProgressStatus = PROGRESS_STATUS_START;
            mFindProgress.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    stopProgress();
                }
            });
        } else {
            mProgressDialogId = dialogId;

            switch (dialogId) {
            case DIALOG_ID_ENABLE_BLUETOOTH:
                strTitle = getString(R.string.bc_network_mode_bluetooth);
                strMessage = getString(R.string.bc_msg_progress_bluetooth_on);
                break;

            case DIALOG_ID_DOWNLOAD:
                strTitle = getString(R.string.bc_title_progress_download);
                strMessage = getString(R.string.bc_msg_progress_download);
                break;

            case DIALOG_ID_CONNECT:
                strTitle = getString(R.string.bc_title_progress_connect);
                strMessage = getString(R.string.bc_msg_progress_connect);
                break;

            default:
                return;
            }

            mProgressDialog = new ProgressDialog(this, CMModelDefine.I.DIALOG_THEME());
            mProgressDialog.setTitle(strTitle);
            mProgressDialog.setMessage(strMessage);
            mProgressDialog.setCanceledOnTouchOutside(false);
            // Cancel does not stop network work; it sets the status to NONE so that handler steps
            // still pending close the socket.
            mProgressDialog.setButton(DialogInterface.BUTTON_NEUTRAL, getString(R.string.cm_btn_cancel), new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                    mProgressDialog = null;
                    mProgressStatus = PROGRESS_STATUS_NONE;
                }
            });

            mProgressDialog.setOnCancelListener(new DialogInterface.OnCancelListener() {
                public void onCancel(DialogInterface dialog) {
                    mProgressDialog = null;
                    mProgressStatus = PROGRESS_STATUS_NONE;
                }
            });
            mProgressStatus = PROGRESS_STATUS_START;
            mProgressDialog.show();
        }
    }

    /**
     * Undoes whichever indicator is active. A search also stops its thread or discovery, clears
     * its guard flag and shows the empty text if nothing was found. It can be called when nothing
     * is active; it then just resets the id and status.
     */
    private void stopProgress() {
        if(mProgressDialogId == DIALOG_ID_FIND_WIFI || mProgressDialogId == DIALOG_ID_FIND_BLUETOOTH) {
            mFindProgress.setVisibility(View.GONE);
            mRefreshButton.setVisibility(View.VISIBLE);

            switch(mProgressDialogId){
                case DIALOG_ID_FIND_WIFI:
                    if ( mWiFIFindServerThread != null ) {
                        mWiFIFindServerThread.stopThread();
                        mWiFIFindServerThread = null;
                    }

                    // The adapter count is that of the list now shown, which is the list of the
                    // search being stopped.
                    if (mBroadcastListAdapter.getCount() == 0) {
                        showEmptyLayout(true);
                    }

                    mIsFindWiFi = false;
                    break;
                case DIALOG_ID_FIND_BLUETOOTH:
                    BluetoothManager.cancelDiscovery();

                    if( mBroadcastListAdapter.getCount() == 0 ) {
                        showEmptyLayout(true);
                    }

                    mIsFindBluetooth = false;
                    break;
            }

            mProgressDialogId = DIALOG_ID_NONE;
            mProgressStatus = PROGRESS_STATUS_NONE;
        } else {
            if ( mProgressDialog != null && mProgressDialog.isShowing() ) {
                mProgressDialog.dismiss();
            }

            mProgressDialog = null;
            mProgressDialogId = DIALOG_ID_NONE;
            mProgressStatus = PROGRESS_STATUS_NONE;
        }
    }
}
