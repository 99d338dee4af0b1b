/*
 * Holds one login record: the account name, the login time and the account type, where the type is
 * meant to be one of the TYPE_ constants. Equality and hashing look only at account and type, so
 * records that differ only in loginTime count as the same entry.
 */
package com.ali.user.mobile.login.history;

/**
 * 
 * 登录记录对象
 * 
 */
public class LoginHistory {
	
	public static final String TYPE_TAOBAO = "taobao";
	public static final String TYPE_ALIPAY = "alipay";
	//登陆名
	public String loginAccount;
	//登陆时间
	public long loginTime;
	//登陆类型
	public  String loginType;
		
	public LoginHistory(){}
	
	public LoginHistory(String loginAccount, long loginTime, String loginType) {
		super();
		this.loginAccount = loginAccount;
		this.loginTime = loginTime;
		this.loginType = loginType;
	}

	/**
	 * Combines the account and type hashes with the multiplier 31 and treats null as 0, so with
	 * both fields null the result is 31*31 = 961.
	 */
	@Override
	public int hashCode() {
		final int prime = 31;
		int result = 1;
		result = prime * result
				+ ((loginAccount == null) ? 0 : loginAccount.hashCode());
		result = prime * result
				+ ((loginType == null) ? 0 : loginType.hashCode());
		return result;
	}

	@Override
	public boolean equals(Object obj) {
		if (this == obj)
			return true;
		if (obj == null)
			return false;
		if (getClass() != obj.getClass())
			return false;
		LoginHistory other = (LoginHistory) obj;
		if (loginAccount == null) {
			if (other.loginAccount != null)
				return false;
		} else if (!loginAccount.equals(other.loginAccount))
			return false;
		if (loginType == null) {
			if (other.loginType != null)
				return false;
		} else if (!loginType.equals(other.loginType))
			return false;
		return true;
	}

	/**
	 * Returns only the account, which may be null, so a record prints as its name.
	 */
	@Override
	public String toString() {
		return loginAccount;
	}
	
	
}
