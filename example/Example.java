/*
 * Runs the command given as the first argument through RuntimeSpi on a cached thread pool, prints
 * its success flag, standard output and error output, then prints the total length of the
 * remaining path arguments from FileUtils.
 */
import io.selberex.yew.util.io.FileUtils;
import io.selberex.yew.util.runtime.RuntimeResult;
import io.selberex.yew.util.runtime.RuntimeSpi;
import io.selberex.yew.util.task.ExecutorSpi;

import java.util.Arrays;
import java.util.concurrent.Executors;

/**
 * 示例：运行一条命令，并计算给定路径的文件总长度
 *
 * java -cp target/classes example/Example.java "<command>" <path>...
 */
public class Example {

	public static void main(String[] args) {
		ExecutorSpi executorSpi = new ExecutorSpi(Executors.newCachedThreadPool());
		RuntimeResult result = new RuntimeSpi(executorSpi).call(args[0]);
		System.out.println("success: " + result.isSuccess());
		System.out.println("result:\n" + result.getResult());
		System.out.println("message:\n" + result.getMessage());
		// copyOfRange drops the command, so with no path arguments FileUtils.length receives an
		// empty array.
		System.out.println("length: " + FileUtils.length(Arrays.copyOfRange(args, 1, args.length)));
		// Idle threads of a cached pool linger for up to a minute, so shutting the pool down lets
		// the program end promptly.
		executorSpi.shutdown();
	}
}
