/*
 * Stand-in for the Samsung framework class android.view.ExternalSurfaceView (a SurfaceView shown
 * on the external display, for the slide show's dual view / TV-out; not in the Android SDK).
 * Compile-time only: on a device that has it the framework's class is loaded instead; elsewhere
 * this one is a plain SurfaceView. Holds only the member the code calls.
 */
package android.view;

import android.content.Context;
import android.util.AttributeSet;

public class ExternalSurfaceView extends SurfaceView {

	public ExternalSurfaceView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
}
