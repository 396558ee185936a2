/*
 * Turns a content, file or document Uri into a file-system path string, or an empty string when
 * nothing resolves. getPath dispatches on scheme and then authority: plain content Uris and
 * unmatched document providers go through a MediaStore data-column query, and file Uris give their
 * own path. Media, downloads and external-storage documents become either a query on the matching
 * collection or a path under external storage. Paths built from Uri text are kept only if they
 * resolve canonically inside the external storage directory.
 */
package com.alnenia.hookup.threejoy.util;

import android.content.ContentResolver;
import android.content.ContentUris;
import android.content.Context;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.provider.DocumentsContract;
import android.provider.MediaStore;

import java.io.File;
import java.io.IOException;

public class UriPathHelper {
    /**
     * Queries the Uri and reads the data column of the first row. The column name is picked by
     * comparing the Uri with the audio and video collection Uris, with the images column as the
     * default. The result is an empty string when the cursor is null or has no rows, or when the
     * column is absent.
     */
    private static String getDataColumn(ContentResolver contentResolver, Uri uri, String selection, String[] selectionArgs){
        String path = "";
        Cursor cursor = contentResolver.query(uri,null,selection,selectionArgs,null);
        if(cursor != null && cursor.moveToFirst()){
            String columnName = MediaStore.Images.Media.DATA;
            if(uri == MediaStore.Audio.Media.EXTERNAL_CONTENT_URI){
                columnName = MediaStore.Audio.Media.DATA;
            } else if (uri == MediaStore.Video.Media.EXTERNAL_CONTENT_URI) {
                columnName = MediaStore.Video.Media.DATA;
            }
            int columnIndex = cursor.getColumnIndex(columnName);
            if(columnIndex != -1){
                path = cursor.getString(columnIndex);
            }
        }
        // Runs whether or not a row was read, so an empty cursor is closed too.
        if(cursor != null){
            cursor.close();
        }
        return path;
    }

    /**
     * Canonical paths resolve ".." segments and links before the prefix test. The separator is
     * appended so that a sibling does not match: base /sdcard accepts /sdcard/a but rejects
     * /sdcardX/a, and /sdcard/../etc becomes /etc and fails. An IOException counts as outside.
     */
    private static boolean isInsideDirectory(File base, File file){
        try {
            String basePath = base.getCanonicalPath();
            String filePath = file.getCanonicalPath();
            return filePath.equals(basePath) || filePath.startsWith(basePath.endsWith(File.separator) ? basePath : basePath + File.separator);
        } catch (IOException e) {
            return false;
        }
    }

    private static boolean isContentUri(Uri uri){
        boolean result = false;
        if(uri != null){
            String uriSchema = uri.getScheme();
            // The scheme match ignores case, and a null scheme gives false.
            if(ContentResolver.SCHEME_CONTENT.equalsIgnoreCase(uriSchema)){
                result = true;
            }
        }
        return result;
    }

    private static boolean isFileUri(Uri uri){
        boolean result = false;
        if(uri != null){
            String uriSchema = uri.getScheme();
            if(ContentResolver.SCHEME_FILE.equalsIgnoreCase(uriSchema)){
                result = true;
            }
        }
        return result;
    }

    private static boolean isDocumentUri(Context context, Uri uri){
        boolean result = false;
        if(context != null && uri != null){
            result = DocumentsContract.isDocumentUri(context, uri);
        }
        return result;
    }

    private static boolean isGooglePhotosUri(String uriAuthority){
        boolean result = false;
        if("com.google.android.apps.photos.content".equals(uriAuthority)){
            result = true;
        }
        return result;
    }

    public static boolean isTencentFileUri(String authority) {
        return "com.tencent.mtt.fileprovider".equals(authority);
    }

    private static boolean isExternalStorageDocument(String uriAuthority){
        return "com.android.externalstorage.documents".equals(uriAuthority);
    }

    private static boolean isMediaDocument(String uriAuthority){
        return "com.android.providers.media.documents".equals(uriAuthority);
    }

    private static boolean isDownloadsDocument(String uriAuthority){
        return "com.android.providers.downloads.documents".equals(uriAuthority);
    }

    public static String getPath(Context context, Uri uri){
        String ret = "";

        // A null context or Uri returns the empty string unchanged.
        if(context != null && uri != null){
            if(isContentUri(uri) && !isDocumentUri(context, uri)){
                // For this authority, the last path segment is returned as the path without any
                // query.
                if(isGooglePhotosUri(uri.getAuthority())){
                    ret = uri.getLastPathSegment();
                }else if (isTencentFileUri(uri.getAuthority())) {
                    String path = uri.getPath();
                    // Drop the provider's path prefix and resolve the rest against external storage
                    File storageDir = Environment.getExternalStorageDirectory();
                    File file = new File(storageDir, path.substring(10));
                    // The file is kept only if it exists and its canonical path stays inside
                    // external storage; otherwise ret stays empty.
                    if (file.exists() && isInsideDirectory(storageDir, file)) {
                        ret = file.toString();
                    }
                }else {
                    ret = getDataColumn(context.getContentResolver(), uri, null, null);
                }
            }else if(isFileUri(uri)){
                // File Uris already carry the path.
                ret = uri.getPath();
            }else if(isDocumentUri(context, uri)){
                String documentId = DocumentsContract.getDocumentId(uri);
                String uriAuthority = uri.getAuthority();
                if(isMediaDocument(uriAuthority)){
                    // Media document ids have the form "type:id". For example, "video:42" selects
                    // the video collection and queries _ID = 42. An unknown type falls back to
                    // images, and any other number of parts leaves the result empty.
                    String idArr[] = documentId.split(":");
                    if(idArr.length == 2){
                        String docType = idArr[0];
                        String realDocId = idArr[1];

                        Uri mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        if("image".equals(docType)){
                            mediaContentUri = MediaStore.Images.Media.EXTERNAL_CONTENT_URI;
                        }else if("video".equals(docType)){
                            mediaContentUri = MediaStore.Video.Media.EXTERNAL_CONTENT_URI;
                        }else if("audio".equals(docType)){
                            mediaContentUri = MediaStore.Audio.Media.EXTERNAL_CONTENT_URI;
                        }
                        String selection = MediaStore.Images.Media._ID + " = ?";
                        ret = getDataColumn(context.getContentResolver(),mediaContentUri,selection,new String[]{realDocId});
                    }
                }else if(isDownloadsDocument(uriAuthority)){
                    Uri downloadUri = Uri.parse("content://downloads/public_downloads");
                    Uri downloadUriAppendId = ContentUris.withAppendedId(downloadUri, Long.valueOf(documentId));
                    ret = getDataColumn(context.getContentResolver(), downloadUriAppendId,null,null);
                }else if(isExternalStorageDocument(uriAuthority)){
                    // An id such as "primary:DCIM/a.jpg" becomes the external storage directory
                    // plus /DCIM/a.jpg. Only the primary volume is handled, matched without regard
                    // to case, and an id that escapes the storage directory leaves the result
                    // empty.
                    String idArr[] = documentId.split(":");
                    if(idArr.length == 2){
                        String type = idArr[0];
                        String realDocId = idArr[1];
                        if("primary".equalsIgnoreCase(type)){
                            File storageDir = Environment.getExternalStorageDirectory();
                            if(isInsideDirectory(storageDir, new File(storageDir, realDocId))){
                                ret = storageDir + "/" + realDocId;
                            }
                        }
                    }
                }else {
                    // Other document providers are queried directly for their data column.
                    ret = getDataColumn(context.getContentResolver(), uri, null, null);
                }
            }
        }
        return ret;
    }
}
