/*
 * Checks ExecutorSpi's batch waiting: the handler records exceptions and errors in separate lists,
 * so tests can assert which callback each failure reached. JUnit creates a fresh instance per
 * test, so the pool and both lists start new each time.
 */
package io.selberex.yew.util.task;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.selberex.yew.util.IExceptionHandler;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Executors;
import java.util.concurrent.atomic.AtomicBoolean;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;

class ExecutorSpiTest {

    private final ExecutorSpi executorSpi = new ExecutorSpi(Executors.newCachedThreadPool());
    private final List<Throwable> exceptions = new ArrayList<>();
    private final List<Throwable> errors = new ArrayList<>();
    private final IExceptionHandler handler = new IExceptionHandler() {
        @Override
        public void exception(Exception exception) {
            exceptions.add(exception);
        }

        @Override
        public void error(Throwable error) {
            errors.add(error);
        }
    };

    @AfterEach
    void shutdown() {
        executorSpi.shutdown();
    }

    @Test
    void waitForAllThrowsFailureWithoutHandler() {
        IllegalStateException failure = new IllegalStateException("boom");
        List<Callable<Object>> tasks = Collections.singletonList(() -> {
            throw failure;
        });
        ExecutionException thrown = assertThrows(ExecutionException.class, () -> executorSpi.waitForAll(tasks));
        // The task's own exception arrives unchanged as the cause.
        assertEquals(failure, thrown.getCause());
    }

    @Test
    void waitForAllReportsFailuresToHandlerAndWaitsForOthers() throws Exception {
        IllegalStateException exception = new IllegalStateException("boom");
        AssertionError error = new AssertionError("bad");
        AtomicBoolean slowDone = new AtomicBoolean();
        List<Callable<Object>> tasks = Arrays.asList(() -> {
            throw exception;
        }, () -> {
            throw error;
        }, () -> {
            // The sleep makes this task finish after the failing ones, so slowDone being true
            // proves waitForAll waited for every task rather than stopping at a failure.
            Thread.sleep(200);
            slowDone.set(true);
            return null;
        });
        executorSpi.waitForAll(tasks, handler);
        assertEquals(Collections.singletonList(exception), exceptions);
        assertEquals(Collections.singletonList(error), errors);
        assertTrue(slowDone.get());
    }

    @Test
    void waitForAndCheckComparesSuccessesWithLimit() throws Exception {
        List<Callable<Boolean>> tasks = Arrays.asList(() -> true, () -> true, () -> false, () -> {
            throw new IllegalStateException("boom");
        });
        // Two tasks return true, meeting a limit of 2.
        assertTrue(executorSpi.waitForAndCheck(tasks, 2, handler));
        // The same two successes fall short of 3.
        assertFalse(executorSpi.waitForAndCheck(tasks, 3, handler));
        // Each of the two calls reports the one throwing task once; returning false is not a
        // failure.
        assertEquals(2, exceptions.size());
        // Without a handler the throwing task's ExecutionException escapes instead of a boolean
        // result.
        assertThrows(ExecutionException.class, () -> executorSpi.waitForAndCheck(tasks, 2));
    }
}
