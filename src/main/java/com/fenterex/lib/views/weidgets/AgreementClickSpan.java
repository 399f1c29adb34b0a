/*
 * Clickable text span that asks PrivacyPolicyDialog to show a detail view for the agreement page
 * when tapped, passing the title given at construction and the URL held in
 * PageUrlManager.agreementUrl.
 */
package com.fenterex.lib.views.weidgets;

import android.support.annotation.NonNull;
import android.text.TextPaint;
import android.text.style.ClickableSpan;
import android.view.View;

import com.fenterex.PageUrlManager;

class AgreementClickSpan extends ClickableSpan {
    final PrivacyPolicyDialog dialog;
    final String title;
    AgreementClickSpan(final PrivacyPolicyDialog dialog, final String title) {
        this.dialog = dialog;
        this.title = title;
    }

    @Override
    public void onClick(@NonNull final View widget) {
            PrivacyPolicyDialog.showDetail(dialog,this.title, PageUrlManager.agreementUrl);
    }

    @Override
    public void updateDrawState(@NonNull final TextPaint ds) {
        super.updateDrawState(ds);
        // The base draw state keeps the link color, and the underline is then turned off.
        ds.setUnderlineText(false);
    }
}
