package se.valtatix.tdp;

/**
 * Stand-in for the platform checks, which can't be had; read at each call, for tests.
 */
public class OSDetect {
	public static boolean isWindows() {
		return System.getProperty("os.name", "").startsWith("Windows");
	}

	public static String getBitwidth() {
		return "64".equals(System.getProperty("sun.arch.data.model")) ? "64" : "32";
	}

	public static boolean platformIsArm() {
		String arch = System.getProperty("os.arch", "").toLowerCase();
		return arch.startsWith("arm") || arch.startsWith("aarch64");
	}
}
