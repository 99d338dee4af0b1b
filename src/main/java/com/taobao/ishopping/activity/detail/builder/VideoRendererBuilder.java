/*
 * Provides a renderer builder for recommendation items that has a single prototype: one
 * VideoRenderer set up with the given type number. Every item is drawn by that renderer.
 */
package com.taobao.ishopping.activity.detail.builder;

import android.content.Context;

import com.pedrogomez.renderers.Renderer;
import com.pedrogomez.renderers.RendererBuilder;
import com.taobao.ishopping.activity.detail.renderers.VideoRenderer;
import com.taobao.ishopping.service.pojo.MTRecommendSourceVO;

import java.util.Collection;
import java.util.LinkedList;
import java.util.List;

public class VideoRendererBuilder extends RendererBuilder<MTRecommendSourceVO> {

	public VideoRendererBuilder(Context context, int type) {
		setPrototypes(getPrototypes(context, type));
	}

	public VideoRendererBuilder(Collection prototypes) {
		super(prototypes);
	}

	@Override
	protected Class getPrototypeClass(MTRecommendSourceVO mtRecommendSourceVO) {
		return VideoRenderer.class;
	}

	/**
	 * Builds a one-element prototype list. The cast is there to reach setType on VideoRenderer
	 * before the renderer becomes a prototype.
	 */
	private List<Renderer<MTRecommendSourceVO>> getPrototypes(Context context, int type) {
		LinkedList<Renderer<MTRecommendSourceVO>> renderers =
				new LinkedList<Renderer<MTRecommendSourceVO>>();
		Renderer<MTRecommendSourceVO> videoRenderer = new VideoRenderer(context);
		((VideoRenderer) videoRenderer).setType(type);
		renderers.add(videoRenderer);
		return renderers;
	}
}
