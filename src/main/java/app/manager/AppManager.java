package app.manager;

import android.content.Context;

import java.util.concurrent.PriorityBlockingQueue;

import app.task.PrioritizedTask;
import app.util.log.Logger;

/**
 * One worker thread that runs PrioritizedTasks in PrioritizedTask's order.
 */
public class AppManager {
	private static AppManager mIns;
	private final PriorityBlockingQueue<PrioritizedTask> mQueue = new PriorityBlockingQueue<PrioritizedTask>();

	private AppManager() {
		Thread worker = new Thread("AppManager") {
			@Override
			public void run() {
				while (true) {
					try {
						mQueue.take().execute();
					} catch (Exception e) {
						Logger.e("AppManager", "task failed", e);
					}
				}
			}
		};
		worker.setDaemon(true);
		worker.start();
	}

	public static synchronized AppManager getIns(Context context) {
		if (mIns == null) {
			mIns = new AppManager();
		}
		return mIns;
	}

	public void addTask(PrioritizedTask task) {
		mQueue.add(task);
	}
}
