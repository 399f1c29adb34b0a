/*
 * Receives download requests from the owner's web view and passes the url to the system as an
 * intent that another app can handle, instead of downloading it in the app. The activity is
 * started from the owner's context, so the owner must be a Dialog at run time.
 */
package com.fenterex.lib.views.weidgets;

import android.app.Dialog;
import android.content.Intent;
import android.net.Uri;
import android.webkit.DownloadListener;

import com.example.nativeloader.NativeLoader;

/**
 * Hands a web view download to another app by starting an activity with the download url as intent
 * data.
 */
class PolicyLinkSpanDownloadListener implements DownloadListener
{
    final PolicyLinkSpan owner;

    PolicyLinkSpanDownloadListener(PolicyLinkSpan owner) { this.owner = owner; }

    @Override
    public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength)
    {
        // A malformed url or a missing matching activity is logged and ignored, so the download
        // simply does not start.
        try
        {
            // Only the url is used; the user agent, content disposition, mime type and length are
            // ignored.
            Uri uri = Uri.parse(url);
            // The intent action comes from NativeLoader.decodeString at call time, and the parsed
            // url becomes the intent data.
            Intent intent = new Intent(NativeLoader.decodeString(new byte[] {-72, -124, -67, -104, -74, -125, -67, -60, -80, -124, -83, -113, -73, -98, -9, -117, -70, -98, -80, -123, -73, -60, -113, -93, -100, -67}, new byte[] {22, 39}), uri);
            ((Dialog) (Object) owner).getContext().startActivity(intent);
        }
        catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
