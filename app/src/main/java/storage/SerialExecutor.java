/*
 * Runs submitted tasks one at a time, in submission order, on a background thread that is started
 * on demand. execute appends to tasks and starts a QueueWorker only when no worker is set. The
 * worker clears that field through clearWorker when it stops. execute and QueueWorker both read
 * and change tasks and worker under this object's lock.
 */
package storage;

import java.util.LinkedList;

public final class SerialExecutor {

    /**
     * 工作线程实例
     */
    public Thread worker = null;

    /**
     * 任务队列
     */
    public LinkedList<Runnable> tasks = new LinkedList<>();

    /**
     * 执行器实例
     */
    public static SerialExecutor instance = new SerialExecutor();

    /**
     * 获取任务队列
     */
    public static LinkedList<Runnable> getTasks(SerialExecutor serialExecutor) {
        return serialExecutor.tasks;
    }

    /**
     * 获取实例
     */
    public static SerialExecutor getInstance() {
        return instance;
    }

    /**
     * 清除worker
     */
    public static Thread clearWorker(SerialExecutor serialExecutor) {
        serialExecutor.worker = null;
        return null;
    }

    /**
     * 线程执行器
     */
    public final synchronized void execute(Runnable r) {
        tasks.add(r);

        if (worker == null) {
            worker = new Thread(new QueueWorker(this));
            worker.start();
        }
    }
}
