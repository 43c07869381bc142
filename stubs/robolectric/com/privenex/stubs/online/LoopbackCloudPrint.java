package com.privenex.stubs.online;

import android.content.Context;
import android.preference.PreferenceManager;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * Stands in for the cloud-print service and its sign-in service that PrintActivity and
 * AddPrinterAccountActivity call:
 * - sign-in (POST .../accounts/ClientLogin, form body Email=..&Passwd=..&service=cloudprint): for an account
 *   it knows, text lines with "Auth=<token>"; otherwise 403 "Error=BadAuthentication";
 * - printer search (POST .../cloudprint/search, header "Authorization: GoogleLogin auth=<token>"):
 *   {"printers":[{"id","displayName","proxy"}]} of its printers; 403 for an unknown token;
 * - job submit (POST .../cloudprint/submit?output=json, multipart/form-data with printerid,
 *   contentType, capabilities, title, content): keeps the job and answers
 *   {"job":{"id","status","errorCode","message"}}.
 * Listens on 127.0.0.1 only. pointAt(context) writes the program's server-address settings.
 */
public class LoopbackCloudPrint
{
	public static class Job
	{
		public String printerId, contentType, capabilities, title;
		public byte[] content;
	}

	/** Accounts it signs in: e-mail to password; and the token it gave each. */
	public final Map<String, String> passwords = Collections.synchronizedMap( new LinkedHashMap<String, String>() );
	public final Map<String, String> tokens = Collections.synchronizedMap( new LinkedHashMap<String, String>() );
	/** Printers: id to display name. */
	public final Map<String, String> printers = Collections.synchronizedMap( new LinkedHashMap<String, String>() );
	public final List<Job> jobs = Collections.synchronizedList( new ArrayList<Job>() );

	private final HttpServer server;

	public LoopbackCloudPrint() throws IOException
	{
		server = HttpServer.create( new InetSocketAddress( "127.0.0.1", 0 ), 0 );
		server.createContext( "/", new HttpHandler()
		{
			public void handle( HttpExchange ex ) throws IOException
			{
				String path = ex.getRequestURI().getPath();
				if ( path.equals( "/accounts/ClientLogin" ) )
					signIn( ex );
				else if ( !isKnownToken( ex.getRequestHeaders().getFirst( "Authorization" ) ) )
					LoopbackMakerServer.reply( ex, 403, "Error=NotAuthorized" );
				else if ( path.equals( "/cloudprint/search" ) )
					search( ex );
				else if ( path.equals( "/cloudprint/submit" ) )
					submit( ex );
				else
					LoopbackMakerServer.reply( ex, 404, "" );
			}
		} );
		server.start();
	}

	public String url( String path )
	{
		return "http://127.0.0.1:" + server.getAddress().getPort() + path;
	}

	/** Signs in an account of its own and returns the token, as the sign-in service would give it. */
	public String tokenFor( String email )
	{
		synchronized ( tokens )
		{
			if ( !tokens.containsKey( email ) )
				tokens.put( email, "tok" + ( tokens.size() + 1 ) + "-" + Integer.toHexString( email.hashCode() ) );
			return tokens.get( email );
		}
	}

	public LoopbackCloudPrint pointAt( Context context )
	{
		PreferenceManager.getDefaultSharedPreferences( context ).edit()
				.putString( "cloudprint_search_url", url( "/cloudprint/search" ) )
				.putString( "cloudprint_submit_url", url( "/cloudprint/submit?output=json" ) )
				.putString( "clientlogin_url", url( "/accounts/ClientLogin" ) )
				.commit();
		return this;
	}

	public void stop()
	{
		server.stop( 0 );
	}

	private boolean isKnownToken( String header )
	{
		return header != null && header.startsWith( "GoogleLogin auth=" ) && tokens.containsValue( header.substring( 17 ) );
	}

	private void signIn( HttpExchange ex ) throws IOException
	{
		Map<String, String> q = new LinkedHashMap<String, String>();
		for ( String pair : new String( LoopbackMakerServer.readAll( ex.getRequestBody() ), "UTF-8" ).split( "&" ) )
		{
			int eq = pair.indexOf( '=' );
			if ( eq > 0 )
				q.put( pair.substring( 0, eq ), URLDecoder.decode( pair.substring( eq + 1 ), "UTF-8" ) );
		}
		String email = q.get( "Email" );
		String password = email == null ? null : passwords.get( email );
		if ( password == null || !password.equals( q.get( "Passwd" ) ) || !"cloudprint".equals( q.get( "service" ) ) )
		{
			LoopbackMakerServer.reply( ex, 403, "Error=BadAuthentication\n" );
			return;
		}
		String token = tokenFor( email );
		LoopbackMakerServer.reply( ex, 200, "SID=s" + token + "\nLSID=l" + token + "\nAuth=" + token + "\n" );
	}

	private void search( HttpExchange ex ) throws IOException
	{
		// The body is read and dropped, so every printer is listed whatever the request asks; the
		// real search narrows the list by its q and connection_status parameters.
		LoopbackMakerServer.readAll( ex.getRequestBody() );
		StringBuilder sb = new StringBuilder( "{\"success\":true,\"printers\":[" );
		synchronized ( printers )
		{
			for ( Map.Entry<String, String> p : printers.entrySet() )
				sb.append( sb.charAt( sb.length() - 1 ) == '[' ? "" : "," ).append( "{\"id\":\"" ).append( p.getKey() )
						.append( "\",\"displayName\":\"" ).append( p.getValue() ).append( "\",\"proxy\":\"loopback\"}" );
		}
		LoopbackMakerServer.reply( ex, 200, sb.append( "]}" ).toString() );
	}

	private void submit( HttpExchange ex ) throws IOException
	{
		String type = ex.getRequestHeaders().getFirst( "Content-Type" );
		byte[] body = LoopbackMakerServer.readAll( ex.getRequestBody() );
		String boundary = type.substring( type.indexOf( "boundary=" ) + 9 ).split( ";" )[0].replace( "\"", "" ).trim();
		Map<String, byte[]> parts = multipart( body, boundary );
		Job job = new Job();
		job.printerId = text( parts.get( "printerid" ) );
		job.contentType = text( parts.get( "contentType" ) );
		job.capabilities = text( parts.get( "capabilities" ) );
		job.title = text( parts.get( "title" ) );
		job.content = parts.get( "content" );
		if ( job.printerId == null || !printers.containsKey( job.printerId ) || job.content == null )
		{
			LoopbackMakerServer.reply( ex, 200, "{\"success\":false,\"message\":\"Printer or content missing\",\"errorCode\":8}" );
			return;
		}
		jobs.add( job );
		// Every job stays QUEUED here, and paths such as /cloudprint/jobs get 404, whereas the
		// real service lists jobs and moves them on.
		LoopbackMakerServer.reply( ex, 200, "{\"success\":true,\"job\":{\"id\":\"job" + jobs.size()
				+ "\",\"status\":\"QUEUED\",\"errorCode\":\"0\",\"message\":\"Print job added.\"}}" );
	}

	private static String text( byte[] b ) throws IOException
	{
		return b == null ? null : new String( b, "UTF-8" );
	}

	/** Parts of a multipart/form-data body by their field name. */
	private static Map<String, byte[]> multipart( byte[] body, String boundary ) throws IOException
	{
		Map<String, byte[]> parts = new LinkedHashMap<String, byte[]>();
		String s = new String( body, "ISO-8859-1" );	// one char a byte, so offsets are byte offsets
		String delimiter = "--" + boundary;
		int at = s.indexOf( delimiter );
		while ( at >= 0 )
		{
			int start = at + delimiter.length();
			if ( s.startsWith( "--", start ) )
				break;
			int headersEnd = s.indexOf( "\r\n\r\n", start );
			int next = s.indexOf( "\r\n" + delimiter, headersEnd );
			String headers = s.substring( start, headersEnd );
			int n = headers.indexOf( "name=\"" );
			String name = headers.substring( n + 6, headers.indexOf( '"', n + 6 ) );
			parts.put( name, s.substring( headersEnd + 4, next ).getBytes( "ISO-8859-1" ) );
			at = next + 2;
		}
		return parts;
	}
}
