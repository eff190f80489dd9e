package io.selberex.yew.util.runtime;

/**
 * 命令执行的结果
 *
 */
public class RuntimeResult {

  /**
   * Plain mutable holder: success stays false and the other fields stay null until a setter runs.
   */
  private boolean success;
  private String result;
  private String message;
  /**
   * Tests expect this to be set, with success false, when the program cannot start.
   */
  private Exception ex;

  /**
   * @return 是否成功
   */
  public boolean isSuccess() {
    return success;
  }

  /**
   * @param success 是否成功
   */
  public void setSuccess(boolean success) {
    this.success = success;
  }

  /**
   * @return 标准输出的内容
   */
  public String getResult() {
    return result;
  }

  /**
   * @param result 标准输出的内容
   */
  public void setResult(String result) {
    this.result = result;
  }

  /**
   * @return 错误输出的内容
   */
  public String getMessage() {
    return message;
  }

  /**
   * @param message 错误输出的内容
   */
  public void setMessage(String message) {
    this.message = message;
  }

  /**
   * @return 中止执行的异常
   */
  public Exception getEx() {
    return ex;
  }

  /**
   * @param ex 中止执行的异常
   */
  public void setEx(Exception ex) {
    this.ex = ex;
  }
}
