/*
 * Reads the total and free byte counts of the data directory and, when it is mounted, of external
 * storage, each as the StatFs block count times the block size. report() logs all four values
 * through SHOW_MEMORYSIZE, which renders each one with FormatSize. The external getters return -1
 * when the storage state is not MEDIA_MOUNTED.
 */
package com.pritario.comutil;

import android.os.Environment;
import android.os.StatFs;
import android.util.Log;

import java.io.File;

public class MemUtil {
    static String LOG_TAG  = "MemoryUtil";

    public static void gc(){
    }

    public static void report(){
        SHOW_MEMORYSIZE();
    }

    /**
     * Returns -1 without reading StatFs when external storage is not mounted, so callers must
     * treat a negative value as absent.
     */
    public static long GetTotalExternalMemorySize() {
        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
            return totalBlocks * blockSize;
        } else
            return -1;
    }

    public static long GetAvailableExternalMemorySize() {
        if (IsExternalMemoryAvailable()) {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            return availableBlocks * blockSize;
        } else {
            return -1;
        }
    }

    /**
     * The data directory needs no mount check, so both internal getters query StatFs directly.
     */
    public static long GetTotalInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long totalBlocks = stat.getBlockCount();
        return totalBlocks * blockSize;
    }

    public static  long GetAvailableInternalMemorySize() {
        File path = Environment.getDataDirectory();
        StatFs stat = new StatFs(path.getPath());
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return availableBlocks * blockSize;
    }


    public static boolean IsExternalMemoryAvailable() {
        String state = Environment.getExternalStorageState();
        return state.equals(Environment.MEDIA_MOUNTED);
    }


    public static void SHOW_MEMORYSIZE() {
        Log.i("MemoryStatus", "< MemoryStatus >");
        Log.i("MemoryStatus", "Total Internal MemorySize : "
                + FormatSize(GetTotalInternalMemorySize()));
        Log.i("MemoryStatus", "Available Internal MemorySize : "
                + FormatSize(GetAvailableInternalMemorySize()));
        // Returning here keeps the -1 of the external getters out of the log.
        if (!IsExternalMemoryAvailable())
            return;
        Log.i("MemoryStatus", "Total External MemorySize : "
                + FormatSize(GetTotalExternalMemorySize()));
        Log.i("MemoryStatus", "Available External MemorySize : "
                + FormatSize(GetAvailableExternalMemorySize()));
    }


    /**
     * Divides by 1024 at most twice with integer truncation, so MB is the largest unit. For
     * example, 1536 gives "1KB", 5,000,000 becomes 4882 and then "4MB", and 2 GiB gives "2,048MB".
     * Values under 1024, including -1, get no suffix.
     */
    public static String FormatSize(long size) {
        String formatedSize = "";
        String sufix = null;
        boolean isByte = size < 1024;

        if (isByte == false){
            size = size / 1024;
            if (size >= 1024){
                size = size / 1024;
                sufix = "MB";
            }
            else
                sufix = "KB";
        }

        formatedSize = Long.toString(size);
        StringBuilder sb = new StringBuilder( formatedSize );

        // Inserts a comma every three digits counted from the right: for "1234567" the insert
        // positions are 4 and then 1, giving "1,234,567".
        int loopCnt = sb.length() - 3;
        while( loopCnt > 0 ){
            sb.insert( loopCnt, ',' );
            loopCnt = loopCnt-3;
        }

        if (sufix != null) sb.append(sufix);

        return sb.toString();
    }

}
