package com.dalretra.record.encode;

/**
 * <p>Description: 音频格式转换</p>
 *
 */
public abstract class Encode {
    /**
     * <p>Description: 将pcm编码为g711a格式</p>
     * @param path 临时文件地址
     * @param toPath pcm编码为g711a格式文件地址
     * @return boolean
     */
    public abstract boolean encode(String path, String toPath);
}
