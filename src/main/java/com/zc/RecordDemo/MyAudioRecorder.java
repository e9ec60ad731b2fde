package com.zc.RecordDemo;

import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;
import android.os.Environment;

import java.io.File;
import java.io.RandomAccessFile;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

/**
 * 录音: 麦克风的声音(8kHz, 16位, 单声道)在子线程中写成WAV文件,
 * 文件在外部存储的jwzt目录下, 以构造时的名字命名。
 */
public class MyAudioRecorder {
	private static final int RATE = 8000;
	private final File file;
	private AudioRecord record;
	private int bufferSize;
	private Thread thread;
	private volatile boolean recording;

	public MyAudioRecorder(String name) {
		file = new File(new File(Environment.getExternalStorageDirectory(),
				"jwzt"), name + ".wav");
	}

	public void prepare() {
		file.getParentFile().mkdirs();
		bufferSize = Math.max(AudioRecord.getMinBufferSize(RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT),
				1600);
		record = new AudioRecord(MediaRecorder.AudioSource.MIC, RATE,
				AudioFormat.CHANNEL_IN_MONO, AudioFormat.ENCODING_PCM_16BIT,
				bufferSize);
	}

	public void startRecording() {
		record.startRecording();
		recording = true;
		thread = new Thread() {
			public void run() {
				write();
			}
		};
		thread.start();
	}

	private void write() {
		byte[] buffer = new byte[bufferSize];
		int length = 0;
		try {
			RandomAccessFile out = new RandomAccessFile(file, "rw");
			out.setLength(0);
			out.write(new byte[44]);
			while (recording) {
				int n = record.read(buffer, 0, buffer.length);
				if (n > 0) {
					out.write(buffer, 0, n);
					length += n;
				}
			}
			out.seek(0);
			out.write(ByteBuffer.allocate(44).order(ByteOrder.LITTLE_ENDIAN)
					.put("RIFF".getBytes()).putInt(36 + length)
					.put("WAVEfmt ".getBytes()).putInt(16).putShort((short) 1)
					.putShort((short) 1).putInt(RATE).putInt(RATE * 2)
					.putShort((short) 2).putShort((short) 16)
					.put("data".getBytes()).putInt(length).array());
			out.close();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/** 停止录音, 返回录音文件的路径 */
	public String stopRecording() {
		recording = false;
		try {
			thread.join();
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		record.stop();
		return file.getAbsolutePath();
	}

	public void release() {
		if (record != null) {
			record.release();
			record = null;
		}
	}
}
