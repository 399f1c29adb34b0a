/*
 * A minimal Activity that drives the SDK the way a game would. It registers one listener that
 * prints every callback and then starts the SDK in onCreate. The public methods login, enterGame,
 * buyGems and quit each make one SDK call. Each lifecycle method forwards to the LSCore method of
 * the same name after the framework call. Results come back only through the listener, so it has
 * to be registered before init.
 */
package com.fenterex.example;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.fenterex.lib.LSListener;
import com.fenterex.lib.core.LSCore;
import com.fenterex.lib.model.LSEventData;
import com.fenterex.lib.model.order.LSOrder;

import org.json.JSONException;

/**
 * A short host game: it registers a listener that prints each SDK callback, starts the SDK, and
 * forwards its lifecycle to it. Its "buttons" (login, role report, pay, exit) call the SDK as a game
 * does.
 */
public class ExampleGameActivity extends Activity {

    /**
     * Held once so that every call below goes to the instance that getInstance() returned.
     */
    private final LSCore sdk = LSCore.getInstance();

    /**
     * Each callback only prints its arguments, except exit, which also closes this Activity.
     */
    private final LSListener listener = new LSListener() {
        @Override
        public void init(int code, String msg) {
            System.out.println("callback init: " + code + " " + msg);
        }

        @Override
        public void login(int code, String msg) {
            System.out.println("callback login: " + code + " " + msg);
        }

        @Override
        public void logout() {
            System.out.println("callback logout");
        }

        @Override
        public void paySuccess(int code, String msg) {
            System.out.println("callback paySuccess: " + code + " " + msg);
        }

        @Override
        public void payCancel() {
            System.out.println("callback payCancel");
        }

        @Override
        public void exit() {
            System.out.println("callback exit");
            // Because the Activity closes here, the game ends only after the SDK reports exit, not
            // at the moment quit() is called.
            finish();
        }
    };

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Registered before init so that the init callback, and every later one, reaches the
        // listener.
        sdk.addCallback(listener);
        // A RuntimeException from init is printed rather than crashing the Activity, so it still
        // opens and the other actions can still be tried.
        try {
            sdk.init(this);
        } catch (RuntimeException e) {
            System.out.println("init stopped: " + e);
        }
    }

    public void login() {
        sdk.login(this);
    }

    public void enterGame() throws JSONException {
        // The role that the player entered the game with.
        sdk.reportData(new LSEventData(LSEventData.EVENT_ENTER_ROLEINFO, "1", "server 1", "1001", "hero",
                "10", "0", "0", "", "", 0L, null));
    }

    public void buyGems() {
        LSOrder order = new LSOrder();
        order.setDsn("order-1");
        order.setMoney(600);
        order.setDpid("gems-60");
        order.setDpname("60 gems");
        sdk.pay(this, order);
    }

    public void quit() {
        sdk.exit(this);
    }

    @Override
    protected void onStart() {
        super.onStart();
        sdk.onStart();
    }

    @Override
    protected void onResume() {
        super.onResume();
        sdk.onResume();
    }

    @Override
    protected void onPause() {
        super.onPause();
        sdk.onPause();
    }

    @Override
    protected void onStop() {
        super.onStop();
        sdk.onStop();
    }

    @Override
    protected void onRestart() {
        super.onRestart();
        sdk.onRestart();
    }

    @Override
    protected void onNewIntent(Intent intent) {
        super.onNewIntent(intent);
        sdk.onNewIntent(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        sdk.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        sdk.onRequestPermissionsResult(requestCode, permissions, grantResults);
    }

    @Override
    protected void onDestroy() {
        // The SDK is told before super.onDestroy(), which is the reverse of the other lifecycle
        // methods, where the SDK is told after the framework call.
        sdk.onDestroy();
        super.onDestroy();
    }
}
