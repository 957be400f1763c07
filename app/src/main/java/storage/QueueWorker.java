/*
 * Drains a SerialExecutor's shared task queue on its own thread. It takes one task at a time under
 * the executor's lock and runs it outside the lock, so execute is never blocked by a running task.
 * When the queue is empty or a task throws, it clears the executor's worker so that the next
 * execute starts a new thread.
 */
package storage;

public final class QueueWorker implements Runnable {

    public final SerialExecutor owner;

    public QueueWorker(SerialExecutor owner) {
        this.owner = owner;
    }

    @Override
    public final void run() {
        try {
            android.os.Process.setThreadPriority(android.os.Process.THREAD_PRIORITY_DEFAULT);

            while (true) {
                Runnable r;
                // The queue is shared with execute, which holds the executor's lock
                synchronized (this.owner) {
                    if (SerialExecutor.getTasks(this.owner).isEmpty()) break;
                    r = SerialExecutor.getTasks(this.owner).remove(0);
                }

                if (r != null) {
                    r.run();
                }
            }

        } catch (Exception ignored) {
        } finally {
            // Cleared under the lock, so a task added meanwhile is not left without a worker;
            // tasks left behind a failed one get a new worker.
            synchronized (this.owner) {
                SerialExecutor.clearWorker(this.owner);
                if (!SerialExecutor.getTasks(this.owner).isEmpty()) {
                    this.owner.worker = new Thread(new QueueWorker(this.owner));
                    this.owner.worker.start();
                }
            }
        }
    }
}
