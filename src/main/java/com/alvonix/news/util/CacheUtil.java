package com.alvonix.news.util;

import android.content.Context;
import android.os.Environment;

import java.io.File;
import java.math.BigDecimal;

public class CacheUtil {

    /**
     * This adds the internal cache dir and, only when external storage is mounted, the external
     * one. It returns a string such as "1.50MB".
     */
    public static String getTotalCacheSize(Context context) {
        long cacheSize = getFolderSize(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            cacheSize += getFolderSize(context.getExternalCacheDir());
        }
        return getFormatSize(cacheSize);
    }

    /**
     * This deletes the cache directories themselves as well as their contents. External storage is
     * touched only when mounted.
     */
    public static void clearAllCache(Context context) {
        deleteRecursively(context.getCacheDir());
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            deleteRecursively(context.getExternalCacheDir());
        }
    }

    /**
     * This is depth-first: children are deleted before their parent, and the first child that
     * fails stops the walk and returns false.
     */
    private static boolean deleteRecursively(File item) {
        boolean success = false;
        if (item != null) {
            if (item.isDirectory()) {
                String[] children = item.list();
                if (children != null) {
                    for (int i = 0; i < children.length; i++) {
                        success = deleteRecursively(new File(item, children[i]));
                        if (!success) {
                            return false;
                        }
                    }
                }
            }
            return item.delete();
        }
        return success;
    }

    /**
     * 获取指定文件夹的大小
     */
    public static long getFolderSize(File file) {
        long size = 0;
        try {
            File[] fileList = file.listFiles();
            for (int i = 0; i < fileList.length; i++) {
                // 如果下面还有文件
                if (fileList[i].isDirectory()) {
                    size = size + getFolderSize(fileList[i]);
                } else {
                    size = size + fileList[i].length();
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        return size;
    }

    /**
     * 格式化单位
     */
    public static String getFormatSize(double size) {
        double kiloByte = size / 1024;
        String resultSize = "";
        if (Math.abs(kiloByte - 0) < 0.0000001) {
            resultSize = "0MB";
            return resultSize;
        }

        double megaByte = kiloByte / 1024;
        if (megaByte < 1) {
            // Double.toString makes the rounding work on the printed digits, such as 1.5, instead
            // of the full binary value of the double.
            BigDecimal result1 = new BigDecimal(Double.toString(kiloByte));
            resultSize = result1.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "KB";
            return resultSize;
        }

        double gigaByte = megaByte / 1024;
        if (gigaByte < 1) {
            BigDecimal result2 = new BigDecimal(Double.toString(megaByte));
            resultSize = result2.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "MB";
            return resultSize;
        }

        double teraBytes = gigaByte / 1024;
        if (teraBytes < 1) {
            BigDecimal result3 = new BigDecimal(Double.toString(gigaByte));
            resultSize = result3.setScale(2, BigDecimal.ROUND_HALF_UP)
                    .toPlainString() + "GB";
            return resultSize;
        }
        BigDecimal result4 = new BigDecimal(teraBytes);
        resultSize = result4.setScale(2, BigDecimal.ROUND_HALF_UP)
                .toPlainString() + "TB";
        return resultSize;
    }
}
