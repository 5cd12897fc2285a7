/*
 * Reads device facts as plain values: build fields, Android version, the class of the active
 * network, root status, free memory and external storage, screen orientation and resolution, a SIM
 * operator code and the CPU core count. Methods that need system services or resources use the
 * Context given to the constructor. Several fall back to a fixed value (an empty string, -1, 4 or
 * 1) when that context is null or, in some methods, when the lookup throws. The only state kept
 * between calls is the lazily fetched ConnectivityManager and the shared DecimalFormat.
 */
package com.mimeno.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.telephony.TelephonyManager;
import android.text.format.Formatter;

import java.io.File;
import java.io.FileFilter;
import java.text.DecimalFormat;
import java.util.regex.Pattern;

public class DeviceInfo {
    private static final String TAG = DeviceInfo.class.getSimpleName();

    private Context ctx;
    private ConnectivityManager connectivityManager;
    /**
     * The pattern keeps at least two integer digits and two to three decimals, with thousands
     * grouping, so 5.1234 formats as "05.123".
     */
    private DecimalFormat dformat = new DecimalFormat("#,#00.00#");

    private static final String TYPE_UNKNOWN = "unknown";
    private static final String TYPE_ETHERNET = "ethernet";
    private static final String TYPE_WIFI = "wifi";
    private static final String TYPE_NONE = "none";
    private static final String TYPE_2G = "2g";
    private static final String TYPE_3G = "3g";
    private static final String TYPE_4G = "4g";

    private static final String WIFI = "wifi";
    private static final String MOBILE = "mobile";
    private static final String GSM = "gsm";
    private static final String GPRS = "gprs";
    private static final String EDGE = "edge";
    private static final String CDMA = "cdma";
    private static final String UMTS = "umts";
    private static final String HSPA = "hspa";
    private static final String HSUPA = "hsupa";
    private static final String HSDPA = "hsdpa";
    private static final String ONEXRTT = "1xrtt";
    private static final String EHRPD = "ehrpd";
    private static final String HSPA_PLUS = "hspa+";
    private static final String LTE = "lte";
    private static final String UMB = "umb";
    private static final String WIMAX = "wimax";

    public DeviceInfo(Context context){
        ctx = context;
    }

    /**
     * the software developer (mobile equipment manufacturer)
     * @return
     */
    public String getBrand() {
        return Build.BRAND;
    }

    public String getModel() {
        return Build.MODEL;
    }

    /**
     * the numeric build version code
     * @return
     */
    public int getSDKLevel() {
        return Build.VERSION.SDK_INT;
    }

    /**
     * get android os version number
     * @return
     */
    public String getOSVersionNum() {
        return Build.VERSION.RELEASE;
    }

    /**
     * get os version
     * @return
     */
	public String getOSVersion() {
        // Only this guard depends on ctx; the returned text itself comes from Build, e.g. "Android
        // 13".
        if(ctx == null) return "";
        return "Android "+ Build.VERSION.RELEASE;
    }

    /**
     * @return the connection type(wifi, 2g, 3g, 4g, none or unknown)
     */
    public String getConnType() {
        String connType = "";
        try {
            // Fetched once and reused by later calls; a null ctx makes this throw, and the catch
            // turns that into an empty result rather than "unknown".
            if(connectivityManager == null){
                connectivityManager = (ConnectivityManager) ctx.getSystemService(Context.CONNECTIVITY_SERVICE);
            }

            // A null active network, meaning no connection, is mapped by getType to "none".
            final NetworkInfo active = connectivityManager.getActiveNetworkInfo();
            connType = getType(active);
        } catch(Exception e) {
            e.printStackTrace();
        }

        return connType;
    }

    /**
     * parse network type
     *
     * @param info
     * @return
     */
    private String getType(NetworkInfo info){
        // Compares the type name case-insensitively: "WIFI" becomes wifi, "MOBILE" is classified
        // by its subtype name, and any other type, such as ethernet, falls to unknown.
        String type = TYPE_UNKNOWN;

        if (info != null) {
            type = info.getTypeName();

            if (type.toLowerCase().equals(WIFI))
                type = TYPE_WIFI;
            else if (type.toLowerCase().equals(MOBILE)) {
                type = info.getSubtypeName();
                // Subtype matching is exact except for CDMA, which uses a prefix so names like
                // "CDMA - EvDo rev. A" count as 3g. "HSPA+" does not equal "hspa", so it reaches
                // the 4g branch below.
                if (type.toLowerCase().equals(GSM) ||
                        type.toLowerCase().equals(GPRS) ||
                        type.toLowerCase().equals(EDGE))
                    type = TYPE_2G;
                else if (type.toLowerCase().startsWith(CDMA) ||
                        type.toLowerCase().equals(UMTS) ||
                        type.toLowerCase().equals(ONEXRTT) ||
                        type.toLowerCase().equals(EHRPD) ||
                        type.toLowerCase().equals(HSUPA) ||
                        type.toLowerCase().equals(HSDPA) ||
                        type.toLowerCase().equals(HSPA))
                    type = TYPE_3G;
                else if (type.toLowerCase().equals(LTE) ||
                        type.toLowerCase().equals(UMB) ||
                        type.toLowerCase().equals(HSPA_PLUS))
                    type = TYPE_4G;
                else
                    type = TYPE_UNKNOWN;
            } else
                type = TYPE_UNKNOWN;
        } else {
            // Null info means no active network, which is reported apart from an unrecognised one.
            type = TYPE_NONE;
        }
        return type;
    }

    /**
     * Detects whether the phone is rooted. Returns true if rooted, false otherwise
     * or when the check fails.
     */
    public boolean isPhoneRooted() {
        boolean rooted = false;
        try {
            // Any exception from the root check is printed and reported as not rooted.
            rooted = RootUtil.isDeviceRooted();
        } catch (Exception e) {
            e.printStackTrace();
        }
        return rooted;
    }

    /**
     * get available memory size
     *
     * @return formatted size in MB
     */
    public String getAvailableMemorySize(){
        // The formatter would render a zero reading as "00.00", so this text for a missing context
        // stays distinguishable from a real zero.
        if(ctx == null) return "0.00 MB";

        // The helper's number is taken as megabytes and only formatted here, e.g. 1234.5 becomes
        // "1,234.50 MB".
        String size = dformat.format(AvailableSpaceHandler.getAvailableMemorySize(ctx));
        String power = "MB";
        size += " " + power;
        return size;
    }

    /**
     * get sdcard available space
     *
     * @return
     */
    public String getAvailSdSize() {
        if(ctx == null)
            return "";

        File path = Environment.getExternalStorageDirectory();
        StatFs stat = new StatFs(path.getPath());
        // Both counts are held as long before multiplying, so large volumes do not overflow int.
        // For example, 4096-byte blocks times 2,000,000 free blocks gives 8,192,000,000 bytes,
        // which Formatter turns into a localised size string.
        long blockSize = stat.getBlockSize();
        long availableBlocks = stat.getAvailableBlocks();
        return Formatter.formatFileSize(ctx, blockSize*availableBlocks);
    }

    public int getOrientation() {
        if (ctx == null)
            return -1;

        // Returns a Configuration orientation constant; the -1 above marks a missing context
        // rather than any orientation.
        return ctx.getResources().getConfiguration().orientation;
    }

    /**
     * [check SIM card operator]
     */
	public int getSimOperatorInfo() {
        // 4 is the result for an unmatched, null or unreadable operator code, including when ctx
        // is null and the service lookup throws.
        int simNum = 4;
		try {
			TelephonyManager iPhoneManager = (TelephonyManager) ctx
					.getSystemService(Context.TELEPHONY_SERVICE);

			String simoperatorsinfo = iPhoneManager.getSimOperator();
			if (simoperatorsinfo != null) {
				// Only these four exact operator strings are recognised, mapping to 3, 1 and 2;
				// every other code keeps 4.
				if (simoperatorsinfo.equals("46000")
						|| simoperatorsinfo.equals("46002")) {
					// china mobile
                    simNum = 3;
				} else if (simoperatorsinfo.equals("46001")) {
					// china unicom
                    simNum = 1;
				} else if (simoperatorsinfo.equals("46003")) {
					// china telecom
                    simNum = 2;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
        return simNum;
	}


    public String getResolution() {
        if(ctx == null)
          return "";

        // Width comes first and height second, e.g. 1080 and 1920 give "1080x1920".
        return String.format("%sx%s", ScreenTools.getInstance(ctx).getScreenWidth(), ScreenTools.getInstance(ctx).getScreenHeight());
    }

    public int getNumCores() {
        try {
            File dir = new File("/sys/devices/system/cpu/");
            // Only entries whose whole name is cpu followed by digits are kept, so cpu0 to cpu7
            // count as 8 while cpufreq and cpuidle are skipped. If listFiles returns null because
            // the directory is unreadable, reading the length throws and the catch reports 1 core.
            File [] files = dir.listFiles(new CpuFilter());
            return files.length;
        } catch(Exception e) {
            return 1;
        }
    }

    private class CpuFilter implements FileFilter {
        @Override
        public boolean accept(File pathname) {
            // Pattern.matches needs the entire name to match, so a name such as cpu0x is rejected.
            if(Pattern.matches("cpu[0-9]+", pathname.getName())) {
                return true;
            }
            return false;
        }
    }
}
