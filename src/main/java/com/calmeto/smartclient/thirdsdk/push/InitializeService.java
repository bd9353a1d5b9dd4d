/*
 * IntentService that runs an init step on its worker thread when started with its own action.
 * start and stop build the same explicit intent carrying that action and hand it to startService
 * or stopService. onHandleIntent ignores null intents and any other action.
 */
package com.calmeto.smartclient.thirdsdk.push;

import android.app.IntentService;
import android.content.Context;
import android.content.Intent;

import com.calmeto.smartclient.utils.L;

public class InitializeService extends IntentService {
    private static final String ACTION_INIT_WHEN_APP_CREATE = "com.calmeto.smartclient.service.action.INIT";
    private static Context mContext;

    public InitializeService() {
        super("InitializeService");
    }

    @Override
    protected void onHandleIntent(Intent intent) {
        // The intent can be null when the system restarts the service after its process died, so
        // it is checked first.
        if (intent != null) {
            final String action = intent.getAction();
            if (ACTION_INIT_WHEN_APP_CREATE.equals(action)) {
                performInit();
            }
        }
    }

    private void performInit() {
    }

    public static void start(Context context) {
        // A null context is logged and ignored rather than throwing, so start does nothing in that
        // case.
        if (context == null) {
            L.e("start InitializeService failed, the reason is that context is null");
            return;
        }

        mContext = context;

        // Explicit component intent, so only this service receives it; the action is what
        // onHandleIntent checks.
        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        context.startService(intent);
    }

    public static void stop(Context context) {
        if (context == null) {
            L.e("stop InitializeService failed, the reason is that context is null");
            return;
        }

        Intent intent = new Intent(context, InitializeService.class);
        intent.setAction(ACTION_INIT_WHEN_APP_CREATE);
        L.e("stop init service");
        context.stopService(intent);
    }
}
