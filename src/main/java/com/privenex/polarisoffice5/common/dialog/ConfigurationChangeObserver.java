/*
 * Callback that receives the new Configuration forwarded by ConfigurationChangeNotifier.
 */
package com.privenex.polarisoffice5.common.dialog;

import android.content.res.Configuration;

public interface ConfigurationChangeObserver {
	public void onConfigurationChanged(Configuration newConfig);
}
