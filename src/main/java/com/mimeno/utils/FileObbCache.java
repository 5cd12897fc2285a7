/*
 * Keeps a login record, a CPAUserDataBean serialized to JSON with its password field filled in, in
 * several places: a cache directory reported by DYSDKImpl, the game's own data folder, and an obb
 * file. That obb file is either under the app's obb directory or at a path reported by DYSDKImpl.
 * The save methods set the password on the bean the caller passes, then write the same JSON to
 * each target. The read methods parse one file back and return null on any absence or failure.
 * compareDataPoolUserInfo combines these: it refuses a DY record with an empty userCertificate,
 * compares the DY and game copies by mobile and password, and copies the DY record into game
 * storage when only that one exists.
 */
package com.mimeno.utils;

import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.sdkimpl.DYSDKImpl;
import com.mimeno.sdkimpl.common.JsonUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class FileObbCache {



 public static String getFileObbConfigData(String cpaUserCache){
     /**
      * @func 获取obb中缓存的用户信息
      */
     String configQueryData = null;
     // Returns null when the file is absent or unreadable. Bytes are decoded with the platform
     // default charset, which on Android is UTF-8, matching what writeObbFile writes.
     if (FileUtils.findFile(cpaUserCache)) {
         byte[] res = FileUtils.getByteArrayFromSD(cpaUserCache);
         if (res != null) {
             String configData = new String(res);
             configQueryData = configData;
         }
     }
     return configQueryData;
 }

    /***
     * @func obb文件写入函数
     */
 public static void writeObbFile(String targetFile, String message) {
     File targetFile_obb = new File(targetFile);
     // false opens the file in overwrite mode, so each call replaces the whole file.
     // Try-with-resources closes the stream even when the write fails, and the IOException is only
     // printed, so callers get no signal of failure.
     try (FileOutputStream out = new FileOutputStream(targetFile_obb, false)) {
         StringBuffer sb = new StringBuffer();
         sb.append(message);
         out.write(sb.toString().getBytes("utf-8"));
         out.flush();
     } catch (IOException e) {
         e.printStackTrace();

     }
 }

    /**
     * 根据程序obb包名获取虚拟obb文件路径全称
     * @param context
     * @return
     */
    public static String getVirtualObbFileFullpath(Context context) {
        // Builds the obb directory plus main.<versionCode>.<package>.obb, e.g. versionCode 12 and
        // package com.example.game give .../main.12.com.example.game.obb. If the package lookup
        // fails, the name part is empty and the path ends in a separator, which still passes the
        // callers' emptiness checks.
        String ret = context.getObbDir().getPath() + File.separator + getObbFileName(context);
        Logger.d("magic", "getVirtualObbFileFullpath:" + ret);
        return ret;
    }

    /**
     * 获取obb文件名称
     * @param context
     * @return
     */
    private static String getObbFileName(Context context) {
        String filename = "";
        try {
            PackageInfo pckagInfo = context.getPackageManager().getPackageInfo(context.getPackageName(), 0);
            int obbversion = pckagInfo.versionCode;
            String obbpackagename = context.getPackageName();
            filename =  "main." + obbversion + "." + obbpackagename + ".obb";
            Logger.d("magic", "getObbFileName:" + filename);
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }
        return filename;
    }

    /**
     * 点游获取用户CPA缓存写入obb文件中
     * 点游写入/data 根据包名获取虚拟obb文件路径
     * @param context
     * @param password
     * @param mCPAUserDataBean
     */
    public static void saveDyDataPoolUserInfo(Context context,String password, CPAUserDataBean mCPAUserDataBean){

        // An empty or null cache setting falls back to the app's files directory, so the data-side
        // write has a target even when no cache location was configured.
        String dyCacheDir = DYSDKImpl.getCPAUserCache();
        //没有设置缓存写在localData数据目录
        if (TextUtils.isEmpty(dyCacheDir)){
            dyCacheDir = context.getFilesDir().getPath();
        }

        //记录或更新用户登录信息到自己数据目录
        saveCPAUserInfo(context, mCPAUserDataBean, password);
        // saveCPAUserInfo has already set the password when data is present. The bean passed in is
        // mutated, so the caller's object carries the password afterwards, and both JSON copies
        // written below include it.
        if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
            mCPAUserDataBean.data.password = password;
        }

        Logger.d("ObbCache", "saveDyDataPoolUserInfoCPA用户信息写入缓存文件(data):" + dyCacheDir);
        // The same serialized bean goes to the cache directory here and to the obb file below; the
        // obb write is skipped only if the path is empty.
        FileUtils.createCpaUserCache(dyCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));

        String obbFilePath = getVirtualObbFileFullpath(context);
        Logger.d("ObbCache", "saveDyDataPoolUserInfoCPA用户信息写入缓存文件(Obb):" + obbFilePath);
        if (!TextUtils.isEmpty(obbFilePath))
            writeObbFile(obbFilePath, JsonUtil.getInstance().toJson(mCPAUserDataBean));

    }


    /**
     * 游戏获取用户CPA缓存写入obb文件中
     * 游戏写入/data/obb
     * @param password
     * @param mCPAUserDataBean
     */
    public static void saveGameToDyDataPoolUserInfo(String password, CPAUserDataBean mCPAUserDataBean){

        // Unlike the savers that take a context, this one does not store through CPAStoreUserDatas
        // and does not default an empty cache directory; the DYSDKImpl directory is used as it is.
        if (mCPAUserDataBean!=null && mCPAUserDataBean.data!=null){
            mCPAUserDataBean.data.password = password;
        }
        String dyCacheDir = DYSDKImpl.getCPAUserCache();

        Logger.d("ObbCache", "saveGameToDyDataPoolUserInfoCPA用户信息写入缓存文件(data):" + dyCacheDir);
        FileUtils.createCpaUserCache(dyCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));


        // The obb target is the full path DYSDKImpl reports, not the package-derived one, and an
        // empty value skips this write.
        String obbFilePath = DYSDKImpl.getObbCacheDir();
        Logger.d("ObbCache", "saveGameToDyDataPoolUserInfoCPA用户信息写入缓存文件(Obb):" + obbFilePath);
        if (!TextUtils.isEmpty(obbFilePath))
            writeObbFile(obbFilePath, JsonUtil.getInstance().toJson(mCPAUserDataBean));

    }

    /**
     * 点游缓存中没有用户信息时，将用户写入/data/obb cpaUserCache目录供游戏方读取
     */
    public static void saveGameToDySyncUserInfo(String password, CPAUserDataBean mCPAUserDataBean){
        // The two names differ only in case: the local holds what is already cached, while the
        // parameter is what gets saved. Writing happens only when no cached record could be found,
        // read or parsed, so an existing record is not replaced here.
        CPAUserDataBean mCpaUserDataBean = FileObbCache.getDYCPAUserInfo();
        if (mCpaUserDataBean == null) {
            saveGameToDyDataPoolUserInfo(password, mCPAUserDataBean);
        }
    }

    /**
     * 点游将请求cpa返回的用户信息写入到游戏方内部私有目录下
     * 游戏写入/data/data/包名/.cache
     * @param context
     * @param password
     * @param mCPAUserDataBean
     */
    public static void saveGameDataPoolUserInfo(Context context,String password, CPAUserDataBean mCPAUserDataBean){

        //记录或更新用户登录信息到自己数据目录
        saveCPAUserInfo(context, mCPAUserDataBean, password);

        if (mCPAUserDataBean!=null && mCPAUserDataBean.data!=null){
            mCPAUserDataBean.data.password = password;
        }
        // Uses the game's own request cache folder from FileUtils instead of the DYSDKImpl cache
        // directory.
        String requestCpaCacheDir = FileUtils.getApplicationDataFolderRequest(context);

        Logger.d("ObbCache", "saveGameDataPoolUserInfoCPA用户信息写入缓存文件(data):" + requestCpaCacheDir);
        FileUtils.createCpaUserCache(requestCpaCacheDir, JsonUtil.getInstance().toJson(mCPAUserDataBean));


        String obbFilePath = getVirtualObbFileFullpath(context);
        Logger.d("ObbCache", "saveGameDataPoolUserInfoCPA用户信息写入缓存文件(Obb):" + obbFilePath);
        if (!TextUtils.isEmpty(obbFilePath))
            writeObbFile(obbFilePath, JsonUtil.getInstance().toJson(mCPAUserDataBean));

    }

    public static CPAUserDataBean getDYCPAUserInfo() {

        /**
         * 获取点游缓存登录信息
         * 点游可读不可写
         */
        CPAUserDataBean mCPAUserDataBean = null;
        String content = null;
        try {
            // Reads the fixed file name .cpaUserCache inside the configured cache directory. The
            // log masks the content as "***" and shows only whether it was empty.
            String dyDataPath = DYSDKImpl.getCPAUserCache() + File.separator + ".cpaUserCache";
            content = FileUtils.getFileCacheConfigData(dyDataPath);

            Logger.d("ObbCache", DYSDKImpl.getCPAUserCache() + File.separator + ".cpaUserCache" + ",点游data目录:" + (TextUtils.isEmpty(content) ? "" : "***"));

            // Null results from a missing or empty file, a JSON parse failure or any other
            // exception, so callers treat null as no cached login.
            if (!TextUtils.isEmpty(content))
                mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return mCPAUserDataBean ;

    }


    public static CPAUserDataBean getDYCPAUserInfo(String dyDataPath) {

        /**
         * 获取点游缓存登录信息
         * 点游可读不可写
         */
        CPAUserDataBean mCPAUserDataBean = null;
        String content = null;
        try {

            Logger.d("ObbCache", "点游data目录:" + dyDataPath);

            // Works like the overload without arguments but takes the full file path directly
            // instead of appending .cpaUserCache to the configured directory.
            content = FileUtils.getFileCacheConfigData(dyDataPath);

            if (!TextUtils.isEmpty(content))
                mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
        }catch (Exception e){
            e.printStackTrace();
        }
        return mCPAUserDataBean ;

    }

    public static void saveDYCPAUserInfo(String phone){
        /**
         * 保存点游登录信息
         */
        try {
            // Read-modify-write of the cached record: only the mobile field changes, and nothing
            // is written when no record with data exists.
            CPAUserDataBean mCPAUserDataBean = getDYCPAUserInfo();
            if (mCPAUserDataBean!=null && mCPAUserDataBean.data!=null){
                mCPAUserDataBean.data.mobile = phone;

                String dyCPAUserCache = DYSDKImpl.getCPAUserCache();
                FileUtils.createCpaUserCache(dyCPAUserCache,
                        JsonUtil.getInstance().toJson(mCPAUserDataBean));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }


    public static void saveDYCPAUserInfo(String dyDataPath, CPAUserDataBean mCPAUserDataBean) {
        /**
         * 保存点游登录信息
         */
        try {
            // Writes only when the bean and its data are present; exceptions from serialising or
            // writing are printed and dropped.
            if (mCPAUserDataBean!=null && mCPAUserDataBean.data!=null){
                FileUtils.createCpaUserCache(dyDataPath, JsonUtil.getInstance().toJson(mCPAUserDataBean));
            }
        }catch (Exception e){
            e.printStackTrace();
        }

    }



    public static CPAUserDataBean getGameCPAUserInfo(Context context){
        /**
         * 获取游戏内部私有目录保存登录信息，游戏可读可写
         */

        CPAUserDataBean mCPAUserDataBean = null;
        String content = null;
        try {
            // The result stays null when the game-side content is missing or empty, or when
            // parsing fails.
            content = FileUtils.getRequestCpaCacheContent(context);
                    Logger.d("ObbCache","游戏data目录content:"+(TextUtils.isEmpty(content) ? "" : "***"));

                if (!TextUtils.isEmpty(content)) {
                    mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
                }
            }catch (Exception e){
        e.printStackTrace();
    }
        return mCPAUserDataBean;
    }




    /**
     * 对比点游目录下的和游戏目录下的缓存文件是否相同
     * @return
     * //返回false 游戏启动走登录页面,否返回true
     */
    public static boolean compareDataPoolUserInfo(Context context){
        // This first check applies only when a cache directory is set. A parsed record with an
        // empty userCertificate makes the method return false before any comparison.
        if (TextUtils.isEmpty(DYSDKImpl.getCPAUserCache())){
            //免登陆缓存没有设置路径
        }else {

            File dyCacheFile = new File(DYSDKImpl.getCPAUserCache(), ".cpaUserCache");
            String content = FileUtils.getFileCacheConfigData(dyCacheFile.getAbsolutePath());
            if (!TextUtils.isEmpty(content)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    Logger.d("ObbCache", "检查页游userCertificate是否为空,为空说明注销过:" + TextUtils.isEmpty(mCPAUserDataBean.data.userCertificate));
                    if (TextUtils.isEmpty(mCPAUserDataBean.data.userCertificate)) {
                        //内部本地userCertificate无效，不允许游戏启动
                        return false;
                    }
                }
            }

        }

    // The DY-side record is read again here whether or not the first check ran.
    CPAUserDataBean mCpaBean  = FileObbCache.getDYCPAUserInfo();
    CPAUserDataBean gameCPAUserInfo =FileObbCache.getGameCPAUserInfo(context);

    //游戏缓存和点游缓存文件都存在
     if (mCpaBean!=null && mCpaBean.data!=null && gameCPAUserInfo!=null && gameCPAUserInfo.data!=null){
         // When both copies exist, TextUtils.equals treats two nulls as equal, so matching null
         // mobiles and passwords also return true. Any difference returns false, which sends the
         // user to login.
         if (TextUtils.equals(mCpaBean.data.mobile, gameCPAUserInfo.data.mobile) && TextUtils.equals(mCpaBean.data.password, gameCPAUserInfo.data.password)) {
             return true;
         }else {
             //用户帐号和密码不匹配进入登录逻辑
             return false;
         }
        //游戏缓存文件不存在，点游缓存文件存在,把用户信息写入游戏内私有目录
     }else if (gameCPAUserInfo==null && mCpaBean!=null && mCpaBean.data!=null){
         // When the game copy is missing but the DY copy exists, the DY record is copied into game
         // storage with its own password and the method returns true. A game copy that exists but
         // has null data falls through to false, as does a missing DY copy.
         saveGameDataPoolUserInfo(context,mCpaBean.data.password,mCpaBean);

         return true;
     }

        return false;

    }



    /**
     * 清空游戏内部.cpaUserCache的userCertificate字段
     * @param context 游戏Context
     */
    public static void clearUserCertificate(Context context) {

        // Targets the copy in the game's files directory, not the DYSDKImpl cache. A missing file,
        // empty content or a record without data leaves everything unchanged.
        File gameCacheFile = new File(context.getFilesDir(), ".cpaUserCache");
        if (gameCacheFile.exists()) {
            String content = FileUtils.getFileCacheConfigData(gameCacheFile.getAbsolutePath());
            if (!TextUtils.isEmpty(content)) {
                CPAUserDataBean mCPAUserDataBean = JsonUtil.getInstance().fromJson(content, CPAUserDataBean.class);
                if (mCPAUserDataBean != null && mCPAUserDataBean.data != null) {
                    // Only userCertificate is blanked; the rest of the record is re-serialised and
                    // written back.
                    mCPAUserDataBean.data.userCertificate = "";
                    content = JsonUtil.getInstance().toJson(mCPAUserDataBean);
                    FileUtils.writeContentFile(gameCacheFile.getAbsolutePath(), content);

                }
            }
        }

    }

    private static void saveCPAUserInfo(Context context, CPAUserDataBean mCPAUserDataBean, String password) {
        /**
         * 保存点游登录信息
         */
        if (mCPAUserDataBean!=null  && mCPAUserDataBean.data!=null ){
            // The bean is mutated before being handed to the CPAStoreUserDatas singleton, so
            // callers also see the password set on their object.
            mCPAUserDataBean.data.password = password;
            CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCPAUserDataBean.data);
        }
    }


}
