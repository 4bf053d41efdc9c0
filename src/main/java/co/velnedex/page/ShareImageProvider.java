/*
 * Exposes files from the app's assets to other apps through a content URI. openAssetFile takes the
 * URI's last path segment as the asset name and returns its descriptor, and getType reports JPEG
 * for any URI. Query, insert, delete and update change nothing and return null or zero.
 */
package co.velnedex.page;

import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.res.AssetFileDescriptor;
import android.database.Cursor;
import android.net.Uri;

import java.io.FileNotFoundException;
import java.io.IOException;

/**
 * Serves the image that the app's share intents attach,
 * content://co.velnedex.page/facebook_share_image.jpg, from the assets.
 */
public class ShareImageProvider extends ContentProvider {

    @Override
    public boolean onCreate() {
        return true;
    }

    @Override
    public AssetFileDescriptor openAssetFile(Uri uri, String mode) throws FileNotFoundException {
        try {
            // openFd throws IOException for an asset that is missing or stored compressed in the
            // package; either case reaches the caller as a FileNotFoundException naming the URI.
            return getContext().getAssets().openFd(uri.getLastPathSegment());
        } catch (IOException e) {
            throw new FileNotFoundException(uri.toString());
        }
    }

    @Override
    public String getType(Uri uri) {
        return "image/jpeg";
    }

    @Override
    public Cursor query(Uri uri, String[] projection, String selection, String[] selectionArgs, String sortOrder) {
        return null;
    }

    @Override
    public Uri insert(Uri uri, ContentValues values) {
        return null;
    }

    @Override
    public int delete(Uri uri, String selection, String[] selectionArgs) {
        return 0;
    }

    @Override
    public int update(Uri uri, ContentValues values, String selection, String[] selectionArgs) {
        return 0;
    }
}
