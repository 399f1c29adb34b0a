/*
 * Checks, under Robolectric, the two clients that bind another app's id service and pass the
 * answer to an IdCallback: ServiceIdProvider and OptOutCheckingIdFetcher. Each test either
 * registers a local stub binder with the shadow application or registers nothing. It then starts a
 * request and idles the main looper so the service connection callbacks run. Only after that are
 * the id and error fields checked.
 */
package com.fenterex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.os.Looper;
import android.support.annotation.NonNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ServiceIdProviderTest {

    /**
     * The application whose shadow records bindService and unbindService calls and supplies the
     * registered binder.
     */
    private final Application app = RuntimeEnvironment.getApplication();
    private String id;
    private Exception error;

    /**
     * Records whichever result arrives. Both fields start null in every test because JUnit builds
     * a new test instance per method.
     */
    private final IdCallback callback = new IdCallback() {
        @Override
        public void onSuccess(@NonNull String result) {
            id = result;
        }

        @Override
        public void onError(@NonNull Exception e) {
            error = e;
        }
    };

    @Test
    public void noIdServiceAnswersAnError() {
        // No other app's id service is here: the bind gives no binder and the caller gets an error.
        new ServiceIdProvider(app).requestId(callback);
        // Service connection callbacks are posted to the main looper. Without idling, the asserts
        // would run before any answer could arrive.
        shadowOf(Looper.getMainLooper()).idle();

        assertNull(id);
        assertTrue(error != null);
    }

    @Test
    public void idOfTheBoundServiceReachesTheCallbackAndTheServiceIsUnbound() {
        // attachInterface registers this object as the local interface for the descriptor. A
        // matching asInterface lookup then returns the stub itself rather than a proxy, so getId
        // is called directly with no parcel marshalling.
        IdentityService.IdentityServiceStub service = new IdentityService.IdentityServiceStub() {
            {
                // the interface descriptor is a hidden string: "" at run time
                attachInterface(this, "");
            }

            @Override
            public String getId() {
                return "0f3c9a";
            }

            @Override
            public boolean setEnabled(boolean enabled) {
                return true;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        // Every bindService call without a more specific registration is answered with this
        // binder. The component name is what onServiceConnected receives.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("ids", "Service"), service);

        new ServiceIdProvider(app).requestId(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("0f3c9a", id);
        assertNull(error);
        // After reading the id, the provider must release its connection, so exactly one unbound
        // connection is recorded.
        assertEquals(1, shadowOf(app).getUnboundServiceConnections().size());
    }

    @Test
    public void optOutCheckingIdFetcherHandsOnTheIdOfAUserWhoHasNotOptedOut() {
        IdInterface.Stub service = new IdInterface.Stub() {
            {
                attachInterface(this, "");
            }

            @Override
            public String getId() {
                return "7ab21e";
            }

            @Override
            public boolean isOptedOut() {
                return false;
            }

            @Override
            public android.os.IBinder asBinder() {
                return this;
            }
        };
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName("ids", "Service"), service);

        // The opt-out check passes because isOptedOut answers false, and the id is handed on
        // unchanged.
        new OptOutCheckingIdFetcher(app).requestId(callback);
        shadowOf(Looper.getMainLooper()).idle();

        assertEquals("7ab21e", id);
        assertNull(error);
    }
}
