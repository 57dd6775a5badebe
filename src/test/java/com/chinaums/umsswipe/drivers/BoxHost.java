/*
 * Base for the driver tests that plays the Android side. Each test gets the Robolectric
 * application as context and a proxy delegate that appends every callback name to calls and stores
 * its latest arguments in args. It also gets plug and idle to move the headset jack and drain the
 * main looper. Before each test, AsyncTask work is set to run on the calling thread, so background
 * steps finish inside the call, and anything posted to the main looper waits for idle().
 */
package com.chinaums.umsswipe.drivers;

import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.content.Intent;
import android.media.AudioManager;
import android.os.Looper;

import com.chinaums.umsswipe.api.UMSSwipeBasicDelegate;

import org.junit.Before;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

import java.lang.reflect.InvocationHandler;
import java.lang.reflect.Method;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Executor;

/**
 * What the Android host does around the drivers: the headset jack, the main looper, and a delegate
 * that records each callback's name and arguments.
 */
public abstract class BoxHost {
	protected final Context context = RuntimeEnvironment.getApplication();
	protected final List<String> calls = new ArrayList<String>();
	/**
	 * Keyed by callback name, so a repeated callback keeps only its latest arguments; calls keeps
	 * the full order and count.
	 */
	protected final Map<String, Object[]> args = new HashMap<String, Object[]>();
	protected final UMSSwipeBasicDelegate delegate = (UMSSwipeBasicDelegate) Proxy.newProxyInstance(
			getClass().getClassLoader(), new Class<?>[] { UMSSwipeBasicDelegate.class }, new InvocationHandler() {
				@Override
				public Object invoke(Object proxy, Method method, Object[] arguments) {
					calls.add(method.getName());
					args.put(method.getName(), arguments);
					// Every delegate callback returns void, so null is all the proxy needs to
					// return.
					return null;
				}
			});

	@Before
	public void openDeviceOnCallersThread() {
		ShadowPausedAsyncTask.overrideExecutor(new Executor() {
			@Override
			public void execute(Runnable command) {
				command.run();
			}
		});
	}

	/** Puts the box in the jack (state 1) or takes it out (state 0), as Android tells it. */
	protected void plug(int state) {
		((AudioManager) context.getSystemService(Context.AUDIO_SERVICE)).setWiredHeadsetOn(state != 0);
		// Both are set: the AudioManager flag is what a box reads when it checks the jack, and the
		// broadcast is what a registered receiver sees.
		context.sendBroadcast(new Intent(Intent.ACTION_HEADSET_PLUG).putExtra("state", state));
		// Broadcast receivers run on the main looper, so the plug reaches the driver only once it
		// is drained.
		idle();
	}

	protected void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}
}
