package org.bukkit.scheduler;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.TimeUnit;

import org.bukkit.plugin.java.JavaPlugin;

// Stand-in for Bukkit's scheduler: asynchronous tasks run on their own threads, and the server
// lets them finish when it stops.
public class BukkitScheduler {
	private final ExecutorService threads = Executors.newCachedThreadPool();

	public void runTaskAsynchronously(JavaPlugin plugin, Runnable task) {
		threads.execute(task);
	}

	public void finish() throws InterruptedException {
		threads.shutdown();
		threads.awaitTermination(30, TimeUnit.SECONDS);
	}
}
