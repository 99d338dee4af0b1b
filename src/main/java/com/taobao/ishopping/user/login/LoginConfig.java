package com.taobao.ishopping.user.login;

/**
 * Built only through newBuilder(); the setters stay public, so a built config can still be
 * changed.
 */
public class LoginConfig {
	private Env env;
	private String ttid;
	private String version;

	/**
	 * Values never given to the Builder stay null, env included.
	 */
	private LoginConfig(Builder builder) {
		setEnv(builder.env);
		setTtid(builder.ttid);
		setVersion(builder.version);
	}

	public static Builder newBuilder() {
		return new Builder();
	}

	/**
	 * Selects which login environment the config targets.
	 */
	public enum Env {
		DAILY, PRE_RELEASE, RELEASE
	}

	public Env getEnv() {
		return env;
	}

	public void setEnv(Env env) {
		this.env = env;
	}

	public String getTtid() {
		return ttid;
	}

	public void setTtid(String ttid) {
		this.ttid = ttid;
	}

	public String getVersion() {
		return version;
	}

	public void setVersion(String version) {
		this.version = version;
	}

	public static final class Builder {
		private Env env;
		private String ttid;
		private String version;

		private Builder() {
		}

		public Builder env(Env val) {
			env = val;
			return this;
		}

		public Builder ttid(String val) {
			ttid = val;
			return this;
		}

		public Builder version(String val) {
			version = val;
			return this;
		}

		public LoginConfig build() {
			return new LoginConfig(this);
		}

	}
}
