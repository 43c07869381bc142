package com.privenex.stubs.online;

import android.content.Context;
import android.os.Build;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the maker's own servers, which the program calls directly over HTTP:
 * - the notice server (NoticeService): POST .../api/GetNoticeInfo.aspx with device_type,
 *   product_code, model and lang; answers the notice XML of the notices it holds (each with its
 *   limit date) and the help/FAQ/guide/notice page addresses, or an empty body when it holds none;
 * - the user registration server (UserRegister): POST .../dmweb/AddUserInfo.aspx; keeps the
 *   e-mails it registers and answers "OK", or "ERROR=nnn" for a missing or malformed field, and
 *   ERROR=300 (same user) for an e-mail it already holds;
 * - the update server (UpdateService): GET of the version XML for this device (model, Android
 *   major version, version, download address, file name), and GET of that APK;
 * - the page the program connects to first to see whether the network is up.
 * Listens on 127.0.0.1 only. pointAt(context) writes the program's server-address settings so
 * that it calls this server instead of the addresses in its code.
 */
public class LoopbackMakerServer
{
	public static class Notice
	{
		public final String id, created, limit;

		public Notice( String id, String created, String limit )
		{
			this.id = id;
			this.created = created;
			this.limit = limit;
		}
	}

	public final List<Notice> notices = Collections.synchronizedList( new ArrayList<Notice>() );
	public String mainUrl = null, faqUrl = null, userGuideUrl = null, noticeUrl = null;

	/** Registered e-mails with the device info sent with them. */
	public final Map<String, String> registered = Collections.synchronizedMap( new LinkedHashMap<String, String>() );

	/** The update this server offers: for this model and Android major version, that version. */
	public String updateModel = Build.MODEL;
	public String updateAndroid = Build.VERSION.RELEASE.split( "\\." )[0];
	public String updateVersion = "5.0.1001.01";
	public String apkName = "Office.apk";
	public byte[] apk = new byte[1024 * 1024];
	/** The APK goes out in 64 KB pieces with this pause between them, as over a real network. */
	public int apkPauseMs = 40;

	/** Form fields of every notice and registration request, in order. */
	public final List<Map<String, String>> noticeRequests = Collections.synchronizedList( new ArrayList<Map<String, String>>() );
	public final List<Map<String, String>> registerRequests = Collections.synchronizedList( new ArrayList<Map<String, String>>() );

	private final HttpServer server;

	public LoopbackMakerServer() throws IOException
	{
		for ( int i = 0; i < apk.length; i++ )
			apk[i] = (byte) ( i * 31 );
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", new HttpHandler()
		{
			public void handle( HttpExchange ex ) throws IOException
			{
				String path = ex.getRequestURI().getPath();
				if ( path.endsWith( "/api/GetNoticeInfo.aspx" ) )
					reply( ex, 200, notice( form( ex ) ) );
				else if ( path.equals( "/dmweb/AddUserInfo.aspx" ) )
					reply( ex, 200, register( form( ex ) ) );
				else if ( path.equals( "/update/version.xml" ) )
					reply( ex, 200, versionXml() );
				else if ( path.equals( "/update/" + apkName ) )
					sendApk( ex );
				else if ( path.equals( "/" ) )
					reply( ex, 200, "OK" );
				else
					reply( ex, 404, "" );
			}
		} );
		server.start();
	}

	public String url( String path )
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Points the program's server-address settings at this server. */
	public LoopbackMakerServer pointAt( Context context )
	{
		PreferenceManager.getDefaultSharedPreferences( context ).edit()
				.putString( "connect_check_url", url( "/" ) )
				.putString( "notice_url", url( "/usermgr1/api/GetNoticeInfo.aspx" ) )
				.putString( "register_url", url( "/dmweb/AddUserInfo.aspx?" ) )
				.putString( "update_url", url( "/update/version.xml" ) )
				.putString( "sub_update_url", url( "/update/version.xml" ) )
				.commit();
		return this;
	}

	public void stop()
	{
		server.stop( 0 );
	}

	private String notice( Map<String, String> f )
	{
		noticeRequests.add( f );
		if ( notices.isEmpty() && mainUrl == null )
			return "";
		StringBuilder sb = new StringBuilder( "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<NoticeInfo>\n" );
		sb.append( "<NoticeType device=\"" ).append( f.get( "device_type" ) ).append( "\" lang=\"" ).append( f.get( "lang" ) ).append( "\"/>\n" );
		element( sb, "FAQURL", faqUrl );
		element( sb, "UserGuideURL", userGuideUrl );
		element( sb, "NoticeURL", noticeUrl );
		element( sb, "MainURL", mainUrl );
		synchronized ( notices )
		{
			for ( Notice n : notices )
				sb.append( "<Notice><NoticeID>" ).append( n.id ).append( "</NoticeID><NoticeCreateDate>" ).append( n.created )
						.append( "</NoticeCreateDate><NoticeLimitDate>" ).append( n.limit ).append( "</NoticeLimitDate></Notice>\n" );
		}
		return sb.append( "</NoticeInfo>\n" ).toString();
	}

	private static void element( StringBuilder sb, String tag, String value )
	{
		if ( value != null )
			sb.append( '<' ).append( tag ).append( '>' ).append( value.replace( "&", "&amp;" ) ).append( "</" ).append( tag ).append( ">\n" );
	}

	private String register( Map<String, String> f )
	{
		registerRequests.add( f );
		String email = f.get( "email" );
		if ( empty( f.get( "username" ) ) )
			return "ERROR=100";
		if ( empty( email ) )
			return "ERROR=110";
		if ( !email.matches( "[^@\\s]+@[^@\\s]+\\.[^@\\s]+" ) )
			return "ERROR=112";
		if ( empty( f.get( "locale" ) ) )
			return "ERROR=200";
		if ( empty( f.get( "kfield" ) ) )
			return "ERROR=210";
		if ( empty( f.get( "info" ) ) )
			return "ERROR=220";
		synchronized ( registered )
		{
			if ( registered.containsKey( email.toLowerCase() ) )
				return "ERROR=300";
			registered.put( email.toLowerCase(), f.get( "info" ) );
		}
		return "OK";
	}

	private static boolean empty( String s )
	{
		return s == null || s.length() == 0;
	}

	private String versionXml()
	{
		return "<?xml version=\"1.0\" encoding=\"utf-8\"?>\n<Update>\n<Device model=\"" + updateModel + "\">\n"
				+ "<AndroidMajorVersion>" + updateAndroid + "</AndroidMajorVersion>\n"
				+ "<Version>" + updateVersion + "</Version>\n"
				+ "<DownloadURL>" + url( "/update/" + apkName ) + "</DownloadURL>\n"
				+ "<FileName>" + apkName + "</FileName>\n"
				+ "</Device>\n</Update>\n";
	}

	private void sendApk( HttpExchange ex ) throws IOException
	{
		ex.sendResponseHeaders( 200, apk.length );
		OutputStream os = ex.getResponseBody();
		for ( int at = 0; at < apk.length; at += 64 * 1024 )
		{
			os.write( apk, at, Math.min( 64 * 1024, apk.length - at ) );
			os.flush();
			try
			{
				Thread.sleep( apkPauseMs );
			}
			catch ( InterruptedException e )
			{
				break;
			}
		}
		os.close();
	}

	private static Map<String, String> form( HttpExchange ex ) throws IOException
	{
		Map<String, String> f = new LinkedHashMap<String, String>();
		String body = new String( readAll( ex.getRequestBody() ), "UTF-8" );
		for ( String pair : body.split( "&" ) )
		{
			int eq = pair.indexOf( '=' );
			if ( eq > 0 )
				f.put( URLDecoder.decode( pair.substring( 0, eq ), "UTF-8" ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
		}
		return f;
	}

	static byte[] readAll( InputStream in ) throws IOException
	{
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		byte[] buf = new byte[8192];
		for ( int n; ( n = in.read( buf ) ) > 0; )
			out.write( buf, 0, n );
		return out.toByteArray();
	}

	static void reply( HttpExchange ex, int status, String body ) throws IOException
	{
		reply( ex, status, body.getBytes( "UTF-8" ) );
	}

	static void reply( HttpExchange ex, int status, byte[] body ) throws IOException
	{
		ex.sendResponseHeaders( status, body.length == 0 ? -1 : body.length );
		OutputStream os = ex.getResponseBody();
		os.write( body );
		os.close();
	}
}
