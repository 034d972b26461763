/*
 * Stand-in for the phone maker's com.samsung.util.AudioClip, a device API that no registry serves.
 * It has only the members SoundPlayer calls, and hands the sound on to MMAPI
 * (javax.microedition.media), which MicroEmulator serves.
 */
package com.samsung.util;

import java.io.IOException;
import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.MediaException;
import javax.microedition.media.Player;

public class AudioClip
{
	private final Player player;

	/**
	 * Opens the sound resource at path. MicroEmulator plays MIDI and WAV.
	 */
	public AudioClip(int type, String path) throws IOException, MediaException
	{
		InputStream in = getClass().getResourceAsStream(path);
		if (in == null)
			throw new IOException("no resource " + path);
		player = Manager.createPlayer(in, path.endsWith(".mid") ? "audio/midi" : "audio/x-wav");
		if (player == null)
			throw new MediaException("cannot play " + path);
	}

	/**
	 * Plays the clip loop times; -1 repeats it until stop.
	 */
	public void play(int loop, int volume) throws MediaException
	{
		player.setLoopCount(loop);
		player.start();
	}

	public void stop() throws MediaException
	{
		player.stop();
		player.close();
	}
}
