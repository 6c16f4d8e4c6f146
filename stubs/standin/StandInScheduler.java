// Stand-in implementation of Bukkit's BukkitScheduler: tasks run when the console's ticks run (async ones on the same thread).
package standin;

import java.util.ArrayList;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.bukkit.plugin.Plugin;
import org.bukkit.scheduler.BukkitScheduler;
import org.bukkit.scheduler.BukkitTask;

/** Due tasks run in order of due tick, then of creation; a delay of 0 means the next tick. */
public class StandInScheduler implements BukkitScheduler {
	private final Map<Integer, Task> tasks = new LinkedHashMap<>();
	private int nextId = 1;
	private long currentTick;
	private Task running;

	/** A scheduled task. */
	private class Task implements BukkitTask {
		final int id = nextId++;
		final Plugin owner;
		final Runnable runnable;
		final long period;
		final boolean sync;
		long due;
		boolean cancelled;

		Task(Plugin owner, Runnable runnable, long delay, long period, boolean sync) {
			this.owner = owner;
			this.runnable = runnable;
			this.period = period;
			this.sync = sync;
			this.due = currentTick + Math.max(1, delay);
		}

		@Override
		public int getTaskId() { return id; }
	}

	/** Runs one tick: every due task, each error printed. */
	public void tick() {
		currentTick++;
		List<Task> due = new ArrayList<>();
		for (Task task : tasks.values()) {
			if (task.due <= currentTick) {
				due.add(task);
			}
		}
		due.sort(Comparator.comparingLong((Task t) -> t.due).thenComparingInt(t -> t.id));
		for (Task task : due) {
			if (task.cancelled) {
				continue;
			}
			running = task;
			try {
				task.runnable.run();
			} catch (Throwable t) {
				Console.printError("Task #" + task.id + " of " + task.owner.getName() + " generated an exception", t);
			} finally {
				running = null;
			}
			if (task.period > 0 && !task.cancelled) {
				task.due = currentTick + task.period;
			} else {
				tasks.remove(task.id);
			}
		}
	}

	/**
	 * Unlike Bukkit's scheduler, which throws when the plugin is null or disabled, this stub
	 * queues the task for any plugin and tick runs it without checking whether its owner is
	 * enabled.
	 */
	private Task add(Plugin plugin, Runnable runnable, long delay, long period, boolean sync) {
		Task task = new Task(plugin, runnable, delay, period, sync);
		tasks.put(task.id, task);
		return task;
	}

	@Override
	public int scheduleSyncDelayedTask(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, 0, true).id; }
	@Override
	public int scheduleSyncRepeatingTask(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period), true).id; }
	@Override
	public BukkitTask runTaskLater(Plugin plugin, Runnable task, long delay) { return add(plugin, task, delay, 0, true); }
	@Override
	public BukkitTask runTaskTimer(Plugin plugin, Runnable task, long delay, long period) { return add(plugin, task, delay, Math.max(1, period), true); }

	@Override
	public void cancelTask(int taskId) {
		Task task = tasks.remove(taskId);
		if (task != null) {
			task.cancelled = true;
		}
	}

	public void cancelTasks(Plugin plugin) {
		for (Task task : new ArrayList<>(tasks.values())) {
			if (task.owner == plugin) {
				cancelTask(task.id);
			}
		}
	}
}
