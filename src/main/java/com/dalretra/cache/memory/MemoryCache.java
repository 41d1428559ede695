package com.dalretra.cache.memory;

import android.graphics.Bitmap;

import java.util.Collection;

/**
 * 实现内存cache管理
 * 
 */
public interface MemoryCache {

	/** 保存bitmap到内存中
	 * @param key 使用Map时候的键
	 * @param value 得到从ImageAware的Bitmap
	 * @return true - 成功如果bitmap被成功放入内存<br />false - 如果bitmap不入内存
	 * */
	public boolean put(String key, Bitmap value);

	/** 返回内存缓冲中的Bitmap
	 * @return Bitmap ,  如果在内存中没有发现指定的<b>key</b>对应的Bitmap, 则返回 <b>null</b>*/
	public Bitmap get(String key);

	/**
	* 从缓存中删除对应key缓存的bitmap
	* @return 返回删除值对应的Bitmap<br />或者, <b>null</b>, 如果没有在缓存中找到<b>key</b>
	*/
	public Bitmap remove(String key);

	/** 返回内存中缓存<b>key</b>的集合*/
	public Collection<String> keys();

	/** 从内存中清除缓存数据*/
	public void clear();

}
