/*
 * Static helpers resolve paths under external storage, read a whole file into memory, rename or
 * delete files, empty a directory, and copy an asset out to a file path. Most of them report
 * failure through a false or null result. The private instance methods check the external storage
 * state and compute its total and free bytes from StatFs block counts. They return -1 when storage
 * is not mounted writable.
 */
package com.pritario.comutil;

import android.content.Context;
import android.content.res.AssetManager;
import android.os.Environment;
import android.os.StatFs;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtil
{
    public static String getExternalStoragePath()
    {
        return Environment.getExternalStorageDirectory().getAbsolutePath();
    }
    
    public static String getExternalStoragePath(String filepath)
    {
        String rootdir = Environment.getExternalStorageDirectory().getAbsolutePath();
        // Plain concatenation with one slash: "a/b.txt" yields root + "/a/b.txt"; a leading slash
        // in filepath gives a double slash.
        return rootdir + "/" + filepath;
    }
    
    private boolean isValidStorage(boolean checkWritable)
    {
        // With checkWritable true, only MEDIA_MOUNTED passes; with false, MEDIA_MOUNTED_READ_ONLY
        // passes too.
        final String STORAGE_STATE = Environment.getExternalStorageState();
        if ((Environment.MEDIA_MOUNTED.equals(STORAGE_STATE)) ||
            ((!checkWritable) && (Environment.MEDIA_MOUNTED_READ_ONLY.equals(STORAGE_STATE))))
        {
            return true;
        }
        return false;
    }
    
    private long getExternalMemoryTotalSize()
    {
        if (isValidStorage(true))
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long totalBlocks = stat.getBlockCount();
    
            // Both factors are long, so the product does not overflow int for large volumes; for
            // example, 4096-byte blocks times 1,000,000 blocks gives 4,096,000,000.
            return blockSize * totalBlocks;
        }
        return -1;
    }
    
    private long getExternalMemoryFreeSize()
    {
        if (isValidStorage(true))
        {
            File path = Environment.getExternalStorageDirectory();
            StatFs stat = new StatFs(path.getPath());
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
    
            return blockSize * availableBlocks;
        }
        return -1;
    }
    
    public static byte[] loadFile(String filepath)
    {
        File file = new File(filepath);
        // A missing file has length 0, but opening it below then throws FileNotFoundException, so
        // the result is null rather than an empty array.
        int filesize = (int) file.length();
        byte buf[] = new byte[filesize];
        
        try
        {
            FileInputStream fis = new FileInputStream(file);
            fis.read(buf);
            fis.close();
            return buf;
        }
        catch (FileNotFoundException e)
        {
            e.printStackTrace();
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
     
        return null;
    }
    
    public static boolean moveFile(String src, String dst)
    {
        File srcFile = new File(src);
        File dstFile = new File(dst);
        
        return srcFile.renameTo(dstFile);
    }

    public static boolean deleteFile(String filepath)
    {
        File file = new File(filepath);
        return file.delete();
    }
    
    public static void deleteAllFiles(String dir)
    {
        File dirFile = new File(dir);
        
        // Only direct children are deleted; File.delete fails on a non-empty subdirectory, so it
        // and its contents remain. A path that is not a directory is left untouched.
        if (dirFile.isDirectory())
        {
            String[] children = dirFile.list();
            
            for (int i=0; i < children.length; i++)
            {
                new File(dirFile, children[i]).delete();
            }
        }
        
    }
    
    public static boolean copyFromAssetsToData(Context context, String from, String to)
    {
        AssetManager assetManager = context.getAssets();

        boolean ret = true;
        File file = new File(to);
        // An existing target is never overwritten and counts as success, so a changed asset is not
        // copied again once the file exists.
        if (file.exists() == false)
        {
            try
            {
                InputStream is = assetManager.open(from);
                BufferedInputStream bis = new BufferedInputStream(is);

                FileOutputStream fos = new FileOutputStream(file);
                BufferedOutputStream bos = new BufferedOutputStream(fos);

                int read = -1;
                byte[] buffer = new byte[1024];
                // Copies in 1024-byte chunks until read returns -1 at end of stream.
                while ((read = bis.read(buffer, 0, 1024)) != -1)
                {
                    bos.write(buffer, 0, read);
                }

                bos.flush();

                bos.close();
                fos.close();
                bis.close();
                is.close();
            }
            catch (IOException e)
            {
                String message = e.getMessage();
                L.e(MyUtil.class, "ErrorMessage : " + message, e);
                // Removes a partly written file so that a later call, which skips existing
                // targets, retries the copy.
                file.delete();
                ret = false;
            }
        }

        return ret;
    }
    
    public static boolean exists(String path)
    {
        File file = new File(path);
        return file.exists();
    }
}
