/*
 * Static entry points for account work. Each method checks the Context, sends one request through
 * ApiClient or DYStatisticsSDK, and maps the DYPostListener reply onto the caller's callback:
 * onSuccess maps to onSuccess, and onFailure maps to onCancel with the error passed through
 * unchanged. A null listener simply gets nothing. Login runs in two steps: the CPA login result is
 * cached, then the same bean is used to log in the game user. Local state lives in
 * CPAStoreUserDatas, StoreGameUserDatas and the .cpaUserCache file under the app's files
 * directory; the certificate getters, isLogin and clearAllInfo read or blank the certificates held
 * there.
 */
package com.mimeno.openapi;

import android.content.Context;
import android.text.TextUtils;

import com.mimeno.data.bean.CPAUserDataBean;
import com.mimeno.data.bean.CPAUserInfo;
import com.mimeno.data.bean.base.BaseHttpBean;
import com.mimeno.data.bean.base.DYPostListener;
import com.mimeno.login.api.ApiClient;
import com.mimeno.login.api.bean.SendVerifityCodeBean;
import com.mimeno.openapi.bean.GameUserInfo;
import com.mimeno.openapi.interfaces.ILoginCallBack;
import com.mimeno.openapi.interfaces.ILoginUserInfoCallBack;
import com.mimeno.openapi.interfaces.IOwnedCallBack;
import com.mimeno.openapi.interfaces.IOwnedCommonCallBack;
import com.mimeno.openapi.json.UserInfoSC;
import com.mimeno.openapi.json.UserPayInfoRecordSC;
import com.mimeno.openapi.utils.Logger;
import com.mimeno.openapi.utils.StoreGameUserDatas;
import com.mimeno.utils.CPAStoreUserDatas;
import com.mimeno.utils.FileObbCache;
import com.mimeno.utils.FileUtils;

import java.io.File;
import java.io.IOException;

/**
 * Every member is static, so requests share no state in this class beyond the stores they read and
 * write.
 */
public final class DYOwnedSDK {

	private final static String TAG = DYOwnedSDK.class.getSimpleName();


	//登录用户APi
	/**
	 * CPA用户登录
	 * @param context
	 * @param userMobile
	 * @param userPassword
	 * @param listener
	 */
	public static final void loginUser(final Context context, String userMobile,
			final String userPassword, final IOwnedCallBack listener) {
		// The null check throws at the call site, before ApiClient is called.
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// userPassword is final so this closure can keep it, because the success path stores it
		// next to the returned user data.
		ApiClient.cpaLoginUser(context, userMobile, userPassword,
				new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean t) {
				// A null bean on success ends the flow silently: neither onSuccess nor onCancel
				// reaches the listener.
				if (t != null) {
					//保存CPA登录信息
					FileObbCache.saveDyDataPoolUserInfo(context,userPassword, t);
					//进入自动登录
					loginGameUser(context, listener, t);
				}
			}

			// A failed CPA login goes straight to the listener, and loginGameUser is never
			// attempted.
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}
	/**
	 * cpa用户注销
	 * @param userCertificate
	 * @param listener
	 */
	public static final void cpaLogout(String userCertificate,int isReal,final IOwnedCallBack listener){
		// This method has no Context check. The certificate and isReal value go out as given, and
		// success carries no data back to the caller.
		ApiClient.cpaUserLogout(userCertificate, isReal,new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener != null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	public static final void loginGameUser(final Context context, final IOwnedCallBack listener,
			CPAUserDataBean cpaUserDataBean) {
		// The listener's onSuccess fires only when the game-user login returns a non-null
		// CPAUserDataBean. A null result, like a null listener, produces no callback at all.
		DYStatisticsSDK.startGameUserLogin(context, cpaUserDataBean, new ILoginCallBack() {
			
			@Override
			public void onSuccess(CPAUserDataBean userInfo) {
				if (userInfo != null && listener != null) {
					listener.onSuccess();
				}
			}

			@Override
			public void onCancel(Throwable t, int errorNo, String strMsg,
					boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 发送绑定手机验证码
	 * @param mobile
	 * @param listener
	 */
	public static final void sendBindPhoneCode(Context context, String mobile, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.sendBindPhoneCode(context, mobile, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener != null){
					listener.onSuccess();
				}
			}
			

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}	
			}
		});
	}

	/**
	 * 绑定手机
	 * @param context
	 * @param userCertificate
	 * @param mobile
	 * @param code
	 * @param listener
	 */
	public static final void bindPhone(Context context,String userCertificate, String mobile, String code,
			final IOwnedCallBack listener) {
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.bindPhone(context, userCertificate, mobile, code, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener != null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 获取注册手机验证码
	 * @param phoneNumber
	 * @param listener
	 */


	//注册Api

	public static final void sendRegVerifyCode(final Context context, String phoneNumber, final IOwnedCallBack listener){
		// Unlike most methods here, this one does not check context, so a null one goes straight
		// to ApiClient.
		ApiClient.sendRegVerifyCode(context, phoneNumber, new DYPostListener<SendVerifityCodeBean>() {
			@Override
			public void onSuccess(SendVerifityCodeBean t) {
				if(listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * CPA用户注册
	 * @param userMobile
	 * @param userPassword
	 * @param code
	 * @param listener
	 */
	public static final void register(Context context, String userMobile, String code,
			String userPassword, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// The CPAUserDataBean returned on success is dropped; nothing here saves it or starts a
		// login.
		ApiClient.register(context, userMobile, code, userPassword, new DYPostListener<CPAUserDataBean>() {
			@Override
			public void onSuccess(CPAUserDataBean t) {
				if(listener != null){
					listener.onSuccess();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}



	//找回密码Api
	/**
	 * 获取找回密码验证码
	 * @param userMobile
	 * @param listener
	 */
	public static final void sendRetrieveVerifyCode(Context context,String userMobile,final IOwnedCallBack listener) {
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.sendRetrieveVerifyCode(context,userMobile, new DYPostListener<SendVerifityCodeBean>() {
			@Override
			public void onSuccess(SendVerifityCodeBean t) {
				if(listener != null){
					listener.onSuccess();
				}
			}
			
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 发送更换手机验证码
	 * @param userCellphone
	 * @param listener
	 */
	public static void sendChangePhoneCode(Context context,String userCellphone,final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.getChangePhoneCode(context, userCellphone, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				// Here, and in changePhone, logoutUser, sdkVerify, getMyInfo and
				// getUserPayInfoRecord, a null reply bean suppresses onSuccess. Plain relays such
				// as sendBindPhoneCode report success whatever the bean.
				if(t!=null){
					if(listener!=null){
						listener.onSuccess();
					}
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if(listener!=null){
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
		
	}

	/**
	 * 验证验证码
	 * @param userCellphone
	 * @param smsCode
	 * @param ste
	 * @param listener
	 */
	public static void sendVerifyCode(Context context,String userCellphone,String smsCode,String ste,final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// The ste value is passed through untouched; this class neither builds nor checks it.
		ApiClient.sendVerifyCode(context, userCellphone, smsCode, ste, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if(listener!=null){
					listener.onCancel(t, errorNo, strMsg, alert);
				}

			}
		});
		
	}

	/**
	 * 更换手机
	 * @param context
	 * @param userMobile
	 * @param code
	 * @param userNewMobile
	 * @param listener
	 */
	public static void changePhone(Context context,String userMobile,
			String code,String userNewMobile, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.changePhone(context,userMobile,code,userNewMobile, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(t!=null&&listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if(listener!=null){
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
		
	}

	
	/**
	 * 设置找回新密码
	 * @param userMobile
	 * @param code
	 * @param userNewPassword
	 * @param listener
	 */
	public static final void setFindPwdCode(Context context,String userMobile, String code,
			String userNewPassword, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.setFindPwdCode(context, userMobile, code, userNewPassword, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
		
	}

	//管理密码Api
	/**
	 * 校验旧密码
	 * @param userMobile
	 * @param userPassword
	 * @param listener
	 */
	public static final void checkPassword(Context context,String userMobile,
			String userPassword, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		ApiClient.checkPassword(context,userMobile, userPassword, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 修改密码
	 * @param userMobile
	 * @param userPasswordNew
	 * @param userPasswordOld
	 * @param listener
	 */
	public static final void modilyPassword(Context context,String userMobile,
			String userPasswordNew,String userPasswordOld, final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// The argument order is new password before old, and it is kept the same in the ApiClient
		// call.
		ApiClient.modilyPassword(context, userMobile, userPasswordNew, userPasswordOld, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	//游戏记录Api

	/**
	 *
	 * 开始游戏
	 * @param gameId
	 * @param sourceType
	 */
	public static final void startGameRecord(Context context,String gameId,int sourceType){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// No callback is taken, so the caller learns nothing of the outcome.
		DYStatisticsSDK.startGameRecord(context, gameId, sourceType);
	}

	//登出Api
	/**
	 * 结束游戏
	 * @param listener
	 */
	public static final void logoutUser(Context context,final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// Logout goes through DYStatisticsSDK, and nothing in this method clears the stored
		// certificates; clearAllInfo does that separately.
		DYStatisticsSDK.logoutUser(context, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(t!=null&&listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	//SDK验证Api

	/**
	 * SDK验证Api
	 * @param gameId
	 * @param appKey
	 * @param masterSecret
	 * @param listener
	 */
	public static final void sdkVerify(Context context,String gameId, String appKey, String masterSecret,
			final IOwnedCallBack listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// The Context is checked but not forwarded; only the game ID, key and secret are sent.
		ApiClient.sdkVerify(gameId, appKey, masterSecret, new DYPostListener<BaseHttpBean>() {
			@Override
			public void onSuccess(BaseHttpBean t) {
				if(t!=null&&listener!=null){
					listener.onSuccess();
				}
			}
			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg,boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	}

	/**
	 * 获取个人信息Api
	 * @param context
	 * @param listener
	 */
	public static final void getMyInfo(Context context,
			final IOwnedCommonCallBack<UserInfoSC> listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// With no stored CPA user the certificate is an empty string, and the request is still
		// sent with it.
		ApiClient.getMyInfo(getCPAUserCertificate(context), new DYPostListener<UserInfoSC>() {
			@Override
			public void onSuccess(UserInfoSC t) {
				if(t!=null&&listener!=null){
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	};

	/**
	 * 获取用户充值记录
	 * @param context
	 * @param curPage
	 * @param pageData
	 * @param listener
	 */
	public static final void getUserPayInfoRecord(Context context, int curPage, int pageData,
			final IOwnedCommonCallBack<UserPayInfoRecordSC> listener){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// curPage and pageData are forwarded as given; no range check happens here.
		ApiClient.getUserPayInfoRecord(getCPAUserCertificate(context), curPage, pageData, new DYPostListener<UserPayInfoRecordSC>() {
			@Override
			public void onSuccess(UserPayInfoRecordSC t) {
				if(t!=null&&listener!=null){
					listener.onSuccess(t);
				}
			}

			@Override
			public void onFailure(Throwable t, int errorNo, String strMsg, boolean alert) {
				if (listener != null) {
					listener.onCancel(t, errorNo, strMsg, alert);
				}
			}
		});
	};
	/**
	 * 自动登录
	 * @param context
	 * @param listener
	 */
	public static final void gameAutoLogin(Context context, final ILoginUserInfoCallBack listener) {
		// There is no Context check here, so a null Context fails with NullPointerException on
		// getFilesDir().
		File cacheFile = new File(context.getFilesDir(), ".cpaUserCache");
		// If the cache file is missing, the method returns without calling the listener.
		if (cacheFile.exists()) {
			Logger.d("magic", "cacheFile:" + cacheFile.getAbsolutePath());
			String content = FileUtils.getFileCacheConfigData(cacheFile.getAbsolutePath());
			if (listener != null) {
				// The listener gets the file's raw text as read by FileUtils; any parsing is left
				// to the caller.
				listener.onResult(content);
			}
		}
	}

	public static final CPAUserInfo getCPAUserInfo(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// Reads from the shared CPAStoreUserDatas instance, the same store that
		// getCPAUserCertificate and clearAllInfo use.
		return CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
	}

	public static final String getCPAUserCertificate(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		CPAUserInfo mUserInfo = getCPAUserInfo(context);
		// Returns "" rather than null when no record is stored, so the result can go straight into
		// requests such as getMyInfo; getGameUserCertificate follows the same rule.
		return mUserInfo!=null?mUserInfo.userCertificate:"";
	}

	public static final GameUserInfo getGameUserInfo(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		return StoreGameUserDatas.getInstance().getGameUserInfo(context);
	}

	public static final  String getGameUserCertificate(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		GameUserInfo mUserInfo = getGameUserInfo(context);
		return mUserInfo!=null?mUserInfo.userCertificate:"";
	}

	public static final boolean isLogin(Context context){
		if(context == null){
			throw new NullPointerException("context is null");
		}
		GameUserInfo mGameUserInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
		// This is true only when a record exists and its certificate is non-empty. A record whose
		// certificate was set to "" by clearAllInfo counts as logged out.
		return mGameUserInfo!=null&&!TextUtils.isEmpty(mGameUserInfo.userCertificate)?true:false;
	}

	public static final void clearAllInfo(Context context) {
		if(context == null){
			throw new NullPointerException("context is null");
		}
		// Certificates are blanked rather than the records deleted, so other fields stay saved. A
		// missing record is skipped, not created.
		CPAUserInfo mCPAUserInfo = CPAStoreUserDatas.getInstance().getCPAUserInfo(context);
		if(mCPAUserInfo!=null){
			mCPAUserInfo.userCertificate = "";
			CPAStoreUserDatas.getInstance().saveCPAUserInfo(context, mCPAUserInfo);
		}

		GameUserInfo mGameUserInfo = StoreGameUserDatas.getInstance().getGameUserInfo(context);
		if(mGameUserInfo!=null){
			mGameUserInfo.userCertificate = "";
			StoreGameUserDatas.getInstance().saveGameUserInfo(context, mGameUserInfo);
		}
		// The FileObbCache data that loginUser writes on success is cleared as well.
		FileObbCache.clearUserCertificate(context);
	}


	/**
	 * Replaces .cpaUserCache with a fresh file. The old file is renamed to a name ending in the
	 * current time in milliseconds, that renamed file is deleted, and createCpaUserCache then
	 * makes a new one.
	 */
	private static void clearCacheDir(Context context){
		File rootFile = context.getFilesDir();
		if(rootFile.exists()){
			File file = new File(rootFile, ".cpaUserCache");
			File rfile = new File(rootFile, ".cpaUserCache" + System.currentTimeMillis());
			// The results of renameTo and delete are ignored. If the rename fails, the old file
			// keeps its name, and createCpaUserCache then finds it present and leaves it as it is.
			file.renameTo(rfile);
			rfile.delete();
		}
		createCpaUserCache(context);
	}

	/**
	 * Creates .cpaUserCache only when it is absent and has FileUtils set up its content; an
	 * existing file is left untouched.
	 */
	public static void createCpaUserCache(Context context){
		try {
			// This NullPointerException is not caught by the IOException handler below, so it
			// reaches the caller.
			if(context == null){
				throw new NullPointerException("context is null");
			}
			File file = new File(context.getFilesDir(), ".cpaUserCache");
			if (!file.exists()) {
				file.createNewFile();
				FileUtils.createContentFile(file.getPath());
				Logger.d(TAG, "CPA缓存地址:" + file.getPath());
			}
		} catch (IOException e) {
			// An IOException is only printed, and the caller gets no signal of failure.
			e.printStackTrace();
		}
	}





}
