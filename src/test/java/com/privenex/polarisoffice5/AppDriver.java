package com.privenex.polarisoffice5;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.PixelFormat;
import android.opengl.GLSurfaceView;
import android.os.Environment;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.privenex.common.util.Utils;
import com.privenex.office.baseframe.EvBaseView;
import com.privenex.polarisoffice5.ppt.SlideShowGLSurfaceView;
import com.privenex.polarisoffice5.ppt.SlideShowSurfaceView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowStatFs;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashSet;
import java.util.IdentityHashMap;
import java.util.List;
import java.util.Set;

/**
 * Runs the program in the host the way a user meets it: builds the activity an intent names,
 * follows every activity the program starts (building it, and handing its result back to the
 * activity that asked for it when it finishes), and does the user's taps.
 */
public class AppDriver
{
	/**
	 * One built activity on the driver's stack. requestCode is -1 when nothing asked for a result,
	 * and pop then hands none back.
	 */
	private static class Screen
	{
		ActivityController<? extends Activity> controller;
		Activity activity;
		int requestCode;
	}

	/**
	 * The last element is the top screen. m_oStarted and m_oRequests grow together, so the same
	 * index pairs an intent with its request code.
	 */
	private final ArrayList<Screen> m_oStack = new ArrayList<Screen>();
	private final List<Intent> m_oOutside = new ArrayList<Intent>();
	private final List<Intent> m_oStarted = new ArrayList<Intent>();
	private final List<Integer> m_oRequests = new ArrayList<Integer>();
	private final Set<String> m_oHold = new HashSet<String>();
	/**
	 * Compared by identity, so each surface view gets its surface only once.
	 */
	private final Set<SurfaceView> m_oSurfaced = Collections.newSetFromMap( new IdentityHashMap<SurfaceView, Boolean>() );

	/** The device storage the program sees: one folder for the whole run, mounted. */
	public static final File SDCARD = makeSdcard();

	/**
	 * One folder per JVM, shared by every driver. deleteOnExit removes it only if it is empty at
	 * exit.
	 */
	private static File makeSdcard()
	{
		try
		{
			File dir = Files.createTempDirectory( "sdcard" ).toFile();
			dir.deleteOnExit();
			return dir;
		}
		catch ( java.io.IOException e )
		{
			throw new IllegalStateException( e );
		}
	}

	public AppDriver()
	{
		// Set again by every driver, so each test sees the same folder mounted.
		ShadowEnvironment.setExternalStorageDirectory( SDCARD.toPath() );
		ShadowEnvironment.setExternalStorageState( Environment.MEDIA_MOUNTED );
		// 1 << 20 = 1048576 blocks, with 1 << 19 = 524288 free and available: storage reads as
		// half full.
		ShadowStatFs.registerStats( SDCARD, 1 << 20, 1 << 19, 1 << 19 );
	}

	/** Activities of this name that the program starts are recorded but not built. */
	public AppDriver hold( String simpleName )
	{
		m_oHold.add( simpleName );
		return this;
	}

	/** Every activity of its own the program started, in order. */
	public List<Intent> started()
	{
		return m_oStarted;
	}

	/** The last started intent for the activity of that simple name, or null. */
	public Intent lastStarted( String simpleName )
	{
		// Matching on "." + simpleName stops a class whose name merely ends the same way from
		// matching. Every recorded intent has a component, because isOwn sets one.
		for ( int i = m_oStarted.size() - 1; i >= 0; i-- )
			if ( m_oStarted.get( i ).getComponent().getClassName().endsWith( "." + simpleName ) )
				return m_oStarted.get( i );
		return null;
	}

	/** Request code the last started activity of that name was started with. */
	public int requestOf( String simpleName )
	{
		for ( int i = m_oStarted.size() - 1; i >= 0; i-- )
			if ( m_oStarted.get( i ).getComponent().getClassName().endsWith( "." + simpleName ) )
				return m_oRequests.get( i );
		// -2 means none was found. It cannot be confused with -1, the code of a start that asked
		// for no result.
		return -2;
	}

	/** Hands a result to the top activity as if the activity it started for requestCode had ended. */
	public void result( int requestCode, int resultCode, Intent data )
	{
		// The result goes to whatever activity is on top; the caller must make sure that is the
		// one that asked.
		shadowOf( top() ).callOnActivityResult( requestCode, resultCode, data );
		settle();
	}

	/** Starts the launcher activity of the manifest and follows the program until it waits for the user. */
	public Activity start()
	{
		String pkg = RuntimeEnvironment.getApplication().getPackageName();
		Intent intent = new Intent( Intent.ACTION_MAIN ).addCategory( Intent.CATEGORY_LAUNCHER ).setPackage( pkg );
		List<ResolveInfo> list = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities( intent, 0 );
		if ( list.isEmpty() )
			throw new IllegalStateException( "no launcher activity in the manifest" );
		// When several activities resolve, the first launcher activity is the one taken.
		intent.setComponent( new ComponentName( pkg, list.get( 0 ).activityInfo.name ) );
		return launch( intent );
	}

	/** Builds the activity the intent names (as another app would start it) and follows the program. */
	public Activity launch( Intent intent )
	{
		// -1: an activity started from outside hands no result back when it finishes.
		push( intent, -1 );
		settle();
		return top();
	}

	/** Starts the program and passes its start-up the way a user does (agrees to the licence). */
	public Activity startToHome()
	{
		start();
		return passStartUp();
	}

	/** Taps through the start-up screens: licence agreement (agree), registration (later), help overlay. */
	public Activity passStartUp()
	{
		// At most 10 start-up screens are passed; after that, whatever is on top is returned.
		for ( int i = 0; i < 10; i++ )
		{
			Activity a = top();
			if ( a == null )
				return null;
			String name = a.getClass().getSimpleName();
			if ( name.equals( "LicenseAgreement" ) )
				click( R.id.cm_license_btn_agree );
			else if ( name.equals( "UserRegister" ) )
				click( a.getResources().getIdentifier( "cm_register_btn_later", "id", a.getPackageName() ) );
			else if ( name.equals( "OfficeNaviScreen" ) )
				touch( ( (ViewGroup) a.findViewById( android.R.id.content ) ).getChildAt( 0 ) );
			else
				return a;
		}
		return top();
	}

	public Activity top()
	{
		return m_oStack.isEmpty() ? null : m_oStack.get( m_oStack.size() - 1 ).activity;
	}

	/** Intents the program sent out of itself (to other apps). */
	public List<Intent> outside()
	{
		return m_oOutside;
	}

	public void idle()
	{
		shadowOf( Looper.getMainLooper() ).idle();
	}

	public void click( int id )
	{
		View v = top().findViewById( id );
		if ( v == null )
			throw new IllegalStateException( "no view " + id + " on " + top().getClass().getSimpleName() );
		waitButtons();
		v.performClick();
		settle();
	}

	public void clickView( View v )
	{
		waitButtons();
		v.performClick();
		settle();
	}

	/** The program ignores taps for a second after a button was used (Utils.setButtonDisable); a user waits. */
	private static void waitButtons()
	{
		// Gives up after 10 seconds and taps anyway.
		long deadline = System.currentTimeMillis() + 10000;
		while ( !Utils.isButtonEnable() && System.currentTimeMillis() < deadline )
			sleep( 20 );
	}

	public void touch( View v )
	{
		// Touches (10, 10) in the view's own coordinates.
		long t = System.currentTimeMillis();
		v.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, 10, 10, 0 ) );
		v.dispatchTouchEvent( MotionEvent.obtain( t, t + 50, MotionEvent.ACTION_UP, 10, 10, 0 ) );
		settle();
	}

	/** Holds a finger on a list's row until it counts as a long press. */
	public void hold( ListView lv, int pos )
	{
		// setSelection brings the row into view. The row's child index is pos minus the first
		// visible position.
		lv.setSelection( pos );
		settle();
		View row = lv.getChildAt( pos - lv.getFirstVisiblePosition() );
		float x = row.getLeft() + row.getWidth() / 2f, y = row.getTop() + row.getHeight() / 2f;
		long t = SystemClock.uptimeMillis();
		lv.dispatchTouchEvent( MotionEvent.obtain( t, t, MotionEvent.ACTION_DOWN, x, y, 0 ) );
		// Settling between down and up runs delayed posts up to 3 seconds ahead on the looper
		// clock, past the long-press timeout. The up then carries the advanced time.
		settle();
		lv.dispatchTouchEvent( MotionEvent.obtain( t, SystemClock.uptimeMillis(), MotionEvent.ACTION_UP, x, y, 0 ) );
		settle();
	}

	/** A long press on a list's row; gives the list of the menu it opens (the entries the user sees). */
	public ListView longPress( ListView lv, int pos )
	{
		hold( lv, pos );
		return shownMenu();
	}

	/** The list of the menu shown last (a long-press menu, a button's popup menu): the entries the user sees. */
	public static ListView shownMenu()
	{
		// This is the latest popup of the whole application, whichever screen opened it.
		android.widget.PopupWindow popup = shadowOf( RuntimeEnvironment.getApplication() ).getLatestPopupWindow();
		if ( popup == null || !popup.isShowing() )
			throw new IllegalStateException( "no menu shown" );
		return findList( popup.getContentView() );
	}

	/** Titles of the entries a long-press menu shows. */
	public static List<String> entries( ListView menu )
	{
		List<String> out = new ArrayList<String>();
		for ( int i = 0; i < menu.getAdapter().getCount(); i++ )
			if ( menu.getAdapter().getItem( i ) instanceof android.view.MenuItem )
				out.add( ( (android.view.MenuItem) menu.getAdapter().getItem( i ) ).getTitle().toString() );
		return out;
	}

	/** Taps the entry of that id in a shown menu; only a shown, enabled entry can be tapped. */
	public void choose( ListView menu, int itemId )
	{
		for ( int i = 0; i < menu.getAdapter().getCount(); i++ )
		{
			Object item = menu.getAdapter().getItem( i );
			if ( item instanceof android.view.MenuItem && ( (android.view.MenuItem) item ).getItemId() == itemId )
			{
				if ( !( (android.view.MenuItem) item ).isEnabled() )
					throw new IllegalStateException( "entry " + itemId + " shown disabled in " + entries( menu ) );
				// The row view is found relative to the first visible position.
				menu.performItemClick( menu.getChildAt( i - menu.getFirstVisiblePosition() ), i, menu.getAdapter().getItemId( i ) );
				settle();
				return;
			}
		}
		throw new IllegalStateException( "entry " + itemId + " not shown in " + entries( menu ) );
	}

	private static ListView findList( View v )
	{
		if ( v instanceof ListView )
			return (ListView) v;
		for ( int i = 0; v instanceof ViewGroup && i < ( (ViewGroup) v ).getChildCount(); i++ )
		{
			ListView lv = findList( ( (ViewGroup) v ).getChildAt( i ) );
			if ( lv != null )
				return lv;
		}
		return null;
	}

	public void back()
	{
		top().onBackPressed();
		settle();
	}

	/**
	 * Lets the program run: main looper idle, activities it starts are built, finished ones hand
	 * their result back, the logo's timer runs out.
	 */
	public void settle()
	{
		// Gives up after 60 seconds of wall clock. Delayed posts are run only up to 3 seconds past
		// the current looper time, so longer timers stay pending.
		long deadline = System.currentTimeMillis() + 60000;
		long clockLimit = SystemClock.uptimeMillis() + 3000;
		int quiet = 0;
		while ( System.currentTimeMillis() < deadline )
		{
			// Read before idle() drains the looper, so it tells whether this round found work.
			boolean bWork = !shadowOf( Looper.getMainLooper() ).isIdle();
			idle();
			if ( m_oStack.isEmpty() )
				return;
			Screen top = m_oStack.get( m_oStack.size() - 1 );
			ShadowActivity.IntentForResult next = shadowOf( top.activity ).getNextStartedActivityForResult();
			if ( next != null )
			{
				quiet = 0;
				if ( !isOwn( next.intent ) )
				{
					// Intents for other apps are only recorded. continue then looks for the next
					// started activity.
					m_oOutside.add( next.intent );
					continue;
				}
				m_oStarted.add( next.intent );
				m_oRequests.add( next.requestCode );
				// Strips the package so the class name compares with the names given to hold.
				if ( m_oHold.contains( next.intent.getComponent().getClassName().replaceAll( ".*\\.", "" ) ) )
					continue;
				// The starting activity is paused before the new one is built, as on a device.
				top.controller.pause();
				push( next.intent, next.requestCode );
				continue;
			}
			if ( top.activity.isFinishing() )
			{
				quiet = 0;
				pop();
				continue;
			}
			// work the program scheduled a little later (animations, delayed posts)
			long nextTask = shadowOf( Looper.getMainLooper() ).getNextScheduledTaskTime().toMillis();
			if ( nextTask > 0 && nextTask <= clockLimit )
			{
				shadowOf( Looper.getMainLooper() ).runToNextTask();
				quiet = 0;
				continue;
			}
			// the program's own threads (logo timer, list loading) post their results to the main
			// looper: wait until it stays quiet for a while
			quiet = bWork ? 0 : quiet + 1;
			// Four quiet rounds in a row, about 100 ms of sleep, end the wait. The logo screen
			// never counts as settled, because its timer runs on its own thread.
			if ( quiet >= 4 && !( top.activity instanceof OfficeMainLogo ) )
				return;
			sleep( 25 );
		}
		throw new IllegalStateException( "program did not settle at " + top().getClass().getName() );
	}

	/** Lets the program run until the condition holds (for work on its own threads). */
	public void waitFor( java.util.concurrent.Callable<Boolean> condition ) throws Exception
	{
		long deadline = System.currentTimeMillis() + 60000;
		while ( !condition.call() )
		{
			if ( System.currentTimeMillis() > deadline )
				throw new IllegalStateException( "condition not met" );
			sleep( 25 );
			// Settles each round so the condition sees what the program's threads posted to the
			// main looper.
			settle();
		}
	}

	private boolean isOwn( Intent intent )
	{
		ComponentName cn = intent.getComponent();
		if ( cn == null )
		{
			// For an implicit intent, only the first match counts, and it must be in the program's
			// package. Its component is written into the intent so later code can read it.
			List<ResolveInfo> list = RuntimeEnvironment.getApplication().getPackageManager().queryIntentActivities( intent, 0 );
			if ( list.isEmpty() || !list.get( 0 ).activityInfo.packageName.equals( RuntimeEnvironment.getApplication().getPackageName() ) )
				return false;
			intent.setComponent( new ComponentName( list.get( 0 ).activityInfo.packageName, list.get( 0 ).activityInfo.name ) );
			cn = intent.getComponent();
		}
		if ( !cn.getPackageName().equals( RuntimeEnvironment.getApplication().getPackageName() ) )
			return false;
		try
		{
			// A class that cannot be loaded in this host counts as outside the program.
			Class.forName( cn.getClassName() );
			return true;
		}
		catch ( ClassNotFoundException e )
		{
			return false;
		}
	}

	@SuppressWarnings( "unchecked" )
	private void push( Intent intent, int requestCode )
	{
		Class<? extends Activity> cls;
		try
		{
			cls = (Class<? extends Activity>) Class.forName( intent.getComponent().getClassName() );
		}
		catch ( ClassNotFoundException e )
		{
			throw new IllegalStateException( e );
		}
		Screen s = new Screen();
		s.requestCode = requestCode;
		s.controller = Robolectric.buildActivity( cls, intent );
		s.activity = s.controller.get();
		m_oStack.add( s );
		// Pushed before setup, so activities it starts during creation are found with it as the
		// top screen.
		s.controller.setup();
	}

	private void pop()
	{
		Screen child = m_oStack.remove( m_oStack.size() - 1 );
		ShadowActivity shadow = shadowOf( child.activity );
		// Read before the controller destroys the activity.
		int resultCode = shadow.getResultCode();
		Intent data = shadow.getResultIntent();
		try
		{
			// An activity that is already stopped or destroyed refuses these steps, and the
			// resulting exception is ignored.
			child.controller.pause().stop().destroy();
		}
		catch ( RuntimeException e )
		{
			// already past these states
		}
		if ( m_oStack.isEmpty() )
			return;
		Screen parent = m_oStack.get( m_oStack.size() - 1 );
		// As on Android, only a request code of 0 or more gets onActivityResult.
		if ( child.requestCode >= 0 )
			shadowOf( parent.activity ).callOnActivityResult( child.requestCode, resultCode, data );
		// A parent that finished in onActivityResult is not resumed; the next settle round pops
		// it.
		if ( !parent.activity.isFinishing() )
			parent.controller.resume();
	}

	private static void sleep( long ms )
	{
		try
		{
			Thread.sleep( ms );
		}
		catch ( InterruptedException e ) { }
	}

	// ------------------------------------------------------------------------------------
	// what the screen shows
	// ------------------------------------------------------------------------------------

	/** Texts of the visible views of the top screen, and of the dialog shown over it. */
	public List<String> texts()
	{
		List<String> out = new ArrayList<String>();
		if ( top() != null )
			collect( top().getWindow().getDecorView(), out );
		Dialog dialog = ShadowDialog.getLatestDialog();
		if ( dialog != null && dialog.isShowing() )
			collect( dialog.getWindow().getDecorView(), out );
		return out;
	}

	private static void collect( View v, List<String> out )
	{
		// An invisible view hides its whole subtree.
		if ( v.getVisibility() != View.VISIBLE )
			return;
		if ( v instanceof TextView )
		{
			CharSequence text = ( (TextView) v ).getText();
			if ( text != null && text.toString().trim().length() != 0 )
				out.add( text.toString().trim() );
		}
		else if ( v.getContentDescription() != null && v.getContentDescription().length() != 0 )
			out.add( "[" + v.getContentDescription() + "]" );
		if ( v instanceof ViewGroup )
		{
			ViewGroup g = (ViewGroup) v;
			for ( int i = 0; i < g.getChildCount(); i++ )
				collect( g.getChildAt( i ), out );
		}
	}

	/**
	 * The window gives each surface view shown on the top screen its surface, as a device does
	 * (the host makes none): surfaceCreated and surfaceChanged at the view's size; a slide show's
	 * GL view then draws its first frame. Views shown as a result get theirs in the next round.
	 */
	public void surfaces()
	{
		// At most 5 rounds. A surface that is given its surface may cause more surface views to be
		// shown.
		for ( int round = 0; round < 5; round++ )
		{
			List<SurfaceView> views = new ArrayList<SurfaceView>();
			findSurfaces( top().getWindow().getDecorView(), views );
			boolean bNew = false;
			for ( SurfaceView v : views )
			{
				// add returns false for a view that already has its surface.
				if ( !( v instanceof SurfaceHolder.Callback ) || !v.isShown() || !m_oSurfaced.add( v ) )
					continue;
				bNew = true;
				if ( v instanceof GLSurfaceView )
				{
					// the host has no OpenGL: the view's GL thread stops at its start; the program draws its frames itself
					Thread gl = ReflectionHelpers.getField( v, "mGLThread" );
					// Prints instead of failing the test when the GL thread dies.
					gl.setUncaughtExceptionHandler( ( t, e ) -> System.out.println( "(no OpenGL in the host: " + t.getName() + " stopped)" ) );
				}
				SurfaceHolder.Callback callback = (SurfaceHolder.Callback) v;
				callback.surfaceCreated( v.getHolder() );
				callback.surfaceChanged( v.getHolder(), PixelFormat.RGB_565, v.getWidth(), v.getHeight() );
				settle();
				if ( v instanceof SlideShowGLSurfaceView )
				{
					( (SlideShowGLSurfaceView) v ).myRenderer.onDrawFrame( null );
					settle();
				}
			}
			if ( !bNew )
				return;
		}
	}

	private static void findSurfaces( View v, List<SurfaceView> out )
	{
		if ( v instanceof SurfaceView )
			out.add( (SurfaceView) v );
		if ( v instanceof ViewGroup )
			for ( int i = 0; i < ( (ViewGroup) v ).getChildCount(); i++ )
				findSurfaces( ( (ViewGroup) v ).getChildAt( i ), out );
	}

	/** The picture a surface view of the program holds (what it posts to its surface), or null. */
	private static Bitmap surfacePicture( SurfaceView v )
	{
		if ( v instanceof EvBaseView )
			return ( (EvBaseView) v ).getPrivateBitmap();
		// The slide show gives a bitmap only at a positive size.
		if ( v instanceof SlideShowSurfaceView && v.getWidth() > 0 && v.getHeight() > 0 )
			return ( (SlideShowSurfaceView) v ).getBitmap( v.getWidth(), v.getHeight() );
		return null;
	}

	/**
	 * A surface view draws nothing into the window (its surface lies behind it): the picture its
	 * surface holds is drawn where the view sits, then the views drawn after it are drawn again
	 * over it.
	 */
	private static void drawSurfaces( View decor, Canvas canvas )
	{
		List<SurfaceView> views = new ArrayList<SurfaceView>();
		findSurfaces( decor, views );
		for ( SurfaceView v : views )
		{
			Bitmap picture = v.isShown() ? surfacePicture( v ) : null;
			if ( picture == null || picture.isRecycled() )
				continue;
			int[] at = offset( v, decor );
			canvas.save();
			canvas.clipRect( at[0], at[1], at[0] + v.getWidth(), at[1] + v.getHeight() );
			canvas.drawBitmap( picture, at[0], at[1], null );
			canvas.restore();
			// Later siblings of the view, and of each of its ancestors, were drawn over it in the
			// window, so they are drawn again on top.
			for ( View child = v; child != decor; child = (View) child.getParent() )
			{
				ViewGroup parent = (ViewGroup) child.getParent();
				for ( int i = parent.indexOfChild( child ) + 1; i < parent.getChildCount(); i++ )
				{
					View above = parent.getChildAt( i );
					if ( above.getVisibility() != View.VISIBLE )
						continue;
					int[] pos = offset( above, decor );
					canvas.save();
					// View.draw does not apply the view's own scroll, so the translation makes up
					// for it as the parent would.
					canvas.translate( pos[0] - above.getScrollX(), pos[1] - above.getScrollY() );
					above.draw( canvas );
					canvas.restore();
				}
			}
		}
	}

	/** Where the view's top-left corner lies in the decor view. */
	private static int[] offset( View v, View decor )
	{
		int[] at = new int[2];
		for ( View p = v; p != decor; p = (View) p.getParent() )
		{
			// Ancestors' scroll moves their children, but the view's own scroll moves only its
			// content. For example, a child at left 10 in a parent scrolled by 4 sits at 6.
			at[0] += p.getLeft() + (int) p.getTranslationX() - ( p == v ? 0 : p.getScrollX() );
			at[1] += p.getTop() + (int) p.getTranslationY() - ( p == v ? 0 : p.getScrollY() );
		}
		return at;
	}

	/** Draws the top screen (and a dialog over it) into target/screens/NAME.png. */
	public File screenshot( String name ) throws Exception
	{
		View decor = top().getWindow().getDecorView();
		int w = decor.getWidth(), h = decor.getHeight();
		// A decor view that was never laid out is measured and laid out at the display size.
		if ( w == 0 || h == 0 )
		{
			w = top().getResources().getDisplayMetrics().widthPixels;
			h = top().getResources().getDisplayMetrics().heightPixels;
			decor.measure( View.MeasureSpec.makeMeasureSpec( w, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( h, View.MeasureSpec.EXACTLY ) );
			decor.layout( 0, 0, w, h );
		}
		Bitmap bitmap = Bitmap.createBitmap( w, h, Bitmap.Config.ARGB_8888 );
		Canvas canvas = new Canvas( bitmap );
		canvas.drawColor( Color.WHITE );
		decor.draw( canvas );
		drawSurfaces( decor, canvas );

		Dialog dialog = ShadowDialog.getLatestDialog();
		if ( dialog != null && dialog.isShowing() )
		{
			View dv = dialog.getWindow().getDecorView();
			// The dialog keeps its own width, or takes 90% of the screen (480 becomes 432), and is
			// never wider than the screen.
			int dw = Math.min( w, dv.getWidth() > 0 ? dv.getWidth() : w * 9 / 10 );
			dv.measure( View.MeasureSpec.makeMeasureSpec( dw, View.MeasureSpec.EXACTLY ), View.MeasureSpec.makeMeasureSpec( h, View.MeasureSpec.AT_MOST ) );
			dv.layout( 0, 0, dv.getMeasuredWidth(), dv.getMeasuredHeight() );
			// A half-transparent black scrim (alpha 0x80) goes over the screen behind the dialog.
			canvas.drawColor( 0x80000000 );
			canvas.save();
			canvas.translate( ( w - dv.getMeasuredWidth() ) / 2f, ( h - dv.getMeasuredHeight() ) / 2f );
			dv.draw( canvas );
			canvas.restore();
		}

		// Relative to the working directory of the test run.
		File dir = new File( "target/screens" );
		dir.mkdirs();
		File file = new File( dir, name + ".png" );
		FileOutputStream out = new FileOutputStream( file );
		bitmap.compress( Bitmap.CompressFormat.PNG, 100, out );
		out.close();
		return file;
	}
}
