/*
 * Creates a new xUtils BitmapUtils on every call, set to show a fallback image when loading fails
 * and to decode as RGB_565. That format uses two bytes per pixel and has no alpha channel.
 */
package com.dalretra.tecp.utils;

import android.content.Context;
import android.graphics.Bitmap;

import com.lidroid.xutils.BitmapUtils;
import com.dalretra.tecp.ui.R;

public class XBitmapUtils {
	public static BitmapUtils getInstance(Context context){
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(R.drawable.defalt_image);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
	
	public static BitmapUtils getInstance(Context context, int loadFailedImageID){
		BitmapUtils bitmapUtils = new BitmapUtils(context);
		bitmapUtils.configDefaultLoadFailedImage(loadFailedImageID);
		bitmapUtils.configDefaultBitmapConfig(Bitmap.Config.RGB_565);
		return bitmapUtils;
	}
}
