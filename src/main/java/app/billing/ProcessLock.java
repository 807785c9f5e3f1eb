package app.billing;

import android.content.Context;

import app.menu.AppUtils;

import java.nio.channels.FileChannel;
import java.nio.channels.FileLock;
import java.util.ArrayList;
import java.util.Arrays;

// Serves either as a task queue for a BillingManager or as a reentrant file lock.
public final class ProcessLock {
	/** The owning BillingManager, or the channel of the lock file. */
	public final Object channel;
	/** The queued runnables, or the held FileLock. */
	public Object lock;
	/** Hold count of the lock, or 1 while queued runnables are running. */
	public int holdCount;
	public ProcessLock(BillingManager channel){
		this.channel=channel;
		this.lock=new ArrayList<Runnable>();
		this.holdCount=0;
	}//constructor()
	/**
	 * File mode locks a private file named rail plus ".lock"; for example, "a" becomes "a.lock".
	 * channel stays null if the file cannot be opened.
	 */
	public ProcessLock(Context bills, String rail){
		this.holdCount=0;
		FileChannel opened=null;
		try {
			opened=bills.openFileOutput(rail.concat(".lock"), Context.MODE_PRIVATE).getChannel();
		} catch (Exception error) {
			AppUtils.logError(error);
		}
		this.channel=opened;
	}//constructor()
	/**
	 * Queue mode only. Empties the queue and marks the lock idle, so the next runIfIdle is
	 * accepted.
	 */
	public void reset(){
		synchronized (lock) {
			((ArrayList)lock).clear();
		}
		holdCount=0;
		((BillingManager)channel).refreshClients();
	}//reset()
	public boolean isIdle(){
		return holdCount==0;
	}//isIdle()
	/**
	 * In file mode the first call takes the file lock and blocks until it is granted. Later calls
	 * while it is held only count up.
	 */
	public synchronized void acquire() {
		if(lock!=null){
			++holdCount;
		}else {
			try {
				this.lock = ((FileChannel)this.channel).lock();//ロックオブジェクトをインスタンス変数に代入
			} catch (Exception error) {
				AppUtils.logError(error);
			}//catch
		}//fi
	}//acquire()
	/**
	 * Returns false while busy. Otherwise it marks busy, replaces the queue with monitors and runs
	 * the first one on the calling thread, outside the queue lock.
	 */
	public boolean runIfIdle(Runnable... monitors){
		if(isIdle()){
			holdCount=1;
			((BillingManager)channel).refreshClients();
		}else {
			return false;
		}
		Runnable monitor;
		synchronized (lock) {
			((ArrayList)lock).clear();
			((ArrayList)lock).addAll(Arrays.asList(monitors));
			// At least one runnable is required; an empty call throws IndexOutOfBoundsException.
			monitor= (Runnable)((ArrayList)lock).get(0);
		}
		monitor.run();
		return true;
	}//runIfIdle()
	/**
	 * Releases the file lock when holdCount is at most 1, otherwise only counts down. lock is
	 * cleared only if the release succeeds.
	 */
	public synchronized void release() {
		if(lock!=null){
			if(holdCount> 1){
				--holdCount;
			}else {
				try {
					((FileLock) lock).release();//獲得したロックオブジェクトを解放
					lock=null;
				} catch (Exception error) {
					AppUtils.logError(error);
				}//catch
			}//if
		}//if
	}//release()
}//ProcessLock
