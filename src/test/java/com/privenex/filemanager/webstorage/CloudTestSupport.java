package com.privenex.filemanager.webstorage;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.privenex.filemanager.database.favorite.FavoriteListManager;
import com.privenex.filemanager.database.web.WebAccountManager;
import com.privenex.filemanager.database.web.WebFileManager;
import com.privenex.filemanager.webstorage.service.WebStorage;

import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.FutureTask;
import java.util.function.BooleanSupplier;

import org.robolectric.util.ReflectionHelpers;

/** Shared steps of the cloud tests: waiting while the main looper delivers the plug-in's replies. */
public final class CloudTestSupport
{
	private CloudTestSupport() { }

	/**
	 * Runs the main looper until the condition holds: the plug-in's replies reach MyApplication
	 * there, and the worker threads report through handlers with short delays, so the looper's
	 * clock moves on a little each round.
	 */
	public static void await(BooleanSupplier condition)
	{
		// The limit is 45 seconds of wall clock, because the plug-in answers from real threads.
		long end = System.currentTimeMillis() + 45000;
		while (!condition.getAsBoolean())
		{
			assertTrue("timed out", System.currentTimeMillis() < end);
			// Each round moves the paused looper's clock on by 10 ms, so handler posts with short
			// delays come due. The 3 ms sleep gives the worker threads time to run.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
			try { Thread.sleep(3); } catch (InterruptedException e) { throw new IllegalStateException(e); }
		}
		// Runs whatever the final reply posted for now, before the caller reads its effects.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs a blocking web-storage call on a worker thread, as the program does, and returns its result. */
	public static <T> T offMain(Callable<T> call) throws Exception
	{
		// The call blocks until replies that are delivered on the main looper arrive. On the test
		// thread it would block the very looper that await has to run.
		FutureTask<T> task = new FutureTask<T>(call);
		new Thread(task, "cloud-test-worker").start();
		await(task::isDone);
		try
		{
			return task.get();
		}
		catch (ExecutionException e)
		{
			// Rethrows the call's own exception, so tests catch WebStorageException just as the
			// program's caller would.
			throw (Exception) e.getCause();
		}
	}

	/** Waits until the program has registered the named plug-in (and its second icon set); returns its service type. */
	public static int awaitService(String name)
	{
		// The list is null until registration runs, and the type is -1 while the name is unknown.
		// WSIcon4 is checked too, so the entry is complete before it is used.
		await(() -> WebStorageAPI.WSConfigDataList != null && WebStorageAPI.getServiceTypeByName(name) != -1
				&& WebStorageAPI.WSConfigDataList.get(WebStorageAPI.getServiceTypeByName(name)).WSIcon4 != null);
		return WebStorageAPI.getServiceTypeByName(name);
	}

	/** The program keeps these as process-wide singletons; each test starts a new process. */
	public static void resetSingletons()
	{
		// These names must match the program's private static fields. setStaticField fails at run
		// time if one is renamed.
		ReflectionHelpers.setStaticField(WebAccountManager.class, "mWebAccountManager", null);
		ReflectionHelpers.setStaticField(WebFileManager.class, "mWebFileManager", null);
		ReflectionHelpers.setStaticField(WebStorageAPI.class, "instance", null);
		ReflectionHelpers.setStaticField(FavoriteListManager.class, "mFavoriteFileManager", null);
		WebStorageAPI.WSConfigDataList = null;
		WebStorageAPI.uploadFileItem = null;
		WebStorage.getInstance().clearData();
	}
}
