package com.veltatix.chat.activities;

import android.support.v7.widget.Toolbar;
import android.view.View;

import butterknife.Unbinder;

import com.veltatix.chat.views.CustomTextView;
import com.veltatix.chat.watsup.R;
import com.journeyapps.barcodescanner.DecoratedBarcodeView;

/**
 * Copies three views by id into the activity's fields. unbind() clears them again.
 */
public class QrCodeScannerActivity_ViewBinding implements Unbinder {
    private QrCodeScannerActivity target;

    public QrCodeScannerActivity_ViewBinding(QrCodeScannerActivity target, View source) {
        this.target = target;

        target.toolbar = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.toolbar, "field 'toolbar'", Toolbar.class);
        target.barcodeTitle = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.barcode_title, "field 'barcodeTitle'", CustomTextView.class);
        target.barcodeView = butterknife.internal.Utils.findRequiredViewAsType(source, R.id.barcode_view, "field 'barcodeView'", DecoratedBarcodeView.class);
    }

    @Override
    public void unbind() {
        QrCodeScannerActivity target = this.target;
        // unbind() may run only once. A second call throws because the target is already gone.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;

        target.toolbar = null;
        target.barcodeTitle = null;
        target.barcodeView = null;
    }
}
