/*
 * Renders each FileActionBarItem as one row of a popup or action-bar list, either as plain text or
 * as an icon plus text. getView picks the layout from the item's icon id and service type, and
 * takes the icon from a resource id, from WebStorageAPI.WSConfigDataList bitmaps or from
 * WebPackageManager. Only the three-argument constructor stores the Context and the navigation
 * flag. The two-argument form leaves isNavigation false, so the branch that needs the context is
 * never reached. Disabled items get an overlay button and a disabled row view.
 */
package com.privenex.polarisoffice5.dialog;

import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.privenex.filemanager.manager.WebPackageManager;
import com.privenex.filemanager.webstorage.WebStorageAPI;
import com.privenex.polarisoffice5.MyApplication;
import com.privenex.polarisoffice5.R;
import com.privenex.polarisoffice5.common.HoveringManager;

import java.util.ArrayList;

public class FileActionBarAdapter extends BaseAdapter {

    private LayoutInflater m_oInflater;
    private ArrayList<FileActionBarItem> m_oActionBarList = new ArrayList<FileActionBarItem>();
    /**
     * Switches how web storage icons are shown: a pressed/unpressed pair when false, a single icon
     * when true.
     */
    private boolean isNavigation = false;
    /**
     * Set only by the three-argument constructor, and only read in the navigation branch of
     * getView.
     */
    private Context context;

    public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> oActionBarList) {
        m_oInflater = LayoutInflater.from(context);
        m_oActionBarList = oActionBarList;
    }

    public FileActionBarAdapter(Context context, ArrayList<FileActionBarItem> oActionBarList, boolean isNavi) {
        this.context = context;
        m_oInflater = LayoutInflater.from(context);
        m_oActionBarList = oActionBarList;
        this.isNavigation = isNavi;
    }

    @Override
    public int getCount() {

        // A null list and an empty list both report zero rows.
        if (m_oActionBarList == null || m_oActionBarList.isEmpty() == true) {
            return 0;
        }
        return m_oActionBarList.size();
    }

    @Override
    public Object getItem(int nIndex) {

        // Out-of-range indexes past the end return null instead of throwing.
        if (m_oActionBarList == null || m_oActionBarList.isEmpty() == true || m_oActionBarList.size() <= nIndex) {
            return null;
        }
        return m_oActionBarList.get(nIndex);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        TextView tvText = null;

        // Rows are recycled, so a reused view may still show the other layout or the disabled
        // overlay from its last item; every visible state is reset below.
        if (convertView == null) {
            convertView = m_oInflater.inflate(R.layout.fm_actionbar_listitem, null);
        }

        FileActionBarItem item = m_oActionBarList.get(position);

        LinearLayout layout;

        // An item with no icon resource and the default service type of -1 gets the text-only
        // layout; any other item uses the icon layout.
        if (item.m_nIconId == 0 && item.m_nServiceType == -1) {
            layout = (LinearLayout)convertView.findViewById(R.id.popup_menu_text_item);
            tvText = (TextView)layout.findViewById(R.id.popup_menu_name);
        } else {
            layout = (LinearLayout)convertView.findViewById(R.id.popup_menu_icon_item);
            ImageView ivIcon = (ImageView)layout.findViewById(R.id.popup_menu_icon);
            tvText = (TextView)layout.findViewById(R.id.popup_menu_name);

            if (item.m_nIconId != 0) {
                ivIcon.setImageResource(item.m_nIconId);

            } else {
                // Outside navigation mode the icon reacts to touch: WSIcon3 while pressed, WSIcon4
                // otherwise, both looked up by m_nServiceType in WSConfigDataList.
                if (false == isNavigation) {
                    Drawable d1= new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon4);
                    Drawable d2= new BitmapDrawable(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon3);
                    StateListDrawable d= new StateListDrawable();
                    d.addState(new int[] { android.R.attr.state_pressed }, d2);
                    d.addState(new int[] { -android.R.attr.state_pressed }, d1);
                    ivIcon.setImageDrawable(d);

                } else {
                    // A non-empty path means the item is an installed package entry, so
                    // m_nServiceType indexes MyApplication.m_oPackageList rather than
                    // WSConfigDataList.
                    if (null != item.m_strPath && item.m_strPath.length() > 0) {
                        WebPackageManager packageManager = WebPackageManager.getInstance(context);
                        ivIcon.setImageResource(packageManager.getServiceIcon(MyApplication.m_oPackageList.get(item.m_nServiceType)));
                    } else {
                        // 웹하드
                        ivIcon.setImageBitmap(WebStorageAPI.WSConfigDataList.get(item.m_nServiceType).WSIcon1);
                    }
                }
            }
        }

        tvText.setText(item.m_strText);

        HoveringManager.setListSubtitleHoveringListener(tvText);

        // The disable button sits over the row and is brought to front so it covers the content
        // while the item is not enabled.
        ImageButton list_item_disabled = (ImageButton)convertView.findViewById(R.id.popup_menu_item_disable);
        if(item.m_bEnable) {
            list_item_disabled.setVisibility(View.GONE);
        } else {
            list_item_disabled.bringToFront();
            list_item_disabled.setVisibility(View.VISIBLE);
        }

        // Both layouts are hidden first so that only the one chosen above is visible, whatever the
        // recycled view showed before.
        convertView.findViewById(R.id.popup_menu_text_item).setVisibility(View.GONE);
        convertView.findViewById(R.id.popup_menu_icon_item).setVisibility(View.GONE);
        layout.setVisibility(View.VISIBLE);
        convertView.setEnabled(item.m_bEnable);

        return convertView;
    }
}
