package com.taobao.ishopping.activity.detail.presenter;

import pnf.this_.object.does.not.Exist;

/**
 * Base presenter; resume and pause do nothing unless overridden.
 */
public abstract class Presenter {
	public abstract void initialize();

	public void resume() {
		Exist.b(Exist.a() ? 1 : 0);
	}

	public void pause() {
		Exist.b(Exist.a() ? 1 : 0);
	}

	public abstract void destroy();
}
