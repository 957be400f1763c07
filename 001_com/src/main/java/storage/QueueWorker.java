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

            while (!SerialExecutor.getTasks(this.owner).isEmpty()) {
                Runnable r = (Runnable) SerialExecutor.getTasks(this.owner).get(0);

                SerialExecutor.getTasks(owner).remove(0);

                if (r != null) {
                    r.run();
                }
            }

        } catch (Exception ignored) {
        } finally {
            SerialExecutor.clearWorker(this.owner);
        }
    }
}
