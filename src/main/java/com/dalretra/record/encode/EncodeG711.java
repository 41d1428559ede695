/*
 * Converts a big-endian 16-bit PCM file into an A-law file in one pass. The whole input is read
 * into memory, the samples go to PCMA.linear2alaw, and one byte is written per sample. Failures
 * return false instead of throwing.
 */
package com.dalretra.record.encode;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 *
 * <p>Description: g711相关转码 </p>
 *
 */
public class EncodeG711 extends Encode {
    /**
     *
     * <p>Description: 将pcm编码为g711格式</p>
     * @param pcmpath 临时文件地址
     * @param g711apath pcm编码为g711a格式文件地址
     * @return 是否转换成功
     */
    @Override
    public boolean encode(String pcmpath, String g711apath) {
        boolean isSuccess = false;
        DataInputStream pcmData = null;
        DataOutputStream g711aData = null;
        try {
            pcmData = new DataInputStream(new BufferedInputStream(
                    new FileInputStream(pcmpath)));


            g711aData = new DataOutputStream(new BufferedOutputStream(
                    new FileOutputStream(g711apath)));

            // available() is taken as the byte count, so both arrays get one slot per byte, which
            // is twice the number of samples. For example, 4000 bytes give 2000 samples in the
            // first half of pcmArray and zeros after them.
            short[] pcmArray = new short[pcmData.available()];
            byte[] g711aRawArray = new byte[pcmArray.length];

            int i = 0;

            while (pcmData.available() > 0) {
                pcmArray[i++] = pcmData.readShort();
            }

            PCMA.linear2alaw(pcmArray, 0, g711aRawArray, pcmArray.length);

            // Only the first half is written, matching the real samples, so 4000 input bytes give
            // 2000 output bytes. An odd byte count makes readShort throw, and the method then
            // returns false.
            for (int j = 0; j < g711aRawArray.length / 2; j++) {
                g711aData.write(g711aRawArray[j]);
            }

            pcmData.close();
            g711aData.flush();
            g711aData.close();
            isSuccess = true;

        } catch (Exception e) {
            e.printStackTrace();
            try {
                if (pcmData != null) {
                    pcmData.close();
                }
                if (g711aData != null) {
                    g711aData.close();
                }
            } catch (IOException ignored) {
            }
        }
        return isSuccess;
    }

}
