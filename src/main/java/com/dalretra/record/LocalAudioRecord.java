/*
 * Records microphone PCM into a file on a background thread and, when encoding is enabled,
 * converts that file with an Encode once recording stops. startRecord replaces the worker thread
 * and starts it running recordRun. recordRun keeps reading samples while the volatile isRecording
 * flag stays true, and stopRecord only clears that flag. Capture settings are read once when the
 * thread begins, but the encode settings are read after the loop ends. The encode result reaches
 * OnEncodeCallbackListener on the recording thread, not on the caller's thread.
 */
package com.dalretra.record;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.dalretra.record.encode.Encode;

import java.io.BufferedOutputStream;
import java.io.DataOutputStream;
import java.io.FileOutputStream;
import java.io.IOException;

/**
 * <p>Description: 录音功能 </p>
 *
 */
public class LocalAudioRecord {
    /**采样频率 */
    private int frequence = 8000;
    /**通道设置  AudioFormat.CHANNEL_IN_MONO单声道，AudioFormat.CHANNEL_IN_STEREO双声道*/
    private int channelConfig = AudioFormat.CHANNEL_CONFIGURATION_MONO;
    /**编码位数 参数采用AudioFormat.ENCODING_PCM_8BIT或AudioFormat.ENCODING_PCM_16BIT，后者是可以保证兼容性的*/
    private int audioEncoding = AudioFormat.ENCODING_PCM_16BIT;
    /**停止录音标识*/
    private volatile boolean isRecording = true;
    /**录音线程*/
    private Thread recordThread = null;
    /**文件存储路径*/
    private String filePath = "";
    /**是否一边录音一边编码*/
    private boolean isEncode = false;
    /**编码方式*/
    private Encode encode = null;
    /**文件存储路径*/
    private String targetPath = "";
    /**编码回调接口*/
    private OnEncodeCallbackListener mOnEncodeCallbackListener;

    /**
     *
     * <p>Description:设置采样率等相关参数 </p>
     */
    public void setParameter(int frequence, int channelConfig, int audioEncoding) {
        // Affects only the next recording, because recordRun reads these values once when it
        // builds the AudioRecord.
        this.frequence = frequence;
        this.channelConfig = channelConfig;
        this.audioEncoding = audioEncoding;
    }

    public LocalAudioRecord(String filePath) {
        this.filePath = filePath;
    }

    /**
     *
     * <p>Description: 开始录音</p>
     */
    public void startRecord() {
        // The reset runs first because it clears isRecording to stop a thread that is still
        // running. Setting the flag back to true afterwards lets the new thread enter its loop.
        resetRecordThread();
        isRecording = true;
        recordThread.start();
    }

    /**
     *
     * <p>Description: 停止录音</p>
     */
    public void stopRecord() {
        isRecording = false;
    }

    /**
     *
     * <p>Description: 安全的重置线程</p>
     */
    public void resetRecordThread() {
        if (recordThread == null) {
            recordThread = new Thread(recordRun);
        } else {
            try {
                if (recordThread.isAlive()) {
                    // The record loop checks only isRecording, so the old recording is stopped and
                    // waited for (unless this is its own encode callback) before a new thread
                    // writes the same file.
                    isRecording = false;
                    recordThread.interrupt();
                    if (recordThread != Thread.currentThread()) {
                        recordThread.join();
                    }
                    recordThread = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // This runs even when join is interrupted. A Thread can be started only once, so
                // every start needs a fresh object, including when the old thread has already
                // finished.
                recordThread = new Thread(recordRun);
            }
        }
    }

    /**
     *
     * <p>Description: 录音</p>
     */
    Runnable recordRun = new Runnable() {
        @Override
        public void run() {
            DataOutputStream dos = null;
            AudioRecord record = null;
            try {
                // With a null or empty path nothing is recorded and no callback fires.
                if (filePath != null && !filePath.isEmpty()) {
                    dos = new DataOutputStream(new BufferedOutputStream(new FileOutputStream(filePath)));
                    // getMinBufferSize returns a size in bytes, but the buffer below holds that
                    // many shorts, so it is twice the minimum size. For example, a 640-byte
                    // minimum gives 640 shorts, which is 1280 bytes.
                    int bufferSize = AudioRecord.getMinBufferSize(frequence, channelConfig, audioEncoding);//计算最小缓冲区
                    record = new AudioRecord(MediaRecorder.AudioSource.MIC, frequence, channelConfig,
                            audioEncoding, bufferSize);// 创建AudioRecorder对象
                    short[] buffer = new short[bufferSize];
                    record.startRecording();

                    // The flag is checked only between reads, so stopRecord takes effect after the
                    // current read returns.
                    while (isRecording) {
                        int bufferReadResult = record.read(buffer, 0, buffer.length);
                        // A negative read result means no iterations, so nothing is written for
                        // that pass.
                        for (int i = 0; i < bufferReadResult; i++) {
                            // writeShort stores each sample big-endian, and EncodeG711 reads them
                            // back with readShort, so both sides must keep the same byte order.
                            dos.writeShort(buffer[i]);
                        }
                    }
                    record.stop();
                    dos.flush();
                    dos.close();
                    record.release();

                    // Encoding runs after the PCM file is flushed and closed, so encode always
                    // sees the complete recording.
                    if (isEncode && mOnEncodeCallbackListener != null) {
                        mOnEncodeCallbackListener.OnEncodeCallback(targetPath, encode.encode(filePath, targetPath));
                    }
                }
            } catch (Exception e) {
                if (record != null) {
                    record.release();
                }
                try {
                    if (dos != null) {
                        dos.close();
                    }
                } catch (IOException ignored) {
                }
                // Any failure during capture or encoding reports false, after the recorder is
                // released and the file is closed.
                if (isEncode && mOnEncodeCallbackListener != null) {
                    mOnEncodeCallbackListener.OnEncodeCallback(targetPath, false);
                }
            }
        }
    };

    /**
     *
     * <p>Description: 设置是否转换格式 以及存储路径和转换方式</p>
     * @param encode 转换方式
     * @param targetPath 存储路径
     * @param isEncode 是否转换格式
     */
    public void setEncode(Encode encode, String targetPath, boolean isEncode) {
        // isEncode becomes true only together with a non-null encode and a non-empty targetPath,
        // which recordRun relies on when it calls encode. Invalid arguments leave all three fields
        // unchanged. Turning encoding off keeps the earlier encode and targetPath.
        if (isEncode) {
            if (encode != null && targetPath != null && !targetPath.isEmpty()) {
                this.encode = encode;
                this.targetPath = targetPath;
                this.isEncode = isEncode;
            }
        } else {
            this.isEncode = isEncode;
        }
    }
    
    /**
     *
     * <p>Description: 设置事件回调</p>
     * @param listener
     */
    public void setOnEncodeCallbackListener(OnEncodeCallbackListener listener)
    {
    	mOnEncodeCallbackListener = listener;
    }

    /**
     *
     * <p>Description: 事件接口，主要是返回转换成功的标识</p>
     */
    public interface OnEncodeCallbackListener {
        void OnEncodeCallback(String filePath, boolean isSuccess);
    }
}
