/*
 * Single-method callback that receives an int position through onRemove.
 */
package com.privenex.polarisoffice5.common;

public interface RemoveListener {
	void onRemove(int position);
}
