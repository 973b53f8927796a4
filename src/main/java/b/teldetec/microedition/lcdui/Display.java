package b.teldetec.microedition.lcdui;

import app.core.Static;

import java.io.InputStream;

import javax.microedition.media.Manager;
import javax.microedition.media.Player;
import javax.microedition.media.PlayerListener;

import lib.MIDlet;

public class Display implements PlayerListener {

	public static Player player;
	public static InputStream is;

	static {
		Static.regClass(1);
		cinitclone();
	}

	public Display() {
		player = null;
		is = null;
	}

	/**
	 * Releases any tone still playing, then returns the shared MID.toneDisplay whatever MIDlet is
	 * passed.
	 */
	public static Display getDisplay(MIDlet dlet) {
		close();
		return MID.toneDisplay;
	}

	public static void close() {
		try {
			if (is != null) {
				is.close();
				is = null;
			}
		} catch (Exception e) {
		}
		try {
			if (player != null) {
				player.close();
				player = null;
			}
		} catch (Exception e) {
		}
	}

	/**
	 * Stops the previous tone first, then plays per MID.toneIndex: 0 the bundled resource, 2 a file
	 * path, any other value nothing. It always vibrates 150 ms and returns true, even when
	 * playback fails.
	 */
	public boolean vibrate(int i) {
		close();
		{
			try {
				if (MID.toneIndex == 0) {
					is = this.getClass().getResourceAsStream(
							MID.tonePath);
					player = Manager
							.createPlayer(is, "audio/mpeg");
					player.realize();
					player.prefetch();
					player.addPlayerListener(this);
					player.start();
				} else if (MID.toneIndex == 2) {
					player = Manager.createPlayer("file:///"
							+ MID.tonePath);
					player.realize();
					player.prefetch();
					player.addPlayerListener(this);
					player.start();
				}
			} catch (Exception e) {
				close();
			}
			try {
				MID.display.vibrate(150);
			} catch (Exception e) {
			}
			return true;
		}
	}

	/**
	 * Releasing at end of media frees the player before the next tone.
	 */
	public void playerUpdate(Player player, String event, Object eventData) {
		if (event.equals("endOfMedia")) {
			close();
		}
	}

	public static void cinitclone() {
	}

	public static void clears() {
		player = null;
		is = null;
	}

}
