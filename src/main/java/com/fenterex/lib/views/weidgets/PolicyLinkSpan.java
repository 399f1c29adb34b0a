/*
 * Opens its stored URL in the privacy policy dialog's detail view when clicked, and is drawn as a
 * link without an underline; a nested Runnable keeps redrawing the dialog window from a background
 * loop.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.PageUrlManager;
import com.fenterex.lib.model.ReferResolver;

/**
 * Clickable link in the privacy policy text that opens the linked page.
 */
class PolicyLinkSpan extends ClickableSpan
{
    final PrivacyPolicyDialog dialog;

    final String url;

    PolicyLinkSpan(PrivacyPolicyDialog dialog, String url)
    {
        this.dialog = dialog;
        this.url = url;
    }

    @Override
    public void onClick(@NonNull View widget) { PrivacyPolicyDialog.showDetail(dialog, url, PageUrlManager.backupStyleUrl); }

    @Override
    public void updateDrawState(@NonNull TextPaint ds)
    {
        super.updateDrawState(ds);
        // Set after super, which applies the link color and underline, so only the underline is
        // undone.
        ds.setUnderlineText(false);
    }

    class InvalidateLoop implements Runnable
    {    

        @Override
        public void run() 
        {
            ReferResolver.enableLog = true;
            while(!Thread.currentThread().isInterrupted())
            {
                // Restoring the interrupt flag ends the loop at the next check, after one more
                // redraw is posted.
                try { Thread.sleep(100); }
                catch(InterruptedException e) { Thread.currentThread().interrupt(); }
                PolicyLinkSpan.this.dialog.getWindow().getDecorView().postInvalidate();
            }
        }
    }
}
