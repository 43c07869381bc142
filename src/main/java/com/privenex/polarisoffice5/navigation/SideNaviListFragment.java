/*
 * Builds and runs the side navigation list. fill() rebuilds the rows in this order: a browser
 * header, the host activity's SD card entries, selected cloud accounts, then the types, favorite
 * and optional broadcast headers. Tapping a row either hides navigation, when the host already
 * shows that place, or hands a list type and location back to the host as result 4096 and finishes
 * it. Long-pressing a cloud account opens a popup with drag and delete; the list view's remove and
 * drop callbacks reorder the adapter. setStorage saves the cloud order as "cloud:nickname" strings
 * under preference keys 100 to 124, and getStorage reads them back.
 */
package com.privenex.polarisoffice5.navigation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Toast;

import com.privenex.common.config.RuntimeConfig;
import com.privenex.common.define.CMModelDefine;
import com.privenex.common.util.Utils;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.file.FileBaseActivity;
import com.privenex.filemanager.file.FileListItem;
import com.privenex.filemanager.manager.StoragePathManager;
import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.porting.DeviceConfig;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.filemanager.webstorage.objects.WebAccountListItem;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.account.AddAccountActivity;
import com.privenex.polarisoffice5.browser.OfficeFileBrowser;
import com.privenex.polarisoffice5.dialog.FileActionBarAdapter;
import com.privenex.polarisoffice5.dialog.FileActionBarItem;
import com.privenex.polarisoffice5.dialog.FileManagerDialog;
import com.privenex.polarisoffice5.navigation.lib.SlidingMenu;

import java.util.ArrayList;

public class SideNaviListFragment extends Fragment implements SideNaviListView.DropListener, SideNaviListView.RemoveListener, SideNaviListView.DropFailListener {

    /**
     * Both widths are in dip. showCloudPopup converts them to pixels and uses their difference to
     * shift the cloud popup to the left of the add icon.
     */
    private float TITLE_BUTTON_WIDTH = 48f;
    private float CLOUD_POPUP_WIDTH = 169f;

    /**
     * Pixel height chosen from screen density by getStatusBarSize, or 0 in landscape when the
     * landscape indicator is off. It is added to the context popup's y position, and a value of 0
     * is passed to the drag start as a hidden status bar.
     */
    private int m_nStatusBarHeight;
    private int m_nOrientation;
    
    /**
     * Set by the two-argument constructor, or from getActivity() in onActivityCreated when still
     * null. fill() casts the activity to FileBaseActivity without checking its type.
     */
    private Activity m_aActivity;
    private Context m_cContext;

    private ImageView m_ivAdd;
    private SideNaviListView m_lvNaviList;
    private SideNaviAdapter m_oNaviAdapter;
    private FileActionBarAdapter m_oActionAdapter;
    /**
     * Rows built by fill(). The click and long-click handlers look rows up here by list position.
     */
    private ArrayList<SideNaviItem> m_oItemList = new ArrayList<SideNaviItem>();
    /**
     * Row view that was long-pressed; dropFail and remove clear its selected state.
     */
    private View m_vSelectedList;
    private SlidingMenu m_oSlideMenu;

    private ArrayList<FileListItem> m_oSDCardList = null;

    /**
     * Holds the item taken out of the adapter in remove() until drop() inserts it again.
     */
    private SideNaviItem m_oDragData;
    private SideNaviItem m_oDeleteItem = null;

    /**
     * One slot for each preference key from 100 to 124, each null or "cloudName:nickname". fill()
     * stops reading at the first null slot.
     */
    private ArrayList<String> m_oStorageItem = null;

    /**
     * Account matched for deletion by the delete button; onRemoveAccount deletes it from the
     * database and logs it out.
     */
    private WebAccountListItem m_oRemoveItem = null;

    /**
     * Position of the long-pressed row. It is the drag start index and the row that
     * onRemoveAccount removes.
     */
    private int m_nDragIndex;

    private FileManagerDialog m_oFileDialog = null;
    /**
     * The single open popup (context or cloud), or null. The dismiss listener and
     * dismissPopupWindow reset it.
     */
    private PopupWindow m_oMenuPopup = null;

    /**
     * m_bAccountAdd makes the next fill() append the newest cloud account. m_bChange makes fill()
     * end with setStorage. fill() clears each flag when it acts on it.
     */
    private boolean m_bAccountAdd = false;
    private boolean m_bChange = false;
    /**
     * Set by the touch listener on a leftward swipe. The item click that ends that gesture is
     * swallowed.
     */
    private boolean m_bNaviHiding = false;
    
    /**
     * Used to run fill() after the current callback returns, so the rebuild follows the account
     * removal.
     */
    private Handler m_oHandler = new Handler();
    
	private AdapterView.OnItemClickListener m_oItemClickListener = new AdapterView.OnItemClickListener() {
		@Override
		public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
			
			// A leftward swipe was seen during this touch, so the click is ignored rather than
			// opening a row, and the flag is cleared.
			if ( m_bNaviHiding == true ) {
				m_bNaviHiding = false;
				return;
			}
			
			SideNaviItem item = m_oItemList.get(position);
			Intent intent = new Intent();
			int serviceType = 0;
			String accountName = null;
			String tempPath = null;

			// Row 0 is the browser header. With clouds enabled, it opens the add-account popup
			// when packages or web storage configs exist. It does nothing when the device cloud
			// already has an account and is the only configured service, for example when
			// WSConfigDataList has size 1.
			if ( position == 0 ) {
				// Kept so the popup can anchor to the icon and the dismiss listener can clear its
				// highlight.
				m_ivAdd = m_oNaviAdapter.getAddIcon();
				if ( CMModelDefine.HOME.USE_CLOUDS() == true ) {
					if (((MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty()) || WebStorageAPI.WSConfigDataList.isEmpty() == false))  {
						if (DeviceConfig.DeviceCloud.useDeviceCloud() == true && DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null && WebStorageAPI.WSConfigDataList.size() == 1)
							return;
						showCloudPopup();
					} else {
						Toast.makeText(m_cContext, m_cContext.getString(R.string.fm_err_webstorage_empty), Toast.LENGTH_SHORT).show();
					}
				}
				return;
			}

			// Holds remembered paths, looked up by account name for local rows and by
			// "WSName<>accountName" for cloud rows.
			StoragePathManager m_spManager = StoragePathManager.getInstance();
			String tmpKey = null;
    	
			switch ( item.m_nTitleId )
			{
				case R.string.po_title_browser :
					// If the host already shows a path under this storage, only hide the
					// navigation.
					if ( m_aActivity instanceof FileBaseActivity == true ) {
						FileBaseActivity base = (FileBaseActivity) m_aActivity;
						if ( base.getCurPath().startsWith(item.m_strPath) == true ) {
							base.hideNavigation();
							break;
						}
					}
					
					// Reopen the storage at its remembered path, falling back to the storage root
					// path.
					String sPath = m_spManager.getStoragePath(item.m_strAccountName);
					if ( sPath == null ) {
						sPath = item.m_strPath;
					}
    	    	
					intent.putExtra("key_list_type", 1);
					intent.putExtra("key_file_path", sPath);

					m_aActivity.setResult(4096, intent);
					m_aActivity.finish();
                    break;
                    
                case R.string.po_title_types :
            		intent.putExtra("key_list_type", 4);
            		m_aActivity.setResult(4096, intent);
            		m_aActivity.finish();
                    break;
    
                case R.string.po_title_favorite :
            		intent.putExtra("key_list_type", 5);
            		m_aActivity.setResult(4096, intent);
            		m_aActivity.finish();
                    break;
                    
                // Passes the current folder. For non-local storage it also passes the service
                // type, account id and current file id.
                case R.string.po_title_broadcast :
                	tempPath = null;
                	if ( m_aActivity instanceof OfficeFileBrowser == true ) {
                		OfficeFileBrowser p = (OfficeFileBrowser) m_aActivity;
                		tempPath = p.getCurPath();
                		
                		if ( !p.isLocalStorage() ) {
                			intent.putExtra("key_storage_type", 2); 
                			intent.putExtra("key_service_type", p.getServiceType());
                			intent.putExtra("key_account_id", p.getStorageId());
                			intent.putExtra("key_file_id", p.getCurFileId());
                		}
                	}
                	
            		intent.putExtra("key_current_folder", tempPath);
            		intent.putExtra("key_list_type", 7);
            		m_aActivity.setResult(4096, intent);
            		m_aActivity.finish();
                	break;

                default :
                	// Cloud account row: if the host already shows the same service type and
                	// account, only hide the navigation.
                	if ( m_aActivity instanceof FileBaseActivity == true ) {
                		FileBaseActivity base = (FileBaseActivity) m_aActivity;
                		serviceType = base.getServiceType();
                		accountName = base.getStorageId();
                		if ( serviceType == item.m_nServiceType && accountName.equals(item.m_strAccountName) ) {
                			base.hideNavigation();
                			break;
                		}
                	}
                	
            		// The stored value is split at its first "<>" into a path and a file id. For
            		// example, "/Docs<>abc" gives path "/Docs" and file id "abc".
            		tmpKey = WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSName;
            		tmpKey += "<>" + item.m_strAccountName;
            		tmpKey = m_spManager.getStoragePath(tmpKey);

            		if ( tmpKey != null ) {
            			int nIndex = tmpKey.indexOf("<>");
        				String fileId = tmpKey.substring(nIndex + 2);
            			tmpKey = tmpKey.substring(0,  nIndex);
            			intent.putExtra("key_storage_path", tmpKey);
            			intent.putExtra("key_file_id", fileId);
            		}
            		
    				intent.putExtra("key_list_type", 2);
            		intent.putExtra("key_account_id", item.m_strAccountName);
            		intent.putExtra("key_service_type", item.m_nServiceType);
                    m_aActivity.setResult(4096, intent);
                    m_aActivity.finish();
                    
                    break;
			}
            
		}
	};

	private AdapterView.OnItemLongClickListener m_oItemLongClickListener = new AdapterView.OnItemLongClickListener() {
		@Override
		public boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
			SideNaviItem item = m_oItemList.get(position);
			// Header rows and local storage rows cannot be dragged or deleted.
			if( item.m_IsTitle == true || item.m_IsBrowser == true ) 
				return false;
			
			String serviceName = WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSName;
			// Accounts of the device cloud service and of the DeviceConfig.GoogleDrive service
			// cannot be removed. A toast is shown and the event is consumed.
			if (DeviceConfig.DeviceCloud.useDeviceCloud() == true && DeviceConfig.DeviceCloud.getServiceName().equals(serviceName) == true) 
			{
				Toast.makeText(m_cContext,getString(R.string.po_err_delete_device_config_account), Toast.LENGTH_SHORT).show();
				return true;
			}
			
			if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName) == true) 
			{
				Toast.makeText(m_cContext,getString(R.string.po_err_delete_device_config_account), Toast.LENGTH_SHORT).show();
				return true;
			}
			
			m_oDeleteItem = item;
			
			m_nDragIndex = position;
			m_vSelectedList = view;
			
			// add is the count of non-web storage rows, and add + 1 also skips the header at row
			// 0. With 5 storage rows of which 3 are web, length is 5 and start receives 3.
			int length = m_oNaviAdapter.getStorageCount();
			int add = length - m_oNaviAdapter.getWebStorageCount();
			
			
			boolean bStatusBarHide = false;
			if (m_nStatusBarHeight == 0) {
				bStatusBarHide = true;
			}
			m_lvNaviList.start(m_nDragIndex, length, add +1, bStatusBarHide);
			
			
			// The popup gets the same size and position as the pressed row.
			showContextPopup(view.getTop(), view.getLeft(), view.getWidth(), view.getHeight());
			return false;
		}
	};

	/**
	 * Shared by both popups. It clears the popup reference and the add icon's highlight.
	 */
	private PopupWindow.OnDismissListener m_oDismissListener = new PopupWindow.OnDismissListener() {

		@Override
		public void onDismiss() {
			m_oMenuPopup = null;
			
			if ( m_ivAdd != null ) {
				m_ivAdd.setSelected(false);
			}

		}
	};
	
    /**
     * An entry with a package path installs that service. Any other entry starts
     * AddAccountActivity for its service type with request code 4098. The popup is dismissed
     * first, which also stops any drag.
     */
    private AdapterView.OnItemClickListener m_oAccountListener = new AdapterView.OnItemClickListener() {

    	@Override
    	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
    		FileActionBarItem item = (FileActionBarItem) m_oActionAdapter.getItem(position);
		
    		dismissPopupWindow();

    		if ( item != null && item.m_strPath != null && item.m_strPath.length() > 0) {
    			MyApplication.installService(m_aActivity, item.m_strPath);
			} else {
	        	if ( item != null ) {
	        		Intent intent = new Intent(m_cContext, AddAccountActivity.class);
	        		intent.putExtra("key_service_type", item.m_nServiceType);
	    			m_aActivity.startActivityForResult(intent, 4098);
	    		}
        	} 	
    	}
    };
    
    /**
     * The framework re-creates fragments through a public no-argument constructor. In that case
     * the activity fields stay null until onActivityCreated.
     */
    public SideNaviListFragment () {
    	
    }
    
	public SideNaviListFragment( Context context, ArrayList<FileListItem> sdCardList ) {
		// The cast requires the context to be an Activity.
		m_aActivity = (Activity)context;
		m_cContext = context;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState){
		// Inflated without a parent. Only the list view is kept, for onActivityCreated and fill().
		View V = (View)inflater.inflate(R.layout.po_navi_list, null);
		
		m_lvNaviList = (SideNaviListView)V.findViewById(R.id.po_navi_list);
		
		return V;
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		
		if ( m_aActivity == null ) {
			m_aActivity = getActivity();
			m_cContext = m_aActivity;
		}
		
		// Only listeners are attached here. The adapter is attached by fill(), which runs from
		// onResume.
		m_lvNaviList.setOnItemClickListener(m_oItemClickListener);
        m_lvNaviList.setOnTouchListener(m_oListTouchListener);
        m_lvNaviList.setOnItemLongClickListener(m_oItemLongClickListener);
        
	}

	@Override
	public void onConfigurationChanged(Configuration newConfig) {
		// Rebuilds the rows so each item and the status bar height use the new orientation.
		fill();
		super.onConfigurationChanged(newConfig);
	}
	
	@Override
	public void onResume() {
		// A remove-account dialog that was open when the fragment paused is shown again.
		if( m_oFileDialog != null && m_oFileDialog.isShowing() ) {
			m_oFileDialog.onShow();
        }
		
		fill();
		super.onResume();
	}
	
	/**
	 * true sets both flags, so the next fill() appends the newest account and saves the order.
	 * false clears only m_bAccountAdd.
	 */
	public void setAddAccount( boolean bAdd ) {
		if ( bAdd )
			m_bChange = true;
		
		m_bAccountAdd = bAdd;
	}
	
    /**
     * Each call discards the previous adapter and row list and rebuilds both from the SD card
     * list, saved preferences and the account database.
     */
    public void fill() {
    	FileBaseActivity parent = (FileBaseActivity) m_aActivity;

    	// 01. 초기화
    	m_oSDCardList = parent.getSdcardList();
    	m_nOrientation = m_cContext.getResources().getConfiguration().orientation;
    	getStatusBarSize(m_nOrientation);

    	int i = 0;
    	// uiUpdateHandler is handed to the new adapter. Message 20 on it opens the cloud popup.
    	m_oNaviAdapter = new SideNaviAdapter(m_cContext);
    	m_oNaviAdapter.setNavigationHandler(uiUpdateHandler);
    	
    	m_lvNaviList.setAdapter(m_oNaviAdapter);
    	m_lvNaviList.setDragListener(this);
    	m_lvNaviList.setRemoveListener(this);
    	m_lvNaviList.setDropFailListener(this);
    	m_lvNaviList.setDivider(null);
    	

    	// Cleared first so repeated calls do not pile up rows.
    	m_oItemList.clear();

    	// 02. Browser 생성
    	SideNaviItem tempItem = new SideNaviItem();
    	tempItem.m_IsTitle = true;
    	tempItem.m_IsBrowser = true;
    	tempItem.m_nTitleId = R.string.po_title_browser;
    	tempItem.m_nIconId = R.drawable.title_ico_browser;
    	tempItem.m_nOrientation = m_nOrientation;
    	m_oItemList.add(tempItem);
    	
    	// Must run before the m_oStorageItem.get(0) check below.
    	getStorage();
    	
    	// 03. 클라우드 계정 정보를 가져온다.
    	ArrayList<WebAccountListItem> cloudAccountList = WebAccountManager.getInstance(m_cContext).getWebAccountList();

    	// An empty first slot means no saved order. Then cloud rows come only from accounts of the
    	// device cloud or GoogleDrive services. Otherwise those rows are followed by rows built
    	// from the saved order.
    	if ( m_oStorageItem.get(0) == null ) {
    		// 04. 로컬 Storage 생성
        	for(i=0; i<m_oSDCardList.size(); i++)
        	{

        		tempItem = new SideNaviItem();
        		tempItem.m_IsTitle = false;
        		tempItem.m_IsBrowser = true;
        		tempItem.m_nTitleId = R.string.po_title_browser;
        		tempItem.m_strAccountName = m_oSDCardList.get(i).name;
        		tempItem.m_strPath = m_oSDCardList.get(i).path;
        		tempItem.m_nIconId = R.drawable.fm_navigation_sdcard;
        		tempItem.m_nOrientation = m_nOrientation;

        		m_oItemList.add(tempItem);
        	}
        	
        	// 05. 클라우드 Storage 생성 (로컬 Storage 뒤에 추가)
        	if(cloudAccountList.size() > 0){
        		
        		for(i=0; i<cloudAccountList.size(); i++){
        			
        			int nServiceType = cloudAccountList.get(i).serviceType;
        			// A service type of -1 cannot index WSConfigDataList, so it is skipped.
        			if(nServiceType == -1)
        				continue;
        			
        			String serviceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;
        			if( DeviceConfig.DeviceCloud.useDeviceCloud() == true 
        					&& DeviceConfig.DeviceCloud.getServiceName().equals(serviceName) == true)
        			{
        				tempItem = new SideNaviItem();
                		tempItem.m_IsTitle = false;
                		tempItem.m_IsBrowser = false;
                		tempItem.m_nOrientation = m_nOrientation;
                		tempItem.m_strAccountName = cloudAccountList.get(i).name;
                		tempItem.m_nServiceType = nServiceType;
                		m_oItemList.add(tempItem);
        			} 
        			if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName)) 
        			{
        				tempItem = new SideNaviItem();
						tempItem.m_IsTitle = false;
						tempItem.m_IsBrowser = false;
						tempItem.m_nOrientation = m_nOrientation;
						tempItem.m_strAccountName = cloudAccountList.get(i).name;
						tempItem.m_nServiceType = nServiceType;
						m_oItemList.add(tempItem);
        			}
        		}
        	}
    	} else {
    		
    		// 06.  로컬 Storage 생성
        	for(i=0; i<m_oSDCardList.size(); i++)
        	{

        		tempItem = new SideNaviItem();
        		tempItem.m_IsTitle = false;
        		tempItem.m_IsBrowser = true;
        		tempItem.m_nTitleId = R.string.po_title_browser;
        		tempItem.m_strAccountName = m_oSDCardList.get(i).name;
        		tempItem.m_strPath = m_oSDCardList.get(i).path;
        		tempItem.m_nIconId = R.drawable.fm_navigation_sdcard;
        		tempItem.m_nOrientation = m_nOrientation;

        		m_oItemList.add(tempItem);
        	}    
        	
        	
        	
        	// 07. 클라우드 Storage 생성 (로컬 Storage 뒤에 추가)
        	if(cloudAccountList.size() > 0){
        		
        		for(i=0; i<cloudAccountList.size(); i++){
        			int nServiceType = cloudAccountList.get(i).serviceType;
        			if(nServiceType == -1)
        				continue;
        			
        			String serviceName = WebStorageAPI.WSConfigDataList.get(nServiceType).WSName;
        			
        			if( DeviceConfig.DeviceCloud.useDeviceCloud() == true 
        					&& DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)) 
        			{
        				
        				tempItem = new SideNaviItem();
                		tempItem.m_IsTitle = false;
                		tempItem.m_IsBrowser = false;
                		tempItem.m_nOrientation = m_nOrientation;
                		tempItem.m_strAccountName = cloudAccountList.get(i).name;
                		tempItem.m_nServiceType = nServiceType;
                		m_oItemList.add(tempItem);
        			}
        			if (DeviceConfig.GoogleDrive.getServiceName().equals(serviceName)) 
        			{
						tempItem = new SideNaviItem();
						tempItem.m_IsTitle = false;
						tempItem.m_IsBrowser = false;
						tempItem.m_nOrientation = m_nOrientation;
						tempItem.m_strAccountName = cloudAccountList.get(i).name;
						tempItem.m_nServiceType = nServiceType;
						m_oItemList.add(tempItem);
        			}
        		}
        	}
    		

        	
    		// 08. 저장된 순서의 Storage 목록 생성
    		for(i=0; i<m_oStorageItem.size(); i++) {
        		
        		// Slots are filled from the front, so the first null ends the saved list.
        		String item = m_oStorageItem.get(i);
        		if(item == null)
        			break;

        		// Splits at the first ':'. For example, "CloudA:work" gives cloud name "CloudA"
        		// and nickname "work". "Local" entries are skipped, and every account matching
        		// both parts adds a row.
        		int separationIndex = item.indexOf(":");
        		
        		String tempSelectedCloudName = item.substring(0, separationIndex);
        		String tempSelectedNickname = item.substring(separationIndex+1);
        
        		
        		tempItem = new SideNaviItem();
        		if(tempSelectedCloudName.equals("Local") == true)
        			continue;
        		
        		if(cloudAccountList != null && cloudAccountList.size() != 0){
        			
        			for(int j=0; j<cloudAccountList.size(); j++){
        				if(tempSelectedNickname.equals(cloudAccountList.get(j).nickName) == true &&
        						tempSelectedCloudName.equals(cloudAccountList.get(j).cloudName) == true){
        					
        					tempItem = new SideNaviItem();
                    		tempItem.m_IsTitle = false;
                    		tempItem.m_IsBrowser = false;
                    		tempItem.m_nOrientation = m_nOrientation;
                    		tempItem.m_strAccountName = cloudAccountList.get(j).name;
                    		tempItem.m_strNickName = cloudAccountList.get(j).nickName;
                    		tempItem.m_nServiceType = cloudAccountList.get(j).serviceType;
                    		m_oItemList.add(tempItem);
        				}
        			}
        		}
        	}
    	}
    	
    	// Appends the last account in the database list, which is the one just added, once per
    	// setAddAccount(true).
    	if ( m_bAccountAdd == true ) {
    		m_bAccountAdd = false;
    		
    		tempItem = new SideNaviItem();
    		tempItem.m_IsTitle = false;
    		tempItem.m_IsBrowser = false;
    		tempItem.m_nOrientation = m_nOrientation;
    		tempItem.m_strAccountName = cloudAccountList.get(cloudAccountList.size() - 1).name;
    		tempItem.m_strNickName = cloudAccountList.get(cloudAccountList.size() - 1).nickName;
    		tempItem.m_nServiceType = cloudAccountList.get(cloudAccountList.size() - 1).serviceType;
    		m_oItemList.add(tempItem);
    	}
    	
    	// 09. types 목록   	
    	tempItem = new SideNaviItem();
    	tempItem.m_IsTitle = true;
    	tempItem.m_nTitleId = R.string.po_title_types;
    	tempItem.m_nIconId = R.drawable.title_ico_type;
    	tempItem.m_nOrientation = m_nOrientation;

    	m_oItemList.add(tempItem);
    	

    	// 10 favorite 목록
		tempItem = new SideNaviItem();
		tempItem.m_IsTitle = true;
		tempItem.m_nTitleId = R.string.po_title_favorite;
		tempItem.m_nIconId = R.drawable.title_ico_favorite;
		tempItem.m_nOrientation = m_nOrientation;

		m_oItemList.add(tempItem);

    	// Set once here and again after the optional broadcast row.
    	m_oNaviAdapter.setList(m_oItemList);
    	
    	
    	// 11. broadcast 목록
    	if ( CMModelDefine.HOME.USE_BROADCAST(m_aActivity) == true ) {
    		tempItem = new SideNaviItem();
        	tempItem.m_IsTitle = true;
        	tempItem.m_nTitleId = R.string.po_title_broadcast;
        	tempItem.m_nIconId = R.drawable.title_ico_broadcast;
        	tempItem.m_nOrientation = m_nOrientation;

        	m_oItemList.add(tempItem);

        	m_oNaviAdapter.setList(m_oItemList);
    	}
    	
    	// Saves the order after an add, a removal or a drag removal.
    	if ( m_bChange == true ) {
    		m_bChange = false;
    		setStorage();
    	}

    }
    
    /**
     * Row coordinates are relative to the list, so the status bar height is added to top before
     * showing the popup at window level.
     */
    private void showContextPopup(int top, int left, int width, int height) {

		LayoutInflater mInflater = (LayoutInflater) m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopup = (View) mInflater.inflate(R.layout.po_navi_context_popup, null);

		ImageButton oDrag = (ImageButton) vPopup.findViewById(R.id.po_navi_context_drag);
		ImageButton oDelete = (ImageButton) vPopup.findViewById(R.id.po_navi_context_delete);
		
		oDrag.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Closes the popup, then puts the list into drag mode; its remove and drop
				// callbacks then reorder the rows.
				m_oMenuPopup.dismiss();
				m_oMenuPopup = null;
				
				m_lvNaviList.setDragMode(true);
				m_lvNaviList.showDragView();
			}

		});
		
		oDelete.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// Dismissing also stops any drag, which runs fill() if drag mode was on.
				dismissPopupWindow();
				
				if(m_oDeleteItem.m_IsBrowser == true)
					return;

				// 01. Delete위해, 서비스 타입과 계정 이름으로 실제 계정 정보 조사
				int serviceType = m_oDeleteItem.m_nServiceType;
    			// The matching account is the first one with the same name and service type.
    			String strName = m_oDeleteItem.m_strAccountName;
				
    			WebAccountListItem removeItem = null;
				ArrayList<WebAccountListItem> cloudAccountList = WebAccountManager.getInstance(m_cContext).getWebAccountList();
	    		for (int i = 0; i < cloudAccountList.size(); i++) {
	    			WebAccountListItem item = cloudAccountList.get(i);
	    			if ( item.name.equals(strName) && item.serviceType == serviceType ) {
	    				removeItem = item;
	    				break;
	    			}
	    		}

	    		m_oRemoveItem = removeItem;
	    		
				// 02. 팝업창 띄우기
	    		m_oFileDialog = new FileManagerDialog(m_aActivity, removeItem);
	    		if (removeItem != null)
	    			m_oFileDialog.removeAccountDlg(removeItem.name);
			}
		});
		
		m_oMenuPopup = new PopupWindow(vPopup, width, height);
		Drawable popBack = m_cContext.getResources().getDrawable(R.drawable.launcher);
		m_oMenuPopup.setBackgroundDrawable(popBack);
		m_oMenuPopup.setOutsideTouchable(true);
		m_oMenuPopup.setFocusable(true);
		m_oMenuPopup.setTouchable(true);
		m_oMenuPopup.setClippingEnabled(false);
		m_oMenuPopup.setOnDismissListener(m_oDismissListener);
		m_oMenuPopup.showAtLocation(m_lvNaviList, Gravity.NO_GRAVITY, left, top + m_nStatusBarHeight);
	}
    
	/**
	 * Closes any open popup first, then lists the available services in a drop-down under the add
	 * icon.
	 */
	private void showCloudPopup() {

		dismissPopupWindow();
		m_ivAdd = m_oNaviAdapter.getAddIcon();

		ArrayList<WebAccountListItem> m_oPackageList = new ArrayList<WebAccountListItem>();
		ArrayList<FileActionBarItem> m_oActionList = new ArrayList<FileActionBarItem>();
		
		int i = 0;
		// Adds one entry per web storage config, with the config index as its service type. The
		// device cloud service is skipped once it has an account.
		if(WebStorageAPI.WSConfigDataList != null && m_oPackageList.isEmpty() == true)
			for( i=0; i<WebStorageAPI.WSConfigDataList.size(); i++ ) {
				if( DeviceConfig.DeviceCloud.useDeviceCloud() == true && 
					DeviceConfig.DeviceCloud.getServiceName().equals(WebStorageAPI.WSConfigDataList.get(i).WSName) == true &&
					DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null){
					continue;
				}
				
				WebAccountListItem tempWebData = new WebAccountListItem();
				tempWebData.isFolder = true;
				tempWebData.isAccount = false;
				tempWebData.type = 0;
				tempWebData.name =  WebStorageAPI.WSConfigDataList.get(i).WSName;
				tempWebData.serviceType = i;
				m_oPackageList.add(tempWebData);
			}
		
		// Installable packages follow, with their list index as service type and their package
		// entry as path. The path is what sends a click to installService.
		if ( MyApplication.m_oPackageList != null && MyApplication.m_oPackageList.isEmpty() == false ) {

  		  	WebPackageManager packageManager = WebPackageManager.getInstance(m_cContext);
    		for (i=0; i<MyApplication.m_oPackageList.size(); i++) {
    			WebAccountListItem webData = new WebAccountListItem();
    			webData.isFolder = true;
    			webData.isAccount = false;
    			webData.type = 0;
    			webData.name = packageManager.getServiceName(MyApplication.m_oPackageList.get(i));
    			webData.path = MyApplication.m_oPackageList.get(i);
    			webData.serviceType = i;
    			m_oPackageList.add(webData);
    		}    		
    	}
		for (i=0; i<m_oPackageList.size(); i++) {
			WebAccountListItem webData = m_oPackageList.get(i);
			FileActionBarItem item = new FileActionBarItem(62, 0, webData.name, webData.name, webData.path);
			item.m_nServiceType = webData.serviceType;

			m_oActionList.add(item);
		}
		
		m_oActionAdapter = new FileActionBarAdapter(m_cContext, m_oActionList, true);

		LayoutInflater mInflater = (LayoutInflater) m_cContext.getSystemService(Context.LAYOUT_INFLATER_SERVICE);
		View vPopup = (View) mInflater.inflate(R.layout.fm_actionbar_popup, null);
		
		ListView listView = (ListView) vPopup.findViewById(R.id.fm_more_list);
        listView.setAdapter(m_oActionAdapter);
        listView.setOnItemClickListener(m_oAccountListener);

        // Height is 0.5 dip plus 42.5 dip per entry, plus 1.5 dip. For three entries that gives
        // 1.5 + 127.5 + 1.5 = 130.5 dip, with each term converted to pixels separately.
        int width = Utils.dipToPixel(m_cContext, CLOUD_POPUP_WIDTH);
        int height = m_oActionList.size() * Utils.dipToPixel(m_cContext, 0.5f) + 
					 m_oPackageList.size() * Utils.dipToPixel(m_cContext, 42.5f) +
					 Utils.dipToPixel(m_cContext, 1.5f);

        m_oMenuPopup = new PopupWindow(vPopup, width, height);
        Drawable popBack = m_cContext.getResources().getDrawable(R.drawable.popover_bg);
        m_oMenuPopup.setBackgroundDrawable(popBack);
        m_oMenuPopup.setFocusable(true);
        m_oMenuPopup.setTouchable(true);
        m_oMenuPopup.setOutsideTouchable(true);
        m_oMenuPopup.setClippingEnabled(false);
        m_oMenuPopup.setOnDismissListener(m_oDismissListener);
        // Shifts the popup left by 169 - 48 + 4 = 125 dip from the add icon.
        m_oMenuPopup.showAsDropDown(m_ivAdd, -Utils.dipToPixel(m_cContext, CLOUD_POPUP_WIDTH - TITLE_BUTTON_WIDTH + 4f), 0);
        m_oMenuPopup.update();
        // Highlighted while the popup is open; the dismiss listener clears it.
        m_ivAdd.setSelected(true);

	}
	
	/**
	 * If drag mode was on, the rows are rebuilt by fill() before the list view's drag is stopped
	 * and drag mode is turned off.
	 */
	public void stopDrag() {
		
		if ( m_lvNaviList != null ) {
			if ( m_lvNaviList.getDragMode() == true ) {
				fill();
			}
			
			m_lvNaviList.stopDrag();
			m_lvNaviList.setDragMode(false);
		}
  	}

	/**
	 * Always stops any drag. Returns true only if a popup was open and is now dismissed.
	 */
	public boolean dismissPopupWindow() {
		stopDrag();

		if ( m_oMenuPopup != null )
		{
			m_oMenuPopup.dismiss();
			m_oMenuPopup = null;
			
			return true;
		}
		
		return false;
	}

	/**
	 * The order matters: flag, database delete, row removal at m_nDragIndex, token logout,
	 * refresh. The posted fill() then sees m_bChange and saves the new order.
	 */
	public void onRemoveAccount()
    {    	
		m_bChange = true;
		
		// 01. 클라우드 계정 정보를 DB에서 삭제
		WebAccountManager.getInstance(m_aActivity).deleteAccount(m_oRemoveItem);

		// 02. 클라우드 계정 정보 삭제, 갱신
		m_oItemList.remove(m_nDragIndex);
		m_oNaviAdapter.remove(m_nDragIndex);
		
		// 03. Access Token 삭제
		WebStorageAPI wsApi = WebStorageAPI.getInstance();
		wsApi.logout(m_aActivity, m_oRemoveItem.serviceType, m_oRemoveItem.name);
		
		m_oNaviAdapter.notifyDataSetChanged();

		m_oHandler.post(new Runnable() {
			@Override
			public void run() {
				fill();
			}
		});
    }

	/**
	 * Reads keys 100 to 124 into slots 0 to 24 in order. A key with no value gives a null slot.
	 */
	private void getStorage() {
		m_oStorageItem = new ArrayList<String>();
		
		RuntimeConfig config = RuntimeConfig.getInstance();
		
		String StorageName00 = config.getStringPreference(m_cContext, 100, null);
		String StorageName01 = config.getStringPreference(m_cContext, 101, null);
		String StorageName02 = config.getStringPreference(m_cContext, 102, null);
		String StorageName03 = config.getStringPreference(m_cContext, 103, null);
		String StorageName04 = config.getStringPreference(m_cContext, 104, null);
		String StorageName05 = config.getStringPreference(m_cContext, 105, null);
		String StorageName06 = config.getStringPreference(m_cContext, 106, null);
		String StorageName07 = config.getStringPreference(m_cContext, 107, null);
		String StorageName08 = config.getStringPreference(m_cContext, 108, null);
		String StorageName09 = config.getStringPreference(m_cContext, 109, null);
		String StorageName10 = config.getStringPreference(m_cContext, 110, null);
		String StorageName11 = config.getStringPreference(m_cContext, 111, null);
		String StorageName12 = config.getStringPreference(m_cContext, 112, null);
		String StorageName13 = config.getStringPreference(m_cContext, 113, null);
		String StorageName14 = config.getStringPreference(m_cContext, 114, null);
		String StorageName15 = config.getStringPreference(m_cContext, 115, null);
		String StorageName16 = config.getStringPreference(m_cContext, 116, null);
		String StorageName17 = config.getStringPreference(m_cContext, 117, null);
		String StorageName18 = config.getStringPreference(m_cContext, 118, null);
		String StorageName19 = config.getStringPreference(m_cContext, 119, null);
		String StorageName20 = config.getStringPreference(m_cContext, 120, null);
		String StorageName21 = config.getStringPreference(m_cContext, 121, null);
		String StorageName22 = config.getStringPreference(m_cContext, 122, null);
		String StorageName23 = config.getStringPreference(m_cContext, 123, null);
		String StorageName24 = config.getStringPreference(m_cContext, 124, null);

		
		m_oStorageItem.add(StorageName00);
		m_oStorageItem.add(StorageName01);
		m_oStorageItem.add(StorageName02);
		m_oStorageItem.add(StorageName03);
		m_oStorageItem.add(StorageName04);
		m_oStorageItem.add(StorageName05);
		m_oStorageItem.add(StorageName06);
		m_oStorageItem.add(StorageName07);
		m_oStorageItem.add(StorageName08);
		m_oStorageItem.add(StorageName09);
		m_oStorageItem.add(StorageName10);
		m_oStorageItem.add(StorageName11);
		m_oStorageItem.add(StorageName12);
		m_oStorageItem.add(StorageName13);
		m_oStorageItem.add(StorageName14);
		m_oStorageItem.add(StorageName15);
		m_oStorageItem.add(StorageName16);
		m_oStorageItem.add(StorageName17);
		m_oStorageItem.add(StorageName18);
		m_oStorageItem.add(StorageName19);
		m_oStorageItem.add(StorageName20);
		m_oStorageItem.add(StorageName21);
		m_oStorageItem.add(StorageName22);
		m_oStorageItem.add(StorageName23);
		m_oStorageItem.add(StorageName24);

	}

	/**
	 * Saves the order of the cloud rows that take part in ordering, after asking the host to
	 * update its types list.
	 */
	private void setStorage()
	{
		if ( m_aActivity instanceof FileBaseActivity == true ) {
			FileBaseActivity parent = (FileBaseActivity) m_aActivity;
			parent.typesListUpdate();
		}
	
		// Scans from row 1, past the header, through size - MAX_HOME_COUNT inclusive. For example,
		// with 8 rows and a count of 3, rows 1 to 5 are scanned.
		int start = 1;
		int end = m_oItemList.size() - CMModelDefine.HOME.MAX_HOME_COUNT();

		ArrayList<SideNaviItem> tempList = new ArrayList<SideNaviItem>();
		
		SideNaviItem tempItem;

		for(int j=start;j<=end;j++) {
			int serviceType = m_oItemList.get(j).m_nServiceType;

			// Rows with service type -1 and rows of the device cloud or GoogleDrive services are
			// not saved.
			if(serviceType == -1)
				continue;

			String serviceName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
			if( DeviceConfig.DeviceCloud.useDeviceCloud() == true &&
					DeviceConfig.DeviceCloud.getServiceName().equals(serviceName)){
				continue;
			}
			
			if(DeviceConfig.GoogleDrive.getServiceName().equals(serviceName) == true){
				continue;
			}

			tempItem = m_oItemList.get(j);
						
			tempList.add(tempItem);

		}
		
		// Slot i gets "cloudName:nickname" for the i-th collected row. The first slot past them is
		// set to null and the loop stops. With 2 collected rows, slots 0 and 1 are written and
		// slot 2 becomes null.
		for(int i=0; i<m_oStorageItem.size(); i++){

			if(i >= tempList.size()){
				m_oStorageItem.remove(i);
				m_oStorageItem.add(i, null);
				break;
			} else {
				
				String item;
				
				int serviceType = tempList.get(i).m_nServiceType;
				
				String tempSelectedCloudName;		
				if(serviceType == -1)
					tempSelectedCloudName = "Local";
				else
					tempSelectedCloudName = WebStorageAPI.WSConfigDataList.get(serviceType).WSName;
			
				String tempSelectedNickname = tempList.get(i).m_strNickName;
				

				item = tempSelectedCloudName + ":" + tempSelectedNickname;

					m_oStorageItem.remove(i);
					m_oStorageItem.add(i, item);

				}
			}
		
		// All 25 slots are written back, including nulls, to keys 100 to 124.
		RuntimeConfig config = RuntimeConfig.getInstance();
		config.setStringPreference(m_cContext, 100, m_oStorageItem.get(0));
		config.setStringPreference(m_cContext, 101, m_oStorageItem.get(1));
		config.setStringPreference(m_cContext, 102, m_oStorageItem.get(2));
		config.setStringPreference(m_cContext, 103, m_oStorageItem.get(3));
		config.setStringPreference(m_cContext, 104, m_oStorageItem.get(4));
		config.setStringPreference(m_cContext, 105, m_oStorageItem.get(5));
		config.setStringPreference(m_cContext, 106, m_oStorageItem.get(6));
		config.setStringPreference(m_cContext, 107, m_oStorageItem.get(7));
		config.setStringPreference(m_cContext, 108, m_oStorageItem.get(8));
		config.setStringPreference(m_cContext, 109, m_oStorageItem.get(9));
		config.setStringPreference(m_cContext, 110, m_oStorageItem.get(10));
		config.setStringPreference(m_cContext, 111, m_oStorageItem.get(11));
		config.setStringPreference(m_cContext, 112, m_oStorageItem.get(12));
		config.setStringPreference(m_cContext, 113, m_oStorageItem.get(13));
		config.setStringPreference(m_cContext, 114, m_oStorageItem.get(14));
		config.setStringPreference(m_cContext, 115, m_oStorageItem.get(15));
		config.setStringPreference(m_cContext, 116, m_oStorageItem.get(16));
		config.setStringPreference(m_cContext, 117, m_oStorageItem.get(17));
		config.setStringPreference(m_cContext, 118, m_oStorageItem.get(18));
		config.setStringPreference(m_cContext, 119, m_oStorageItem.get(19));
		config.setStringPreference(m_cContext, 120, m_oStorageItem.get(20));
		config.setStringPreference(m_cContext, 121, m_oStorageItem.get(21));
		config.setStringPreference(m_cContext, 122, m_oStorageItem.get(22));
		config.setStringPreference(m_cContext, 123, m_oStorageItem.get(23));
		config.setStringPreference(m_cContext, 124, m_oStorageItem.get(24));
	}


	/**
	 * Maps each density bucket to a fixed pixel height, using 50 for any density not listed.
	 * Landscape without the indicator gives 0.
	 */
	private void getStatusBarSize(int orientation)
	{
		
		int h = 0; 
		
		DisplayMetrics metrics = new DisplayMetrics(); 
		WindowManager wm = (WindowManager) m_cContext.getSystemService(Context.WINDOW_SERVICE); 
		Display display = wm.getDefaultDisplay(); 
		display.getMetrics(metrics); 
		
		switch (metrics.densityDpi) 
		{
		case DisplayMetrics.DENSITY_LOW:
			h = 19;
			break;
		case DisplayMetrics.DENSITY_MEDIUM:
			h = 25;
			break;
		case DisplayMetrics.DENSITY_HIGH:
			h = 38;
			break;
		case DisplayMetrics.DENSITY_XHIGH:
			h = 50;
			break;
		default:
			h = 50;
			break;
		}
				
		m_nStatusBarHeight = h;
		
		if (orientation == Configuration.ORIENTATION_LANDSCAPE && CMModelDefine.B.SHOW_LAND_INDICATOR() == false) {
			m_nStatusBarHeight = 0;
		}
	}
	
	@Override
	public void dropFail() {
		m_vSelectedList.setSelected(false);
	}

	/**
	 * Called by the list view when a drag lifts a row. The item is kept for drop(), removed from
	 * the adapter, and the order is marked changed.
	 */
	@Override
	public void remove(int which) {
		m_vSelectedList.setSelected(false);
		
		m_bChange = true;
	
		m_oDragData = (SideNaviItem) m_oNaviAdapter.getItem(which);
		m_oNaviAdapter.remove(which);
		m_oNaviAdapter.notifyDataSetChanged();
	}

	@Override
	public void drop(int position) {
		m_oNaviAdapter.insert(position, m_oDragData);
		m_oNaviAdapter.notifyDataSetChanged();

        setStorage();
	}

    /**
     * Records the down point. A move more than 100 px left that stays within 30 px vertically
     * marks hiding. For example, a down at (300,200) and a move to (180,215) qualifies. On up, the
     * sliding menu's showAbove runs and popups close. Returning false lets the list keep handling
     * the touch.
     */
    private View.OnTouchListener m_oListTouchListener = new View.OnTouchListener() {
    	private int x;
    	private int y;
    	
		@Override
		public boolean onTouch(View v, MotionEvent event) {
			switch (event.getAction()) {
			case MotionEvent.ACTION_DOWN:
				m_bNaviHiding = false;
				
				x = (int) event.getX();
				y = (int) event.getY();
				break;
				
			case MotionEvent.ACTION_UP:
				if ( m_bNaviHiding == true && m_aActivity instanceof FileBaseActivity == true ) {
					FileBaseActivity parent = (FileBaseActivity) m_aActivity;
					// Fetched from the host once, on first use.
					if ( m_oSlideMenu == null ) {
						m_oSlideMenu = parent.getSlidingMenu();
					}
					m_oSlideMenu.showAbove();
					dismissPopupWindow();
				}
				break;
				
			case MotionEvent.ACTION_MOVE:
				// a mostly horizontal swipe to the left hides the navigation
				if ( (x-100) > (int) event.getX() && (y-30) < (int) event.getY() && (y+30) > (int) event.getY() )
					m_bNaviHiding = true;
				break;
			}
			return false;
		}
	};
	

    /**
     * Message 20 opens the cloud popup under the same rules as a tap on row 0, without the
     * USE_CLOUDS check. A toast is shown when no service is available.
     */
    protected Handler uiUpdateHandler = new Handler() {
    	public void handleMessage(Message msg) {
    		
    		int msgId = msg.what;
    		switch(msgId){	
    		case 20:
    			if (((MyApplication.m_oPackageList != null && !MyApplication.m_oPackageList.isEmpty()) || WebStorageAPI.WSConfigDataList.isEmpty() == false )) {
			    	if (DeviceConfig.DeviceCloud.useDeviceCloud() == true && DeviceConfig.DeviceCloud.getDeviceCloudAccount() != null && WebStorageAPI.WSConfigDataList.size() == 1) {
			    		
			    	} else {
			    		showCloudPopup();
			    		
			    	}
			    } else {
			    	Toast.makeText(m_cContext, m_cContext.getString(R.string.fm_err_webstorage_empty), Toast.LENGTH_SHORT).show();
			    }
    			break;
    		}
    	}
    };
    


}
