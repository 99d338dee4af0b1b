/*
 * Lifecycle base for presenters: initialize and destroy are required, while resume and pause are
 * no-ops.
 */
package com.taobao.ishopping.activity.detail.presenter;

public abstract class Presenter {
	public abstract void initialize();

	public void resume() {
	}

	public void pause() {
	}

	public abstract void destroy();
}
