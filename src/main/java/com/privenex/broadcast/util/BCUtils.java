/*
 * Converts Wi-Fi address integers to dotted text and maps coordinates sent by the server onto this
 * client's screen, using the ratios and content areas reported by ClientCommandManager.
 */
package com.privenex.broadcast.util;

import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;

import com.privenex.broadcast.command.ClientCommandManager;

public class BCUtils {
    public static String getIPAddress(WifiManager wifiManager) {
        String ipAddress = null;

        WifiInfo wifInfo = wifiManager.getConnectionInfo();

        if (wifInfo != null) {
            int ipAddr = wifInfo.getIpAddress();
            if (ipAddr != 0) {
                ipAddress = String.format("%d.%d.%d.%d", (ipAddr & 0xff),
                        (ipAddr >> 8 & 0xff), (ipAddr >> 16 & 0xff),
                        (ipAddr >> 24 & 0xff));
            }
        }

        return ipAddress;
    }


    /**
     * With content areas, the offset from the server area's left edge is scaled and added to the
     * client's left edge: lefts 100 and 50, ratio 0.5, serverX 300 gives 150. Otherwise 300 at
     * ratio 2.0 gives 600; the cast drops fractions.
     */
    public static int getXCoordinate(int serverX) {
        int clientX = serverX;
        ClientCommandManager cm = ClientCommandManager.getInstance();
        float ration = cm.getWidthRation();

        if (cm.useContentArea()) {
            int startServerX = cm.getServerArea().left;
            int startClientX = cm.getClientArea().left;
            clientX = startClientX + (int) ((serverX - startServerX) * ration);

        } else {
            if (ration != 1.0f) {
                clientX = (int) (serverX * ration);
            }
        }

        return clientX;
    }

    /**
     * Mirrors getXCoordinate using the top edges and the height ratio.
     */
    public static int getYCoordinate(int serverY) {
        int clientY = serverY;
        ClientCommandManager cm = ClientCommandManager.getInstance();
        float ration = cm.getHeightRation();

        if (cm.useContentArea()) {
            int startServerY = cm.getServerArea().top;
            int startClientY = cm.getClientArea().top;
            clientY = startClientY + (int) ((serverY - startServerY) * ration);

        } else {
            if (ration != 1.0f) {
                clientY = (int) (serverY * ration);
            }
        }

        return clientY;
    }

}
