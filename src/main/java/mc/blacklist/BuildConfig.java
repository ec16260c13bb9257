package mc.blacklist;

public final class BuildConfig {
	public final static boolean DEBUG = true;
}
