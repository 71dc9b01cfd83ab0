/*
 * Activity that shows a KooControllerView from the koo_layout layout, after initialising shared
 * app state and the session. Unless RCFusion.forbiddenTTS() is true, it binds a speech service on
 * create and unbinds it on destroy with the same connection. The connection publishes the bound
 * interface, or null on disconnect, to a static field and to SessionManager. It also serves as a
 * ViewSwitcher factory that produces large text views.
 */
package com.elvator.rc.view;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.Bundle;
import android.os.IBinder;
import android.view.View;
import android.widget.TextView;
import android.widget.ViewSwitcher;

import com.elvator.common.SessionManager;
import com.elvator.common.TouchFormActivity;
import com.elvator.common.Util;
import com.elvator.phoneapp.ISpeakService;
import com.elvator.remotecontroller.R;
import com.elvator.support.RCFusion;

public class KooTableActivity extends TouchFormActivity implements ViewSwitcher.ViewFactory{
    /**
     * Static, so it is shared by all instances; it is null before connection and after
     * disconnection.
     */
    public static ISpeakService mService;

    protected KooControllerView mControllerView;

    private ServiceConnection mConnection = new ServiceConnection() {
        @Override
        public void onServiceConnected(ComponentName name, IBinder service) {
            mService = ISpeakService.Stub.asInterface(service);
            SessionManager.getInstance().setSpeakService(mService, KooTableActivity.this, mConnection);
        }

        @Override
        public void onServiceDisconnected(ComponentName name) {
            mService = null;
            SessionManager.getInstance().setSpeakService(mService, KooTableActivity.this, mConnection);
        }
    };
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Util.initAppParameters(this);
        Util.setContext(this);
        SessionManager.getInstance().initialize(this);
        setContentView(R.layout.koo_layout);
        mControllerView = (KooControllerView) findViewById(R.id.layout);
        if (!RCFusion.forbiddenTTS()) {
            SessionManager.bindSpeakService(this, mConnection);
        }
    }

    @Override
    protected void onDestroy() {
        // Guarded by the same check as the bind in onCreate, so unbinding pairs with binding while
        // forbiddenTTS gives the same answer.
        if (!RCFusion.forbiddenTTS()) {
            unbindService(mConnection);
        }
        super.onDestroy();
    }

    @Override
    public View makeView() {
        TextView v = new TextView(this);(v).setTextSize(36);
        return v;
    }
}
