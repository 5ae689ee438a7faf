package com.ralviria.gallery1;

import android.content.ContentResolver;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.provider.MediaStore;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part: Robolectric's own shadow of MediaStore.Images.Media.getBitmap answers every Uri
 * with a blank bitmap. This one decodes the Uri's picture through the ContentResolver, as the
 * device does. Registered in robolectric.properties.
 */
@Implements(MediaStore.Images.Media.class)
public class MediaStoreBitmap {
    @Implementation
    protected static Bitmap getBitmap(ContentResolver resolver, Uri uri) throws IOException {
        try (InputStream in = resolver.openInputStream(uri)) {
            return BitmapFactory.decodeStream(in);
        }
    }
}
