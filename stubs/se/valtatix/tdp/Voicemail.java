package se.valtatix.tdp;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.Callable;
import java.util.concurrent.Future;
import java.util.concurrent.FutureTask;

/**
 * Stand-in for the voicemail server, which is not rebuilt: audio is ID.wav in a folder.
 */
public class Voicemail {
	private final File mFolder;

	public Voicemail(File folder) {
		mFolder = folder;
	}

	/**
	 * Reads off the caller's thread, as a fetch from the server would.
	 */
	public Future<byte[]> getVoiceMessageAudio(final VoiceMessage msg) {
		FutureTask<byte[]> task = new FutureTask<>(new Callable<byte[]>() {
			@Override
			public byte[] call() throws Exception {
				return Files.readAllBytes(new File(mFolder, msg.mId + ".wav").toPath());
			}
		});
		new Thread(task).start();
		return task;
	}

	public static class VoiceMessage {
		private final String mId;

		public VoiceMessage(String id) {
			mId = id;
		}
	}
}
