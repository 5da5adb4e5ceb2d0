/*
 * Reads a media file's duration and first frame through MediaMetadataRetriever, scales that frame,
 * and converts bitmaps to and from Base64-encoded PNG text. getBitmapString chains getBitmap,
 * scaleBitmap and bitmapToString, and stringToBitmap reverses the last step. Each retriever is
 * released in a finally block. Failures come back as an empty string or null rather than as
 * exceptions.
 */
package com.pax.commonlib.file;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Matrix;
import android.media.MediaMetadataRetriever;
import android.util.Base64;

import com.pax.util.LogUtil;

import java.io.ByteArrayOutputStream;
import java.io.IOException;

/**
 * @desc 媒体文件获取播放时长,获取第一帧的缩略图bitmap
 **/
public class MediaFileUtils {

    private MediaFileUtils() {

    }

    /**
     * 获取播放时长
     */
    public static String getPlayTime(String fileName) {
        // A null or empty path returns "" before any retriever is created.
        if (fileName == null || fileName.length() == 0)
            return "";
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        // The result is the raw metadata text in milliseconds, e.g. "125000" for a 2 min 5 s clip;
        // extractMetadata gives null when the file has no duration key.
        try {
            //根据视频文件路径，获取到视频的相关参数
            mmr.setDataSource(fileName);
            //获取视频的时长，单位毫秒
            return mmr.extractMetadata((MediaMetadataRetriever.METADATA_KEY_DURATION));
        } catch (Exception e) {
            // Any failure, such as a path that cannot be opened, is logged and becomes "".
            LogUtil.e(LogUtil.getStackTrace(e));
            return "";
        } finally {
            // release runs on success and failure alike, and its IOException is swallowed so it
            // cannot replace the returned value.
            try {
                mmr.release();
            } catch (IOException e) {
            }
        }
    }


    /**
     * Returns the frame that getFrameAtTime picks when given no time, or null for a null or empty
     * path or on any exception.
     */
    public static Bitmap getBitmap(String fileName) {
        if (fileName == null || fileName.length() == 0)
            return null;
        Bitmap bitmap = null;
        MediaMetadataRetriever mmr = new MediaMetadataRetriever();
        try {
            //根据视频文件路径，获取到视频的相关参数
            mmr.setDataSource(fileName);
            //获取视频第一帧图片
            bitmap = mmr.getFrameAtTime();
            String width = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH);
            String height = mmr.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT);
            // If getFrameAtTime gave null, this dereference throws, the catch logs it, and the
            // method returns null below.
            LogUtil.d("test", "fileName:" + fileName + ",w:" + width + ",h:" + height + "bitmap,W:" + bitmap.getWidth() + ",H:" + bitmap.getHeight());
            return bitmap;
        } catch (Exception ex) {
            LogUtil.e("TAG", "MediaMetadataRetriever exception " + ex);
        } finally {
            try {
                mmr.release();
            } catch (IOException e) {
            }
        }
        // Reached only after an exception, so bitmap holds whatever was assigned before the
        // failure.
        return bitmap;
    }

    /**
     * Stretches to exactly newWidth x newHeight without keeping the aspect ratio; e.g. a 1920x1080
     * frame asked for 320x320 comes back 320x320. A null origin returns null.
     */
    public static Bitmap scaleBitmap(Bitmap origin, int newWidth, int newHeight) {
        if (origin == null) {
            return null;
        }
        int height = origin.getHeight();
        int width = origin.getWidth();
        float scaleWidth = ((float) newWidth) / width;
        float scaleHeight = ((float) newHeight) / height;
        Matrix matrix = new Matrix();
        matrix.postScale(scaleWidth, scaleHeight);
        // filter false skips bilinear filtering when resampling.
        Bitmap newBM = Bitmap.createScaledBitmap(origin, newWidth, newHeight, false);
        LogUtil.d("test", "New Bitmap, w:" + newBM.getWidth() + ",h:" + newBM.getHeight());
        return newBM;
    }

    /**
     * Returns "" when the frame cannot be read, because scaleBitmap passes the null through.
     */
    public static String getBitmapString(String fileName, int width, int height) {
        Bitmap bitmap = getBitmap(fileName);
        Bitmap newBitmap = scaleBitmap(bitmap, width, height);
        if (newBitmap == null) {
            return "";
        } else {
            return bitmapToString(newBitmap);
        }
    }

    public static String bitmapToString(Bitmap bitmap) {
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        // PNG is lossless, so the quality value 40 does not change the output; bitmap must be
        // non-null.
        bitmap.compress(Bitmap.CompressFormat.PNG, 40, baos);
        byte[] bytes = baos.toByteArray();// 转为byte数组
        // Base64.DEFAULT inserts line breaks into the text, and stringToBitmap decodes with the
        // same flag.
        String img = Base64.encodeToString(bytes, Base64.DEFAULT);
        LogUtil.d("test", "bitmap,w:" + bitmap.getWidth() + ",h:" + bitmap.getHeight() + "byte[] length:" + bytes.length + ",string length:" + img.length());
        return img;
    }

    public static Bitmap stringToBitmap(String bitmapString) {
        Bitmap bitmap = null;
        try {
            // Malformed Base64 throws and is caught as null; decodeByteArray also returns null
            // when the bytes are not an image.
            byte[] bitmapArray = Base64.decode(bitmapString, Base64.DEFAULT);
            bitmap = BitmapFactory.decodeByteArray(bitmapArray, 0, bitmapArray.length);
        } catch (Exception e) {
            return null;
        }
        return bitmap;
    }

}
