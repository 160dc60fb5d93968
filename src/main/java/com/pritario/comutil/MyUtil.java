/*
 * Static helpers for an Android app, with no fields and so no state between calls. They describe
 * device sensors and check strings, and they open browser, video, mail, store, settings and
 * fragment screens through intents. Others add and remove launcher shortcuts, switch the locale,
 * restart the app, apply a font down a view tree and fit text to a width. The rest check and
 * request runtime permissions, save bitmaps and create folders on external storage. setLocale
 * changes the process-wide default Locale, which getCurrentLanguage reads back.
 */
package com.pritario.comutil;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.AssetManager;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.hardware.Sensor;
import android.hardware.SensorManager;
import android.net.Uri;
import android.os.Environment;
import android.os.Parcelable;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentTransaction;

import com.pritario.nikkiguide.R;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.List;
import java.util.Locale;

final public class MyUtil {
    /**
     * Returns a description of every sensor of the device, one per line.
     */
    public static String getSensorInfo(Context context) {
        SensorManager sensorManager = (SensorManager) context
                .getSystemService(Context.SENSOR_SERVICE);
        // Text is built by concatenation, one line per sensor, so an empty sensor list returns an
        // empty string.
        String info = new String("");

        List<Sensor> deviceSensors = sensorManager
                .getSensorList(Sensor.TYPE_ALL);
        for (Sensor sensor : deviceSensors) {
            String each = sensor.toString();
            each += " >> [type:" + sensor.getType() + "(";

            // Only eight types get a readable name; for any other type the switch adds nothing and
            // the parentheses after the number stay empty.
            switch (sensor.getType()) {
                case Sensor.TYPE_ACCELEROMETER:
                    each += "ACCELEROMETER";
                    break;
                case Sensor.TYPE_GYROSCOPE:
                    each += "GYROSCOPE";
                    break;
                case Sensor.TYPE_LIGHT:
                    each += "LIGHT";
                    break;
                case Sensor.TYPE_MAGNETIC_FIELD:
                    each += "MAGNETIC_FIELD";
                    break;
                case Sensor.TYPE_ORIENTATION:
                    each += "ORIENTATION";
                    break;
                case Sensor.TYPE_PRESSURE:
                    each += "PRESSURE";
                    break;
                case Sensor.TYPE_PROXIMITY:
                    each += "PROXIMITY";
                    break;
                case Sensor.TYPE_TEMPERATURE:
                    each += "TEMPERATURE";
                    break;
                default:
            }
            each += ")] / [" + sensor.getName() + "] / ["
                    + sensor.getVendor() + "]\n";
            info += each;
        }
        return info;
    }

    /**
     * Scans from the last character back and returns false at the first character that is not hex.
     * An empty string returns true because the loop never runs.
     */
    public static boolean isHexString(String data) {
        for (int i = data.length() - 1; i >= 0; i--) {
            char ch = data.charAt(i);
            if (((ch >= '0') && (ch <= '9'))
                    || ((ch >= 'A') && (ch <= 'F'))
                    || ((ch >= 'a') && (ch <= 'f'))) {
                continue;
            } else {
                return false;
            }
        }
        return true;
    }

    public static boolean isDigitString(String data) {
        // Accepts anything Double parses, so "1e3", " 2.5 ", "NaN" and "-Infinity" all count as
        // digit strings. null and "" return false through the caught exception.
        try {
            new Double(data);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * getSimpleName holds no dot, so startIndex is 0. endIndex moves back to a '$' or '{' only
     * when one lies before the last '@'; otherwise it falls back to the full length. So "Foo"
     * stays "Foo", and an anonymous class, whose simple name is empty, yields "no name".
     */
    public static String getClassName(Object o) {
        String name = o.getClass().getSimpleName();
        int startIndex = name.lastIndexOf(".") + 1;
        int endIndex = name.lastIndexOf("@");
        int ind1 = name.lastIndexOf("$");
        int ind2 = name.lastIndexOf("{");
        if ((ind1 > 0) && (endIndex >= ind1)) {
            endIndex = ind1;
        }
        if ((ind2 > 0) && (endIndex >= ind2)) {
            endIndex = ind2;
        }
        if (startIndex < 0) {
            startIndex = 0;
        }
        if (endIndex <= startIndex) {
            endIndex = name.length();
        }
        if (name.length() == 0) {
            name = "no name";
        } else {
            name = name.substring(startIndex, endIndex);
        }
        return name;
    }

    public static void launchFragment(FragmentActivity parentactivity, Fragment newfrag, int parentlayout) {
        // A finishing activity gets no transaction: finish() is called again and nothing is added.
        if (parentactivity.isFinishing()) {
            parentactivity.finish();
            return;
        }
        FragmentTransaction transaction = parentactivity.getSupportFragmentManager()
                .beginTransaction();
        // add keeps the current fragment beneath the new one, and addToBackStack(null) lets Back
        // pop the new one off again. commitAllowingStateLoss lets the commit run even after the
        // activity state was saved, but then the change can be lost when the activity is restored.
        transaction.add(parentlayout, newfrag);
        transaction.setTransition(FragmentTransaction.TRANSIT_FRAGMENT_OPEN);
        transaction.addToBackStack(null);
        transaction.commitAllowingStateLoss();
    }

    public static void launchBrowser(Context context, String homepage) {
        Intent httpIntent = new Intent(Intent.ACTION_VIEW, Uri.parse(homepage));
        context.startActivity(httpIntent);
    }

    public static void launchYoutube(Context inpActivity, String link) {
        // The link is passed both as the vnd.youtube URI and as the VIDEO_ID extra. If no
        // installed app handles the scheme, startActivity throws ActivityNotFoundException.
        Intent intent = new Intent(Intent.ACTION_VIEW,
                Uri.parse("vnd.youtube:" + link));
        intent.putExtra("VIDEO_ID", link);
        intent.putExtra("force_fullscreen", true);
        inpActivity.startActivity(intent);
    }

    /**
     * The dialog is returned unshown, so the caller must call show() and later dismiss(). It is
     * indeterminate and can be cancelled with Back.
     */
    static public ProgressDialog makeProgressDialog(Context context, String title, String message) {
        ProgressDialog mProgressDialog;

        mProgressDialog = new ProgressDialog(context, R.style.MyProgressDialog);
        mProgressDialog.setTitle(title);
        mProgressDialog.setMessage(message);
        mProgressDialog.setIndeterminate(true);
        mProgressDialog.setCancelable(true);

        return mProgressDialog;
    }

    /**
     * Wraps the path as a file URI and broadcasts a scan request so that this one file can be
     * indexed by the media scanner.
     */
    public static void scanMedia(Context context, String path) {
        File file = new File(path);
        Uri uri = Uri.fromFile(file);
        Intent scanFileIntent = new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE, uri);
        context.sendBroadcast(scanFileIntent);
    }

    static public void launchEmailSender(Context context, String[] emailAddress, String title, String message, String chooserDialogTitle) {
        Intent emailSenderIntent = new Intent(Intent.ACTION_SEND);
        // The message/rfc822 type narrows the chooser to mail apps, and EXTRA_EMAIL takes the
        // recipients as a String array.
        emailSenderIntent.setType("message/rfc822");
        emailSenderIntent.putExtra(Intent.EXTRA_EMAIL, emailAddress);
        emailSenderIntent.putExtra(Intent.EXTRA_SUBJECT, title);
        emailSenderIntent.putExtra(Intent.EXTRA_TEXT, message);
        context.startActivity(Intent.createChooser(emailSenderIntent, chooserDialogTitle));
    }

    //----------------------------------------------------------
    // goto market to update application
    //----------------------------------------------------------
    static public boolean launchUpdatePage(Context ctx, String storeid, String appidofstore) {
        if (storeid.equals("googleplay")) {
            // goto google play
            Intent gotoMarketIntent = new Intent(Intent.ACTION_VIEW);
            gotoMarketIntent.setData(Uri.parse("market://details?id=" + appidofstore));
            ctx.startActivity(gotoMarketIntent);
            return true;
        } else if (storeid.equals("tstore")) {
            // The second store is reached through an explicit component and a custom action. The
            // product path "PRODUCT_VIEW/<id>/0" is passed as bytes in an extra.
            Intent intent = new Intent();
            intent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP);
            intent.setClassName("com.skt.skaf.A000Z00040", "com.skt.skaf.A000Z00040.A000Z00040");
            intent.setAction("COLLAB_ACTION");

            String contentid = "PRODUCT_VIEW/" + appidofstore + "/0" ;
            intent.putExtra("com.skt.skaf.COL.URI", contentid.getBytes());
            intent.putExtra("com.skt.skaf.COL.REQUESTER", "A000Z00040");
            ctx.startActivity(intent);
            return true;
        }
        return false;
    }

    static public void doAnimation(Context context, View view, int animationId, int visibility) {
        if (view == null) return;

        // A null view is ignored. Visibility is set before the animation starts, so a view being
        // shown is already visible while it animates.
        view.setVisibility(visibility);
        Animation a = AnimationUtils.loadAnimation(context, animationId);
        view.setAnimation(a);
        a.start();
    }

    static public void saveBitmap(Bitmap bmp, String filePath) {
        FileOutputStream out = null;
        try {
            out = new FileOutputStream(filePath);
            // PNG is lossless, so the encoder ignores the quality value 100. An IOException is
            // only printed, and the method returns without reporting failure.
            bmp.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    /**
     * A NameNotFoundException is the only sign that the package is absent; it is printed and
     * turned into false.
     */
    static public boolean isPackageInstalled(Context ctx, String pkgName) {
        try {
            ctx.getPackageManager().getPackageInfo(pkgName, PackageManager.GET_ACTIVITIES);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        return false;
    }

    /**
     * The shortcut targets the class of the given context, so that context must be a launchable
     * Activity. The label comes from R.string.app_name, and duplicate=false asks the launcher not
     * to add a second copy.
     */
    static public void makeShortcut( Context context )
    {

        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(context, context.getClass().getName());
        shortcutIntent.addCategory(Intent.CATEGORY_LAUNCHER);
        shortcutIntent.addFlags( Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        Parcelable iconResource = Intent.ShortcutIconResource.fromContext(context, R.drawable.ic_launcher);
        intent.putExtra(Intent.EXTRA_SHORTCUT_ICON_RESOURCE, iconResource);
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.INSTALL_SHORTCUT");
        context.sendBroadcast(intent);

    }

    /**
     * Uses the same label and target class as makeShortcut, but sets different flags on the target
     * intent.
     */
    static public void removeShortcut(Context context)
    {
        Intent shortcutIntent = new Intent(Intent.ACTION_MAIN);
        shortcutIntent.setClassName(context, context.getClass().getName());
        shortcutIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        shortcutIntent.addFlags( Intent.FLAG_ACTIVITY_CLEAR_TOP );

        Intent intent = new Intent();
        intent.putExtra(Intent.EXTRA_SHORTCUT_INTENT, shortcutIntent);
        intent.putExtra(Intent.EXTRA_SHORTCUT_NAME, context.getResources().getString(R.string.app_name));
        intent.putExtra("duplicate", false);
        intent.setAction("com.android.launcher.action.UNINSTALL_SHORTCUT");
        context.sendBroadcast(intent);
    }

    /**
     * Sets the default Locale and updates the base context's resources, so strings loaded
     * afterwards use the new locale while views already on screen keep their text.
     */
    static public void setLocale(Activity activity, Locale locale) {
        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;

        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    static public void setLocale(Activity activity, String language) {
        if (language == null) return;

        Locale locale;
        // Only "zh_cn" and "zh_tw", in any case, get a country. Every other value is taken as a
        // bare language code, so "pt_BR" becomes a language named "pt_br" with no country.
        if (language.equalsIgnoreCase("zh_cn"))
            locale = new Locale("zh", Locale.CHINA.getCountry());
        else if (language.equalsIgnoreCase("zh_tw"))
            locale = new Locale("zh", Locale.TAIWAN.getCountry());
        else
            locale = new Locale(language);

        Locale.setDefault(locale);
        Configuration config = new Configuration();
        config.locale = locale;
        activity.getBaseContext().getResources().updateConfiguration(config, activity.getBaseContext().getResources().getDisplayMetrics());
    }

    /**
     * Reads the process-wide default, so after setLocale(activity, "zh_tw") this returns "zh".
     */
    static public String getCurrentLanguage() {
        String lang;

        lang = Locale.getDefault().getLanguage();
        if (lang == null) {
            lang = "en";
        }

        return lang;
    }

    static public void setFontsForAll(String assetpath, AssetManager assetManager, View v) {
        // The typeface is created once per call and shared by every view in the tree. assetpath is
        // relative to the assets folder, for example "fonts/name.otf".
        Typeface tf = Typeface.createFromAsset(assetManager, assetpath);
        setFontsForAll(tf, v);
    }

    static public void setFontsForAll(Typeface font, View v) {

        // Recurses depth-first through each ViewGroup and sets the font only on TextView leaves.
        // Buttons, EditTexts and CheckBoxes are TextViews, so they are covered too.
        if (ViewGroup.class.isInstance(v)) {

            ViewGroup vg = (ViewGroup)v;
            for (int i=0; i < vg.getChildCount(); i++) {
                View child_v = vg.getChildAt(i);
                setFontsForAll(font, child_v);
            }
        } else if (TextView.class.isInstance(v)) {
            TextView tv = (TextView)v;
            tv.setTypeface(font);
        }
    }

    static public void restartApp(Activity activity) {
        // Relaunches this package's launch activity with CLEAR_TOP, so that activities above an
        // existing instance are removed, and then finishes the caller.
        Intent mStartActivity = activity.getBaseContext().getPackageManager().getLaunchIntentForPackage(activity.getBaseContext().getPackageName());
        mStartActivity.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
        activity.startActivity(mStartActivity);
        activity.finish();
    }

    static public boolean createDirIfNotExists(String path) {
        boolean ret = true;
        // path is resolved against the external storage root. An existing entry returns true, and
        // a failed mkdirs is logged and returns false.
        File file = new File(Environment.getExternalStorageDirectory(), path);
        if (!file.exists()) {
            if (!file.mkdirs()) {
                L.e(L.class, "cannot create folder: " + path);
                ret = false;
            }
        }
        return ret;
    }

    static public float measureTextWidth(float deftextsize, float defscalex, String txt, Typeface typeface) {
        // A new Paint per call; a null typeface keeps the default font.
        Paint p = new Paint();
        if (typeface != null) {
            p.setTypeface(typeface);
        }
        p.setTextSize(deftextsize);
        p.setTextScaleX(defscalex);
        return p.measureText(txt);
    }

    /**
     * Lowers the scale from 1.0 in 0.05 steps until the text fits, so text that already fits
     * returns 1.0. After four steps it returns 0.8, less float rounding. It stops at the last
     * scale above zero (0.05).
     */
    static public float calcTextScaleX(float deftextsize, String txt, float widthLimit, Typeface typeface) {
        float ret = 1.0f;
        while (true) {
            float fwidth = Gutil.measureTextWidth(deftextsize, ret, txt, typeface);
            // The 0.075 bound lies halfway between 0.05 and 0.10, so float drift after repeated
            // subtraction cannot add a step that reaches zero or goes below it.
            if (fwidth <= widthLimit || ret <= 0.075f) {
                break;
            }
            ret = ret - 0.05f;
        }
        return ret;
    }

    /**
     * Same search on text size, from deftextsize down in 0.05 steps; shrinking from 20 to 18 takes
     * 40 measurements. It stops at the last size above zero.
     */
    static public float calcTextSize(float deftextsize, float defscalex, String txt, float widthLimit, Typeface typeface) {
        float ret = deftextsize;
        while (true) {
            float fwidth = Gutil.measureTextWidth(ret, defscalex, txt, typeface);
            if (fwidth <= widthLimit || ret <= 0.1f) {
                break;
            }
            ret = ret - 0.05f;
        }
        return ret;
    }

    /**
     * Requests the permission unless a rationale should be shown first.
     *
     * @return true if the permission was requested
     */
    static public boolean requestPermission(Activity ctx, int reqcode, String permissionid) {
         // Requesting permissions
        boolean requested = false;
        // Should we show an explanation?
        if (ActivityCompat.shouldShowRequestPermissionRationale(ctx, permissionid)) {
            // A rationale is due; nothing is requested here.

        } else {
            // No explanation needed, we can request the permission.
            ActivityCompat.requestPermissions(ctx,
                    new String[]{permissionid},
                    reqcode);
            requested = true;
        }
        return requested;
    }

    /**
     * Only reads the current grant state and never prompts the user. Prompting is
     * requestPermission's job, and its answer arrives in the activity's onRequestPermissionsResult
     * under reqcode.
     */
    static public boolean checkPermission(Context ctx, String permissionid) {
        return (ContextCompat.checkSelfPermission(ctx,
                permissionid)  == PackageManager.PERMISSION_GRANTED);
    }

    /**
     * Opens this app's details page in Settings, or the general list of apps if nothing handles
     * that page. Either way the return reaches onActivityResult with resultcode.
     */
    static public void launchApplicationInfo(Activity activity, int resultcode) {
        try {
            Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
            intent.setData(Uri.parse("package:" + activity.getPackageName()));
            activity.startActivityForResult(intent, resultcode);
        } catch (ActivityNotFoundException e) {
            activity.startActivityForResult(new Intent(Settings.ACTION_MANAGE_APPLICATIONS_SETTINGS), resultcode);
        }
    }

    /**
     * Applies the same test as isHexString to a single char.
     */
    static public boolean isHex(char c) {
        boolean ish = false;
        if ( (c >= '0' && c <= '9') || (c >= 'A' && c <= 'F') || (c >= 'a' && c <= 'f')) {
            ish = true;
        }
        return ish;
    }
};
