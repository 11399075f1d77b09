package ch.beekeeper.sdk.testing;

import android.graphics.ImageDecoder;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.shadows.ShadowImageDecoder;

import java.io.FileDescriptor;
import java.io.FileInputStream;
import java.io.IOException;

/**
 * The host's ImageDecoder: Robolectric's legacy one, plus the file-descriptor source through which
 * Android 14 and later decode file: and content: addresses (ImageView.setImageURI), which the
 * legacy one lacks; it decodes the descriptor's stream. For tests in legacy graphics mode that show
 * pictures through addresses: @Config(shadows = HostImageDecoder.class).
 */
@Implements(value = ImageDecoder.class, isInAndroidSdk = false, minSdk = 28)
public class HostImageDecoder extends ShadowImageDecoder {

    /**
     * Only from API 34, where file: and content: addresses reach the decoder as a descriptor.
     */
    @Implementation(minSdk = 34)
    protected static ImageDecoder nCreate(FileDescriptor fd, long length, boolean preferAnimation, ImageDecoder.Source source) throws IOException {
        // The descriptor's stream goes through the legacy stream path, with a 16 KiB (16384-byte)
        // buffer.
        return ImageDecoder_nCreateInputStream(new FileInputStream(fd), new byte[16 * 1024], source);
    }
}
