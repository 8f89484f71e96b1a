/*
 * Process-wide static store of reporting settings: endpoints, size limits, report intervals per
 * network type and event level, sampling results and version data. Most setters write a static
 * field and persist the same value to Prefs, and most getters read Prefs with that field as the
 * default. A few getters (package size, backup size, storage size, feedback) return only the
 * field, which reflects stored values after init(). init() runs once per process; it also renames
 * the storage file once from a package-name hash to the app key and clamps the backup size on low
 * storage.
 */
package com.qihoo.mysdk.report.session;

import android.content.Context;
import android.text.TextUtils;
import android.util.Base64;

import com.qihoo.report.StatAgent;
import com.qihoo.control.ControlFlags;

import java.io.File;
import java.util.HashMap;
import java.util.Random;
import java.util.TimeZone;

public final class GlobalConfig {
    public static int flag;
    public static String reportUrl = "https://report.example/pstat/plog.php";
    public static String updateUrl = "https://report.example/update/update.php";

    public static String acUrl = "https://collect.example/app/ac.do";
    public static String ac1Url = "https://collect.example/app/ac1.do";
    public static String sdkUrl = "https://collect.example/app/sdk.do";
    public static String sdkHost = "https://sdk.example";
    public static String abTestUrl = "https://abtest.example/abtest/cloud.so";

    public static String persistenceDir = "360/sdk/persistence/";
    /**
     * The static block and setLimitItems both pass this value to a new ControlFlags and keep no
     * reference, so any effect lies in that constructor.
     */
    public static long limitItems = 1777015;

    static {
        new ControlFlags(limitItems);
    }

    private static Context appContext;
    /**
     * 30000 ms, that is 30 seconds.
     */
    private static long continueSessionMillis = 30000;
    private static long packageMaxSize = 5120;
    private static long feedback = 0;
    private static long maxExceptionCount = 100;
    private static long maxNativeExceptionCount = 20;
    private static long reportTimerMaxTime = 30;
    /**
     * 2097152 is 2 MiB, the same as maxBackupSize; minStorageSize below is 50 MiB.
     */
    private static long maxNativeCrashFileSize = 2097152;
    private static long maxBackupSize = 2097152;
    private static long minStorageSize = 52428800;
    /**
     * Keys join a network prefix (G2, G3, G4, W) with an event level name, e.g. "G3L5". They are
     * loaded in init() and set by setIntervalOverride, and getIntervalOverride reads them before
     * the hard-coded fallback.
     */
    private static HashMap intervalOverrides = new HashMap();
    private static long configInterval = 1;
    private static long reportToSleepTimes = 1;
    /**
     * Eight hours expressed in seconds: 28800.
     */
    private static long timeIntervalBg = (8 * 60 * 60);
    private static long reportProtocol = 1;
    private static boolean initialized;
    /** SDK self-errors reported so far ("dcsdk" level, at most 3 per process) */
    public static int errorCount;

    private static String lastVersion = "";
    private static String appVersion = "";
    private static String controlVersion="0";
    private static String lockPrefix = "";
    private static String storageDir = "";

    /** The update URL with p=<appKey> appended, unless it has a query already. */
    public static String updateUrlWithKey(Context context) {
        return updateUrl.contains("?") ? updateUrl : updateUrl + "?p=" + ReportUtil.getAppKey(context);
    }

    public static void setAppContext(Context context) {
        try {
            appContext = context.getApplicationContext();
        } catch (Throwable e){

        }
    }

    /**
     * Later calls return at once, so values that other code writes to Prefs after the first call
     * reach only getters that read Prefs directly.
     */
    public static synchronized void init(Context context) {
        if(initialized){
            return;
        }

        ReportUtil.init(context);

        String appKey = ReportUtil.getAppKey(context);
        // One-time rename per app key: the file named by hashing the Base64 of the package name
        // becomes the app-key file that getStoredTimes and saveStoredTimes use, then the flag
        // stops it repeating.
        boolean upgrade = Prefs.get(context, "tt_upgrade_flag-" + appKey, false);
        if(!upgrade){
            String base64PackageName = ReportUtil.hash(Base64.encode(ReportUtil.toBytes(context.getPackageName()),Base64.NO_WRAP));
            PathUtils.renameFile(GlobalConfig.getStorageDir(context)+base64PackageName,GlobalConfig.getStorageDir(context)+appKey);
            Prefs.put(context, "tt_upgrade_flag-" + appKey, true);
        }

        // Because of the "?" check, a second pass would not append the key again.
        updateUrl = updateUrlWithKey(context);

        if(TextUtils.isEmpty(appVersion)){
            appVersion = ReportUtil.getAppVersion(context);
        }

        // Falls back to the current app version when nothing is stored; this class never writes
        // "LastVersion".
        lastVersion = Prefs.get(context, "LastVersion", appVersion);
        minStorageSize = Prefs.get(context, "MinStorageSize", minStorageSize);
        maxBackupSize = Prefs.get(context, "MaxBackupSize", maxBackupSize);

        // With less than 1024*1024*100 free and a cap above 1024*100, the cap becomes 102400 for
        // this process only; the stored value is left alone, so the check repeats on the next
        // start.
        if (ReportUtil.getAvailableStorage(context) < 1024*1024*100 && maxBackupSize > 1024*100) {
            maxBackupSize = 1024*100;
        }

        packageMaxSize = Prefs.get(context, "PackageMaxSize", packageMaxSize);
        feedback = Prefs.get(context, "Feedback", feedback);

        configInterval = Prefs.get(context , "timeInterval_Config", configInterval);
        try{
            // "L1" keys default to 24*60*60 (86400) and "L5" keys to 600, 300, 180 and 30 for 2G,
            // 3G, 4G and Wi-Fi.
            intervalOverrides.put("G2L1", Prefs.get(context, "G2L1", (long)(24*60*60)));
            intervalOverrides.put("G3L1", Prefs.get(context, "G3L1", (long)(24*60*60)));
            intervalOverrides.put("G4L1", Prefs.get(context, "G4L1", (long)(24*60*60)));
            intervalOverrides.put("WL1", Prefs.get(context, "WL1", (long)(24*60*60)));

            intervalOverrides.put("G2L5", Prefs.get(context, "G2L5", (long)(10*60)));
            intervalOverrides.put("G3L5", Prefs.get(context, "G3L5", (long)(5*60)));
            intervalOverrides.put("G4L5", Prefs.get(context, "G4L5", (long)(3*60)));
            intervalOverrides.put("WL5", Prefs.get(context, "WL5", (long)(30)));
        }catch (Throwable e){
            // Bit 2 of the feedback value decides whether this failure is also reported as an SDK
            // error.
            boolean debug = ReportUtil.isBitSet(feedback, 2);
            if(debug) {
                StatAgent.reportError(context, ReportUtil.getStackTrace(e), "dcsdk");
            }
            ReportUtil.logError("GlobalConfig","",e);
        }
        initialized = true;
    }

    public static String getControlVersion(Context context){
        return Prefs.get(context,"ControlVersion",controlVersion);
    }

    /**
     * 读取保存的M2值
     * @param context 上下文
     * @return M2字符串
     */
    public static String getM2(Context context) {
        return PrefsUtil.getString(context, "QH_SDK_M2", "M2");
    }

    public static boolean isSampled(Context ctx, String appKey){
        // Both the "never set" default and the "included" value are -1, so an app key that never
        // had a rate counts as sampled; only -2, written by setSamplingRate, excludes it.
        long result = Prefs.getLong(ctx,"SamplingResult_"+appKey, -1L);
        return result == -1;
    }

    public static long getReportToSleepTimes(Context ctx){
        return Prefs.get(ctx, "reportToSleepTimes", reportToSleepTimes);
    }

    public static long getContinueSessionMillis(Context ctx){
        return Prefs.get(ctx,"ContinueSessionMillis",continueSessionMillis);
    }

    public static long getReportProtocol(Context ctx){
        // The key is spelled "ReportPortocol" here and in setReportProtocol; both must stay
        // identical or the stored protocol is never read.
        return Prefs.get(ctx,"ReportPortocol",reportProtocol);
    }

    public static void setFeedback(Context ctx, long value){
        feedback = value;
        Prefs.put(ctx, "Feedback", value);
    }

    public static void setMaxExceptionCount(Context ctx, long value){
        maxExceptionCount = value;
        Prefs.put(ctx, "MaxExceptionCount", value);
    }

    public static void setMaxNativeExceptionCount(Context ctx, long value){
        maxNativeExceptionCount = value;
        Prefs.put(ctx, "MaxNativeExceptionCount", value);
    }

    public static void setReportTimerMaxTime(Context ctx, long value){
        reportTimerMaxTime = value;
        Prefs.put(ctx, "ReportTimerMaxTime", value);
    }

    public static void setMaxNativeCrashFileSize(Context ctx, long value){
        maxNativeCrashFileSize = value;
        // The key "MaxNativeCrashFileSzie" must match getMaxNativeCrashFileSize exactly.
        Prefs.put(ctx, "MaxNativeCrashFileSzie", value);
    }

    private static String getStorageDir(Context context) {
        // Cached on first use, so later contexts don't change the directory; paths are formed by
        // appending the app key directly to it.
        if(storageDir.length() == 0 ){
            storageDir = PathUtils.getDataDir(context);
        }
        return storageDir;
    }

    public static String getLastVersion(){
        return lastVersion;
    }

    /**
     * Builds baseDir + "lock/" + hash of the Base64 package name once, then returns e.g.
     * "<prefix>.session.lock" for "session"; the file is created when missing, and the path is
     * still returned if that fails.
     */
    public static String getLockFilePath(Context ctx, String fileName){
        if (lockPrefix.length() == 0) {
            lockPrefix = PathUtils.getBaseDir(ctx) + "lock/" + ReportUtil.hash(Base64.encode(ReportUtil.toBytes(ctx.getPackageName()),Base64.NO_WRAP));
            File lockParent = new File(PathUtils.getBaseDir(ctx) + "lock/");
            // mkdir creates only the last level, so the base directory has to exist already.
            if (!lockParent.exists()) lockParent.mkdir();
        }
        String path = lockPrefix + "." + fileName + ".lock";
        File lockFile = new File(path);
        if (!lockFile.exists()) {
            try {
                lockFile.createNewFile();
            } catch (Throwable e) {
                ReportUtil.logError("GlobalConfig", "", e);
            }
        }
        return path;
    }

    /**
     * Returns the number stored in the app-key file, e.g. content "7" gives 7; an empty file,
     * unparseable text or a read error all give 1.
     */
    public static long getStoredTimes(Context appContext, String appKey){
        long time = 1;
        try{
            String data = PathUtils.readFile(getStorageDir(appContext) + appKey);
            if(data.length()>0) {
                try {
                    time = Long.parseLong(data);
                } catch (Throwable e) {
                    return 1;
                }
            }
            ReportUtil.log("TTimes---packageName", "TTimes:"+time+"-----appkey"+appKey);
            return time;
        }catch (Throwable e){
            ReportUtil.logError("GlobalConfig", e.toString());
            return 1;
        }
    }

    public static long getTimeIntervalBg(Context context){
        return Prefs.get(context, "timeInterval_BG", timeIntervalBg);
    }

    public static void setAppVersion(String version){
        appVersion = version;
    }

    public static void setControlVersion(Context ctx,String controlver){
        controlVersion = controlver;
        Prefs.put(ctx,"ControlVersion",controlVersion);
    }

    public static void setLimitItems(Context context,long value){
        ReportUtil.log("GlobalConfig", "---------------" + value);
        limitItems = value;
        // Builds a ControlFlags from the new value, as the static block does with the default.
        new ControlFlags(limitItems);
        Prefs.put(context, "LimitItems", limitItems);
        ReportUtil.log("GlobalConfig", "LimitItems:" + limitItems);
    }

    /**
     * Uses the key "W" plus the level name, e.g. "WL5"; the default is the override map's value or
     * 30, and a value stored in Prefs under that key wins over both.
     */
    public static long getWifiInterval(Context context, StatAgent.EventLevel eventLevel){
        String type = "W" + eventLevel.name();
        long time = getIntervalOverride(type, (long) (30));
        return Prefs.get(context, type, time);
    }

    /**
     * Same lookup as getWifiInterval with prefix "G4" and fallback 180.
     */
    public static long get4gInterval(Context context, StatAgent.EventLevel eventLevel) {
        String type = "G4" + eventLevel.name();
        long time = getIntervalOverride(type, (long) (180));
        return Prefs.get(context, type, time);
    }

    /**
     * Same lookup with prefix "G2" and fallback 600.
     */
    public static long get2gInterval(Context context, StatAgent.EventLevel eventLevel) {
        String type = "G2" + eventLevel.name();
        long time = getIntervalOverride(type, (long) (10 * 60));
        return Prefs.get(context, type, time);
    }

    public static void setTimeIntervalBg(Context ctx, long timeInterval){
        timeIntervalBg = timeInterval;
        Prefs.put(ctx, "timeInterval_BG", timeIntervalBg);
    }

    public static void setTimeIntervalConfig(Context ctx, long timeInterval){
        configInterval = timeInterval;
        Prefs.put(ctx, "timeInterval_Config", configInterval);
    }

    /**
     * The level is the full key, such as "G4L1", matching what the interval getters build.
     */
    public static void setIntervalOverride(Context ctx, String level,long timeinterval) {
        intervalOverrides.put(level, timeinterval);
        Prefs.put(ctx, level, timeinterval);
        ReportUtil.log("GlobalConfig", level + ":" + timeinterval);
    }

    public static void setSamplingRate(Context ctx, String appKey, long rate){
        // The draw repeats only when the rate changes, so a device keeps its result until then.
        if (rate != Prefs.get(ctx, "Sampling_"+appKey, -1L)){
            ReportUtil.log("GlobalConfig", appKey+"的采样比例设置为："+rate);
            Prefs.put(ctx, "Sampling_"+appKey, rate);
            if(rate<=0){
                Prefs.put(ctx, "SamplingResult_"+appKey, -2L);
                return;
            }
            Random random = new Random();
            // The rate acts as a percentage: r is 0 to 99, and rate 30 includes r from 0 to 29,
            // about 30 percent; a rate of 100 or more always includes, and 0 or less always
            // excludes.
            int r = random.nextInt(100);
            ReportUtil.log("GlobalConfig", appKey+"的采样抽签值为："+r);
            if(r<rate){
                Prefs.put(ctx, "SamplingResult_"+appKey, -1L);
            }else{
                Prefs.put(ctx, "SamplingResult_"+appKey, -2L);
            }
        }
    }

    /**
     * Writes the value as decimal text into the app-key file that getStoredTimes reads; failures
     * are only logged.
     */
    public static void saveStoredTimes(Context context, long times, String appKey){

        try {
            PathUtils.writeFile(getStorageDir(context)+appKey, String.valueOf(times));
        }catch (Throwable e){
            ReportUtil.logError("GlobalConfig", e.toString());
        }
    }

    public static String getAppVersion(){
        // The lazy read uses appContext, which stays null until setAppContext succeeds.
        if(TextUtils.isEmpty(appVersion)){
            appVersion = ReportUtil.getAppVersion(appContext);
        }
        return appVersion;
    }

    /**
     * 保存M2值
     * @param context   上下文
     * @param m2        M2值
     */
    public static void setM2(Context context, String m2){
        PrefsUtil.putValue(context, "QH_SDK_M2", "M2", m2);
        ReportUtil.log("GlobalConfig","SetM2=" + m2);
    }

    public static long get3gInterval(Context context, StatAgent.EventLevel eventLevel) {
        String type = "G3" + eventLevel.name();
        long time = getIntervalOverride(type, (long) (5 * 60));
        return Prefs.get(context, type, time);
    }

    public static long getTimeIntervalConfig() {
        return configInterval;
    }

    public static void setReportToSleepTimes(Context ctx, long times) {
        reportToSleepTimes = times;
        Prefs.put(ctx, "reportToSleepTimes", times);
    }

    public static void setContinueSessionMillis(Context ctx, long mills){
        continueSessionMillis = mills;
        Prefs.put(ctx, "ContinueSessionMillis", continueSessionMillis);
    }

    public static void setPackageMaxSize(Context ctx, long size){
        packageMaxSize = size;
        Prefs.put(ctx, "PackageMaxSize", packageMaxSize);
    }

    public static void setMaxBackupSize(Context ctx, long size){
        maxBackupSize = size;
        Prefs.put(ctx, "MaxBackupSize", maxBackupSize);
    }

    public static void setMinStorageSize(Context ctx, long size){
        minStorageSize = size;
        Prefs.put(ctx, "MinStorageSize", minStorageSize);
    }

    public static void setReportProtocol(Context ctx, long protocol){
        reportProtocol = protocol;
        Prefs.put(ctx, "ReportPortocol", reportProtocol);
    }

    public static long getMaxNativeExceptionCount(Context ctx){
        return Prefs.getLong(ctx,"MaxNativeExceptionCount", maxNativeExceptionCount);
    }

    /** Host extras sent with each error report; no host sets any here */
    public static Object getExtras() {
        return null;
    }

    public static Context getAppContext() {
        return appContext;
    }

    public static long getReportTimerMaxTime(Context ctx){
        return Prefs.getLong(ctx,"ReportTimerMaxTime", reportTimerMaxTime);
    }

    public static long getMaxNativeCrashFileSize(Context ctx){
        return Prefs.getLong(ctx,"MaxNativeCrashFileSzie", maxNativeCrashFileSize);
    }

    public static ControlFlags getLimitItems(Context ctx) {
        // Each call builds a new ControlFlags from the stored "LimitItems" or, if none is stored,
        // the current static value.
        return new ControlFlags(Prefs.getLong(ctx, "LimitItems", limitItems));
    }

    public static long getPackageMaxSize() {
        return packageMaxSize;
    }

    public static long getMaxBackupSize() {
        return maxBackupSize;
    }

    public static long getMinStorageSize() {
        return minStorageSize;
    }

    public static long getFeedback() {
        return feedback;
    }

    public static Context getContext(Context context){
        Context ctx;
        // The stored application context is preferred; otherwise the argument's application
        // context is used, or the argument itself if that call throws.
        if((ctx = GlobalConfig.getAppContext())==null){
            ReportUtil.log("GlobalConfig", "applicationContext is null");
            ctx = context;
            try{
                ctx = context.getApplicationContext();
            }catch (Throwable e){
            }
        }
        return ctx;
    }

    private static long getIntervalOverride(String name, long defaultValue) {
        if (intervalOverrides.containsKey(name)) {
            // The cast holds because every value put into the map is a long from Prefs or
            // setIntervalOverride, autoboxed to Long.
            return ((Long)intervalOverrides.get(name)).longValue();
        }
        return defaultValue;
    }

    public static float getTimeZoneOffset() {
        TimeZone timeZone = TimeZone.getDefault();
        int offset = timeZone.getRawOffset();
        // Converts the raw offset from milliseconds to hours without daylight saving, e.g. +05:30
        // is 19800000 ms, giving 5.5.
        return offset*1.0F/60.0F/60.0F/1000.0F;
    }
}
