package sumy.sneg;

import android.os.Handler;
import android.os.HandlerThread;

/**
 * One background thread for the receivers' goAsync() work, so it runs off the main thread.
 */
public class AsyncHandler {

	private static final HandlerThread sHandlerThread = new HandlerThread("AsyncHandler");
	/**
	 * Started first: getLooper() returns null for a thread that is not running, and otherwise
	 * blocks until the looper exists.
	 */
	private static final Handler sHandler;

	static {
		sHandlerThread.start();
		sHandler = new Handler(sHandlerThread.getLooper());
	}

	public static void post(Runnable r) {
		sHandler.post(r);
	}
}
