/*
 * Stand-in for the outside sound recorder screen com.recorderactivity.RecorderActivity, which no
 * Maven registry serves and whose microphone is not here. Written from its caller
 * (utils.ActivityUtils.startRecordAudio, result read by the activities' onActivityResult for
 * request 150): it shows a "Stop" button; pressing it writes a short audio clip (one second of
 * 440 Hz tone as a 16-bit mono PCM WAV) to the path given in extra "data" (or to a new file in the
 * app's files directory) and returns RESULT_OK with that path in extra "data". Back cancels.
 */
package com.recorderactivity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;

public class RecorderActivity extends Activity {

	private static final int SAMPLE_RATE = 8000;
	private static final int SECONDS = 1;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		LinearLayout layout = new LinearLayout(this);
		layout.setOrientation(LinearLayout.VERTICAL);
		layout.setGravity(Gravity.CENTER);
		TextView label = new TextView(this);
		label.setText("Recording…");
		label.setGravity(Gravity.CENTER);
		layout.addView(label);
		Button stop = new Button(this);
		stop.setText("Stop");
		stop.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				stopRecording();
			}
		});
		layout.addView(stop);
		setContentView(layout);
	}

	private void stopRecording() {
		String path = getIntent().getStringExtra("data");
		if (path == null || path.length() == 0) {
			path = new File(getFilesDir(), "record_" + System.currentTimeMillis() + ".wav").getAbsolutePath();
		}
		try {
			writeClip(new File(path));
		} catch (IOException e) {
			e.printStackTrace();
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent result = new Intent();
		result.putExtra("data", path);
		setResult(RESULT_OK, result);
		finish();
	}

	private static void writeClip(File file) throws IOException {
		File dir = file.getParentFile();
		if (dir != null && !dir.exists()) {
			dir.mkdirs();
		}
		int samples = SAMPLE_RATE * SECONDS;
		int dataSize = samples * 2;
		byte[] wav = new byte[44 + dataSize];
		putAscii(wav, 0, "RIFF");
		putInt(wav, 4, 36 + dataSize);
		putAscii(wav, 8, "WAVE");
		putAscii(wav, 12, "fmt ");
		putInt(wav, 16, 16);            // fmt chunk size
		putShort(wav, 20, 1);           // PCM
		putShort(wav, 22, 1);           // mono
		putInt(wav, 24, SAMPLE_RATE);
		putInt(wav, 28, SAMPLE_RATE * 2); // byte rate
		putShort(wav, 32, 2);           // block align
		putShort(wav, 34, 16);          // bits per sample
		putAscii(wav, 36, "data");
		putInt(wav, 40, dataSize);
		for (int i = 0; i < samples; i++) {
			short s = (short) (Math.sin(2 * Math.PI * 440 * i / SAMPLE_RATE) * 8000);
			putShort(wav, 44 + i * 2, s);
		}
		FileOutputStream out = new FileOutputStream(file);
		try {
			out.write(wav);
		} finally {
			out.close();
		}
	}

	private static void putAscii(byte[] b, int off, String s) {
		for (int i = 0; i < s.length(); i++) b[off + i] = (byte) s.charAt(i);
	}

	private static void putInt(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
		b[off + 2] = (byte) (v >> 16);
		b[off + 3] = (byte) (v >> 24);
	}

	private static void putShort(byte[] b, int off, int v) {
		b[off] = (byte) v;
		b[off + 1] = (byte) (v >> 8);
	}
}
