package com.elvator.phoneapp;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the outside speech app's AIDL interface (action
 * "com.elvator.phoneapp.SpeakServiceForApp"). Only the members this app calls: speak a text and
 * stop speaking. asInterface hands back a service only when it lives in this process; there is no
 * proxy to the other app.
 */
public interface ISpeakService extends IInterface {
	String DESCRIPTOR = "com.elvator.phoneapp.ISpeakService";

	int speak(String text, int flag) throws android.os.RemoteException;

	void stop() throws android.os.RemoteException;

	abstract class Stub extends Binder implements ISpeakService {
		public Stub() {
			attachInterface(this, DESCRIPTOR);
		}

		public static ISpeakService asInterface(IBinder binder) {
			if (binder == null) {
				return null;
			}
			IInterface local = binder.queryLocalInterface(DESCRIPTOR);
			return local instanceof ISpeakService ? (ISpeakService) local : null;
		}

		@Override
		public IBinder asBinder() {
			return this;
		}
	}
}
