/*
 * A horizontal step indicator built from a row of nodes with connecting bars and, under it, a row
 * of text labels, one per step. The child views are built once, on the first global layout, from
 * the labels and the currentStep value set by then. next() and previous() run chained callbacks
 * across a bar and a node. currentStep changes, and the animating flag is released, only in the
 * last callback. Calls made while a chain is running are ignored.
 */
package com.fenterex;

import android.annotation.SuppressLint;
import android.content.Context;
import android.support.annotation.ColorInt;
import android.view.Gravity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;

import java.util.ArrayList;
import java.util.List;

public class StepIndicatorView extends LinearLayout {
    /**
     * One entry per step. connector is the bar leading to the next step and is null for the last
     * step.
     */
    private static class StepItem {
        private final AnimatedBarView connector;
        private final StepNodeView node;
        private final TextView label;

        public StepItem(AnimatedBarView connector, StepNodeView node, TextView label) {
            this.connector = connector;
            this.node = node;
            this.label = label;
        }
    }
    private LinearLayout nodeRow;
    private LinearLayout labelRow;
    int stepCount;
    /**
     * nodeSize and lineHeight are in dp and are converted with dpToPx where they are used.
     */
    int nodeSize = 3;
    int lineHeight = 1;
    /**
     * Steps 0 to currentStep inclusive are drawn active.
     */
    int currentStep = 0;
    /**
     * Stays true from the start of next() or previous() until that chain's final callback runs.
     */
    boolean animating;
    @ColorInt
    final int activeColor;
    @ColorInt
    private final int inactiveColor;
    private final String[] labels;

    /**
     * Stays null until buildViews runs. Entry i holds step i's node and label and the bar from
     * step i to step i+1.
     */
    List<StepItem> items;

    public StepIndicatorView(Context context, String... labels) {
        super(context);
        this.stepCount = labels.length;
        this.labels = labels;
        inactiveColor = ResourceUtils.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{}));
        activeColor = ResourceUtils.getColor(context, NativeLoader.decode(new byte[]{}, new byte[]{}));

        // Building waits for the first layout pass. The listener removes itself before building,
        // so the views are added only once.
        ViewTreeObserver observer = getViewTreeObserver();
        observer.addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {

            @SuppressLint("NewApi")
            @Override
            public void onGlobalLayout() {
                getViewTreeObserver().removeOnGlobalLayoutListener(this);
                buildViews(StepIndicatorView.this);
            }
        });
    }

    /**
     * Rounds to the nearest pixel. For example, 3 dp at density 1.5 gives 4.5 + 0.5 = 5.0, which
     * becomes 5.
     */
    private int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }

    /**
     * nodeRow ends up as node0, bar0, node1, bar1 and so on, with no bar after the last node. In
     * labelRow, each pair of labels is separated by a spacer of weight 1, so the first label sits
     * at the left edge and the last at the right.
     */
    static void buildViews(StepIndicatorView instance) {
        instance.setOrientation(VERTICAL);

        instance.nodeRow = new LinearLayout(instance.getContext());
        instance.nodeRow.setOrientation(HORIZONTAL);
        instance.nodeRow.setGravity(Gravity.CENTER_VERTICAL);
        instance.addView(instance.nodeRow);

        instance.labelRow = new LinearLayout(instance.getContext());
        instance.labelRow.setOrientation(HORIZONTAL);
        instance.labelRow.setPadding(0, instance.dpToPx(instance.getContext(), 4), 0, 0);
        instance.addView(instance.labelRow);

        int stepCount = instance.stepCount;
        // Fewer than two labels throws here, after both rows have already been added to the view.
        if (stepCount < 2) {
            throw new IllegalArgumentException(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }

        instance.items = new ArrayList<StepItem>(stepCount - 1);
        for (int i = 0; i < stepCount; i++) {
            boolean isStart = i == 0;
            boolean isEnd = i == stepCount - 1;
            boolean isActive = i <= instance.currentStep;

            TextView label = new TextView(instance.getContext());
            label.setTextSize(10);
            label.setText(instance.labels[i]);
            instance.labelRow.addView(label);
            label.setTextColor(isActive ? instance.activeColor : instance.inactiveColor);

            if (i != instance.labels.length - 1) {
                View labelSpacer = new View(instance.getContext());
                instance.labelRow.addView(labelSpacer, new LayoutParams(0, 0, 1));
            }
            // The node has to be added to nodeRow before its layout params are read below. Only
            // then are they the LinearLayout params that the cast expects.
            StepNodeView node = new StepNodeView(instance.getContext(), isActive,
                    instance.activeColor, instance.inactiveColor,
                    instance.dpToPx(instance.getContext(), instance.nodeSize));

            instance.nodeRow.addView(node);

            // The edge nodes get a margin so they sit under their labels. The margin is half the
            // label's unconstrained width minus nodeSize in pixels. For example, a 40 px label and
            // a 5 px node size give a margin of 20 - 5 = 15 px.
            if (isStart) {
                label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = label.getMeasuredWidth();
                LayoutParams layoutParams = (LayoutParams) node.getLayoutParams();
                layoutParams.leftMargin = width / 2 - instance.dpToPx(instance.getContext(), instance.nodeSize);
            } else if (isEnd) {
                label.measure(View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED),
                        View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED));
                int width = label.getMeasuredWidth();
                LayoutParams layoutParams = (LayoutParams) node.getLayoutParams();
                layoutParams.rightMargin = width / 2 - instance.dpToPx(instance.getContext(), instance.nodeSize);
            }
            // 最后一个元素就别分割条了
            if (isEnd) {
                instance.items.add(new StepItem(null, node, label));
                break;
            }
            // A bar is active only when the steps at both of its ends are active, so the bar after
            // the current step stays inactive.
            boolean lineActive = i < instance.currentStep;
            AnimatedBarView connector = new AnimatedBarView(instance.getContext(),
                    lineActive, instance.activeColor, instance.inactiveColor,
                    instance.dpToPx(instance.getContext(), instance.lineHeight),
                    instance.dpToPx(instance.getContext(), 2));
            instance.nodeRow.addView(connector);
            instance.items.add(new StepItem(connector, node, label));
        }
    }


    public int getCurrentStep() {
        return currentStep;
    }

    /**
     * Allowed only before buildViews has run. After that, the views already show the old step and
     * the call throws IllegalStateException.
     */
    public void setCurrentStep(int currentStep) {
        if(items!=null) {
            throw new IllegalStateException(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
        this.currentStep = currentStep;
    }

    /**
     * The order is: expand bar currentStep, then activate node currentStep + 1 through
     * NextRunnable, then colour its label and increment currentStep in Finish.
     */
    public void next() {

        if (animating) {
            return;
        }
        animating = true;
        // Calling this at the last step throws.
        if (currentStep == stepCount - 1) {
            throw new IndexOutOfBoundsException(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }
        AnimatedBarView connector = items.get(currentStep).connector;
        final StepNodeView node = items.get(currentStep + 1).node;
        final TextView label = items.get(currentStep + 1).label;

        connector.expand(new NextRunnable(this, node, label));

    }

    /**
     * Carries the indicator and the target node and label from the bar callback into the node
     * callback.
     */
    static class NextRunnable implements Runnable {
        final StepIndicatorView indicator;
        final StepNodeView node;
        final TextView label;

        NextRunnable(StepIndicatorView indicator, StepNodeView node, TextView label) {
            this.indicator = indicator;
            this.node = node;
            this.label = label;
        }

        @Override
        public void run() {
            node.activate(new Finish(this));
        }
    }

    /**
     * The last link of next(). It updates currentStep and releases animating only after both
     * animations have finished.
     */
    static class Finish implements Runnable{
        final NextRunnable nextRunnable;

        Finish(NextRunnable nextRunnable) {
            this.nextRunnable = nextRunnable;
        }

        @Override
        public void run() {
            nextRunnable.label.setTextColor(nextRunnable.indicator.activeColor);
            nextRunnable.indicator.currentStep++;
            nextRunnable.indicator.animating = false;
        }
    }

    public boolean isAnimating() {

        return animating;
    }

    /**
     * Works in the reverse order of next(): deactivate node currentStep, grey its label, shrink
     * bar currentStep - 1, and only then decrement currentStep and release animating.
     */
    public void previous() {
        if (animating) {
            return;
        }
        animating = true;
        // Calling this at step 0 throws.
        if (currentStep == 0) {
            throw new IndexOutOfBoundsException(NativeLoader.decode(new byte[]{}, new byte[]{}));
        }

        final StepNodeView node = items.get(currentStep).node;
        AnimatedBarView connector = items.get(currentStep - 1).connector;
        final TextView label = items.get(currentStep).label;
        node.deactivate(new Runnable() {
            @Override
            public void run() {
                label.setTextColor(inactiveColor);
                connector.shrink(new Runnable() {
                    @Override
                    public void run() {
                        currentStep--;
                        animating = false;
                    }
                });
            }
        });
    }
}
