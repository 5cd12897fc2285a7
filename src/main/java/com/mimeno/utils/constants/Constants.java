/*
 * Builds the SDK's file locations from the external storage root once, at class load, and names
 * its cache folders and plugin files.
 */
package com.mimeno.utils.constants;

import android.os.Environment;

import java.io.File;

public class Constants {
	/**
	 * This is evaluated when the class is initialized, so the path reflects storage at first
	 * access and does not change afterwards.
	 */
	public final static String SDCARD_DIR = Environment
			.getExternalStorageDirectory().getPath();
	public final static String PRO_DIR = "mimenoSDK";// 目前的文件夹名字就写死了
	/**
	 * If external storage is /sdcard, GME_DIR is /sdcard/mimenoSDK and LOG_FILE is
	 * /sdcard/mimenoSDK/log.txt.
	 */
	public final static String GME_DIR = SDCARD_DIR + File.separator + PRO_DIR;// SDK文件目录
	public final static String LOG_FILE = GME_DIR + File.separator + "log.txt";// 日志文件

	/**
	 * These are folder and file names only; CONFIG_REQUEST and CPA_USER_REQUEST begin with a dot,
	 * which hides them from default listings on Unix-like systems such as Android.
	 */
	public static final String FOLDER_IMAGE = "mimenoImage";
	public static final String FOLDER_REQUEST = "reqdyCache";
	public static final String CONFIG_REQUEST = ".requestCache";
	public static final String CPA_USER_REQUEST = ".cpaUserCache";

    public static final String CUSTOMER_MOBILE = "400-000-0000";
	public final static String DEX_RESOURCE_PLUGIN = "mimenoPayRes.dex";
	public final static String APK_RESOURCE_PLUGIN = "mimenoPayRes.zip";
	public final static String SO_RESOURCE_PLUGIN = "libsdk";// so格式需要自动解压 预留 不用处理
	public static final String SO_NAME = "libplugin_phone.so";

	/**
	 * sdk版本号
	 */
	private static final String versionName="v1.0.7";
	

}
