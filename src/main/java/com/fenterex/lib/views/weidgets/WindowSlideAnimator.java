/*
 * Animator listener that slides the floating window between two points, plus a nested loading
 * view. On each frame it reads the animated fraction and interpolates x and y linearly from the
 * start to the end coordinates. It writes the results into the FloatWindowManager singleton's
 * layout params and asks it to update the layout. LoadingView builds its row in code: an icon
 * label at the start, a small spinner beside it on Marshmallow and later, and a message label at
 * the end, with sizes given in dp and converted to pixels.
 */
package com.fenterex.lib.views.weidgets;

import android.animation.ValueAnimator;
import android.content.Context;
import android.graphics.drawable.RotateDrawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.Gravity;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.lib.utils.ResourceHelper;

class WindowSlideAnimator implements ValueAnimator.AnimatorUpdateListener {
    final int startX;
    final int endX;
    final int startY;
    final int endY;
    WindowSlideAnimator(final FloatingPanel floatingPanel, final int startX, final int endX, final int startY, final int endY) {

            this.startX = startX;
            this.endX = endX;
            this.startY = startY;
            this.endY = endY;
        }

    @Override
    public void onAnimationUpdate(final ValueAnimator animator) {
            // The animated value is cast directly to float, so the animator must produce float
            // values.
            final float floatValue = (float)animator.getAnimatedValue();
            final FloatWindowManager floatView = FloatWindowManager.InstanceHolder.instance;
            // For startX 100, endX 300 and fraction 0.25, x = round(100 - 0.25 * (100 - 300)) =
            // 150; a fraction of 0 gives startX and 1 gives endX.
            floatView.layoutParams.x = Math.round(this.startX - floatValue * (this.startX - this.endX));
            floatView.layoutParams.y = Math.round(this.startY - floatValue * (this.startY - this.endY));
            // Both coordinates are set before this call, so a single layout update applies the x
            // and y change together.
            floatView.updateLayout();

        }

    /**
     * Loading row whose layout rules use raw RelativeLayout verb numbers: 15 is CENTER_VERTICAL,
     * 17 is END_OF and 21 is ALIGN_PARENT_END.
     */
    class LoadingView extends RelativeLayout {
        TextView messageView;
        private TextView iconView;

        public LoadingView(final  Context context) {
            super(context);
            this.initViews();
        }


        private void initViews() {
            this.setBackground(ResourceHelper.getDrawable(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            (this.iconView = new TextView(this.getContext())).setLayoutParams(new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));
            ((RelativeLayout.LayoutParams)this.iconView.getLayoutParams()).setMarginStart(this.dp(19));
            ((RelativeLayout.LayoutParams)this.iconView.getLayoutParams()).addRule(15);
            this.iconView.setCompoundDrawablesWithIntrinsicBounds(ResourceHelper.getDrawable(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})), null, null, null);
            this.iconView.setCompoundDrawablePadding(this.dp(10));
            this.iconView.setGravity(Gravity.CENTER_VERTICAL);
            this.iconView.setTextColor(ResourceHelper.getColor(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            this.iconView.setTextSize(13.0f);
            this.iconView.setIncludeFontPadding(false);
            // A generated id lets the progress bar anchor itself after the icon with the END_OF
            // rule.
            final int generateViewId = generateViewId();
            this.iconView.setId(generateViewId);
            this.addView(this.iconView);
            // RotateDrawable.setDrawable requires API 23, so on older devices only the icon and
            // the message are shown.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                final ProgressBar progressBar = new ProgressBar(this.getContext());
                progressBar.setLayoutParams(new RelativeLayout.LayoutParams(this.dp(13), this.dp(13)));
                ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).setMarginStart(this.dp(7));
                ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).addRule(17, generateViewId);
                ((RelativeLayout.LayoutParams)progressBar.getLayoutParams()).addRule(15);
                final RotateDrawable indeterminateDrawable = new RotateDrawable();
                indeterminateDrawable.setDrawable(ResourceHelper.getDrawable(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
                // 10000 is the top of the drawable level range, which runs from 0 to 10000.
                indeterminateDrawable.setLevel(10000);
                progressBar.setIndeterminateDrawable(indeterminateDrawable);
                progressBar.setScrollBarFadeDuration(1000);
                this.addView(progressBar);
            }
            this.messageView = new TextView(this.getContext());
            // The message label is full height and pinned to the parent's end edge, and its
            // centered gravity keeps the text vertically centered in the row.
            this.messageView.setLayoutParams(new RelativeLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.MATCH_PARENT));
            ((RelativeLayout.LayoutParams)this.messageView.getLayoutParams()).addRule(21);
            this.messageView.setPadding(this.dp(12), 0, this.dp(12), 0);
            this.messageView.setTextColor(ResourceHelper.getColor(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            this.messageView.setText(ResourceHelper.getString(this.getContext(), NativeLoader.decodeString(new byte[]{}, new byte[]{})));
            this.messageView.setLayoutParams(this.messageView.getLayoutParams());
            this.messageView.setGravity(Gravity.CENTER);
            this.messageView.setTextSize(13.0f);
            this.messageView.setIncludeFontPadding(false);
            this.addView(this.messageView);
        }

        // Converts a dp value to pixels
        int dp(int value) {
            // On a screen with density 2.0, 12 dp gives 24 px; the cast truncates fractions, so 13
            // dp at density 1.5 gives 19 px instead of 19.5.
            return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, (float) value, this.getContext().getResources().getDisplayMetrics());
        }

    }
}
