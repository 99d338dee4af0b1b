/*
 * Creates each detail business object lazily from one shared Context and caches it. Repeated calls
 * on the same factory return the same instance, while separate factories hold separate instances.
 * The getters do not depend on each other and may be called in any order.
 */
package com.taobao.tao.detail.biz.api5;

import android.content.Context;

import com.taobao.tao.detail.biz.api5.area.AllAreaBussiness;
import com.taobao.tao.detail.biz.api5.beforeapi.BeforeAPiBussiness;
import com.taobao.tao.detail.biz.api5.cart.AddCartBussiness;
import com.taobao.tao.detail.biz.api5.combo.DetailComboBussiness;
import com.taobao.tao.detail.biz.api5.favourite.ItemFavouriteBussiness;
import com.taobao.tao.detail.biz.api5.main.DetailBussiness;

public class DetailBussinessFactory {
	/**
	 * Passed unchanged to every business constructor and kept for the factory's whole lifetime.
	 */
	private Context context;

	/**
	 * Each cached field stays null until its getter first runs.
	 */
	private DetailBussiness detailBussiness;
	private DetailComboBussiness detailComboBussiness;
	private AddCartBussiness addCartBussiness;
	private ItemFavouriteBussiness itemFavouriteBussiness;
	private BeforeAPiBussiness beforeAPiBussiness;
	private AllAreaBussiness allAreaBussiness;


	/**
	 * The context is stored as given, with no null check.
	 */
	public DetailBussinessFactory(Context context) {
		this.context = context;
	}

	/**
	 * The object is built with the factory's context on the first call and reused afterwards. The
	 * other getters follow the same pattern for their own types.
	 */
	public DetailBussiness getDetailBussiness() {
		if (detailBussiness == null) {
			detailBussiness = new DetailBussiness(context);
		}
		return detailBussiness;
	}

	public DetailComboBussiness getDetailComboBussiness() {
		if (detailComboBussiness == null) {
			detailComboBussiness = new DetailComboBussiness(context);
		}
		return detailComboBussiness;
	}

	public AddCartBussiness getAddCartBussiness() {
		if (addCartBussiness == null) {
			addCartBussiness = new AddCartBussiness(context);
		}
		return addCartBussiness;
	}

	public ItemFavouriteBussiness getItemFavouriteBussiness() {
		if (itemFavouriteBussiness == null) {
			itemFavouriteBussiness = new ItemFavouriteBussiness(context);
		}
		return itemFavouriteBussiness;
	}

	public BeforeAPiBussiness getBeforeAPiBussiness() {
		if (beforeAPiBussiness == null) {
			beforeAPiBussiness = new BeforeAPiBussiness(context);
		}
		return beforeAPiBussiness;
	}

	public AllAreaBussiness getAllAreaBussiness() {
		if (allAreaBussiness == null) {
			allAreaBussiness = new AllAreaBussiness(context);
		}
		return allAreaBussiness;
	}
}
