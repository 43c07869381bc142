package com.privenex.polarisoffice5;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.webkit.MimeTypeMap;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;

/**
 * Starts the program in its host: `mvn -q test -Dtest=StartApp`.
 * Builds the launcher activity of the manifest, follows the program as a user would (agreeing to
 * the licence), prints the texts on the screen it arrives at and draws it to target/screens/.
 * With -Dopen=PATH the file is handed to the program the way another app does (ACTION_VIEW to
 * OfficeLauncherActivity) and the document screen the program picks is shown, with the page the
 * engine drew on the document view's surface.
 */
@RunWith( RobolectricTestRunner.class )
@GraphicsMode( GraphicsMode.Mode.NATIVE )
@Config( qualifiers = "w360dp-h640dp-port-mdpi" )
public class StartApp
{
	@Test
	public void start() throws Exception
	{
		AppDriver app = new AppDriver();
		String open = System.getProperty( "open" );
		Activity screen;
		String name;
		// An unset or empty "open" property means a normal start up to the home screen.
		if ( open == null || open.length() == 0 )
		{
			screen = app.startToHome();
			name = "home";
		}
		else
		{
			File file = new File( open ).getAbsoluteFile();
			// An unknown extension gives a null MIME type, and the intent then carries the data
			// without a type.
			String ext = MimeTypeMap.getFileExtensionFromUrl( file.getName() );
			Intent intent = new Intent( Intent.ACTION_VIEW );
			intent.setDataAndType( Uri.fromFile( file ), MimeTypeMap.getSingleton().getMimeTypeFromExtension( ext ) );
			intent.setClass( RuntimeEnvironment.getApplication(), OfficeLauncherActivity.class );
			app.launch( intent );
			// the window gives the document view its surface; the program opens the document on it
			if ( app.top() != null )
				app.surfaces();
			screen = app.top();
			// The file name goes into the picture's name, so pictures of different files are kept
			// apart.
			name = "open-" + file.getName();
		}

		assertNotNull( "the program ended", screen );
		System.out.println( "Screen: " + screen.getClass().getName() );
		for ( String text : app.texts() )
			System.out.println( "  " + text );
		// Intents that were aimed at other apps are listed, since they were never run.
		for ( Intent intent : app.outside() )
			System.out.println( "Sent to another app: " + intent );
		System.out.println( "Picture: " + app.screenshot( name ).getAbsolutePath() );
	}
}
