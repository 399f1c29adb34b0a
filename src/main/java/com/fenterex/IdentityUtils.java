/*
 * Asks the first provider that reports support on this device for the device id and caches the
 * latest id in a static field. init fetches only to fill the cache. fetchTag also passes the
 * answer to the caller. getIdentifier reads the cache without asking any provider.
 */
package com.fenterex;

import android.content.Context;
import android.support.annotation.NonNull;

/**
 * 设备标识（OAID 等）：依次询问各厂商的取号服务，用第一个本机支持的取号；
 * 都不支持时由 UnsupportedIdProvider 回答错误。取到的标识留在内存中供 DeviceHelper 使用。
 */
public class IdentityUtils {
    /**
     * volatile, so an id written from a provider's callback is seen by readers on other threads.
     */
    private static volatile String identifier = "";

    /**
     * 同意隐私政策后调用，先取一次标识。
     */
    public static void init(Context context) {
        fetchTag(context, new IdCallback() {
            @Override
            public void onSuccess(@NonNull String id) {
            }

            @Override
            public void onError(@NonNull Exception e) {
            }
        });
    }

    public static void fetchTag(Context context, final IdCallback callback) {
        pick(context).requestId(new IdCallback() {
            @Override
            public void onSuccess(@NonNull String id) {
                // Only a success updates the cache. An error leaves the earlier id, or the empty
                // string, in place.
                identifier = id;
                callback.onSuccess(id);
            }

            @Override
            public void onError(@NonNull Exception e) {
                callback.onError(e);
            }
        });
    }

    /**
     * 已取到的标识，尚未取到时为空串。
     */
    public static String getIdentifier(Context context) {
        return identifier;
    }

    // 各取号类的 isSupported 表示本机有其服务
    static IdProvider pick(Context context) {
        // The array order is the priority order: the first provider whose isSupported returns true
        // wins, even if later providers would also work.
        IdProvider[] providers = {new OaidFetcher(context), new RemoteIdFetcher(context), new RemoteServiceProvider(context),
                new ServiceIdProvider(context), new OptOutCheckingIdFetcher(context), new ProviderQuery(context)};
        for (IdProvider provider : providers) {
            if (provider.isSupported()) {
                return provider;
            }
        }
        return new UnsupportedIdProvider();
    }
}
