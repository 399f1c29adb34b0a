/*
 * Dismisses the WebViewDialog when the web view asks to close; the visibility, home and title
 * callbacks are empty and do nothing.
 */
package com.fenterex.lib.views.weidgets;

class WebCloseCallback implements ProgressWebView.ViewVisibilityCallback
{
    final WebViewDialog owner;

    WebCloseCallback(WebViewDialog owner) { this.owner = owner; }

    @Override
    public void closeWeb() { owner.dismiss(); }

    @Override
    public void setVisible() {}

    @Override
    public void setGone() {}

    @Override
    public void backToHome() {}

    @Override
    public void getWebTitle(String title) {}
    
}
