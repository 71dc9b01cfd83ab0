/*
 * One shared instance, got through getInstance, speaks text and reads settings. initialize must
 * run first: it stores the application context that the settings and accessibility checks need and
 * starts the TextToSpeech engine. Each speak call gets an increasing id. When the engine finishes
 * or fails an utterance, the runnable stored under that id is posted to the main thread.
 * setSpeakService switches speech to the bound service until a call to it fails.
 */
package com.elvator.common;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;
import android.os.RemoteException;
import android.preference.PreferenceManager;
import android.speech.tts.TextToSpeech;
import android.speech.tts.UtteranceProgressListener;
import android.view.accessibility.AccessibilityManager;

import com.elvator.phoneapp.ISpeakService;
import com.elvator.support.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Speech, earcons and settings of the app. Text is spoken through the outside speech app's
 * ISpeakService while it is bound, else through Android's TextToSpeech. The speech markup of that
 * app ("[n1]", "[p500]", "[=di4]" ...) is taken out before Android speaks the text.
 */
public class SessionManager {
	/**
	 * Bind requests name this package and action explicitly.
	 */
	public static final String SPEAK_SERVICE_PACKAGE = "com.elvator.phoneapp";
	public static final String SPEAK_SERVICE_ACTION = "com.elvator.phoneapp.SpeakServiceForApp";

	private static final SessionManager instance = new SessionManager();

	private Context mContext;
	private TextToSpeech mTts;
	private ISpeakService mSpeakService;
	/**
	 * Raised on each speak call, even for null text, and used as the engine's utterance id.
	 */
	private int mSpeakId = 0;
	/**
	 * Callbacks are posted here so they run on the main thread, whichever thread reports the end
	 * of speech.
	 */
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	/**
	 * Maps an utterance id to the runnable waiting for it; an entry leaves on done or on error.
	 */
	private final Map<String, Runnable> mOnSpoken = new HashMap<String, Runnable>();
	private final Map<String, String> mMemory = new HashMap<String, String>();

	public static SessionManager getInstance() {
		return instance;
	}

	/**
	 * False when the system refuses the bind or denies it with a SecurityException.
	 */
	public static boolean bindSpeakService(Context context, ServiceConnection connection) {
		Intent intent = new Intent(SPEAK_SERVICE_ACTION);
		intent.setPackage(SPEAK_SERVICE_PACKAGE);
		try {
			return context.bindService(intent, connection, Context.BIND_AUTO_CREATE);
		} catch (SecurityException e) {
			return false;
		}
	}

	/** Starts Android's speech engine for this application; called again, it starts anew. */
	public void initialize(Context context) {
		Context app = context.getApplicationContext();
		// The same application with a live engine needs nothing, so repeated calls from each
		// screen's onCreate return at once.
		if (mContext == app && mTts != null) {
			return;
		}
		mContext = app;
		// The old engine is shut down before a new one replaces it.
		if (mTts != null) {
			mTts.shutdown();
		}
		mTts = new TextToSpeech(app, status -> Log.d("tts init " + status));
		mTts.setOnUtteranceProgressListener(new UtteranceProgressListener() {
			@Override
			public void onStart(String utteranceId) {
			}

			@Override
			public void onDone(String utteranceId) {
				finished(utteranceId);
			}

			@Override
			public void onError(String utteranceId) {
				finished(utteranceId);
			}
		});
	}

	public void setSpeakService(ISpeakService service, Context context, ServiceConnection connection) {
		// A null service sends later speech back to the engine; the engine is started only if
		// initialize never ran.
		mSpeakService = service;
		if (mContext == null && context != null) {
			initialize(context);
		}
	}

	public boolean isTouchExplorationEnabled() {
		// False until initialize has stored a context.
		if (mContext == null) {
			return false;
		}
		AccessibilityManager am = (AccessibilityManager) mContext.getSystemService(Context.ACCESSIBILITY_SERVICE);
		return am != null && am.isEnabled() && am.isTouchExplorationEnabled();
	}

	/**
	 * Tries the service first; if it throws, the service is dropped and the engine speaks instead.
	 * With the service, or with neither, the runnable is posted right away; only the engine path
	 * waits for the utterance to end. Null text uses up an id and never runs the runnable.
	 */
	private synchronized int speak(String text, int queueMode, Runnable onSpoken) {
		int id = ++mSpeakId;
		if (text == null) {
			return id;
		}
		Log.d("speak: " + text);
		if (mSpeakService != null) {
			try {
				mSpeakService.speak(text, queueMode);
				if (onSpoken != null) {
					mHandler.post(onSpoken);
				}
				return id;
			} catch (RemoteException e) {
				mSpeakService = null;
			}
		}
		if (mTts == null) {
			if (onSpoken != null) {
				mHandler.post(onSpoken);
			}
			return id;
		}
		String utteranceId = String.valueOf(id);
		if (onSpoken != null) {
			mOnSpoken.put(utteranceId, onSpoken);
		}
		// The engine gets the text without markup: "[p500]Hello" becomes "Hello".
		mTts.speak(plainText(text), queueMode, null, utteranceId);
		return id;
	}

	private void finished(String utteranceId) {
		Runnable r;
		synchronized (this) {
			// Removed under the lock, then posted outside it.
			r = mOnSpoken.remove(utteranceId);
		}
		if (r != null) {
			mHandler.post(r);
		}
	}

	/** The text without the speech app's markup. */
	static String plainText(String text) {
		// Removes each bracket pair with no ] inside: "a[n1]b[=di4]c" gives "abc"; an unclosed [
		// stays.
		return text.replaceAll("\\[[^\\]]*\\]", "");
	}

	public int speakNow(String text) {
		return speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public int speakNow(int flag, String text, final IDmSpeakEndListener listener) {
		final int[] id = new int[1];
		// The one-element array lets the callback report the id that speak returns; code 0 is
		// always passed.
		id[0] = speak(text, TextToSpeech.QUEUE_FLUSH, listener == null ? null : () -> listener.onFinished(id[0], 0));
		return id[0];
	}

	public int speakNowToEnd(String text) {
		return speak(text, TextToSpeech.QUEUE_FLUSH, null);
	}

	public int speakNowToEndWithRunnable(String text, Runnable runnable) {
		return speak(text, TextToSpeech.QUEUE_FLUSH, runnable);
	}

	/**
	 * Queues after whatever is playing instead of cutting it off.
	 */
	public int speakNowNoInterruptCurrent(String text) {
		return speak(text, TextToSpeech.QUEUE_ADD, null);
	}

	public int speakNowNoBindService(Context context, String text) {
		if (mContext == null) {
			initialize(context);
		}
		return speakNow(text);
	}

	public int speakSample(int flag, String text) {
		return speakNow(text);
	}

	public int speakSingleVoice(String text, int flag, IDmSpeakEndListener listener) {
		return speakNow(flag, text, listener);
	}

	/**
	 * Stops both the service and the engine, since either may be speaking.
	 */
	public void clearRemainSpeakItems() {
		if (mSpeakService != null) {
			try {
				mSpeakService.stop();
			} catch (RemoteException e) {
				mSpeakService = null;
			}
		}
		if (mTts != null) {
			mTts.stop();
		}
	}

	public void soundNow(Util.EffectType type, boolean interrupt) {
		Util.speakEffect(type);
	}

	public void soundNow(Util.EffectType type, float rate, float pan, boolean interrupt) {
		Util.speakEffect(type);
	}

	private SharedPreferences prefs() {
		// Needs mContext, so GBool and GInt return the default until initialize runs.
		return PreferenceManager.getDefaultSharedPreferences(mContext);
	}

	public boolean GBool(String key, boolean def) {
		return mContext == null ? def : prefs().getBoolean(key, def);
	}

	public int GInt(String key, int def) {
		return mContext == null ? def : prefs().getInt(key, def);
	}

	/** Values kept in memory for this run of the app only. */
	public String GMemString(String key, String def) {
		String value = mMemory.get(key);
		return value == null ? def : value;
	}

	public void PMemString(String key, String value) {
		mMemory.put(key, value);
	}

	public boolean getConfigSerialPromptEnabled() {
		return GBool("serial_prompt", true);
	}

	public boolean getConfigPromptAtFirst() {
		return GBool("prompt_at_first", false);
	}
}
