/*
 * Wraps a LocalAudioRecord that records into one file under rootPath and converts it to G.711 in a
 * second file there. Start, stop and listener calls are forwarded only when setup succeeded.
 */
package com.dalretra.record;

import com.dalretra.record.encode.EncodeG711;

import java.io.File;

public class VoiceBroadcast {

	private boolean initState;
	private StorageFile mStorageFile;
	private LocalAudioRecord mLocalAudioRecord;
	public VoiceBroadcast(String fileName,String targetFileName,String rootPath){
		initState=false;
		// The single StorageFile is reused, so each setFileName changes the name used by the next
		// createFile.
		mStorageFile = new StorageFile();
		mStorageFile.setRelativePath(rootPath);
		mStorageFile.setFileName(fileName);
		File file = mStorageFile.createFile();
		mStorageFile.setFileName(targetFileName);
		File targetfile = mStorageFile.createFile();
		// If either file is null, mLocalAudioRecord stays null and the forwarding methods silently
		// do nothing.
		if(file != null &&targetfile!= null){
			mLocalAudioRecord = new LocalAudioRecord(file.getAbsolutePath());
			mLocalAudioRecord.setEncode(new EncodeG711(),targetfile.getAbsolutePath(), true);
			initState=true;
		}else{
			initState=false;
		}
		
	}
	
	public boolean getInitState()
	{
		return initState;
	}
	
	public void stopRecord()
	{
		if(mLocalAudioRecord!=null){
			mLocalAudioRecord.stopRecord();
		}
	}
	
	public void startRecord()
	{
		if(mLocalAudioRecord!=null){
			mLocalAudioRecord.startRecord();
		}
	}
	
	public void setOnEncodeCallbackListener(LocalAudioRecord.OnEncodeCallbackListener listener)
	{
		if(mLocalAudioRecord!=null){
			mLocalAudioRecord.setOnEncodeCallbackListener(listener);
		}
	}
}
