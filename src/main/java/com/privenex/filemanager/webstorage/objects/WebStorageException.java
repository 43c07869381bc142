package com.privenex.filemanager.webstorage.objects;

/**
 * Failure of a web-storage request. The message, when set, is the plug-in's numeric response
 * code as text (e.g. "4004"); a failure with no code from the plug-in has no message.
 */
public class WebStorageException extends Exception
{
	private static final long serialVersionUID = 1L;

	public WebStorageException()
	{
		super();
	}

	/**
	 * code holds the plug-in's response code as digits, e.g. "4013".
	 */
	public WebStorageException(String code)
	{
		super(code);
	}

	// The cause (an interrupt, a missing reply) carries no plug-in code, so no message is set.
	public WebStorageException(Throwable cause)
	{
		// Exception(Throwable) would make cause.toString() the message, which is no code.
		super(null, cause);
	}
}
