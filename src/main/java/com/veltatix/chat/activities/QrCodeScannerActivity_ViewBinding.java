package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Copies three views by id into the activity's fields. a() clears them again.
 */
public class QrCodeScannerActivity_ViewBinding implements Unbinder {
    private QrCodeScannerActivity target;

    public QrCodeScannerActivity_ViewBinding(QrCodeScannerActivity target, View source) {
        this.target = target;

        target.toolbar = butterknife.a.b.b(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.barcodeTitle = butterknife.a.b.b(source, R.id.barcode_title, "field 'barcodeTitle'", CustomTextView.class);
        target.barcodeView = butterknife.a.b.b(source, R.id.barcode_view, "field 'barcodeView'", DecoratedBarcodeView.class);
    }

    @Override
    public void a() {
        QrCodeScannerActivity target = this.target;
        // a() may run only once. A second call throws because the target is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.barcodeTitle = null;
        target.barcodeView = null;
    }
}
