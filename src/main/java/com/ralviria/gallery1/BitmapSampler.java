/*
 * Decodes a MediaStore image at reduced size, so that large photos do not have to be loaded at
 * full resolution. decodeSampledBitmap looks up the file path behind the Uri and reads only the
 * image bounds first. It passes those bounds to calculateInSampleSize to get a power-of-two step,
 * then decodes the pixels at that step.
 */
package com.ralviria.gallery1;

import android.content.Context;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

public class BitmapSampler {
    /**
     * Returns the largest power of two that keeps both halved dimensions at or above the request.
     * For example, 4000x3000 with 800x800 requested halves to 2000x1500; a step of 2 gives
     * 1000x750 and stops, so the result is 2 and the decode is 2000x1500.
     */
    private static int calculateInSampleSize(BitmapFactory.Options options, int reqWidth, int reqHeight) {
        final int height = options.outHeight;
        final int width = options.outWidth;
        int inSampleSize = 1;

        // An image already within the request in both dimensions decodes at full size, with a step
        // of 1.
        if (height > reqHeight || width > reqWidth) {
            final int halfWidth = width / 2;
            final int halfHeight = height / 2;
            while ((halfWidth / inSampleSize) >= reqWidth && (halfHeight / inSampleSize) >= reqHeight) {
                inSampleSize *= 2;
            }
        }

        return inSampleSize;
    }

    public static Bitmap decodeSampledBitmap(Context ctx, Uri uri, int reqWidth, int reqHeight) {
        String[] filePathColumn = {MediaStore.Images.Media.DATA};
        Cursor cursor = ctx.getContentResolver().query(uri,
                filePathColumn, null, null, null);
        // Without a row for the Uri there is no file to decode, and the caller gets null.
        if (cursor == null) {
            return null;
        }
        String picturePath;
        try {
            // An empty result means the Uri matched no row, so the method returns null; the
            // finally block still closes the cursor.
            if (!cursor.moveToFirst()) {
                return null;
            }

            int columnIndex = cursor.getColumnIndex(filePathColumn[0]);
            picturePath = cursor.getString(columnIndex);
        } finally {
            cursor.close();
        }

        final BitmapFactory.Options options = new BitmapFactory.Options();
        // This bounds-only pass fills outWidth and outHeight without allocating pixels, so
        // calculateInSampleSize can size the real decode.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(picturePath, options);

        options.inSampleSize = calculateInSampleSize(options, reqWidth, reqHeight);
        // The flag must be cleared, or the second decodeFile would again return no bitmap.
        options.inJustDecodeBounds = false;

        return BitmapFactory.decodeFile(picturePath, options);
    }
}
