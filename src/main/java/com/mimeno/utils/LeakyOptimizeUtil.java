/*
 * Helpers that empty collections and maps, recycle bitmaps, and release bitmaps held by
 * ImageViews, logging each action. clearImages recycles each view's bitmap through clearImage and
 * clearBitmap, then empties the list. gc only asks the runtime to collect.
 */
package com.mimeno.utils;

import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;

import com.mimeno.openapi.utils.Logger;

import java.util.Collection;
import java.util.List;
import java.util.Map;

/**
 * @Title: LeakyOptimizeUtil
 * @Description: Android内存泄露优化
 */
public class LeakyOptimizeUtil {
    private static final String TAG = LeakyOptimizeUtil.class.getSimpleName();

    /**
     * Null or empty input is skipped; the log runs after clear, so it prints an empty collection.
     */
    public static void clearListData(Collection data) {
        if (data != null && data.size() > 0) {
            data.clear();
            Logger.d(TAG,"clearListData..."+data.toString());
        }
    }

    public static void clearMapData(Map data) {
        if (data != null && data.size() > 0) {
            data.clear();
            Logger.d(TAG,"clearMapData..."+data.toString());
        }
    }

    public static void clearObj(Object data) {
    }

    public static void clearBitmap(Bitmap bmp) {
        if (bmp != null) {
            // The isRecycled check keeps an already recycled bitmap from being recycled again;
            // after recycle its pixels can no longer be drawn.
            if (!bmp.isRecycled()) {
                bmp.recycle();
                Logger.d(TAG,"clearBitmap..."+bmp.toString());
            }
        }
    }

    public static void clearImages(List<ImageView> imgs) {
        if (imgs != null && imgs.size() > 0) {
            for (ImageView iv : imgs) {
                clearImage(iv);
            }
        }
        // clearListData ignores a null or empty list, so this is safe after the loop.
        clearListData(imgs);
        Logger.d(TAG,"clearImages...");
    }

    public static void clearImage(ImageView iv) {
        if (iv != null) {
            iv.setBackgroundDrawable(null);
            // Only a BitmapDrawable has its bitmap recycled; other drawable types are left as they
            // are.
            BitmapDrawable bitmapDrawable = iv.getDrawable() instanceof BitmapDrawable ? (BitmapDrawable) iv.getDrawable() : null;
            if (bitmapDrawable != null) {
                Bitmap hisBitmap = bitmapDrawable.getBitmap();
                clearBitmap(hisBitmap);
            }
        }
        Logger.d(TAG,"clearImage...");
    }

    public static void gc() {
        // System.gc is only a hint, and the runtime may ignore it.
        System.gc();
        Logger.d(TAG,"gc...");
    }


}
