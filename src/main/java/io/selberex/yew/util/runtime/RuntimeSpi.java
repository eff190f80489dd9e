/*
 * Runs external commands through Runtime.exec and packs the outcome into a RuntimeResult. Every
 * variant ends in the three-argument exec. It drains stdout and stderr in two ResultCheckTask jobs
 * on the executor, waits on their shared latch, and then sets the fields: success from a zero exit
 * code, the message from stderr, and the result from stdout only on success.
 */
package io.selberex.yew.util.runtime;

import io.selberex.yew.util.task.IExecutorSpi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.util.StringTokenizer;
import java.util.concurrent.Callable;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.Future;

/**
 * Java 运行时环境的实现
 *
 */
public class RuntimeSpi implements IRuntimeSpi {

  public static final String WINDOWS = "win";

  private final IExecutorSpi executorSpi;

  public RuntimeSpi(IExecutorSpi executorSpi) {
    this.executorSpi = executorSpi;
  }

  @Override
  public RuntimeResult call(String command) {
    RuntimeResult result;
    String os = System.getProperty("os.name");
    // An os.name starting with "win", in any case, goes through cmd /C. Others use /bin/sh -c, so
    // the shell handles pipes and redirects.
    if (os.toLowerCase().startsWith(WINDOWS)) {
      result = exec(new String[]{"cmd", "/C", command});
    } else {
      result = exec(new String[]{"/bin/sh", "-c", command});
    }
    return result;
  }

  @Override
  public RuntimeResult exec(String command) {
    // Splits on whitespace only, so echo "a b" becomes echo, "a and b".
    StringTokenizer st = new StringTokenizer(command);
    String[] cmdArray = new String[st.countTokens()];
    for (int i = 0; st.hasMoreTokens(); i++) {
      cmdArray[i] = st.nextToken();
    }
    return exec(cmdArray, null, null);
  }

  @Override
  public RuntimeResult exec(String[] cmdarray) {
    return exec(cmdarray, null, null);
  }

  @Override
  public RuntimeResult exec(String[] cmdarray, String[] envp, File dir) {
    RuntimeResult result = new RuntimeResult();
    try {
      Process pro = Runtime.getRuntime().exec(cmdarray, envp, dir);

      boolean done = false;
      CountDownLatch lock = new CountDownLatch(2);

      // Reading both streams at once keeps the child from stalling on one full pipe.
      Future<String> ftInput = executorSpi.submit(new ResultCheckTask(lock, pro.getInputStream()));
      Future<String> ftErrorInput = executorSpi.submit(new ResultCheckTask(lock, pro.getErrorStream()));

      // 等待标准输出与错误输出都读取完毕，忽略中断
      while (!done) {
        try {
          lock.await();
          done = true;
        } catch (InterruptedException e) {
        }
      }

      String queryInputResult = ftInput.get();
      String queryErrorInputResult = ftErrorInput.get();

      result.setMessage(queryErrorInputResult);
      result.setSuccess(pro.waitFor() == 0);
      if (result.isSuccess()) {
        result.setResult(queryInputResult);
      }
    } catch (IOException | InterruptedException | ExecutionException e) {
      // Failures are stored, not thrown.
      result.setEx(e);
      result.setSuccess(false);
    }

    return result;
  }

  private static class ResultCheckTask implements Callable<String> {

    private final CountDownLatch lock;
    private final InputStream inputStream;

    public ResultCheckTask(CountDownLatch lock, InputStream inputStream) {
      super();
      this.lock = lock;
      this.inputStream = inputStream;
    }

    @Override
    public String call() throws Exception {
      StringBuilder queryInputResult = new StringBuilder();
      String line;
      try {
        BufferedReader bf = new BufferedReader(new InputStreamReader(inputStream));
        while ((line = bf.readLine()) != null) {
          // Each line gets a single \n, so CRLF output is normalised.
          queryInputResult.append(line).append("\n");
        }
      } finally {
        // Counting down in finally frees the waiting exec even if reading fails.
        lock.countDown();
      }

      return queryInputResult.toString();
    }
  }
}
