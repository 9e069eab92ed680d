/*
 * Renders a string as a QR code bitmap with ZXing, optionally with a logo drawn over its center.
 * Callers chain create(), setSize, setContent and setLogo, then call build(). build encodes with
 * UTF-8 and the margin and error-correction hints, turns each module into a black or white pixel,
 * and passes the image to overlayLogo when a logo is set. build returns null when encoding throws
 * WriterException.
 */
package com.veltatix.chat.utils;

import android.graphics.Bitmap;
import android.graphics.Canvas;

import com.google.zxing.BarcodeFormat;
import com.google.zxing.EncodeHintType;
import com.google.zxing.WriterException;
import com.google.zxing.common.BitMatrix;
import com.google.zxing.qrcode.QRCodeWriter;
import com.google.zxing.qrcode.decoder.ErrorCorrectionLevel;

import java.util.HashMap;
import java.util.Map;

/**
 * Class for generating qr code images.
 */
public class QrCodeGenerator {

    private Bitmap logo;
    private String content;
    /**
     * Sent as the MARGIN hint; it has no setter here and starts at 0.
     */
    private int margin;
    /**
     * Left null, the ERROR_CORRECTION hint is omitted and the writer uses its own default level.
     */
    private ErrorCorrectionLevel errorCorrectionLevel = null;
    private int width = 400;
    private int height = 400;



    /**
     * Copies the QR image onto a new ARGB_8888 bitmap, then draws the sticker centered and shrunk
     * by powers of two until both of its sides fit within a fifth of the background.
     */
    private Bitmap overlayLogo(Bitmap qrImage, Bitmap sticker) {
        int stickerWidth, stickerHeight;
        int bgWidth = qrImage.getWidth();
        int bgHeight = qrImage.getHeight();

        stickerWidth = sticker.getWidth();
        stickerHeight = sticker.getHeight();

        Bitmap overlay = Bitmap.createBitmap(bgWidth, bgHeight, Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(overlay);
        canvas.drawBitmap(qrImage, 0, 0, null);

        float scale = 1;
        canvas.save();

        // resize
        while (stickerWidth / scale > (bgWidth / 5) || stickerHeight / scale > (bgHeight / 5)) {
            scale = 2 * scale;
        }

        // Example: a 400x400 QR code and a 200x200 sticker give a limit of 80. Scale goes 1 to 2
        // (100 > 80) to 4 (50 <= 80), so newScale is 0.25.
        float newScale = 1 / scale;

        // Scaling around the center keeps the centered draw position centered: in the example, the
        // sticker drawn at (100,100) ends up as a 50x50 square at (175,175).
        canvas.scale(newScale, newScale, bgWidth / 2, bgHeight / 2);
        canvas.drawBitmap(sticker, (bgWidth - stickerWidth) / 2, (bgHeight - stickerHeight) / 2, null);
        canvas.restore();

        return overlay;
    }


    public static QrCodeGenerator create() {
        return new QrCodeGenerator();
    }


    public QrCodeGenerator setSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }

    public QrCodeGenerator setLogo(Bitmap logo) {
        this.logo = logo;
        return this;
    }

    public QrCodeGenerator setContent(String content) {
        this.content = content;
        return this;
    }


    public Bitmap build() {
        try {
            Map<EncodeHintType, Object> hints = new HashMap<EncodeHintType, Object>();
            hints.put(EncodeHintType.CHARACTER_SET, "utf-8");
            hints.put(EncodeHintType.MARGIN, this.margin);
            if (this.errorCorrectionLevel != null) {
                hints.put(EncodeHintType.ERROR_CORRECTION, this.errorCorrectionLevel);
            }


            BitMatrix bitMatrix = new QRCodeWriter().encode(content, BarcodeFormat.QR_CODE, this.width,
                    this.height, hints);

            // Row-major buffer: pixel (x, y) sits at index y * width + x, and the loops fill it
            // with exactly width * height entries.
            int[] pixels = new int[this.width * this.height];

            for (int y = 0; y < this.height; y++) {
                for (int x = 0; x < this.width; x++) {
                    if (bitMatrix.get(x, y)) {
                        // A set module gets 0x00000000 and a clear one opaque white. RGB_565 keeps
                        // no alpha, so the zero value shows as black.
                        pixels[y * this.width + x] = 0x00000000;
                    } else {
                        pixels[y * this.width + x] = 0xffffffff;
                    }
                }
            }

            // Stride equals width because the rows are packed with no padding.
            Bitmap qrImage = Bitmap.createBitmap(pixels, 0, this.width, this.width,
                    this.height, Bitmap.Config.RGB_565);

            if (this.logo != null) {
                return overlayLogo(qrImage, this.logo);
            }

            return qrImage;

        } catch (WriterException e) {
            // On WriterException the stack trace is printed and execution falls through to return
            // null, so callers must check the result.
            e.printStackTrace();
        }
        return null;
    }

}
