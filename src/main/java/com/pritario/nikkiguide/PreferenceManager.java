/*
 * Keeps twelve app settings in memory fields, which the constructor loads from a private
 * SharedPreferences file. Every setter marks the state changed and saves at once, so each change
 * writes all keys with a synchronous commit and then clears the flag. onPause saves again, but it
 * writes only if a change is still pending. The stored game ID also drives the file name helpers,
 * which build per-game data and save file names, or return null when no usable ID is stored.
 */
package com.pritario.nikkiguide;

import android.content.Context;
import android.content.SharedPreferences;

import com.pritario.nikkiguide.LifecycleInterface;

// 앱 환경설정을 관리하는 클래스이다.
public class PreferenceManager implements LifecycleInterface {    
    /**
     * Any code that opens the same SharedPreferences file must use this name; under a different
     * name, load would find no keys and return the defaults.
     */
    public static final String PREF_NAME = "USER_PREFERENCE"; 
    
    /**
     * Each field is stored under one of these keys, and load and save must use the same key for a
     * field, or a saved value is never read back.
     */
    private final static String PREFNAME_LAST_APP_VERSIONCODE               = "LastAppVersionCode";
    private final static String PREFNAME_COUNT_OF_USING_RECOMMENDATION_AFTER_AD     = "CountOfUsingRecommendationAfterAd";
    private final static String PREFNAME_SHOW_TUTORIALS                     = "ShowTutorials";
    private final static String PREFNAME_IAP_COFFEE_PURCHASED_COUNT         = "IapCoffeePurchasedCount";
    private final static String PREFNAME_REMOVE_AD_PURCHASED                = "RemoveAdPurchased";
    private final static String PREFNAME_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME    = "RemoveAdFor1MonthPurchasedTime";
    private final static String PREFNAME_SHORTCUT_CREATED                   = "ShortcutCreated";
    private final static String PREFNAME_SPLASH_SHORTCUT_CREATED            = "SplashShortcutCreated";
    private final static String PREFNAME_LANGAUGE_CODE                      = "LanguageCode";
    private final static String PREFNAME_GAME_ID                            = "GameId";
    private final static String PREFNAME_LAST_ABNORMAL_TERMINATION          = "LastAbnormalTermination";
    private final static String PREFNAME_PERMISSION_ALERT_NOT_SHOW          = "PermissionAlertNotShow";
    
    /**
     * Load returns these when a key is absent, as on first launch: tutorials default to shown, and
     * every other value to zero, false or null.
     */
    private final static int     DEFAULT_LAST_APP_VERSIONCODE               = 0;
    private final static int     DEFAULT_COUNT_OF_USING_RECOMMENDATION_AFTER_AD = 0;
    private final static boolean DEFAULT_SHOW_TUTORIALS                     = true;
    private final static int     DEFAULT_IAP_COFFEE_PURCHASED_COUNT         = 0;
    private final static boolean DEFAULT_REMOVE_AD_PURCHASED                = false;
    private final static long    DEFAULT_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME    = 0;
    private final static boolean DEFAULT_SHORTCUT_CREATED                   = false;
    private final static boolean DEFAULT_SPLASH_SHORTCUT_CREATED            = false;
    private final static String  DEFAULT_LANGAUGE_CODE                      = null;
    private final static String  DEFAULT_GAME_ID                            = null;
    private final static boolean DEFAULT_LAST_ABNORMAL_TERMINATION          = false;
    private final static boolean DEFAULT_PERMISSION_ALERT_NOT_SHOW          = false;
    
    /**
     * In-memory copies of the stored values; getters read only these, so values written to the
     * file by other code are not seen until a new instance loads them.
     */
    private int mLastAppVerionCdoe                       = DEFAULT_LAST_APP_VERSIONCODE;
    private int mnCountOfUsingRecommendationAfterAd = DEFAULT_COUNT_OF_USING_RECOMMENDATION_AFTER_AD;
    private boolean mbShowTutorials                      = DEFAULT_SHOW_TUTORIALS;
    private int mIapCoffeePurchasedCount                 = DEFAULT_IAP_COFFEE_PURCHASED_COUNT;
    private boolean mbRemoveAdPurchased                  = DEFAULT_REMOVE_AD_PURCHASED;
    private boolean mbShortcutCreated                    = DEFAULT_SHORTCUT_CREATED;
    private boolean mbSplashShortcutCreated              = DEFAULT_SPLASH_SHORTCUT_CREATED;
    /**
     * Start as empty strings, but the constructor replaces them with the stored value or with
     * null, so callers of getLanguageCode and getGameId must allow null.
     */
    private String  mStrLanguageCode                     = "";
    private String  mStrGameId                           = "";
    private boolean mbLastAbnormalFinish                 = DEFAULT_LAST_ABNORMAL_TERMINATION;
    private long    mRemoveAdFor1MonthPurchasedTime      = DEFAULT_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME;
    private boolean mbPermissionAlertNotShow             = DEFAULT_PERMISSION_ALERT_NOT_SHOW;
    
    /**
     * Dirty flag; Java starts it as false, so the load in the constructor leaves it clear and
     * saveAllPreferences writes nothing until a setter or restoreDefaultPreferences sets it.
     */
    private boolean mbChanged;
    /**
     * Kept so each save can open the preferences file again.
     */
    private Context mContext;
    
    
    public PreferenceManager(Context context) {
        mContext = context;
        // Loading here means the getters reflect stored values as soon as the object exists.
        loadAllPreferences();         
    }
    
    public void onResume() { }
    
    public void onPause()  {
        // Writes only if mbChanged is still set; since every setter saves and clears it right
        // away, this usually finds nothing to write.
        saveAllPreferences(); 
    }
            
    public void onDestroy() { }
    
    public boolean getLastAbnormalTermination() {
        return mbLastAbnormalFinish;
    }
    
    /**
     * Every setter follows this order: set the flag, set the field, then save, so the new value is
     * committed at once and the flag is cleared again. Each call rewrites all twelve keys, not
     * just the one that changed.
     */
    public void setLastAbnormalTermination(boolean bAbnormal) {
        mbChanged = true;
        mbLastAbnormalFinish = bAbnormal;
        saveAllPreferences();
    }
    
    public int getLastAppVerionCdoe() {
        return mLastAppVerionCdoe;
    }
    
    public void setLastAppVerionCdoe(int code) {
        mbChanged = true;
        mLastAppVerionCdoe = code;
        saveAllPreferences();
    }
    
    public int getCountOfUsingRecommendationAfterAd() {
        return mnCountOfUsingRecommendationAfterAd;
    }
    
    public void setCountOfUsingRecommendationAfterAd(int num) {
        mbChanged = true;
        mnCountOfUsingRecommendationAfterAd = num;
        saveAllPreferences();
    }
    
    public boolean getShowTutorials() {
        return mbShowTutorials;
    }
    
    public void setShowTutorials(boolean bShow) {
        mbChanged = true;
        mbShowTutorials = bShow;
        saveAllPreferences();
    }  
    
    public int getIapCoffeePurchasedCount() {
        return mIapCoffeePurchasedCount;
    }
    
    public void setIapCoffeePurchasedCount(int buyCount) {
        mbChanged = true;
        mIapCoffeePurchasedCount = buyCount;
        saveAllPreferences();
    }  
    
    public boolean getRemoveAdPurchased() {
        return mbRemoveAdPurchased;
    }
    
    public void setRemoveAdPurchased(boolean bShow) {
        mbChanged = true;
        mbRemoveAdPurchased = bShow;
        saveAllPreferences();
    }  
    
    public long getRemoveAdFor1MonthPurchasedTimeMs() {
        return mRemoveAdFor1MonthPurchasedTime;
    }
    
    /**
     * Stores whatever millisecond value the caller passes; zero, the default, is what load returns
     * when nothing was stored.
     */
    public void setRemoveAdFor1MonthPurchasedTimeMs(long buyTimeMs) {
        mbChanged = true;
        mRemoveAdFor1MonthPurchasedTime = buyTimeMs;
        saveAllPreferences();
    }  
    
    public boolean getShortcutCreated() {
        return mbShortcutCreated;
    }
    
    public void setShortcutCreated(boolean bCreated) {
        mbChanged = true;
        mbShortcutCreated = bCreated;
        saveAllPreferences();
    }  
    
    public boolean getSplashShortcutCreated() {
        return mbSplashShortcutCreated;
    }
    
    public void setSplashShortcutCreated(boolean bCreated) {
        mbChanged = true;
        mbSplashShortcutCreated = bCreated;
        saveAllPreferences();
    }  
    
    public String getLanguageCode() {
        return mStrLanguageCode;
    }
    
    /**
     * Accepts null; putString with null removes the key, so the next load returns the null
     * default.
     */
    public void setLanguageCode(String code) {
        mbChanged = true;
        mStrLanguageCode = code;
        saveAllPreferences();
    }  
    
    public String getGameId() {
        return mStrGameId;
    }
    
    /**
     * Every file name built below depends on the game ID, so changing it switches all data and
     * save file names at once.
     */
    public void setGameId(String id) {
        mbChanged = true;
        mStrGameId =id;
        saveAllPreferences();
    }
    
    public void setPermissionAlertNotShow(boolean bNotShow) {
        mbChanged = true;
        mbPermissionAlertNotShow = bNotShow;
        saveAllPreferences();
    }
    
    public boolean getPermissionAlertNotShow() {
        return mbPermissionAlertNotShow;
    }
    
    // 챕터 파일 리스트 이름을 반환한다.
    public String getChapterFileName() {
        // Returns null when no usable game ID is stored, the same as the other file name getters.
        return makeSourceFileName("chapter");
    }
    // 스테이지 파일 리스트 이름을 반환한다.
    public String getStageFileName() {
        return makeSourceFileName("stage");
    }
    // 아이템 파일 리스트 이름을 반환한다.
    public String getItemFileName() {
        return makeSourceFileName("item");
    }
    // 컨셉 파일 리스트 이름을 반환한다.
    public String getConceptFileName() {
        return makeSourceFileName("concept");
    }
    // 스킬 파일 리스트 이름을 반환한다.
    public String getSkillFileName() {
        return makeSourceFileName("skill");
    }
    // 블랙리스트 파일 리스트 이름을 반환한다.
    public String getBlacklistFileName() {
        return makeSourceFileName("blacklist");
    }
    // 화이트 리스트 파일 리스트 이름을 반환한다.
    public String getWhitelistFileName() {
        return makeSourceFileName("whitelist");
    }
    // 저장 파일 이름을 반환한다.
    public String getSaveFileName() {
        // Needs an ID of at least two characters; with ID "ab" the result is ".data_ab.dat", while
        // null or "a" gives null, so callers must check for null.
        if(mStrGameId == null || mStrGameId.length() < 2) return null;
        return ".data_" + mStrGameId + ".dat";
    }
    // 밑줄과 게임 ID, 확장자를 붙여서 파일명을 완성한다.
    private String makeSourceFileName(String prefix) {
        // Uses the same length check as getSaveFileName; with ID "ab" and prefix "chapter" this
        // returns "chapter_ab.txt".
        if(mStrGameId == null || mStrGameId.length() < 2) return null;
        return prefix + "_" + mStrGameId + ".txt";
    }
    
    // 프레퍼런스로부터 값들을 읽어서 멤버 변수에 채워 넣는다.
    private void loadAllPreferences() {
        // saveAllPreferences opens the file with the same name and mode, so both methods read and
        // write one file.
        SharedPreferences pref = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE);
        
        mLastAppVerionCdoe                  = pref.getInt(PREFNAME_LAST_APP_VERSIONCODE, DEFAULT_LAST_APP_VERSIONCODE);
        mnCountOfUsingRecommendationAfterAd = pref.getInt(PREFNAME_COUNT_OF_USING_RECOMMENDATION_AFTER_AD, DEFAULT_COUNT_OF_USING_RECOMMENDATION_AFTER_AD);
        mbShowTutorials                     = pref.getBoolean(PREFNAME_SHOW_TUTORIALS, DEFAULT_SHOW_TUTORIALS);
        mIapCoffeePurchasedCount            = pref.getInt(PREFNAME_IAP_COFFEE_PURCHASED_COUNT, DEFAULT_IAP_COFFEE_PURCHASED_COUNT);
        mbRemoveAdPurchased                 = pref.getBoolean(PREFNAME_REMOVE_AD_PURCHASED, DEFAULT_REMOVE_AD_PURCHASED);
        mbShortcutCreated                   = pref.getBoolean(PREFNAME_SHORTCUT_CREATED, DEFAULT_SHORTCUT_CREATED);
        mbSplashShortcutCreated             = pref.getBoolean(PREFNAME_SPLASH_SHORTCUT_CREATED, DEFAULT_SPLASH_SHORTCUT_CREATED);
        // Both string defaults are null, so a missing key yields null rather than the empty string
        // the field started with.
        mStrLanguageCode                    = pref.getString(PREFNAME_LANGAUGE_CODE, DEFAULT_LANGAUGE_CODE);
        mStrGameId                          = pref.getString(PREFNAME_GAME_ID, DEFAULT_GAME_ID);
        mbLastAbnormalFinish                = pref.getBoolean(PREFNAME_LAST_ABNORMAL_TERMINATION, DEFAULT_LAST_ABNORMAL_TERMINATION);
        mRemoveAdFor1MonthPurchasedTime     = pref.getLong(PREFNAME_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME, DEFAULT_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME);
        mbPermissionAlertNotShow            = pref.getBoolean(PREFNAME_PERMISSION_ALERT_NOT_SHOW, DEFAULT_PERMISSION_ALERT_NOT_SHOW);
        
        return;
    }
    
    // 멤버 변수의 값들을 프레퍼런스에 저장한다.
    public void saveAllPreferences() {
        // Skips the disk write when nothing has changed since the last load or save.
        if(mbChanged == false) return;
        
        // Every field is put, not just the changed one, so after a commit the file mirrors the
        // whole in-memory state.
        SharedPreferences.Editor prefEditor = mContext.getSharedPreferences(PREF_NAME, Context.MODE_PRIVATE).edit();     
        
        prefEditor.putInt(PREFNAME_LAST_APP_VERSIONCODE                  , mLastAppVerionCdoe);
        prefEditor.putInt(PREFNAME_COUNT_OF_USING_RECOMMENDATION_AFTER_AD, mnCountOfUsingRecommendationAfterAd);
        prefEditor.putBoolean(PREFNAME_SHOW_TUTORIALS                    , mbShowTutorials);
        prefEditor.putInt(PREFNAME_IAP_COFFEE_PURCHASED_COUNT            , mIapCoffeePurchasedCount);
        prefEditor.putBoolean(PREFNAME_REMOVE_AD_PURCHASED               , mbRemoveAdPurchased);
        prefEditor.putBoolean(PREFNAME_SHORTCUT_CREATED                  , mbShortcutCreated);
        prefEditor.putBoolean(PREFNAME_SPLASH_SHORTCUT_CREATED           , mbSplashShortcutCreated);
        prefEditor.putString(PREFNAME_LANGAUGE_CODE                      , mStrLanguageCode);
        prefEditor.putString(PREFNAME_GAME_ID                            , mStrGameId);
        prefEditor.putBoolean(PREFNAME_LAST_ABNORMAL_TERMINATION         , mbLastAbnormalFinish);
        prefEditor.putLong(PREFNAME_REMOVE_AD_FOR_1MONTH_PURCHASED_TIME  , mRemoveAdFor1MonthPurchasedTime);
        prefEditor.putBoolean(PREFNAME_PERMISSION_ALERT_NOT_SHOW         , mbPermissionAlertNotShow);
        
        // commit writes synchronously on the calling thread, so each setter blocks until the write
        // finishes.
        prefEditor.commit();
        
        // Cleared only after the commit, so a later onPause does not repeat the write.
        mbChanged = false;
        
        return;
    }
    
    /**
     * Resets only the tutorial and abnormal-termination values to their defaults; purchases,
     * shortcut flags, counts, language and game ID keep their current values, and all fields are
     * saved together.
     */
    public void restoreDefaultPreferences() {
        mbChanged = true;
        mbShowTutorials = DEFAULT_SHOW_TUTORIALS;
        mbLastAbnormalFinish = DEFAULT_LAST_ABNORMAL_TERMINATION;
        
        saveAllPreferences();
        
        return;
    }
   
}
