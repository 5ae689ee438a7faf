package com.ralviria.gallery1;

import android.content.ContentResolver;
import android.graphics.ImageDecoder;
import android.net.Uri;
import android.os.Build;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.util.ReflectionHelpers;
import org.robolectric.util.ReflectionHelpers.ClassParameter;

import java.io.IOException;
import java.io.InputStream;

/**
 * The host's part: Robolectric's native image decoder gives no decoder for a file descriptor, so
 * an ImageView handed a file or content Uri could not measure. This source hands the decoder the
 * Uri's stream from the ContentResolver instead. Registered in robolectric.properties.
 */
@Implements(className = "android.graphics.ImageDecoder$ContentResolverSource",
        minSdk = Build.VERSION_CODES.P, isInAndroidSdk = false)
public class ContentUriImageSource {
    @RealObject
    private ImageDecoder.Source source;

    @Implementation
    protected ImageDecoder createImageDecoder(boolean preferAnimation) throws IOException {
        ContentResolver resolver = ReflectionHelpers.getField(source, "mResolver");
        Uri uri = ReflectionHelpers.getField(source, "mUri");
        return ReflectionHelpers.callStaticMethod(ImageDecoder.class, "createFromStream",
                ClassParameter.from(InputStream.class, resolver.openInputStream(uri)),
                ClassParameter.from(boolean.class, true),
                ClassParameter.from(boolean.class, preferAnimation),
                ClassParameter.from(ImageDecoder.Source.class, source));
    }
}
