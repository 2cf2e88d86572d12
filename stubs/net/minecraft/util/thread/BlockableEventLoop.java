// Stand-in for Minecraft 1.20.1 (not the game): a main thread's task queue, which the host's loop runs each tick.
package net.minecraft.util.thread;

import com.mojang.logging.LogUtils;

import java.util.Queue;
import java.util.concurrent.ConcurrentLinkedQueue;
import java.util.concurrent.Executor;

import org.slf4j.Logger;

public abstract class BlockableEventLoop implements Executor {
    private static final Logger LOGGER = LogUtils.getLogger();
    private final Queue<Runnable> pending = new ConcurrentLinkedQueue<>();

    @Override
    public void execute(Runnable task) {
        pending.add(task);
    }

    /** Runs every queued task, those queued meanwhile too; a failing task is logged, as the game does. */
    public void runAllTasks() {
        for (Runnable task; (task = pending.poll()) != null; ) {
            try {
                task.run();
            } catch (RuntimeException e) {
                LOGGER.error("Error executing task", e);
            }
        }
    }
}
