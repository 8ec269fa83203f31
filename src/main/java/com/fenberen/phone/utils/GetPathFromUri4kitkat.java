/*
 * Resolves a Uri to a filesystem path by its kind. Document Uris are handled per provider
 * authority, plain content Uris are queried for their DATA column, and file Uris return their own
 * path. Document ids have the form type:rest. The downloads and media branches turn them into
 * content Uris and pass them to getDataColumn, which returns the first row's DATA value or null.
 */
package com.fenberen.phone.utils;

import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

/**
 * File path of a picked or captured picture/video Uri: file:// Uris, MediaStore content Uris and
 * the document Uris of the KitKat+ picker (external storage, downloads, media).
 */
public final class GetPathFromUri4kitkat {
    private GetPathFromUri4kitkat() {
    }

    /** Returns null when the Uri does not resolve to a file. */
    public static String getPath(Context context, Uri uri) {
        if (uri == null) {
            return null;
        }
        if (DocumentsContract.isDocumentUri(context, uri)) {
            String docId = DocumentsContract.getDocumentId(uri);
            // For example, the media id image:42 splits into image and 42; an id with no colon
            // gives a one-element array.
            String[] split = docId.split(":");
            String authority = uri.getAuthority();
            if ("com.android.externalstorage.documents".equals(authority)) {
                // Only the primary volume is mapped, to the external storage root plus the
                // relative part, so primary:DCIM/a.jpg becomes that root followed by /DCIM/a.jpg;
                // other volumes give null.
                return "primary".equalsIgnoreCase(split[0])
                        ? Environment.getExternalStorageDirectory() + "/" + (split.length > 1 ? split[1] : "") : null;
            }
            if ("com.android.providers.downloads.documents".equals(authority)) {
                // A raw: id already holds the path, so only its four-character prefix is cut off.
                if (docId.startsWith("raw:")) {
                    return docId.substring(4);
                }
                Uri contentUri;
                try {
                    // Any other download id is parsed as a numeric row id; a non-numeric id
                    // returns null instead of throwing.
                    contentUri = ContentUris.withAppendedId(Uri.parse("content://downloads/public_downloads"), Long.parseLong(docId));
                } catch (NumberFormatException e) {
                    return null;
                }
                return getDataColumn(context, contentUri, null, null);
            }
            if ("com.android.providers.media.documents".equals(authority)) {
                Uri contentUri;
                if ("image".equals(split[0])) {
                    contentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                } else if ("video".equals(split[0])) {
                    contentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                } else {
                    // Any media type other than image or video falls back to the audio table.
                    contentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                }
                // The row is chosen by _ID equal to the part after the colon, passed as a bound
                // selection argument.
                return getDataColumn(context, contentUri, MediaStore.MediaColumns._ID + "=?", new String[]{split[1]});
            }
            return null;
        }
        // A content Uri that is not a document Uri is queried as it is.
        if ("content".equalsIgnoreCase(uri.getScheme())) {
            return getDataColumn(context, uri, null, null);
        }
        if ("file".equalsIgnoreCase(uri.getScheme())) {
            return uri.getPath();
        }
        return null;
    }

    private static String getDataColumn(Context context, Uri uri, String selection, String[] selectionArgs) {
        String[] projection = {MediaStore.MediaColumns.DATA};
        Cursor cursor = null;
        try {
            cursor = context.getContentResolver().query(uri, projection, selection, selectionArgs, null);
            // Only the first row is read; a null cursor or an empty result gives null.
            if (cursor != null && cursor.moveToFirst()) {
                return cursor.getString(cursor.getColumnIndexOrThrow(MediaStore.MediaColumns.DATA));
            }
        } catch (Exception e) {
            // Query errors, such as a provider without a DATA column, are logged and become null.
            e.printStackTrace();
        } finally {
            // The cursor is closed on every path, including the return from inside try.
            if (cursor != null) {
                cursor.close();
            }
        }
        return null;
    }
}
