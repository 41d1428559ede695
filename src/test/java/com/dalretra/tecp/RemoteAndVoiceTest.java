/*
 * Covers MessageCenter and VoiceBroadcast. MessageCenter is a singleton whose worker thread sends
 * queued HTTP posts and passes each result to every attached listener; the test makes the worker
 * send and then checks what the local server recorded. The recorder reads from a shadow audio
 * source filled with known samples, and its G.711 file is compared byte by byte with the expected
 * A-law codes. The encoder and PCMA conversion are also checked on their own, on arrays and on a
 * big-endian PCM file.
 */
package com.dalretra.tecp;

import static org.junit.Assert.*;

import android.os.Environment;

import com.dalretra.communication.Util;
import com.dalretra.communication.dntity.HttpPostMultipartDataEntity;
import com.dalretra.communication.dntity.HttpPostNormDataEntity;
import com.dalretra.communication.realization.HttpPostRealization;
import com.dalretra.messagecenter.MessageCenter;
import com.dalretra.messagecenter.MessageEntity;
import com.dalretra.record.VoiceBroadcast;
import com.dalretra.record.encode.EncodeG711;
import com.dalretra.record.encode.PCMA;

import java.io.DataOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.net.ServerSocket;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.atomic.AtomicInteger;
import java.util.concurrent.atomic.AtomicReference;
import java.util.concurrent.locks.ReentrantLock;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAudioRecord;

/** The remote-control MessageCenter and the voice broadcast recorder. */
public class RemoteAndVoiceTest extends AppTest {

	/** Samples and their G.711 A-law codes (ITU-T G.711; checked against CPython's audioop.lin2alaw). */
	private static final short[] PCM = {0, -1, 32767, -32768, 1000, -1000, 100, -2500};
	/**
	 * ALAW[i] is the code expected for PCM[i]; every check below compares encoder output with this
	 * array index by index.
	 */
	private static final byte[] ALAW = {(byte) 0xD5, 0x55, (byte) 0xAA, 0x2A, (byte) 0xFA, 0x7A, (byte) 0xD3, 0x16};

	@Test
	public void messageCenterPostsCommandsAndFilesToEveryListener() throws Exception {
		File file = new File(RuntimeEnvironment.getApplication().getCacheDir(), "talk.g711");
		// The file holds 1234 zero bytes; its name and size must come back in the server's record
		// of the upload.
		Files.write(file.toPath(), new byte[1234]);
		HttpPostNormDataEntity norm = new HttpPostNormDataEntity();
		norm.setSessionId("s-42");
		norm.setX_ipcsn("IPC-001");
		norm.setCameraId("3");
		norm.setOperId("7");
		norm.setPostData("{\"ptz\":1}");
		HttpPostMultipartDataEntity upload = new HttpPostMultipartDataEntity();
		upload.setClientID("c-9");
		upload.setDeviceIds("IPC-001,IPC-002");
		upload.setTransport("1");
		upload.setFilePath(file.getAbsolutePath());

		// Listeners run on the worker thread while the test reads the list, so the list is
		// synchronized.
		List<String> got = Collections.synchronizedList(new ArrayList<String>());
		MessageCenter.OnResultCallbackListener a = listener(got, "a"), b = listener(got, "b");
		ReentrantLock gate = new ReentrantLock();
		AtomicReference<Thread> worker = new AtomicReference<>();
		// This listener records the worker thread and then waits on the gate lock, so the test can
		// hold the worker in place after it has delivered a message.
		MessageCenter.OnResultCallbackListener c = (cmd, ok, bytes) -> {
			worker.set(Thread.currentThread());
			gate.lock();
			gate.unlock();
		};
		MessageCenter center = MessageCenter.getInstance();
		center.attachListener(a);
		center.attachListener(b);
		try {
			// SERVER_URL is static, so every message the center sends goes to the test server's
			// remote path.
			HttpPostRealization.SERVER_URL = "http://127.0.0.1:" + server.getPort() + "/remote";
			center.addMessage(new MessageEntity(Util.TYPE_HTTP_POST_NORM, 5, norm));
			center.addMessage(new MessageEntity(Util.TYPE_HTTP_POST_MULTIPART, 6, upload));
			send(center, got, 4);
			// Each result reaches every listener in the order they were attached, and the messages
			// are sent in the order they were queued.
			assertEquals(Arrays.asList("a 5 true ok", "b 5 true ok", "a 6 true ok", "b 6 true ok"), got);
			// The server's record shows how the entity fields map to the posted JSON: operId goes
			// out as optId, x_ipcsn as ipcsn and postData as body.
			assertEquals("{\"optId\":\"7\",\"sessionId\":\"s-42\",\"ipcsn\":\"IPC-001\",\"cameraId\":\"3\",\"body\":\"{\\\"ptz\\\":1}\"}",
					server.remote.get(0).toJSONString());
			assertEquals("{\"DevIDs\":\"IPC-001,IPC-002\",\"Transport\":\"1\",\"ClientID\":\"c-9\",\"fileName\":\"talk.g711\",\"size\":1234}",
					server.remote.get(1).toJSONString());

			ServerSocket socket = new ServerSocket(0);
			socket.close();
			// A port that was just closed refuses connections, so each listener gets false with no
			// bytes, and the server records nothing new.
			HttpPostRealization.SERVER_URL = "http://127.0.0.1:" + socket.getLocalPort() + "/remote";
			center.addMessage(new MessageEntity(Util.TYPE_HTTP_POST_NORM, 8, norm));
			send(center, got, 6);
			assertEquals(Arrays.asList("a 8 false null", "b 8 false null"), got.subList(4, 6));
			assertEquals(2, server.remote.size());

			// Queued and notified once after the worker drained but before it waits: still sent.
			Field syncThread = MessageCenter.class.getDeclaredField("syncThread");
			syncThread.setAccessible(true);
			// Attached after a and b, this listener runs last, so the 8 results for message 9
			// arrive while it still holds the worker.
			center.attachListener(c);
			gate.lock();
			center.addMessage(new MessageEntity(Util.TYPE_HTTP_POST_NORM, 9, norm));
			send(center, got, 8);
			// Holding the monitor of syncThread while releasing the gate lets the worker finish
			// message 9 and then wait for that monitor (state BLOCKED). Message 10 is queued and
			// notified in that window, so it is delivered only if the worker checks the queue
			// before it waits.
			synchronized (syncThread.get(null)) {
				gate.unlock();
				waitFor(() -> worker.get() != null && worker.get().getState() == Thread.State.BLOCKED);
				center.addMessage(new MessageEntity(Util.TYPE_HTTP_POST_NORM, 10, norm));
				center.notifyThread();
			}
			waitFor(() -> got.size() >= 10);
			assertEquals(Arrays.asList("a 10 false null", "b 10 false null"), got.subList(8, 10));
		} finally {
			// The center is a singleton, so listeners are detached in finally or they would also
			// receive later tests' results.
			center.detachListener(a);
			center.detachListener(b);
			center.detachListener(c);
		}
	}

	private static MessageCenter.OnResultCallbackListener listener(List<String> got, String name) {
		// Null or empty bytes are written as "null", so a failed send reads, for example, "a 8
		// false null".
		return (cmd, ok, bytes) -> got.add(name + " " + cmd + " " + ok + " "
				+ (bytes == null || bytes.length == 0 ? "null" : new String(bytes, StandardCharsets.UTF_8)));
	}

	/** Wakes the worker until n results came. */
	private static void send(MessageCenter center, List<String> got, int n) {
		waitFor(() -> {
			// Notifying on every poll repeats the wake-up in case an earlier one came before the
			// worker was waiting.
			center.notifyThread();
			return got.size() >= n;
		});
	}

	@Test
	public void voiceBroadcastRecordsTheMicrophoneAsALaw() throws Exception {
		AtomicInteger reads = new AtomicInteger(), fed = new AtomicInteger();
		ShadowAudioRecord.setSource(new ShadowAudioRecord.AudioRecordSource() {
			public int readInShortArray(short[] data, int offset, int size, boolean blocking) {
				// After three reads the source returns 0 samples. Until then it cycles through
				// PCM, carrying on from where the last read stopped, so sample n is always PCM[n %
				// 8].
				if (reads.get() == 3) {
					return 0;
				}
				for (int i = 0; i < size; i++) {
					data[offset + i] = PCM[(fed.get() + i) % PCM.length];
				}
				// fed counts every sample handed out, which the file length checks below rely on.
				fed.addAndGet(size);
				reads.incrementAndGet();
				return size;
			}
		});
		// The two file names are created in the given directory under external storage.
		VoiceBroadcast voice = new VoiceBroadcast("talk.pcm", "talk.g711", "tecp/voice");
		assertTrue(voice.getInitState());
		AtomicReference<String> done = new AtomicReference<>();
		voice.setOnEncodeCallbackListener((path, ok) -> done.set(path + " " + ok));
		voice.startRecord();
		waitFor(() -> reads.get() == 3);
		voice.stopRecord();
		waitFor(() -> done.get() != null);
		File dir = new File(Environment.getExternalStorageDirectory(), "tecp/voice");
		File raw = new File(dir, "talk.pcm"), target = new File(dir, "talk.g711");
		assertEquals(target.getAbsolutePath() + " true", done.get());
		// The raw file holds two bytes per 16-bit sample and the A-law file one byte per sample,
		// so each file's length follows from fed.
		assertEquals(2L * fed.get(), raw.length());
		assertEquals(raw.length() / 2, target.length());
		byte[] alaw = Files.readAllBytes(target.toPath());
		for (int i = 0; i < alaw.length; i++) {
			// Because the samples continue the cycle without gaps, byte i of the output must equal
			// ALAW[i % 8].
			assertEquals("byte " + i, ALAW[i % PCM.length], alaw[i]);
		}
	}

	@Test
	public void voiceBroadcastStopsAtOnceRestartsCleanlyAndReportsAFailure() {
		VoiceBroadcast voice = new VoiceBroadcast("talk.pcm", "talk.g711", "tecp/voice");
		File target = new File(Environment.getExternalStorageDirectory(), "tecp/voice/talk.g711");
		List<String> done = Collections.synchronizedList(new ArrayList<String>());
		voice.setOnEncodeCallbackListener((path, ok) -> done.add(path + " " + ok));
		voice.startRecord();
		voice.stopRecord();
		// A start followed at once by a stop still ends in one encode result.
		waitFor(() -> done.size() == 1);
		voice.startRecord();
		voice.startRecord();
		// After the second of two back-to-back starts, exactly one more result has already
		// arrived, before any waiting.
		assertEquals(2, done.size());
		voice.stopRecord();
		waitFor(() -> done.size() == 3);
		// Removing the output directory and its files before the next start makes that recording
		// end with false for the same target path, as the last assertion expects.
		for (File file : target.getParentFile().listFiles()) {
			file.delete();
		}
		target.getParentFile().delete();
		voice.startRecord();
		waitFor(() -> done.size() == 4);
		assertEquals(Arrays.asList(target.getAbsolutePath() + " true", target.getAbsolutePath() + " false"), done.subList(2, 4));
	}

	@Test
	public void storageAndEncoderRules() throws Exception {
		File plain = new File(Environment.getExternalStorageDirectory(), "plain");
		plain.getParentFile().mkdirs();
		plain.createNewFile();
		assertTrue(plain.isFile());
		// An ordinary file where a directory is needed in the path makes the recorder report a
		// failed init.
		assertFalse(new VoiceBroadcast("talk.pcm", "talk.g711", "plain/voice").getInitState());

		byte[] codes = new byte[PCM.length];
		PCMA.linear2alaw(PCM, 0, codes, PCM.length);
		assertArrayEquals(ALAW, codes);
		short[] mid = {4096, 12345, -300, 31};
		// With offset 1 and count 3, the three codes are written from index 0 of the output and
		// come from mid[1] to mid[3].
		PCMA.linear2alaw(mid, 1, codes, 3);
		assertArrayEquals(new byte[] {(byte) 0xBD, 0x47, (byte) 0xD4}, Arrays.copyOf(codes, 3));

		File pcm = new File(RuntimeEnvironment.getApplication().getCacheDir(), "in.pcm");
		File out = new File(RuntimeEnvironment.getApplication().getCacheDir(), "out.g711");
		DataOutputStream data = new DataOutputStream(new FileOutputStream(pcm));
		for (int i = 0; i < 800; i++) {
			// DataOutputStream writes each short big-endian in two bytes, so 800 samples make 1600
			// bytes; the encoder turns them into 800 one-byte codes.
			data.writeShort(PCM[i % PCM.length]);
		}
		data.close();
		assertTrue(new EncodeG711().encode(pcm.getPath(), out.getPath()));
		assertEquals(1600, pcm.length());
		assertEquals(800, out.length());
	}
}
