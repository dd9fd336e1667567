/*
 * Plays the local audio file of one WhisperDetailItem at a time through a single MediaPlayer,
 * records each change on the item with setStatus, and reports it to an AudioManagerNotifier. play
 * stops and resets the previous item before loading the next one, and the player's completion and
 * error callbacks update whichever item is current. release must come last, because it frees the
 * MediaPlayer that every other method uses.
 */
package com.Miraria.GlobalGroupware.whisper;

import android.media.MediaPlayer;

import com.Miraria.GlobalGroupware.whisper.model.WhisperDetailItem;

public class AudioManager implements MediaPlayer.OnCompletionListener, MediaPlayer.OnErrorListener {

	private MediaPlayer mediaPlayer;
	private AudioManagerNotifier notifier;
	private WhisperDetailItem item;

	public AudioManager() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}

	@Override
	public void onCompletion(MediaPlayer player) {
		if (item != null) {
			item.setStatus(1);
		}

		notifier.notifyPlayingChanged(item);

	}

	@Override
	public boolean onError(MediaPlayer player, int what, int extra) {

		if (item != null) {
			item.setStatus(3);
		}

		notifier.notifyPlayingChanged(item);
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// and the status set to 3 here is kept.
		return true;
	}

	public void play(WhisperDetailItem item) {

		// The outgoing item is set back to status 1 whether it had finished or not; passing null
		// therefore stops and clears the current item without any notification.
		if (this.item != null) {

			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			this.item.setStatus(1);

		}

		this.item = item;

		if (this.item != null) {

			try {
				this.item.setStatus(5);
				// reset returns the player to its idle state so setDataSource can be called again
				// after an earlier play; prepare blocks until the file is ready.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(this.item.getLocalFile());
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				this.item.setStatus(3);
			}

			if (notifier != null) {
				notifier.notifyPlayingChanged(this.item);
			}

		}

	}

	public void stop() {

		if (this.item != null) {
			if (mediaPlayer.isPlaying())
				mediaPlayer.stop();
			this.item.setStatus(1);
			notifier.notifyPlayingChanged(this.item);
		}

	}

	public void release() {
		stop();
		mediaPlayer.release();
	}

	public AudioManagerNotifier getNotifier() {
		return notifier;
	}

	public void setNotifier(AudioManagerNotifier notifier) {
		this.notifier = notifier;
	}

	public static interface AudioManagerNotifier {
		public void notifyPlayingChanged(WhisperDetailItem item);
	}

}
