/*
 * Lets the web view close its WebDialog through closeWeb, which only dismisses it; visibility
 * changes, back-to-home requests and page title reports are ignored.
 */
package com.fenterex.lib.views.weidgets;

/**
 * Closes the web dialog when the page asks to close.
 */
public class WebViewVisibilityCallback implements ProgressWebView.ViewVisibilityCallback
{
    final WebDialog dialog;

    WebViewVisibilityCallback(WebDialog dialog) { this.dialog = dialog; }

    @Override
    public void closeWeb() { dialog.dismiss(); }

    @Override
    public void setVisible() {}

    @Override
    public void setGone() {}

    @Override
    public void backToHome() {}

    @Override
    public void getWebTitle(String title) {}

}
