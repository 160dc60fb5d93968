package com.pritario.comutil;

import android.content.Context;
import android.content.res.AssetManager;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.BitmapShader;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.graphics.RectF;
import android.graphics.Shader;
import android.graphics.Typeface;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.util.Log;
import android.view.Display;
import android.view.View;
import android.view.WindowManager;

import java.io.IOException;
import java.io.InputStream;

/**
 * Graphics helpers. Sizes designed for a 720×1280 screen are scaled to the device through the
 * static ratios set by a constructor.
 */
public class Gutil
{
    private static float        RESOLUTION_WIDTH_RATE  = -1.0f;
    private static float        RESOLUTION_HEIGHT_RATE = -1.0f;
    
    // Base resolution the ratios are measured against, e.g. 720 * 1280.
    private static final float  BASE_WIDTH_RESOLUTION  = 720.0f;
    private static final float  BASE_HEIGHT_RESOLUTION = 1280.0f;

    /**
     * Checks the window size and stores the width & height ratio once. The
     * ratios are used by the {@link #pxx(int)} and {@link #pxy(int)} methods.
     * 
     * @param context
     */
    public Gutil(Context context)
    {
        // The ratios are shared by all instances, and a negative value means unset, so only the
        // first instance measures the display. E.g. 1080×1920 gives 1.5 and 1.5.
        if (RESOLUTION_WIDTH_RATE < 0 || RESOLUTION_HEIGHT_RATE < 0 )
        {
            WindowManager theManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
            Display theDisplay = theManager.getDefaultDisplay();
            int width = theDisplay.getWidth();
            int height = theDisplay.getHeight();

            RESOLUTION_WIDTH_RATE = width / BASE_WIDTH_RESOLUTION;
            RESOLUTION_HEIGHT_RATE = height / BASE_HEIGHT_RESOLUTION;
        }
       
        L.e(this, "width rate : " + RESOLUTION_WIDTH_RATE);
        L.e(this, "hegith rate: " + RESOLUTION_HEIGHT_RATE);
    }

    /**
     * manually set the rate comparing to base width/height resolution, 
     * which is sampled by 720 * 1280.
     * @param context 
     * @param width (pixel)
     * @param height (pixel)
     */
    public Gutil(Context context, int width, int height)
    {
        // Always overwrites the shared ratios, including ones already taken from the display.
        RESOLUTION_WIDTH_RATE = width / BASE_WIDTH_RESOLUTION;
        RESOLUTION_HEIGHT_RATE = height / BASE_HEIGHT_RESOLUTION;
    }

    /**
     * Until a constructor runs both ratios are -1, so results come out negated.
     */
    public static float pxx(float oldValue)
    {
        return oldValue * RESOLUTION_WIDTH_RATE;
    }

    public static int pxx(int oldValue)
    {
        // Truncates toward zero: with ratio 1.5, pxx(33) is 49, not 50.
        return (int) (oldValue * RESOLUTION_WIDTH_RATE);
    }

    public static float pxy(float oldValue)
    {
        return oldValue * RESOLUTION_HEIGHT_RATE;
    }

    public static int pxy(int oldValue)
    {
        return (int) (oldValue * RESOLUTION_HEIGHT_RATE);
    }
    
    public static Point getBitmapWidthHeight(String imagepath)
    {
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            // Reads only the header to fill outWidth/outHeight; no pixels are allocated.
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeFile(imagepath, opts);
            return new Point(opts.outWidth, opts.outHeight);
        }
        catch(Exception e)
        {
            return new Point(0,0);
        }
    }
    
    public static Point getBitmapWidthHeight(Resources res, int resId)
    {
        try
        {
            BitmapFactory.Options opts = new BitmapFactory.Options();
            opts.inJustDecodeBounds = true;
            BitmapFactory.decodeResource(res, resId, opts);
            return new Point(opts.outWidth, opts.outHeight);
        }
        catch(Exception e)
        {
            return new Point(0,0);
        }
    }
    
    /**
     * w and h must be positive, or the divisions throw. The sample size is the larger integer
     * shrink factor, at least 1. E.g. a 2000×1500 image for 500×500 gives 4 and 3, so 4; that
     * decodes about 500×375, which is then stretched to exactly 500×500 without keeping the aspect
     * ratio. The decoder may round the sample size down to a power of two.
     */
    public static Bitmap createMinimizedScaledBitmap(Resources res, int resId, int w, int h, Bitmap.Config config)
    {
        Point p = getBitmapWidthHeight(res, resId);
        int wm = p.x / w;
        int hm = p.y / h;
        if(wm > hm) hm = wm;
        if(hm <= 0) hm = 1;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = hm;
        opts.inPurgeable = true;
        if(config != null) opts.inPreferredConfig = config;
        Bitmap bmp = BitmapFactory.decodeResource(res, resId, opts);
        return Bitmap.createScaledBitmap(bmp, w, h, true);
    }
    
    public static Bitmap createMinimizedScaledBitmap(String imagepath, int w, int h, Bitmap.Config config)
    {
        Point p = getBitmapWidthHeight(imagepath);
        int wm = p.x / w;
        int hm = p.y / h;
        if(wm > hm) hm = wm;
        if(hm <= 0) hm = 1;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = hm;
        opts.inPurgeable = true;
        if(config != null) opts.inPreferredConfig = config;
        Bitmap bmp = BitmapFactory.decodeFile(imagepath, opts);
        // A missing or undecodable image gives null.
        if(bmp == null) return null;
        return Bitmap.createScaledBitmap(bmp, w, h, true);
    }
    
    /**
     * Uses the same sample size as createMinimizedScaledBitmap, but the result is not resized, so
     * its size only approximates w×h.
     */
    public static Bitmap createMinimizedBitmap(Resources res, int resId, int w, int h, Bitmap.Config config)
    {
        Point p = getBitmapWidthHeight(res, resId);
        int wm = p.x / w;
        int hm = p.y / h;
        if(wm > hm) hm = wm;
        if(hm <= 0) hm = 1;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = hm;
        opts.inPurgeable = true;
        if(config != null) opts.inPreferredConfig = config;
        return BitmapFactory.decodeResource(res, resId, opts);
    }
    
    public static Bitmap createMinimizedBitmap(String imagepath, int w, int h, Bitmap.Config config)
    {
        Point p = getBitmapWidthHeight(imagepath);
        int wm = p.x / w;
        int hm = p.y / h;
        if(wm > hm) hm = wm;
        if(hm <= 0) hm = 1;
        
        BitmapFactory.Options opts = new BitmapFactory.Options();
        opts.inSampleSize = hm;
        opts.inPurgeable = true;
        if(config != null) opts.inPreferredConfig = config;
        return BitmapFactory.decodeFile(imagepath, opts);
    }
    
    public static float measureTextWidth(float txtSize, float txtScaleX, String text, Typeface typeface)
    {
        Paint p = new Paint();
        if(typeface != null) p.setTypeface(typeface);
        p.setTextSize(txtSize);
        p.setTextScaleX(txtScaleX);
        return p.measureText(text);
    }
    
    public static float calcTextScaleX(float txtSize, String text, float width, Typeface typeface)
    {
        Paint p = new Paint();
        if(typeface != null) p.setTypeface(typeface);
        p.setTextSize(txtSize);
        // Tries 1.00, 0.95, 0.90 and so on, and returns the first scale whose measured width fits,
        // or the last scale above zero (0.05).
        float scaleX = 1.00f;
        float step = 0.05f;
        for(;;)
        {
            p.setTextScaleX(scaleX);
            float w = p.measureText(text);
            if(w <= width || scaleX <= 0.075f) break;
            scaleX -= step;
        }
        return scaleX;
    }
    
    public static float calcTextSize(float startTextSize, float txtScaleX, String text, float width, Typeface typeface)
    {
        for(;;)
        {
            if(measureTextWidth(startTextSize, txtScaleX, text, typeface) <= width) break;
            // Shrinks in 0.05 steps and returns the first size that fits, or startTextSize
            // unchanged if it already fits. It stops at the last size above zero.
            if(startTextSize <= 0.1f) break;
            startTextSize -= 0.05f;
        }
        return startTextSize;
    }

    /**
     * This method captures view's image to
     * bitmap, so remove its view's background if required before calling this
     * method.
     */
    public static Bitmap captureViewToBitmap(View v)
    {
        v.clearFocus();
        v.setPressed(false);

        // store current preference 
        boolean willNotCache = v.willNotCacheDrawing();
        v.setWillNotCacheDrawing(false);
        int color = v.getDrawingCacheBackgroundColor();
        // A transparent cache background keeps the view's own background in the capture. A cache
        // built with another color is dropped so it gets rebuilt.
        v.setDrawingCacheBackgroundColor(0);
        if (color != 0)
        {
            v.destroyDrawingCache();
        }

        // grab view image as a bitmap
        v.buildDrawingCache();
        Bitmap cacheBitmap = v.getDrawingCache();
        if (cacheBitmap == null)
        {
            L.e(Gutil.class, "failed getViewBitmap(" + v + ")");
            v.setWillNotCacheDrawing(willNotCache);
            v.setDrawingCacheBackgroundColor(color);
            return null;
        }
        // Copy, because the drawing cache is destroyed below.
        Bitmap bitmap = Bitmap.createBitmap(cacheBitmap);

        // restore preference
        v.destroyDrawingCache();
        v.setWillNotCacheDrawing(willNotCache);
        v.setDrawingCacheBackgroundColor(color);

        return bitmap;
    }

    /**
     * Decodes a Bitmap from an asset file, read with
     * {@link #getBytesFromAssets(Context, String)}.
     * 
     * @param context context
     * @param filePath file path to load
     * @return Bitmap decoded from the asset, or null when it can't be read
     */
    public static Bitmap getBitmapFromAssets(Context context,String filePath) 
    {
        byte bytes[] = getBytesFromAssets(context, filePath);
        if (bytes == null) return null;
        Log.i("getBitmap","buf.length"+bytes.length);
        return BitmapFactory.decodeByteArray(bytes, 0, bytes.length);
    }
    
    /**
     * Reads an asset file into a byte array
     * 
     * @param context context
     * @param filePath file path to read
     * @return file data as byte array, or null on error
     */
    public static byte[] getBytesFromAssets(Context context,String filePath)
    {
        AssetManager am = context.getAssets();

        try
        {      
            InputStream stream=am.open(filePath, AssetManager.ACCESS_BUFFER);
            long filesize=stream.available();
            Log.i("getdata ", "filesize->"+filesize);
            byte[] buffer = new byte[(int)filesize];      
            stream.read(buffer);            
            stream.close();
            return buffer;
        }
        catch (IOException e)
        {
            e.printStackTrace();
        }
        return null;
    }    
    
    /**
     * This returns newly created Bitmap which has user specified width and
     * height, filled with a rounded rectangle of the given corner radius.
     * 
     * @param width bitmap width
     * @param height bitmap height
     * @param color color of the rounded rectangle
     * @param cornerRadius corner radius
     * @return Bitmap
     */
    public static Bitmap createBitmapWithRoundedCorner(int width, int height, int color, int cornerRadius)
    {
        Bitmap output = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectF = new RectF(0, 0, width, height);

        paint.setColor(color);
        canvas.drawRoundRect(rectF, cornerRadius, cornerRadius, paint);
        return output;
    }
    
    /**
     * Create round cornered image from bitmap
     * 
     * @param bitmap bitmap.
     * @param pixels corner radius in pixels
     * @return rounded cornered image
     */
    public static Bitmap createBitmapWithRoundedCorner(Bitmap bitmap, int pixels)
    {
        Bitmap output = Bitmap.createBitmap(bitmap.getWidth(), bitmap.getHeight(),Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);

        final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        final RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
        BitmapShader shader=new BitmapShader(bitmap, Shader.TileMode.CLAMP, Shader.TileMode.CLAMP);
       
        // An opaque paint color makes the shader's pixels draw at full alpha. Corners outside the
        // rounded rect stay transparent.
        paint.setColor(0xff000000);
        paint.setShader(shader);
        canvas.drawRoundRect(rectF, pixels, pixels, paint);

        return output;
    }


    /**
     * This rotates source Bitmaps in given degree.
     * 
     * @param srcbmp souce bitmap to be rotated
     * @param degree degree to be rotated
     * @return Rotated Bitmap
     */
    public static Bitmap rotateBitmap(Bitmap srcbmp,float degree)
    {
        Matrix matrix = new Matrix();
        // Rotates about the center. createBitmap sizes the output to the rotated bounds, so 90° on
        // 100×50 gives 50×100.
        matrix.preRotate(degree, srcbmp.getWidth()/2, srcbmp.getHeight()/2);
        return Bitmap.createBitmap(srcbmp, 0, 0, srcbmp.getWidth(), srcbmp.getHeight(),matrix, false);
    }

    public static Bitmap drawableToBitmap(Drawable drawable)
    {
        if(drawable instanceof BitmapDrawable)
        {
            BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
            // Returns the drawable's own bitmap, not a copy.
            return bitmapDrawable.getBitmap();
        }

        // Needs a positive intrinsic width and height; a drawable without an intrinsic size (-1)
        // makes createBitmap throw.
        Bitmap bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);

        Canvas canvas = new Canvas(bitmap);
        drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
        drawable.draw(canvas);
        return bitmap;
    }
    
    /**
     * Returns the angle of pt as seen from center, in degrees.
     * The result lies between 0 and 360.
     * @param center
     * @param pt
     * @return
     */
    public static double getAngle(PointF center, PointF pt)
    {
        double dy = pt.y - center.y;
        double dx = pt.x - center.x;
        // atan covers only -90..90. Examples from (0,0): (1,-1) gives -45+360 = 315, and (-1,-1)
        // gives 45+180 = 225. dx = 0 makes dy/dx infinite, so (0,-1) gives -90+360 = 270; equal
        // points give NaN.
        double theta = Math.atan(dy / dx) * (180 / Math.PI);
        if(dx < 0)
            theta += 180;
        else if(dy < 0)
            theta += 360;
        return theta;
    }
    
    public static Bitmap getRoundedCornerBitmap(Bitmap orgbitmap, int pixelround)
    {
        Bitmap output =Bitmap.createBitmap(orgbitmap.getWidth(),orgbitmap.getHeight(), Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(output);
       
        final int color = 0xff424242;
        final Paint paint = new Paint();
        final Rect rect = new Rect(0, 0, orgbitmap.getWidth(), orgbitmap.getHeight());
        final RectF rectF = new RectF(rect);
        final float roundPx = pixelround;
       
        paint.setAntiAlias(true);
        canvas.drawARGB(0, 0, 0, 0);
        paint.setColor(color);
        // The rounded rect is drawn first as a mask; SRC_IN then keeps the source only where the
        // mask is opaque.
        canvas.drawRoundRect(rectF, roundPx, roundPx, paint);
       
        paint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.SRC_IN));
        canvas.drawBitmap(orgbitmap, rect, rect, paint);
       
        return output;
     }
    
    public static void clearCanvas(Canvas c)
    {
        Paint p = new Paint();
        // CLEAR zeroes every pixel regardless of paint color, leaving the canvas fully
        // transparent.
        p.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
        c.drawRect(0,0,c.getWidth(),c.getHeight(),p);
    }
    
    public static Point getGlobalPosionOf(View v)
    {
        int[] loc = new int[2];
        // Screen coordinates, not relative to the window or the parent.
        v.getLocationOnScreen(loc);
        
        return new Point(loc[0], loc[1]);
    }
}
