package io.selberex.yew.util.task;

import io.selberex.yew.util.IExceptionHandler;

import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;

/**
 * Executor SPI
 *
 */
public interface IExecutorSpi {

    /**
     * These methods have the same signatures as java.util.concurrent.ExecutorService, so an
     * ExecutorService can back them by plain delegation.
     */
    void shutdown();

    List<Runnable> shutdownNow();

    boolean isShutdown();

    boolean isTerminated();

    boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException;

    <T> Future<T> submit(Callable<T> task);

    <T> Future<T> submit(Runnable task, T result);

    /**
     * RuntimeSpi submits two stream readers for one process and waits until both finish. Tasks
     * must therefore run off the calling thread, with at least two able to run at once. Otherwise
     * a process that fills one pipe while the other is being read can leave the caller waiting
     * forever.
     */
    Future<?> submit(Runnable task);

    <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException;

    <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                  long timeout, TimeUnit unit)
            throws InterruptedException;

    <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException;

    <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                    long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException;

    /**
     * 等候全部任务完成
     *
     * @param tasks 全部任务
     * @param <T>   任务类型
     * @throws InterruptedException 中断异常
     * @throws ExecutionException   执行异常
     */
    <T> void waitForAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException;

    /**
     * 等候全部任务完成
     *
     * @param tasks            全部任务
     * @param exceptionHandler 异常处理器
     * @param <T>              任务类型
     * @throws InterruptedException 中断异常
     * @throws ExecutionException   执行异常
     */
    <T> void waitForAll(Collection<? extends Callable<T>> tasks, IExceptionHandler exceptionHandler)
            throws InterruptedException, ExecutionException;

    /**
     * 校验任务是否执行成功
     *
     * @param tasks 全部任务
     * @param limit 成功阈值
     * @return 是否成功
     * @throws InterruptedException 中断异常
     * @throws ExecutionException   执行异常
     */
    boolean waitForAndCheck(Collection<? extends Callable<Boolean>> tasks, int limit)
            throws InterruptedException, ExecutionException;

    /**
     * 校验任务是否执行成功
     *
     * @param tasks            全部任务
     * @param limit            成功阈值
     * @param exceptionHandler 异常处理器
     * @return 是否成功
     * @throws InterruptedException 中断异常
     * @throws ExecutionException   执行异常
     */
    boolean waitForAndCheck(Collection<? extends Callable<Boolean>> tasks, int limit,
                            IExceptionHandler exceptionHandler)
            throws InterruptedException, ExecutionException;
}
