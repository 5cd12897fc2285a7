/*
 * Reads and writes small text cache files under a "reqdyCache" folder beside the app's external
 * files directory, and copies assets out to disk. Paths come from getApplicationFileData, and the
 * folder holds ".requestCache" and ".cpaUserCache". Reads go from getFileCacheConfigData through
 * findFile and isSDExist to getByteArrayFromSD. They return null whenever external storage is not
 * MEDIA_MOUNTED, the file is absent, or reading fails. writeContentFile and copyAssetToDir run
 * chmod 777 on what they write, and writeContentFile then reads the file back and logs it.
 */
package com.mimeno.utils;

import android.content.Context;
import android.os.Environment;

import com.mimeno.openapi.utils.Logger;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public final class FileUtils {

	/**
	 * The command is started with Runtime.exec without waiting for it or reading its output, and a
	 * start failure is only printed, so callers never learn whether the mode changed.
	 */
	public static void chmod(String path, String cmdMode) {
		String command = "chmod " + cmdMode + " " + path;
		try {
			Runtime.getRuntime().exec(command);
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/**
	 * @desc 获取app在外部存储中的数据目录
	 * @param context
	 * @return getExternalFilesDir(null)的上级目录
	 */
	public static String getApplicationFileData(Context context){
		// Uses the parent of the app-specific files directory, so the cache folder sits next to
		// "files" rather than inside it.
		return context.getExternalFilesDir(null).getParentFile().getAbsolutePath();
	}
	/**
	 * @desc 获取请求缓存文件路径
	 * @param context
	 * @return 数据目录/reqdyCache/.requestCache
	 */
	public static String getApplicationDataFileCache(Context context){
		// For example, if the data directory is D, the result is D/reqdyCache/.requestCache.
		return getApplicationFileData(context)+File.separator+"reqdyCache"+File.separator+".requestCache";
	}


	/**
	 * @desc 获取 请求的缓存内容
	 * @param context
	 * @return
	 */
	public static String getRequestCacheContent(Context context){
		return getFileCacheConfigData(getApplicationDataFileCache(context));
	}

	/**
	 * cpa用户信息缓存文件路径
	 * @param context
	 * @return
	 */
	public static String getApplicationDataFileCpaCache(Context context){
		return getApplicationFileData(context)+File.separator+"reqdyCache"+File.separator+".cpaUserCache";
	}

	public static String getApplicationDataFolderRequest(Context context){
		return getApplicationFileData(context)+File.separator+"reqdyCache";
	}

	/**
	 * 获取cpa用户缓存
	 * @param context
	 * @return
	 */
	public static String getRequestCpaCacheContent(Context context){
		return getFileCacheConfigData(getApplicationDataFileCpaCache(context));
	}

	/**
	 * 读取配置文件内容
	 * @param fileDirectory
	 * @return
	 */
	public static String getFileCacheConfigData(String fileDirectory){
		// Returns null unless the file exists on mounted storage and its bytes were read.
		String content=null;

		String configFileDir = fileDirectory;

		if(findFile(configFileDir)){
			byte[] berq = getByteArrayFromSD(configFileDir);
			// The bytes are decoded with the platform default charset, while writeContentFile
			// encodes with UTF-8.
			content = berq!=null?new String(berq):null;
		}
		return content;
	}


	public static boolean findFile(String path){
		boolean isExist=false;
		// An unmounted external storage reports false even if the path exists.
		if(isSDExist()){
			File findf = new File(path);
			if(findf.exists()){
				isExist=true;
			}else{
				isExist=false;
			}
		}else{
			isExist=false;
		}
		return isExist;
	}

	public static boolean isSDExist(){
		String state = Environment.getExternalStorageState();

		boolean isSDExist;

		if(Environment.MEDIA_MOUNTED.equals(state)){
			isSDExist=true;
		}else {
			isSDExist=false;
		}
		return isSDExist;
	}

	public static byte[] getByteArrayFromSD(String path){
		byte[] b =null;

		FileInputStream fileInputStream=null;
		ByteArrayOutputStream bops=null;
		try {
			File file = new File(path);
			if(!isSDExist()){
				return null;
			}else{
				if(!file.exists()){
					return null;
				}else{
					// A byte array cannot exceed Integer.MAX_VALUE entries, so larger files return
					// null instead of being read.
					long fileS = file.length();
					if(fileS>Integer.MAX_VALUE){
						return null;
					}

					fileInputStream = new FileInputStream(path);
					bops = new ByteArrayOutputStream(1024);
					byte[] buffer = new byte[1024];
					int len=0;
					// Copies in 1024-byte chunks until read returns -1 at end of file.
					while( (len = fileInputStream.read(buffer)) != -1){
						bops.write(buffer, 0, len);
					}
					fileInputStream.close();
					b=bops.toByteArray();
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}finally{
			if(fileInputStream != null){
				try {
					fileInputStream.close();
				}  catch (Exception e) {
				}
			}
			if(bops != null){
				try {
					bops.close();
					bops=null;
				}  catch (Exception e) {
				}
			}
		}
		return b;
	}

	/** 将assets文件夹下的文件复制到目标路径
	 * @param context
	 * @param srcName
	 * @param desk
	 */
	public static String copyAssetToDir(Context context, String srcName, String desk){
		int Size = 0;
		BufferedInputStream bis = null;
		BufferedOutputStream bos = null;
		InputStream is = null;
		FileOutputStream fos=null;
		try {
			File descFile = new File(desk);
			// Missing parent directories are created before the empty target file.
			if (!descFile.exists()) {
				descFile.getParentFile().mkdirs();
				descFile.createNewFile();
			}
			fos = new FileOutputStream(descFile);
			bos = new BufferedOutputStream(fos);
			byte[] buffer = new byte[10240];
			int len ;

			is = context.getResources().getAssets().open(srcName);

            bis = new BufferedInputStream(is);

            // Copies in 10240-byte chunks while read returns a positive count.
            while ((len = bis.read(buffer)) > 0) {
                bos.write(buffer, 0, len);
                Size += len;

            }

            // Flushes the buffer so every byte reaches the file before chmod runs and the path is
            // returned.
            bos.flush();
            //修改文件权限
			File file =new File(desk);
			String filePath= file.getAbsolutePath();
            FileUtils.chmod(filePath, "777");

            // Any exception during the copy skips this return and ends at the null below.
            return filePath;

		} catch (Exception e) {
			e.printStackTrace();
		}finally {
			try {
				if (bos!=null) {
					bos.close();
					bos=null;
				}
				if (bis!=null) {
					bis.close();
					bis=null;
				}
				if (is!=null) {
					is.close();
					is=null;
				}
				if (fos!=null) {
					fos.close();
					fos=null;
				}

			} catch (Exception e) {}

		}

		return null;
	}


	/**
	 * 保存请求 缓存到文件里面
	 * @param path sd卡上的请求缓存文件目录，例如：/sdcard/sdfe/.cache
	 * @param content 保存内容
	 */
	public static void writeContentFile(String path,String content){
		File savedFile = new File(path);//创建要写入的文件。
		// The false argument makes the stream truncate, so the file holds only the new content,
		// and try-with-resources closes it.
		try (FileOutputStream fileOutputStream=new FileOutputStream(savedFile,false)) {
			StringBuffer sb=new StringBuffer();
			sb.append(content);

			fileOutputStream.write(sb.toString().getBytes("utf-8"));
			fileOutputStream.flush();
			// Runs while the stream is still open, after the flush has written the data.
			FileUtils.chmod(path,"777");
		} catch (IOException e) {
			e.printStackTrace();
		}
		// 读取验证内容
		String result = FileUtils.getFileCacheConfigData(path);
		// Logs the read-back value, which is null if the write failed or storage is not mounted.
		Logger.d("ObbCache", path+",写入的内容是："+result);
	}

	/**
	 * 修改文件权限
	 * @param path
     */

	public static void createContentFile(String path){
		// Only changes permissions; nothing is created here.
		FileUtils.chmod(path,"777");
	}

	/**
	 * 创建cpa用户缓存信息
	 * @param content
	 */
	public static void createCpaUserCache(String path,String content){
		// path must be the directory; passing getApplicationDataFolderRequest gives the same file
		// as getApplicationDataFileCpaCache.
		writeContentFile(path+ File.separator+".cpaUserCache",content);
	}

}
