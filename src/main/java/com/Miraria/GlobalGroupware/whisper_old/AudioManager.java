/*
 * Plays the local audio file of one WhisperDetailItem at a time through a single MediaPlayer,
 * keeping progress in the item's status and reporting each change to the AudioManagerNotifier.
 * Status 5 is set as playback starts, 3 on failure, and 1 when it stops or completes. setNotifier
 * has to be called before any item is played.
 */
package com.Miraria.GlobalGroupware.whisper_old;

import android.media.MediaPlayer;

import com.Miraria.GlobalGroupware.whisper_old.model.WhisperDetailItem;

public class AudioManager implements MediaPlayer.OnCompletionListener,MediaPlayer.OnErrorListener{
	
	private WhisperDetailItem item;
	private MediaPlayer mediaPlayer;
	private AudioManagerNotifier notifier;
	
	public AudioManager() {
		mediaPlayer = new MediaPlayer();
		mediaPlayer.setOnCompletionListener(this);
		mediaPlayer.setOnErrorListener(this);
	}
	
	public void play(WhisperDetailItem item) {
		// Switching items first stops the previous one and sets its status back to 1.
		if (this.item != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			this.item.setStatus(1);
		}
		this.item = item;
		if (this.item != null) {
			try {
				this.item.setStatus(5);
				// reset returns the player to idle so that setDataSource can be called again after
				// an earlier playback.
				mediaPlayer.reset();
				mediaPlayer.setDataSource(this.item.getLocalFile());
				// prepare is synchronous, so start follows at once; a failure in any of these
				// steps marks the item 3 and is still reported.
				mediaPlayer.prepare();
				mediaPlayer.start();
			} catch (Exception e) {
				e.printStackTrace();
				this.item.setStatus(3);
			}
			notifier.notifyPlayingChanged(this.item);
		}
	}
	
	public void stop() {
		if (item != null) {
			if(mediaPlayer.isPlaying()){
				mediaPlayer.stop();
			}
			item.setStatus(1);
			notifier.notifyPlayingChanged(item);
		}
	}
	@Override
	public void onCompletion(MediaPlayer mp) {
		if (item != null) {
			item.setStatus(1);
		}
		notifier.notifyPlayingChanged(item);
	}
	
	public void release() {
		// stop comes first because it calls isPlaying, which a released player cannot answer.
		stop();
		mediaPlayer.release();
	}
	
	public AudioManagerNotifier getNotifier() {
		return notifier;
	}

	public void setNotifier(AudioManagerNotifier notifier) {
		this.notifier = notifier;
	}

	public interface AudioManagerNotifier
	{
		public void notifyPlayingChanged(WhisperDetailItem item);
	}

	@Override
	public boolean onError(MediaPlayer mp, int what, int extra) {
		if (item != null) {
			item.setStatus(3);
		}
		notifier.notifyPlayingChanged(item);
		// Returning true marks the error as handled, so MediaPlayer does not call onCompletion
		// and the status set to 3 here is kept.
		return true;
	}
}
