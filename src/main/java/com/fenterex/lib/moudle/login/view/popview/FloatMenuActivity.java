/*
 * Shows a side panel, 320dp wide and full height at the start edge, that closes on an outside
 * touch and has three tabs over one web view. onCreate binds the views, registers this activity as
 * click listener for the tabs and the overlay, installs a WebViewCallback, and then calls
 * switchMode with the mode from the intent. switchMode records the mode, picks the tab's URL from
 * PageUrlManager, swaps the icons, recolors the labels, and loads the page with history clearing
 * requested. The callback arms backToHomeRequested and toggles the overlay, and the next overlay
 * click either returns to tab 1 or steps back in web history.
 */
package com.fenterex.lib.moudle.login.view.popview;

import android.graphics.Color;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.example.nativeloader.NativeLoader;
import com.fenterex.PageUrlManager;
import com.fenterex.ResourceUtils;
import com.fenterex.SystemUiHelper;
import com.fenterex.lib.views.activitys.BaseActivity;
import com.fenterex.lib.views.weidgets.ProgressWebView;

// Side panel activity with three tabs, each loading its own page in an
// embedded web view.
public class FloatMenuActivity extends BaseActivity implements View.OnClickListener {

    /**
     * Starts at 1, so a first switchMode(1) takes the same-mode branch and loads the intent's URL
     * rather than the tab-1 URL.
     */
    public  int selectedMode = 1;
    private  ProgressWebView webView;
    private  TextView titleText;
    private  ImageView firstIcon;
    private  ImageView secondIcon;
    private  ImageView thirdIcon;
    private  TextView leftText;
    private  TextView centerText;
    private  TextView rightText;
    private  View firstTab;
    private  View secondTab;
    private  View thirdTab;
    private  String currentUrl;
    /**
     * Set by WebViewCallback.backToHome and cleared by the next overlay click, which then returns
     * to tab 1 instead of going back in history.
     */
    boolean backToHomeRequested = false;
    /**
     * Made visible or gone by WebViewCallback.setVisible and setGone, and hidden again after a
     * back-to-home click.
     */
    View overlayView;

    // Last selected tab, shared across instances of this activity.
    public static int activeMode = 1;

    /**
     * Intent extra keys a caller sets to choose the start URL and tab.
     */
    public static final String urlExtraKey =  NativeLoader.decode(new byte[]{
    }, new byte[]{
    });
    public static final String modeExtraKey = NativeLoader.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * Parsed with Color.parseColor on every recolor, so the decoded text must be in a format
     * parseColor accepts, or it throws IllegalArgumentException.
     */
    private final String highlightColor = NativeLoader.decode(new byte[]{
    }, new byte[]{
    });
    private final String dimColor = NativeLoader.decode(new byte[]{
    }, new byte[]{
    });

    /**
     * Static so the callback classes can set the private titleText; the null check covers titles
     * that arrive before onCreate has bound the view.
     */
    static void updateTitle(FloatMenuActivity activity, String title) {
        TextView titleText = activity.titleText;
        if (titleText != null) {
            titleText.setText(title);
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        SystemUiHelper.hideSystemBars(getWindow());

        getWindow().setGravity(Gravity.START);
        setFinishOnTouchOutside(true);
        setContentView(ResourceUtils.getLayoutId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));

        // 320dp wide, full-height panel.
        getWindow().setLayout(
                (int) TypedValue.applyDimension(
                        TypedValue.COMPLEX_UNIT_DIP,
                        320,
                        getResources().getDisplayMetrics()
                ),
                ViewGroup.LayoutParams.MATCH_PARENT
        );

        // Bind UI references.
        overlayView = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        webView = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        titleText = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        firstIcon = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        secondIcon = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        thirdIcon = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        leftText = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        centerText = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        rightText = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        firstTab = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        secondTab = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
        thirdTab = findViewById(ResourceUtils.getViewId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));

        // Prepare top tab visual state.
        firstIcon.setImageResource(
                ResourceUtils.getDrawableId(
                        FloatMenuActivity.this,
                        NativeLoader.decode(new byte[]{
                        }, new byte[]{
                        })
                )
        );

        // Register click handlers for the three tabs.
        firstTab.setOnClickListener(FloatMenuActivity.this);
        secondTab.setOnClickListener(FloatMenuActivity.this);
        thirdTab.setOnClickListener(FloatMenuActivity.this);

        // The overlay acts as a back button for the web view.
        overlayView.setOnClickListener(FloatMenuActivity.this);

        // Wire inner WebView visibility transitions into overlay/title behavior.
        webView.setViewVisibilityCallback(new WebViewCallback(this));

        // A missing mode extra falls back to 1, and the URL extra may be null.
        int preselectedMode = getIntent().getIntExtra(modeExtraKey, 1);
        currentUrl = getIntent().getStringExtra(urlExtraKey);

        // Select the mode the intent asks for.
        switchMode(preselectedMode);
    }

    /**
     * Example: if the intent asks for mode 2, selectedMode moves from 1 to 2, currentUrl is
     * replaced by fallbackCdnUrl, and the intent URL is dropped. A mode outside 1 to 3 is still
     * stored in selectedMode, but icons, colors and activeMode stay as they were, and the previous
     * currentUrl is loaded.
     */
    private void switchMode(int mode) {
        // Re-selecting the current tab only reapplies its colors and reloads currentUrl; icons and
        // the static activeMode are left as they were.
        if (selectedMode == mode){
            if (selectedMode == 1) {
                applyModeOneColors();
            } else if (selectedMode == 2) {
                applyModeTwoColors();
            } else if (selectedMode == 3) {
                applyModeThreeColors();
            }
            webView.setNeedClearHistory(true);
            webView.setWebViewLoadUrl(currentUrl);
            return;
        }
        // selectedMode is per instance, while activeMode below is static and keeps the last tab
        // across instances.
        selectedMode = mode;
        if (selectedMode == 1) {
            activeMode = 1;
            currentUrl = PageUrlManager.fallbackMirrorUrl;

            firstIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            secondIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            thirdIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));

            applyModeOneColors();
        } else if (selectedMode == 2) {
            activeMode = 2;
            currentUrl = PageUrlManager.fallbackCdnUrl;

            firstIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            secondIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            thirdIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));

            applyModeTwoColors();
        } else if (selectedMode == 3) {
            activeMode = 3;
            currentUrl = PageUrlManager.cachedBannerUrl;

            firstIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            secondIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));
            thirdIcon.setImageResource(ResourceUtils.getDrawableId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
            }, new byte[]{
            })));

            applyModeThreeColors();
        }

        webView.setNeedClearHistory(true);
        webView.setWebViewLoadUrl(currentUrl);

    }

    /**
     * Each mode gives dimColor to exactly one label (mode 1 left, mode 2 center, mode 3 right),
     * and the other two get highlightColor.
     */
    private void applyModeThreeColors() {
        leftText.setTextColor(Color.parseColor(highlightColor));
        centerText.setTextColor(Color.parseColor(highlightColor));
        rightText.setTextColor(Color.parseColor(dimColor));
    }

    private void applyModeTwoColors(){
        leftText.setTextColor(Color.parseColor(highlightColor));
        centerText.setTextColor(Color.parseColor(dimColor));
        rightText.setTextColor(Color.parseColor(highlightColor));

    }

    private void applyModeOneColors() {
        leftText.setTextColor(Color.parseColor(dimColor));
        centerText.setTextColor(Color.parseColor(highlightColor));
        rightText.setTextColor(Color.parseColor(highlightColor));
    }

    @Override
    public void finish() {
        super.finish();
        // Called after super.finish so that every way of closing the panel plays the same enter
        // and exit animations.
        overridePendingTransition(ResourceUtils.getAnimId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })), ResourceUtils.getAnimId(FloatMenuActivity.this, NativeLoader.decode(new byte[]{
        }, new byte[]{
        })));
    }

    @Override
    public void onBackPressed() {
        // The back key walks back through web history first and closes the panel only when there
        // is no page left to go back to.
        if (webView.canGoBack()) {
            webView.goBack();
            return;
        }
        super.onBackPressed();
    }

    @Override
    public void onClick(View v) {
        if (v == firstTab) {
            switchMode(1);
        } else if (v == secondTab) {
            switchMode(2);
        } else if (v == thirdTab) {
            switchMode(3);
        } else if (v == overlayView) {

            // The flag is consumed before switchMode(1) runs, so a single back-to-home request
            // triggers only one return to tab 1.
            if (backToHomeRequested) {
                backToHomeRequested = false;

                // Return to the first tab and hide the overlay.
                switchMode(1);
                overlayView.setVisibility(View.GONE);

            } else if (webView.canGoBack()) {
                webView.goBack();
            }

        }

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
    }
}
