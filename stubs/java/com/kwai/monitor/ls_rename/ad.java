/*
 * Stand-in for a class of the Kwai TurboAgent SDK (com.kwai.monitor.ls_rename.ad), which can't be had
 * here: the setup call that TurboManager makes. It sends nothing anywhere.
 */
package com.kwai.monitor.ls_rename;

public final class ad {

    private ad() {
    }

    public static void a(String first, String second, boolean firstFlag, boolean secondFlag) {
    }
}
