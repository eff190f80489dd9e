package io.selberex.yew.util;

/**
 * 异常处理器
 * 
 *
 */
public interface IExceptionHandler {

	/**
	 * 处理异常
	 * 
	 * @param exception 异常
	 */
	void exception(Exception exception);
	
	/**
	 * 处理错误
	 * 
	 * @param error 错误
	 */
	void error(Throwable error);
}
