/*
 * Callback that FindByPositionEvent calls with the context and intent of each broadcast.
 */
package com.privenex.common.event;

import android.content.Context;
import android.content.Intent;

public interface FindByPositionListener {

	void isFindByPositionAction( Context context, Intent intent );
	
}
