/*
 * Runs real shell commands through RuntimeSpi and checks the RuntimeResult: full capture of
 * standard and error output, working folder and environment passed to exec, a non-zero exit seen
 * as failure, and an unstartable program reported with an exception. JUnit builds a fresh instance
 * per test, and each test shuts its own pool down.
 */
package io.selberex.yew.util.runtime;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import io.selberex.yew.util.task.ExecutorSpi;

import java.io.IOException;
import java.nio.file.Path;
import java.util.concurrent.Executors;

import org.junit.jupiter.api.AfterEach;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class RuntimeSpiTest {

  private final ExecutorSpi executorSpi = new ExecutorSpi(Executors.newCachedThreadPool());
  private final RuntimeSpi runtimeSpi = new RuntimeSpi(executorSpi);

  @AfterEach
  void shutdown() {
    executorSpi.shutdown();
  }

  @Test
  void callReadsWholeOutputAndError() {
    // The empty middle line and trailing newline check that output is kept exactly, not trimmed or
    // collapsed.
    RuntimeResult result = runtimeSpi.call("printf 'a\\n\\nb\\n'; echo oops >&2");
    assertTrue(result.isSuccess());
    assertEquals("a\n\nb\n", result.getResult());
    assertEquals("oops\n", result.getMessage());
  }

  @Test
  void execRunsInFolderWithEnvironment(@TempDir Path dir) throws IOException {
    RuntimeResult result = runtimeSpi.exec(new String[]{"/bin/sh", "-c", "pwd; echo $YEW"},
        new String[]{"YEW=tree"}, dir.toFile());
    assertTrue(result.isSuccess());
    // toRealPath resolves links in the temporary path so it matches the folder pwd prints.
    assertEquals(dir.toRealPath() + "\ntree\n", result.getResult());
  }

  @Test
  void callWithNonZeroExitFails() {
    RuntimeResult result = runtimeSpi.call("echo out; echo err >&2; exit 3");
    // Exit status 3 means failure even though standard output was produced.
    assertFalse(result.isSuccess());
    assertEquals("err\n", result.getMessage());
  }

  @Test
  void execOfMissingProgramFails() {
    RuntimeResult result = runtimeSpi.exec("no-such-program-yew --flag");
    assertFalse(result.isSuccess());
    assertNotNull(result.getEx());
  }
}
