/*
 * Holds a list of tasks and a list of weakly referenced listeners. notifyListeners calls each
 * listener that has not been garbage collected, and hasActiveTasks reports whether any task's
 * active flag is set. When AbstractTask.singleShot is true, both loops stop after the first entry.
 */
import java.lang.ref.WeakReference;
import java.util.ArrayList;

public class TaskRegistry {
	protected ArrayList<AbstractTask> tasks = new ArrayList<AbstractTask>();
	/**
	 * Weak references let listeners be collected while still registered; cleared references stay
	 * in the list and are skipped.
	 */
	protected ArrayList<WeakReference<TaskListener>> listeners = new ArrayList<WeakReference<TaskListener>>();


	public void clearTasks() {
		try {
			tasks.clear();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public void addTask(AbstractTask task) {
		try {
			if (task != null) {
				tasks.add(task);
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public int getTaskCount() {
		return tasks.size();
	}


	public AbstractTask getTask(int index) {
		try {
			return tasks.get(index);
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		// An out-of-range index is logged and yields null.
		return null;
	}


	public void addListener(TaskListener listener) {
		try {
			if (listener == null) {
				return;
			}
			this.listeners.add(new WeakReference<TaskListener>(listener));
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public void clearListeners() {
		try {
			listeners.clear();
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public void notifyListeners() {
		boolean flag = AbstractTask.singleShot;
		try {
			for (WeakReference<TaskListener> rr : listeners) {
				TaskListener r = rr.get();
				if (r != null) {
					r.onChanged(this);
				}
				if (flag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
	}


	public boolean hasActiveTasks() {
		boolean flag = AbstractTask.singleShot;
		try {
			for (AbstractTask task : tasks) {
				if (task.active) {
					return true;
				}
				if (flag) {
					break;
				}
			}
		} catch (Exception e) {
			ErrorLog.log(e);
		}
		return false;
	}
}
