/*
 * Static Android logging helper that prefixes each message with the calling method and line,
 * writes it to logcat under one shared tag, and can append the same line to a timestamped text or
 * HTML file on external storage. Every public logging call first checks the enable flag and the
 * minimum level, then builds its text in getFullLogToText, which reads the caller's stack frame
 * through getTraceElement and shortens class names with getPureClassName. All settings, the shared
 * tag, the elapsed-time marker and the open file stream are static fields shared by every caller.
 * initialize must run before file() or toastR, because both need the stored Context.
 */
package com.pritario.comutil;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Environment;
import android.util.Log;
import android.widget.Toast;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.PrintStream;
import java.util.Calendar;

/**
 * For Logging
 */

public final class L
{
    public final static int MAX_LEVEL               = Log.ASSERT;
    public final static int MIN_LEVEL               = Log.VERBOSE;

    /**
     * Index into a stack trace captured inside getTraceElement: index 0 is getTraceElement itself,
     * 1 is the public logging method that called it, and 2 is the application code that called
     * that method. Adding a wrapper layer between the caller and getTraceElement would shift the
     * reported method and line by one frame.
     */
    private static int STACK_TRACE_DEPTHS = 2;
    
    /**
     * Index 0 of both lookup tables below; file() maps any level outside MIN_LEVEL..MAX_LEVEL to
     * it, so an out-of-range level prints "?" in gray instead of indexing past the arrays.
     */
    public static int UNKNOWN                       = 0;
    
    /**
     * These hold the android.util.Log priority numbers (VERBOSE 2 up to ASSERT 7), so they can be
     * used directly as indexes into LOGLEVEL_HTML_COLOR and LOGLEVEL_CHAR.
     */
    public static int A                             = Log.ASSERT;  
    public static int E                             = Log.ERROR;    
    public static int W                             = Log.WARN;  
    public static int I                             = Log.INFO;  
    public static int D                             = Log.DEBUG;
    public static int V                             = Log.VERBOSE;   

    /**
     * Row background color per level, indexed by the Log priority number; indexes 0 and 1 have no
     * Log level and only serve the UNKNOWN case.
     */
    public static String[] LOGLEVEL_HTML_COLOR =
    {
    	"gray",
    	"gray",
        "lightgray",
        "deepskyblue",
        "aquamarine",
        "orange",
        "salmon",
        "red"
    };
    
    /**
     * One-letter level marker per Log priority number, same indexing as the color table; for
     * example ERROR (6) gives "E".
     */
    public static String[] LOGLEVEL_CHAR =
    {
    	"?",
    	"?",
        "V",
        "D",			// Debug
        "I",
        "W",
        "E",
        "A"
    };
    
    private static String   mComTag = "no tag";
    private static boolean  mbEnableLog         = true;         // enable/disable logging
    private static boolean  mbEnableFileLog     = true;         // enable/disable file-logging
    private static boolean  mbFileLogAsHtml     = true;         // save into html file
    private static boolean  mbPrintHierarchy    = true;         // print class hierarchy or not
    /**
     * Timestamp in milliseconds of the last call made with bCheckPeriod true; 0 means no such call
     * has happened yet, so the first timed call reports 0 elapsed.
     */
    private static long     mPeriod             = 0;            // for check period between log
    
    /**
     * A call at level X prints only when this value is less than or equal to X; with W (5) set, v,
     * d and i are dropped while w, e and a still print.
     */
    private static int      mLogLevel           = Log.VERBOSE;     // show the logs over this level
    private static int      mFileLogLevel       = Log.VERBOSE;     // show the logs over this level to save into file
    
    /**
     * Opened lazily by makeLogFile on the first file() call that passes the level check, then
     * reused and flushed after every entry; it stays null if creation failed, so the next file()
     * call tries again.
     */
    private static PrintStream mOutFile         = null;
    private static Context     mContext         = null;

    /**
     * Stores the Context used later for the log file location and for toasts, and replaces the
     * shared tag with the application's label. If the package lookup throws NameNotFoundException,
     * the tag falls back to "no tag".
     */
    public static void initialize( Context _context, boolean bPrintHierarchy )
    {
        mContext                    = _context;
        
        mbPrintHierarchy = bPrintHierarchy;
        
        // Use the application label as the common log tag
        PackageManager  pm  = mContext.getPackageManager();
        ApplicationInfo ai;
        try {
        	ai = pm.getApplicationInfo( mContext.getPackageName(), PackageManager.GET_META_DATA);
			mComTag = ai.loadLabel( pm ).toString();
		} catch (PackageManager.NameNotFoundException e) {
			mComTag = "no tag";
			e.printStackTrace();
		}
    }
    
    /**
     * Overrides the tag set by initialize for all later logcat calls and file entries.
     */
    public static void changeCommonTag( String comtag )
    {
        mComTag = comtag;
    }

    /**
     * Affects only the logcat methods; file logging has its own flag and threshold in
     * setFileLogSettings.
     */
    public static void setLogSettings( boolean benableLog, int printlogLevel ) 
    {
        mbEnableLog = benableLog;
        mLogLevel   = printlogLevel;
    }

    /**
     * The HTML flag is read both when the file is created (choosing its extension and header) and
     * on every write, so changing it after the file exists writes entries in the new format into
     * the already opened file.
     */
    public static void setFileLogSettings( boolean benableFileLog, boolean bfileLogAsHtml, int printlogLevel )
    {
        mbEnableFileLog = benableFileLog;
        mbFileLogAsHtml = bfileLogAsHtml;
        mFileLogLevel   = printlogLevel;
    }
    
    // ............................................................................

    public static void v( Class classType, String logMsg )
    {
        // Each method in this group passes a Class, so the class name shown is that class, while
        // the method name and line come from the actual caller's stack frame; the level check
        // comes first so no stack trace is captured for suppressed messages.
        if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false ) ); 
    }
    public static void d( Class classType, String logMsg )
    {
        if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false ) );
    }
    public static void i( Class classType, String logMsg )
    {
        if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false) );
    }
    public static void w( Class classType, String logMsg )
    {
        if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false) );
    }
    public static void e( Class classType, String logMsg )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false) );
    }
    public static void e( Class classType, String logMsg, Throwable tr )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false), tr );
    }
    public static void a( Class classType, String logMsg )
    {
        if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(classType, getTraceElement(), logMsg, false) );
    }

    // ............................................................................

    public static void v( Class classType, String logMsg, boolean bCheckPeriod )
    {
        // Same as the group above, but bCheckPeriod true appends the milliseconds since the
        // previous timed call made anywhere through this class, because the timestamp is one
        // shared static field.
        if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) ); 
    }
    public static void d( Class classType, String logMsg, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) );
    }
    public static void i( Class classType, String logMsg, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) );
    }
    public static void w( Class classType, String logMsg, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) );
    }
    public static void e( Class classType, String logMsg, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) );
    }
    public static void e( Class classType, String logMsg, Throwable tr, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ), tr );
    }
    public static void a( Class classType, String logMsg, boolean bCheckPeriod )
    {
        if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(classType, getTraceElement(), logMsg, bCheckPeriod ) );
    }
    
    // ............................................................................

    public static void v( Object obj, String logMsg )
    {
    	// The Object overloads log under obj.getClass(), which is evaluated before the call
    	// reaches getFullLogToText's try block, so a null obj throws NullPointerException to the
    	// caller instead of being caught.
    	if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }
    public static void d( Object obj, String logMsg )
    {
    	if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }
    public static void i( Object obj, String logMsg )
    {
    	if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }
    public static void w( Object obj, String logMsg )
    {
    	if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }
    public static void e( Object obj, String logMsg )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }
    public static void e( Object obj, String logMsg, Throwable tr )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false), tr );
    }
    public static void a( Object obj, String logMsg )
    {
    	if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
    }

    // ............................................................................

    public static void v( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }
    public static void d( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }
    public static void i( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }
    public static void w( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }
    public static void e( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }
    public static void e( Object obj, String logMsg, Throwable tr, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod), tr );
    }
    public static void a( Object obj, String logMsg, boolean bCheckPeriod )
    {
    	if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(obj.getClass(), getTraceElement(), logMsg, bCheckPeriod) );
    }

    
    
    // ############################################################################
    
    public static void v( Class classType, String format, Object ... args )
    {
        // The format overloads run String.format only after the level check passes; a format
        // string that does not match its arguments throws from String.format in the caller's
        // thread, outside the caught block.
        if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) ); 
    }
    public static void d( Class classType, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) );
    }
    public static void i( Class classType, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) );
    }
    public static void w( Class classType, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) );
    }
    public static void e( Class classType, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) );
    }
    /**
     * The Throwable sits before the format string here, unlike the non-format overloads, so it is
     * not swallowed into the varargs array and is passed to Log.e for its stack trace.
     */
    public static void e( Class classType, Throwable tr, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false), tr );
    }
    public static void a( Class classType, String format, Object ... args )
    {
        if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(classType, getTraceElement(), String.format( format, args ), false) );
    }

    // ............................................................................

    public static void v( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= V ) Log.v( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }
    public static void d( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= D ) Log.d( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }
    public static void i( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= I ) Log.i( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }
    public static void w( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= W ) Log.w( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }
    public static void e( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }
    public static void e( Object obj, Throwable tr, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= E ) Log.e( mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false), tr );
    }
    public static void a( Object obj, String format, Object ... args )
    {
    	if ( mbEnableLog && mLogLevel <= A ) Log.println( Log.ASSERT, mComTag, getFullLogToText(obj.getClass(), getTraceElement(), String.format( format, args ), false) );
    }

    
    // ............................................................................
    
    public static void file( Object obj, int loglevel, String logMsg, Throwable th )
    {
    	// Writes one entry to the log file when file logging is enabled and loglevel is at or
    	// above mFileLogLevel; this is independent of mbEnableLog, so file output works even with
    	// logcat output switched off.
    	if ( mbEnableFileLog && mFileLogLevel <= loglevel )
        {
        	// The file is created on first use, which needs the Context stored by initialize;
        	// without it the entry is reported to logcat and dropped.
        	if ( mOutFile == null )
        	{
        		if ( mContext == null )
        		{
        			Log.e( mComTag, "### LOG ERROR ===> cannot write log to file because Context is null" );
        			return ;
        		}
        		
        		makeLogFile( mContext );
        		// The log file could not be created.
        		if ( mOutFile == null ) return;
        	}
	        
        	// Clamping happens after the threshold check, so a level above ASSERT such as 9 still
        	// passes the check and is then written with the UNKNOWN marker.
        	if ( loglevel < MIN_LEVEL || loglevel > MAX_LEVEL ) loglevel = UNKNOWN;
        	
            Calendar cal    = Calendar.getInstance();
            // Month is zero-based in Calendar, hence the +1; the result looks like "03-07
            // 14:05:09" with no year.
            String   strNow = String.format( "%02d-%02d %02d:%02d:%02d",
                                                    cal.get( Calendar.MONTH ) + 1,
                                                    cal.get( Calendar.DATE ),
                                                    cal.get( Calendar.HOUR_OF_DAY ),
                                                    cal.get( Calendar.MINUTE ),
                                                    cal.get( Calendar.SECOND ) );
        	
            if ( mbFileLogAsHtml )
            {
            	// Each entry becomes one table row with four cells: level letter, time, tag, and
            	// the caller-prefixed message, with the exception and its frames appended inside
            	// the last cell.
            	mOutFile.println( "<tr bgcolor=" + LOGLEVEL_HTML_COLOR[loglevel] + ">" );
                mOutFile.println( "\t<td align=center>" );
                mOutFile.println( "\t\t" + LOGLEVEL_CHAR[loglevel] );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                mOutFile.println( "\t\t" + strNow );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                mOutFile.println( "\t\t" + mComTag );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                // getTraceElement is called directly inside file(), so frame index 2 is still the
                // code that called file().
                mOutFile.println( "\t\t" + getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false ) );
                
                if ( th != null )
                {
	                mOutFile.println( "<br>" + th );
	                for( StackTraceElement ste : th.getStackTrace() )
	                {
	                    mOutFile.println( "<br>" + ste );
	                }
                }
                
                mOutFile.println( "\t</td>" );
                mOutFile.println( "</tr>" );
            }
            else
            {
            	// Plain-text entries are a single line of letter, time, tag and message separated
            	// by two spaces, followed by the full stack trace when a Throwable is given.
            	mOutFile.println( LOGLEVEL_CHAR[loglevel] + "  " + strNow + "  " + mComTag + "  " + getFullLogToText(obj.getClass(), getTraceElement(), logMsg, false) );
                if ( th != null ) th.printStackTrace( mOutFile );
            }
            
            // Flushing after every entry keeps the file current if the process dies, at the cost
            // of a write per entry.
            mOutFile.flush();	           
        }
    }
    
    public static void file( Class classType, int loglevel, String logMsg, Throwable th )
    {
        // Same steps as the Object variant above, but the class shown in the prefix is the given
        // classType instead of the runtime class of an object.
        if ( mbEnableFileLog && mFileLogLevel <= loglevel )
        {
            if ( mOutFile == null )
            {
                if ( mContext == null )
                {
                    Log.e( mComTag, "### LOG ERROR ===> cannot write log to file because Context is null" );
                    return ;
                }
                makeLogFile( mContext );
                // The log file could not be created.
                if ( mOutFile == null ) return;
            }

            if ( loglevel < MIN_LEVEL || loglevel > MAX_LEVEL ) loglevel = UNKNOWN;
            
            Calendar cal    = Calendar.getInstance();
            String   strNow = String.format( "%02d-%02d %02d:%02d:%02d",
                                                    cal.get( Calendar.MONTH ) + 1,
                                                    cal.get( Calendar.DATE ),
                                                    cal.get( Calendar.HOUR_OF_DAY ),
                                                    cal.get( Calendar.MINUTE ),
                                                    cal.get( Calendar.SECOND ) );
            
            if ( mbFileLogAsHtml )
            {
                mOutFile.println( "<tr bgcolor=" + LOGLEVEL_HTML_COLOR[loglevel] + ">" );
                mOutFile.println( "\t<td align=center>" );
                mOutFile.println( "\t\t" + LOGLEVEL_CHAR[loglevel] );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                mOutFile.println( "\t\t" + strNow );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                mOutFile.println( "\t\t" + mComTag );
                mOutFile.println( "\t</td>" );
                mOutFile.println( "\t<td>" );
                mOutFile.println( "\t\t" + getFullLogToText(classType, getTraceElement(), logMsg, false ) );

                if ( th != null )
                {
                    mOutFile.println( "<br>" + th );
                    for( StackTraceElement ste : th.getStackTrace() )
                    {
                        mOutFile.println( "<br>" + ste );
                    }
                }

                mOutFile.println( "\t</td>" );
                mOutFile.println( "</tr>" );
            }
            else
            {
            	mOutFile.println( LOGLEVEL_CHAR[loglevel] + "  " + strNow + "  " + mComTag + "  " + getFullLogToText( classType, getTraceElement(), logMsg, false ) );
                if ( th != null ) th.printStackTrace( mOutFile );
            }
            
            mOutFile.flush();
        }
    }
    
    /**
     * Creates the directory "mylog/<package name>" under external storage if needed and opens a
     * new file named from the current time, for example "20240307_140509.html". On
     * FileNotFoundException, mOutFile keeps its previous value (null on the first attempt), so
     * file() returns without writing.
     */
    private static void makeLogFile( Context context )
    {
        try 
        {
        	String rootDir = Environment.getExternalStorageDirectory().getAbsolutePath() + "/mylog/" + context.getPackageName(); 
	    	File   srcDir  = new File( rootDir );
	    	if ( srcDir.exists() == false ) srcDir.mkdirs();
	        
	        Calendar cal = Calendar.getInstance();
	        String filename = rootDir + 
	        					String.format( "/%04d%02d%02d_%02d%02d%02d", 
	        	                cal.get( Calendar.YEAR ), 
	        	                cal.get( Calendar.MONTH ) + 1,
	        	                cal.get( Calendar.DATE ), 
	        	                cal.get( Calendar.HOUR_OF_DAY ),
	        	                cal.get( Calendar.MINUTE ),
	        	                cal.get( Calendar.SECOND ) );
	        filename += mbFileLogAsHtml ? ".html" : ".txt";
	        File   outFile = new File( filename );
	        
	        mOutFile = new PrintStream( outFile );
	        // Only the opening html and table tags are written here; each file() call then adds
	        // one row.
	        if ( mbFileLogAsHtml )
	        {
	        	mOutFile.println( "<html>" );
	        	mOutFile.println( "<table>" );
	        }
        }
        catch ( FileNotFoundException e )
        {
            e.printStackTrace();
        }
    }
    
    // ############################################################################

    private static String getFullLogToText( Class classType, StackTraceElement ste, String logMsg, boolean bCheckPeriod )
    {
        // Builds "[Class:method():line] message elapsed". The first class is the given one; when
        // mbPrintHierarchy is set, each enclosing class is prefixed, with the enclosing method
        // when there is one. Any exception during this is caught and the fixed error text below is
        // returned instead, so a logging call never fails here.
        try
        {
            String rtnMsg = ste.getMethodName();
            int lineno = ste.getLineNumber();
            
            String className = classType.getSimpleName();
            className = getPureClassName( className );
            // getSimpleName is empty for anonymous classes, which getPureClassName turns into
            // null, so the superclass name is shown instead; an anonymous Runnable has superclass
            // Object and is shown as "Object".
            if ( className == null )
            {
                if ( classType.getSuperclass() == null ) className = "Unknown Class";
                else className = getPureClassName( classType.getSuperclass().getSimpleName() );
            }

            rtnMsg = className + ":" + rtnMsg + "():" + lineno;
            
            // Prefix the enclosing classes (and methods) of nested/anonymous classes
            String methodName;
            while ( mbPrintHierarchy )
            {
                // The enclosing method has to be read before classType moves outward, because it
                // belongs to the class that is being left.
                methodName = classType.getEnclosingMethod() == null ? null : classType.getEnclosingMethod().getName();   
                classType = classType.getEnclosingClass();
                if ( classType == null ) break;
                
                className = classType.getSimpleName();
                className = getPureClassName( className );
                if ( className == null )
                {
                    if ( classType.getSuperclass() == null ) className = "Unknown Class";
                    else className = getPureClassName( classType.getSuperclass().getSimpleName() );
                }
                
                if ( methodName == null ) rtnMsg = className + "->" + rtnMsg;
                else rtnMsg = className + ":" + methodName + "()->" + rtnMsg;
            }

            String strElapsed = new String();
            // The first timed call sets mPeriod to now and reports "[Elapsed:   0]"; a call 250 ms
            // later reports "[Elapsed: 250]" and moves mPeriod forward again.
            if ( bCheckPeriod )
			{
            	long cur = System.currentTimeMillis();
            	if ( mPeriod == 0 ) mPeriod = cur;
            	strElapsed = String.format( "[Elapsed:%4d]", cur - mPeriod );
            	mPeriod = cur;
            }
            
            // When no elapsed time is requested the string still ends with a single trailing space
            // after the message.
            rtnMsg = "[" + rtnMsg + "] " + logMsg + " " + strElapsed;
            
            return rtnMsg;
        }
        catch( Exception e )
        {
        	e.getStackTrace();
        }
        
        return "!!! exception in my log method !!!";
    }

    /**
     * Cuts a name down to the part after the last "." and before an "@", "$" or "{" cut point,
     * returning null for an empty input so callers can fall back to the superclass. Example:
     * "com.x.Foo@1a2b" gives start 6 and end 9, so "Foo". The "$" and "{" positions only take
     * effect when an "@" occurs at or after them; if no cut point lies after the start, the rest
     * of the string is kept.
     */
    private static String getPureClassName( String classname )
    {
        int classStart  = classname.lastIndexOf( "." ) + 1;
        int classEnd    = classname.lastIndexOf( "@" );
        int classEnd2   = classname.lastIndexOf( "$" );
        int classEnd3   = classname.lastIndexOf( "{" );
        
        if ( classEnd2 > 0 && classEnd >= classEnd2 ) classEnd = classEnd2;
        if ( classEnd3 > 0 && classEnd >= classEnd3 ) classEnd = classEnd3;
        if ( classStart < 0 ) classStart = 0;
        if ( classEnd <= classStart ) classEnd = classname.length();
        
        if ( classname.length() == 0 ) return null;
        return classname.substring( classStart, classEnd );
    }

    /**
     * Throws and immediately catches an exception only to obtain the current call stack, then
     * returns the frame STACK_TRACE_DEPTHS levels up, which is the application code that called
     * the public logging method.
     */
    private static StackTraceElement getTraceElement() 
    {
        try 
        {
            throw new Exception( "StackTraceElement" );
        } 
        catch ( Exception e ) 
        {
            return e.getStackTrace()[STACK_TRACE_DEPTHS];
        }
    }
    
    public static void toastD( final String message, final boolean blong )
    {
    }
 
    /**
     * Shows a short or long toast using the Context stored by initialize, so initialize must have
     * been called first.
     */
    public static void toastR( final String message, final boolean blong )
    {
    	Toast.makeText( mContext, message, blong ? Toast.LENGTH_LONG : Toast.LENGTH_SHORT ).show();
    }
    
}
