/*
 * Keys for BaseApplication's global data map; setResolution fills RESOLUTION.
 */
package com.dalretra.tecp.constants;

/**
 * 
 * <p>Description: 全局数据的map Key值</p>
 *
 */
public class GlobeDataMapKey {
	
	
	public static final String RESOLUTION = "resolution";
	public static final String BD_GEO_DATA = "BDGEOData";
}
