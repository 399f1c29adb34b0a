/*
 * Keeps the camera refocusing. When the current focus mode is in a fixed two-entry set, it calls
 * autoFocus, and each completion callback clears the focusing flag and queues message 1 on a
 * handler, which tries again after 2000 ms. The constructor builds that handler around a callback
 * that turns message 1 into tryAutoFocus, then calls start. stop sets the stopped flag, drops any
 * pending retry and cancels focusing, so later callbacks no longer schedule retries. The stopped
 * and focusing flags are shared by the public calls, the camera callback and the handler.
 */
package com.fenterex;

import android.hardware.Camera;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.RemoteException;
import android.util.Log;

import com.example.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.Collection;

/**
 * Auto-focus manager that schedules a new focus attempt after each one has finished.
 */
public final class AutoFocusHelper {

    /**
     * Filled once in the static block; the constructor checks the camera's current focus mode
     * against it.
     */
    private static final Collection<String> continuousFocusModes;

    static {
        continuousFocusModes = new ArrayList<>(2);
        continuousFocusModes.add(NativeLoader.decode(new byte[]{}, new byte[]{}));
        continuousFocusModes.add(NativeLoader.decode(new byte[]{}, new byte[]{}));
    }

    /**
     * Fixed at construction from the mode at that moment, so a later change of focus mode on the
     * camera is not seen.
     */
    private final boolean autoFocusSupported;
    private final Camera camera;

    private boolean stopped;
    private boolean focusing;
    private Handler handler;

    /**
     * Skips the call while a focus is running or after stop. focusing is set only after autoFocus
     * returns without throwing; a throwing call is logged and retried later instead.
     */
    private void tryAutoFocus() {
        if (autoFocusSupported) {
            if (!stopped && !focusing) {
                try {
                    camera.autoFocus(callback);
                    focusing = true;
                } catch (RuntimeException re) {
                    Log.w("", NativeLoader.decode(new byte[]{}, new byte[]{}), re);
                    scheduleRetry();
                }
            }
        }
    }

    /**
     * The hasMessages check keeps at most one retry queued, so a completion and a failed call
     * arriving close together still give a single attempt 2000 ms later.
     */
    private synchronized void scheduleRetry() {
        if (!stopped && !handler.hasMessages(1)) {
            handler.sendMessageDelayed(handler.obtainMessage(1), 2000);
        }
    }

    public void start() {
        stopped = false;
        tryAutoFocus();
    }

    public void stop() {
        stopped = true;
        // Clearing focusing here lets a later start try at once, without waiting for the cancelled
        // focus to report back.
        focusing = false;
        handler.removeMessages(1);
        if (autoFocusSupported) {
            try {
                camera.cancelAutoFocus();
            } catch (RuntimeException re) {
                Log.w("", NativeLoader.decode(new byte[]{}, new byte[]{}), re);
            }
        }
    }

    /**
     * Posting to the handler runs the flag change and the retry on the handler's looper, the same
     * thread that handles message 1.
     */
    private final Camera.AutoFocusCallback callback = new Camera.AutoFocusCallback() {
        @Override
        public void onAutoFocus(boolean success, Camera theCamera) {
            handler.post(new Runnable() {
                @Override
                public void run() {
                    focusing = false;
                    scheduleRetry();
                }
            });
        }
    };

    public AutoFocusHelper(Camera camera, FocusOptions focus) {
        Handler.Callback retryCallback = new Handler.Callback() {
            @Override
            public boolean handleMessage(Message message) {
                // Only message 1 is consumed; returning false for any other message lets the
                // handler's own handleMessage see it.
                if (message.what == 1) {
                    tryAutoFocus();
                    return true;
                }
                return false;
            }

            private class OaidProxy implements IOaidService {
                private IBinder remote;

                OaidProxy(IBinder binder) {
                    this.remote = binder;
                }

                public IBinder asBinder() {
                    return remote;
                }

                public String getOAID() throws RemoteException {
                    Parcel data=Parcel.obtain();
                    Parcel reply=Parcel.obtain();
                    try {
                        data.writeInterfaceToken(NativeLoader.decode(new byte[]{}, new byte[]{}));
                        remote.transact(3,data,reply,0);
                        reply.readException();
                        return reply.readString();
                    }finally {
                        reply.recycle();
                        data.recycle();
                    }
                }

                public boolean isLimitEnabled() throws RemoteException{
                    Parcel data=Parcel.obtain();
                    Parcel reply=Parcel.obtain();
                    try {
                        data.writeInterfaceToken(NativeLoader.decode(new byte[]{(byte)-1,(byte)-72,(byte)-15,(byte)-7,(byte)-2,(byte)-94,(byte)-14,(byte)-7,(byte)-16,(byte)-66,(byte)-2,(byte)-7,(byte)-47,(byte)-92,(byte)-3,(byte)-98,(byte)-8,(byte)-98,(byte)-14,(byte)-93,(byte)-7,(byte)-91,(byte)-6,(byte)-74,(byte)-1,(byte)-78}, new byte[]{}));
                        remote.transact(1,data,reply,0);
                        reply.readException();
                        return reply.readInt()!=0;
                    }finally {
                        reply.recycle();
                        data.recycle();
                    }
                }
            }
        };

        this.camera = camera;
        // Read once from the camera parameters. If the mode is not in the set, start and stop
        // leave the camera's focus alone, but stop still clears pending retries.
        String currentFocusMode = camera.getParameters().getFocusMode();
        this.autoFocusSupported = continuousFocusModes.contains(currentFocusMode);
        Log.i("", NativeLoader.decode(new byte[]{}, new byte[]{}) +
                currentFocusMode + NativeLoader.decode(new byte[]{}, new byte[]{}) + autoFocusSupported);

        // Binds to the looper of the thread running this constructor. It must exist before start,
        // because a failed first attempt calls scheduleRetry, which uses the handler.
        this.handler = new Handler(retryCallback);

        start();
    }
}
