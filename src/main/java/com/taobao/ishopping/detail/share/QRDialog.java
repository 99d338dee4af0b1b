/*
 * Centered dialog that encodes its URL as a code image with MaEncodeAPI when created and shows it
 * with a close button.
 */
package com.taobao.ishopping.detail.share;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Bitmap;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.Window;
import android.widget.ImageView;

import com.taobao.ishopping.detail.R;
import com.taobao.ma.encode.InputParameters.Gen0InputParameters;
import com.taobao.ma.encode.InputParameters.MaEncodeInputParameters;
import com.taobao.ma.encode.api.MaEncodeAPI;

public class QRDialog extends Dialog { 

	private Context mContext;
	private String url;
	public QRDialog(Context context,String url) {
		super(context);
		mContext = context;
		this.url = url;
		Window window = getWindow();
		// The title feature is requested here, before onCreate sets the content view, because the
		// window accepts the request only before content is added.
		window.requestFeature(Window.FEATURE_NO_TITLE);
		// 设置窗口展现的位置
		window.setGravity(Gravity.CENTER);
		window.setBackgroundDrawableResource(android.R.color.transparent);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) { 
		super.onCreate(savedInstanceState);
		// 设置dialog显示的布局
		setContentView(R.layout.common_view_qr_code);
		ImageView qcImg = (ImageView) findViewById(R.id.qc_code_img);
		// The bitmap is rebuilt from url each time onCreate runs, and the numeric arguments go
		// unchanged to Gen0InputParameters.
		MaEncodeInputParameters inputParameters = new Gen0InputParameters(177,0,url,1);
		Bitmap baseBit = MaEncodeAPI.encodeMa2(inputParameters);
		qcImg.setImageBitmap(baseBit);
		
		ImageView qrCodeCloseImg = (ImageView)findViewById(R.id.qr_code_close);
		// The close image is the only view in this class that dismisses the dialog.
		qrCodeCloseImg.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				dismiss();
			}
		});
	}

}
