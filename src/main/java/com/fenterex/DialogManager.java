/*
 * Keeps one lazily created shared instance that groups dialogs by activity class so they can be
 * dismissed together. register adds a dialog to its class's list and creates the list on first
 * use. unregister removes one dialog, and dismissAll drops the class's whole list and dismisses
 * each dialog in it.
 */
package com.fenterex;

import android.app.Activity;
import android.app.Dialog;

import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.WeakHashMap;

public class DialogManager {

    private static DialogManager instance;

    /**
     * Weak keys let an entry disappear once its Class object is no longer strongly reachable.
     */
    private Map<Class<? extends Activity>, List<Dialog>> dialogsByActivity = new WeakHashMap<>();

    private DialogManager() {

    }

    /**
     * The lock is taken only while no instance exists yet.
     */
    public static DialogManager getInstance() {
        if (instance == null) {
            synchronized (DialogManager.class) {
                if (instance == null) {
                    instance = new DialogManager();
                }
            }
        }
        return instance;
    }

    public void unregister(Class<? extends Activity> clazz, Dialog dialog) {
        if (dialogsByActivity.containsKey(clazz)) {
            dialogsByActivity.get(clazz).remove(dialog);
        }
    }

    public void dismissAll(Class<?> clazz) {
        List<Dialog> dialogList = dialogsByActivity.remove(clazz);
        if (null == dialogList) {
            return;
        }
        for (Dialog dialog : dialogList) {
            dialog.dismiss();
        }
    }

    public void register(Class<? extends Activity> clazz, Dialog dialog) {
        if (!dialogsByActivity.containsKey(clazz)) {
            dialogsByActivity.put(clazz, new LinkedList<Dialog>());
        }
        dialogsByActivity.get(clazz).add(dialog);
    }

}
