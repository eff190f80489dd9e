package io.selberex.yew.util.runtime;

import java.io.File;

/**
 * Java运行时环境的接口
 *
 */
public interface IRuntimeSpi {

  /**
   * 使用CMD调用
   * 
   * @param command 命令
   * @return 结果
   */
  RuntimeResult call(String command);

  /**
   * 使用指令，通行参数
   * 
   * @param command 命令以及参数
   * @return 结果
   */
  RuntimeResult exec(String command);

  /**
   * 使用指令数组
   * 
   * @param cmdarray 命令以及参数
   * @return 结果
   */
  RuntimeResult exec(String[] cmdarray);

  /**
   * 使用指令数组
   * 
   * @param cmdarray 命令以及参数数组
   * @param envp 环境变量字符串数组，其中每一个元素都是name=value格式的环境变量设置
   * @param dir 子进程的工作目录
   * @return 结果
   */
  RuntimeResult exec(String[] cmdarray, String[] envp, File dir);

}
