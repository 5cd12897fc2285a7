/*
 * Data holder for a user-info reply: a result code, a message and a nested user record with id,
 * name, icon and guest flag.
 */
package com.mimeno.login.api.bean;

public class DYUserInfo  {

		public int resultCode;
		public String message;
		public UserInfo userInfo;
		@Override
		public String toString() {
			return "DYUserInfo [resultCode=" + resultCode + ", message="
					+ message + ", userInfo=" + userInfo + "]";
		}
		
		public class UserInfo{
			public String id;
			public String userName;
			public String userIcon;
			public boolean isGuest;
			@Override
			public String toString() {
				// The guest flag is left out of this string.
				return "UserInfo [id=" + id + ", userName=" + userName
						+ ", userIcon=" + userIcon + "]";
			}
		}

}
