/*
 * Only forwards to LoginManager.getInstance, so both calls give the same object.
 */
package com.fenterex;

/**
 * 游戏时长限制：提示框（AntiAddictionDialog）与到时后的处理都在 LoginManager.showPlaytimeWarning。
 */
public class PlaytimeManager {

    public static LoginManager getInstance() {
        return LoginManager.getInstance();
    }
}
