package com.welsarix.youxue.thread;

import java.io.File;

/**
 * Callbacks of HttpThreadFileDownAgent. All of them run on the agent's own thread.
 */
public interface HttpThreadFileDownAgentListener {

	/**
	 * Progress: hasDownSize of totalSize bytes so far. totalSize is always above 0, and the last
	 * call has hasDownSize equal to totalSize.
	 */
	public void doHttpProcess(int totalSize, int hasDownSize, int requestId, Object requestObject);

	/**
	 * Called once at the end. result: 0 done (the file is complete and closed), 1 failed,
	 * 2 cancelled (the thread was interrupted), 3 no SD card (the folder cannot be made).
	 */
	public void doHttpFinished(int result, int requestId, Object requestObject);

	/**
	 * Asked to empty the download's own folder before a new download starts.
	 */
	public void doDeleteAllOriginalFile(File dir);
}
