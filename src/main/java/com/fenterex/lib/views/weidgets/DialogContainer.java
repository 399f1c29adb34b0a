/*
 * FrameLayout with no behaviour of its own. The nested Listener is the contract for show and
 * dismiss events; onShow gets the container and onDismiss gets nothing.
 */
package com.fenterex.lib.views.weidgets;

import android.content.Context;
import android.widget.FrameLayout;

/**
 * Layout that hosts a dialog's content; its listener hears when the dialog shows and goes away.
 */
public class DialogContainer extends FrameLayout
{
    public DialogContainer(Context context) { super(context); }

    public interface Listener
    {
        void onShow(DialogContainer container);

        void onDismiss();
    }
}
