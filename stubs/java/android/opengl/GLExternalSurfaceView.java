/*
 * Stand-in for the Samsung framework class android.opengl.GLExternalSurfaceView (the GL surface
 * of the slide show on the external display, dual view / TV-out; not in the Android SDK).
 * Compile-time only: on a device that has it the framework's class is loaded instead; elsewhere
 * this one is a plain GLSurfaceView. Holds only the members the code uses beyond GLSurfaceView's.
 */
package android.opengl;

import android.content.Context;
import android.util.AttributeSet;

public class GLExternalSurfaceView extends GLSurfaceView {

	public interface Renderer extends GLSurfaceView.Renderer {
	}

	public GLExternalSurfaceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	public void setRenderer(Renderer renderer) {
		super.setRenderer(renderer);
	}
}
