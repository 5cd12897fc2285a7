/*
 * Groups integer and string codes into nested interfaces so each code family has its own
 * namespace. Interface fields are implicitly public static final, so callers read them as
 * CommonEnum.PayType.ALI_PAY without an instance. Values are unique only within one interface: 1
 * means Alipay in PayType and Android in OsType.
 */
package com.mimeno.utils.constants;

public class CommonEnum {

	public interface LogoutType {

		public final int TRUE_FLAG = 1;// 使用用户名密码注销
		public final int FAKE_FLAG = 0;// 伪注销，即快速登陆
	}

	public interface PayType {
		public final int ALI_PAY = 1;// 支付宝支付方式
		public final int WX_PAY = 2;// 微信支付方式
	}

	public interface OsType {
		public final int ANDROID = 1;// 安卓平台
		public final int IOS = 2;// 苹果平台
		public final int PC = 3;// Windows平台
		public final int OTHER = 4;// 其他
	}

	public interface VerifyCode {
		public final int REG = 1;// 手机注册
		/**
		 * VerifyCode values are not consecutive (1, 8, 9), so they cannot serve as array indexes
		 * or loop bounds.
		 */
		public final int FIND_PWD = 8;// 忘记密码
		public final int CHANGE_PHONE = 9;// 修改绑定手机号
	}

	public interface UserType {
		public final int GUEST_CODE = 0;// 游客状态
		public final int USER_CODE = 1;// 普通用户
	}

	public interface CheckCode {
		/**
		 * CheckCode numbers registration 0 and password recovery 1, unlike VerifyCode's 1 and 8,
		 * so values from the two families must not be mixed.
		 */
		public final int REGISTER_CODE = 0;// 注册请求验证码
		public final int FIND_PWD_CODE = 1;// 找回密码请求验证码
	}

	public interface FloatMenuItem {
		// 浮窗菜单项
		public static final int PERSONAL = 1;// 个人中心
		public static final int CONSUME = 2;// 消费记录
		public static final int EXIT = 3;// 退出登录
		public static final int DESKTOP = 4;// 浮标隐藏
	}

	public interface OnScrollList {
		public final int PULL_REFRESH = 1;// 下拉刷新
		public final int LOAD_MORE = 2;// 加载更多
	}

	/**
	 * 接入平台参数接口
	 */
	public interface GameSource {
		/**
		 * Each constant is a dotted name string rather than a number; APP_SECRET alone lacks the
		 * .api segment that the other five share.
		 */
		public final String APP_SECRET = "com.mimeno.game.APP_SECRET";
		public final String APP_ID = "com.mimeno.game.api.APP_ID";
		public final String APP_KEY = "com.mimeno.game.api.APP_KEY";

		public final String GAME_ID = "com.mimeno.game.api.GAME_ID";
		public final String CHANNEL_SID = "com.mimeno.game.api.CHANNEL_SID";
		public final String VERSION_ID = "com.mimeno.game.api.VERSION_ID";
	}

	public interface GameStatus {
		// 开发者接入的游戏安装状态
		public final int RUN = 1;// 打开游戏
		public final int INSTALL = 2;// 安装
	}
}
