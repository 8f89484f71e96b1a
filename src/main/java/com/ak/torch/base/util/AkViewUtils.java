/*
 * Fills image and text views from raw data and converts dp to pixels; Base64 images are decoded
 * through stringToBitmap.
 */
package com.ak.torch.base.util;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.text.TextUtils;
import android.util.Base64;
import android.util.TypedValue;
import android.widget.ImageView;
import android.widget.TextView;

import com.ak.torch.base.context.ApplicationHelper;

public class AkViewUtils {
    public static void bindBase64DataToImageView(String base64, ImageView imageView) {
        // Empty input keeps the old image, but a failed decode sets a null bitmap, which clears
        // it.
        if (!TextUtils.isEmpty(base64) && imageView != null) {
            imageView.setImageBitmap(stringToBitmap(base64));
        }
    }

    public static Bitmap stringToBitmap(String base64Data) {
        // Stays null when decoding fails; any exception is caught and printed.
        Bitmap bitmap = null;
        try {
            byte[] bytes = Base64.decode(base64Data, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return bitmap;
    }

    public static void bindTextToView(TextView textView, CharSequence text) {
        if (textView != null) {
            // Null or empty text clears the old content.
            if (TextUtils.isEmpty(text)) {
                textView.setText("");
            } else {
                textView.setText(text);
            }
        }
    }

    public static int dp2px(float dp) {
        // The cast truncates: 3dp at density 1.5 gives 4.5, so 4.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, dp,
                ApplicationHelper.getAppContext().getResources().getDisplayMetrics());
    }
}
