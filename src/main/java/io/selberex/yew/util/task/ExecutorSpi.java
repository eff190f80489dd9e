/*
 * Adapts an ExecutorService to IExecutorSpi: the lifecycle, submit and invoke methods pass
 * straight through to the wrapped service, while waitForAll and waitForAndCheck add batch waiting
 * on top of invokeAll. waitForAndCheck wraps each Boolean task so it counts true results in a
 * shared counter, then hands the wrapped tasks to waitForAll. waitForAll blocks until every task
 * has finished, then either rethrows the first failure in collection order or passes each failure
 * to an IExceptionHandler.
 */
package io.selberex.yew.util.task;

import io.selberex.yew.util.IExceptionHandler;

import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.TimeoutException;
import java.util.concurrent.atomic.AtomicInteger;

/**
 * Executor SPI 的实现，任务交给 ExecutorService 执行
 *
 */
public class ExecutorSpi implements IExecutorSpi {

    private final ExecutorService executorService;

    public ExecutorSpi(ExecutorService executorService) {
        this.executorService = executorService;
    }

    @Override
    public void shutdown() {
        // Already submitted tasks still run to completion, but the service accepts no new ones.
        executorService.shutdown();
    }

    @Override
    public List<Runnable> shutdownNow() {
        return executorService.shutdownNow();
    }

    @Override
    public boolean isShutdown() {
        return executorService.isShutdown();
    }

    @Override
    public boolean isTerminated() {
        return executorService.isTerminated();
    }

    @Override
    public boolean awaitTermination(long timeout, TimeUnit unit) throws InterruptedException {
        return executorService.awaitTermination(timeout, unit);
    }

    @Override
    public <T> Future<T> submit(Callable<T> task) {
        return executorService.submit(task);
    }

    @Override
    public <T> Future<T> submit(Runnable task, T result) {
        return executorService.submit(task, result);
    }

    @Override
    public Future<?> submit(Runnable task) {
        return executorService.submit(task);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException {
        return executorService.invokeAll(tasks);
    }

    @Override
    public <T> List<Future<T>> invokeAll(Collection<? extends Callable<T>> tasks,
                                         long timeout, TimeUnit unit)
            throws InterruptedException {
        return executorService.invokeAll(tasks, timeout, unit);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        return executorService.invokeAny(tasks);
    }

    @Override
    public <T> T invokeAny(Collection<? extends Callable<T>> tasks,
                           long timeout, TimeUnit unit)
            throws InterruptedException, ExecutionException, TimeoutException {
        return executorService.invokeAny(tasks, timeout, unit);
    }

    @Override
    public <T> void waitForAll(Collection<? extends Callable<T>> tasks)
            throws InterruptedException, ExecutionException {
        // A null handler makes the first failing task's ExecutionException propagate.
        waitForAll(tasks, null);
    }

    @Override
    public <T> void waitForAll(Collection<? extends Callable<T>> tasks, IExceptionHandler exceptionHandler)
            throws InterruptedException, ExecutionException {
        // 没有异常处理器时抛出失败任务的异常
        for (Future<T> future : invokeAll(tasks)) {
            try {
                // invokeAll returns only after all tasks are done, so get never waits here and
                // only surfaces each task's outcome.
                future.get();
            } catch (ExecutionException e) {
                if (exceptionHandler == null) {
                    // Rethrowing ends the loop, so later failures are not reported, although every
                    // task has already run.
                    throw e;
                }
                // Exceptions, checked or runtime, go to exception() and anything else, such as an
                // AssertionError, goes to error().
                if (e.getCause() instanceof Exception) {
                    exceptionHandler.exception((Exception) e.getCause());
                } else {
                    exceptionHandler.error(e.getCause());
                }
            }
        }
    }

    @Override
    public boolean waitForAndCheck(Collection<? extends Callable<Boolean>> tasks, int limit)
            throws InterruptedException, ExecutionException {
        return waitForAndCheck(tasks, limit, null);
    }

    @Override
    public boolean waitForAndCheck(Collection<? extends Callable<Boolean>> tasks, int limit,
                                   IExceptionHandler exceptionHandler)
            throws InterruptedException, ExecutionException {
        // 统计返回 true 的任务数，失败的任务不计
        AtomicInteger success = new AtomicInteger();
        List<Callable<Boolean>> checks = new ArrayList<>();
        for (Callable<Boolean> task : tasks) {
            // Wrappers run concurrently on pool threads, which is why the shared counter is an
            // AtomicInteger.
            checks.add(() -> {
                Boolean ok = task.call();
                // A null return counts as not successful, and comparing through Boolean.TRUE
                // avoids unboxing it.
                if (Boolean.TRUE.equals(ok)) {
                    success.incrementAndGet();
                }
                return ok;
            });
        }
        // A task that throws never reaches the increment, so it is not counted; without a handler
        // its exception escapes and no boolean is returned.
        waitForAll(checks, exceptionHandler);
        // Example: results true, true, false and a throw give a count of 2, so limit 2 returns
        // true and limit 3 returns false; a limit of zero or less is always met.
        return success.get() >= limit;
    }
}
