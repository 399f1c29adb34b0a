/*
 * Lets a JsBridge close a NoticeActivity: dismiss calls closeWeb, while show and setCancelMode do
 * nothing.
 */
package com.fenterex.lib.views.activitys;

import com.fenterex.JsBridge;

class NoticeDismissCallback implements JsBridge.ContentController {

    private final NoticeActivity activity;

    NoticeDismissCallback(NoticeActivity activity) {
        this.activity = activity;
    }

    @Override
    public void dismiss() {
        activity.closeWeb();
    }

    @Override
    public void show() {

    }

    @Override
    public void setCancelMode(int canCancel) {

    }
}
