/* Stand-in for the zxing camera capture module (not served by any registry; a camera device): there is no
 * camera here, so the activity decodes a picture handed to decode() with zxing core and hands the text to
 * getQRResult as a camera frame would. */
package com.zxing;

import android.app.Activity;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.widget.TextView;

import com.google.zxing.BinaryBitmap;
import com.google.zxing.MultiFormatReader;
import com.google.zxing.RGBLuminanceSource;
import com.google.zxing.ReaderException;
import com.google.zxing.common.HybridBinarizer;

public abstract class CaptureActivity extends Activity {
    private TextView status;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        status = new TextView(this);
        status.setGravity(Gravity.CENTER);
        status.setText("No camera: waiting for a picture to scan");
        setContentView(status);
    }

    /** Decodes a code in the picture and calls getQRResult with it; false (and a note on screen) if none is found. */
    public boolean decode(Bitmap bitmap) {
        if (bitmap != null) {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            int[] pixels = new int[width * height];
            bitmap.getPixels(pixels, 0, width, 0, 0, width, height);
            try {
                String text = new MultiFormatReader().decode(new BinaryBitmap(new HybridBinarizer(
                        new RGBLuminanceSource(width, height, pixels)))).getText();
                getQRResult(text, bitmap);
                return true;
            } catch (ReaderException e) {
                // no code in this picture
            }
        }
        status.setText("No code found in the picture");
        return false;
    }

    public abstract void getQRResult(String result, Bitmap barcode);
}
