/*
 * Hosts a full-screen DecoratedBarcodeView and drives it through a ScanCaptureController. The
 * controller is set up from the launching intent and any saved state, and it starts scanning at
 * once. Each lifecycle, permission-result and state-saving callback is passed on to the controller
 * after the framework call, so onCreate must have created it before any of these run.
 */
package com.fenterex.lib.views.activitys;

import android.os.Bundle;
import android.view.KeyEvent;
import android.widget.FrameLayout;

import com.fenterex.lib.zxing_embedded.scancode.DecoratedBarcodeView;
import com.fenterex.lib.zxing_embedded.scancode.ScanCaptureController;

public class ScanActivity extends BaseActivity {

    private DecoratedBarcodeView barcodeView;
    private ScanCaptureController capture;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        barcodeView = new DecoratedBarcodeView(this, 250, 250);
        FrameLayout.LayoutParams p = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.MATCH_PARENT
        );

        setContentView(barcodeView, p);

        capture = new ScanCaptureController( this ,barcodeView);
        // initialize must see the intent and any saved bundle before startScanning begins capture.
        capture.initialize(getIntent(), savedInstanceState);
        capture.startScanning();

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        this.capture.onDestroy();
    }

    @Override // 截获key事件，交给barcodeView处理
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // Keys that the barcode view consumes stop there. All other keys fall back to the default
        // handling.
        return barcodeView.onKeyDown(keyCode, event) || super.onKeyDown(keyCode, event);
    }

    @Override
    protected void onPause() {
        super.onPause();
        this.capture.onPause();
    }

    @Override //权限请求结果
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        super.onRequestPermissionsResult(requestCode, permissions, grantResults);
        this.capture.onRequestPermissionsResult(requestCode, grantResults);
    }

    @Override
    protected void onResume() {
        super.onResume();
        this.capture.onResume();
    }

    @Override
    protected void onSaveInstanceState(Bundle outState) {
        super.onSaveInstanceState(outState);
        this.capture.onSaveInstanceState(outState);
    }
}
