package cn.obvomex.recycle.service;

import java.util.ArrayList;
import java.util.List;

/**
 * Holds whether the X5 browser core is ready and tells the registered listeners each time it is
 * set.
 */
public class TbsManager {
	private static TbsManager instance;
	private boolean initialized = false;
	private List<TbsInitListener> listeners = new ArrayList<TbsInitListener>();

	private TbsManager() {
	}

	public synchronized static TbsManager getInstance() {
		if (instance == null) {
			instance = new TbsManager();
		}
		return instance;
	}

	/**
	 * A listener added after the last set is not told, so it has to read this value.
	 */
	public boolean isInitialized() {
		return initialized;
	}

	/**
	 * Listeners are told on every call, even when the value does not change.
	 */
	public void setInitialized(boolean initialized) {
		this.initialized = initialized;
		// A copy, so a listener may remove itself while being told.
		for (TbsInitListener listener : new ArrayList<TbsInitListener>(listeners)) {
			listener.tbsInitResult(initialized);
		}
	}

	/**
	 * A listener added twice is told twice; remove takes out only its first entry.
	 */
	public void addListener(TbsInitListener listener) {
		listeners.add(listener);
	}

	public void removeListener(TbsInitListener listener) {
		listeners.remove(listener);
	}

	public interface TbsInitListener {
		void tbsInitResult(boolean result);
	}
}
