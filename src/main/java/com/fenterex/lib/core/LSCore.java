/*
 * Lazily created singleton GameCore that chooses the platform object. It builds the class named in
 * the game data by reflection, or uses CorePlatform when no class is named or the named one cannot
 * be built.
 */
package com.fenterex.lib.core;

import android.content.Context;

import com.fenterex.lib.ILSApi;
import com.fenterex.lib.LSListener;
import com.fenterex.lib.model.init.GameData;
import com.fenterex.lib.platform.CorePlatform;

import java.lang.reflect.Constructor;
import java.lang.reflect.InvocationTargetException;

public class LSCore extends GameCore {

    private static LSCore instance;

    private LSCore() {
    }

    public static LSCore getInstance() {
        // Double-checked locking: the outer test skips the lock once the instance exists, and the
        // inner test stops two threads that both saw null from creating two instances.
        if (instance == null) {
            synchronized (LSCore.class) {
                if (instance == null) {
                    instance = new LSCore();
                }
            }
        }

        return instance;
    }

    @Override
    public ILSApi getPlatform(Context ctx, GameData gameData, LSListener listener) {
        try {
            if (gameData.getPfc() == null) {
                return new CorePlatform(ctx, gameData, listener);
            } else {
                // Load the platform implementation named in the game data
                Class<?> cla = Class.forName(gameData.getPfc());
                // getConstructor finds only a public constructor taking exactly Context, GameData
                // and LSListener, else it throws NoSuchMethodException.
                Constructor<?> constructor = cla.getConstructor(Context.class, GameData.class, LSListener.class);

                return (ILSApi) constructor.newInstance(ctx, gameData, listener);
            }
        } catch (ClassNotFoundException | NoSuchMethodException | IllegalAccessException | InstantiationException | InvocationTargetException e) {
        }

        // Reached when any listed reflective step throws; those exceptions are swallowed and the
        // default platform is returned.
        return new CorePlatform(ctx, gameData, listener);
    }
}
