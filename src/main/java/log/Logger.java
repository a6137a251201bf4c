/*
 * Sends log calls out to several trees. tag() stores a per-thread tag on every tree in the
 * volatile snapshot array and returns broadcaster. broadcaster's log reads the snapshot at call
 * time and passes the message to each tree in it. Tags are ThreadLocal, so one thread's tag never
 * shows up on another thread.
 */
package log;

import java.util.ArrayList;
import java.util.List;

public final class Logger {
	/** Sets the tag on every planted tree for the current thread and returns the broadcasting tree. */
	public static LogTree tag(String tag) {
		LogTree[] snapshot = Logger.treesSnapshot;
		for (LogTree tree : snapshot) {
			tree.currentTag.set(tag);
		}
		return broadcaster;
	}


	public abstract static class LogTree {
		public final ThreadLocal<String> currentTag = new ThreadLocal<>();

		public abstract void log(String message, Object... args);
	}



	public static final LogTree[] emptyTrees = {};

	public static final List<LogTree> trees = new ArrayList<>();

	public static volatile LogTree[] treesSnapshot = Logger.emptyTrees;

	public static final LogTree broadcaster = new LogTree() {
		@Override public void log(String message, Object... args) {
			LogTree[] snapshot = Logger.treesSnapshot;
			for (LogTree tree : snapshot) {
				tree.log(message, args);
			}
		}
	};
}
