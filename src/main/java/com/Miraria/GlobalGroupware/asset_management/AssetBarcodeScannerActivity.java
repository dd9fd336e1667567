/*
 * Shows a full-screen ZXing camera view, takes the first barcode it decodes, and returns the
 * trimmed text to the caller under KEY_STRING_BARCODE with RESULT_OK before closing. The view is
 * built once in onCreate, the handler and camera start in onResume, and the camera stops in
 * onPause, so it runs only while this screen is in front.
 */
package com.Miraria.GlobalGroupware.asset_management;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.ViewGroup;

import com.Miraria.GlobalGroupware.R;
import com.google.zxing.Result;

import me.dm7.barcodescanner.zxing.ZXingScannerView;

public class AssetBarcodeScannerActivity extends Activity implements ZXingScannerView.ResultHandler {

    private ZXingScannerView mScannerView;
    public static final String KEY_STRING_BARCODE = "key_barcode";
    /**
     * Callers pass this as the request code of startActivityForResult; the result code sent back
     * is RESULT_OK.
     */
    public static final int RESULT_CODE = 2;

    @Override
    protected void onCreate(Bundle state) {
        super.onCreate(state);
        setContentView(R.layout.activity_asset_barcode_scanner);
        ViewGroup contentFrame = (ViewGroup) findViewById(R.id.content_frame);
        mScannerView = new ZXingScannerView(this);
        contentFrame.addView(mScannerView);
    }

    @Override
    protected void onResume() {
        super.onResume();
        mScannerView.setResultHandler(this);
        mScannerView.startCamera();
    }

    @Override
    protected void onPause() {
        super.onPause();
        mScannerView.stopCamera();
    }

    @Override
    public void handleResult(Result rawResult) {
        String value = rawResult.getText().toString().trim();
        Intent result = new Intent();
        result.putExtra(KEY_STRING_BARCODE, value);
        setResult(Activity.RESULT_OK, result);
        finish();
    }

}
