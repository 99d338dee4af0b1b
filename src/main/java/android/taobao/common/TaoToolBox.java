package android.taobao.common;

import android.taobao.util.ImageUrlHelper;
import android.taobao.util.TaoSdkHelper;

import java.util.TreeMap;

/**
 * 
 * 淘宝SDK相关的工具
 */
public class TaoToolBox {
	
	/**
	 * Static helpers only; instances are not allowed.
	 */
	private TaoToolBox()
	{
		
	}
	
	/**
	 * 判断字符串是否为空，包括长度为0的字符串
	 * @param s 待判断的字符串
	 * @return 判空结果
	 */
	public static Boolean isEmpty(String s)
	{
		// Both null and "" count as empty, but a whitespace-only string does not. The result is a
		// boxed Boolean.
		if(null == s || "".equals(s))
		{
			return true;
		}
		return false;
	}
	
	/**
	 * 将淘宝的图片url转换为指定大小的图片url
	 * @param url 待处理的图片URL
	 * @param size	图片大小
	 * @return 转换后的图片URL
	 */
	public static String picUrlProcess(String url,int size)
	{
		return ImageUrlHelper.picUrlProcess(url, size);
	}
	
	
	/**
	 * 查询一个子串在父串中出现的第N次的位置
	 * @param srcStr 父串
	 * @param subStr 子串
	 * @param num 第N次出现
	 * @return 出现的位置
	 */
	public static int getStringOnNum(String srcStr, String subStr, int num){
		return TaoSdkHelper.getStringOnNum(srcStr, subStr, num);
	}
	
	/**
	 * 为淘宝的API请求参数进行签名
	 * @param params 请求参数集合
	 * @param secret 分配给您的APP_SECRET
	 * @return 签名
	 */
	public static String sign(TreeMap<String, String> params, String secret){
		// A TreeMap keeps the parameters ordered by key as they are passed to the signer.
		return TaoSdkHelper.sign(params, secret);	
	}
	
	/**
	 * 分析图片URL
	 * @param url 待分析的URL
	 * @return 分析结果
	 */
	public static ImageUrlHelper.ImageUrlInfo parseImageUrl(String url){
		return ImageUrlHelper.parseImageUrl(url);
	}
	
	/**
	 * 将分析后的图片信息拼成URL
	 * @param info 分析后的图片信息
	 * @return 拼成的URL
	 */
	public static String fullURL(ImageUrlHelper.ImageUrlInfo info){
		return ImageUrlHelper.fullURL(info);
	}
}
