package io.selberex.yew.util;

/**
 * 附加器
 *
 */
public interface IAppender {

    /**
     * 附加内容
     * @param value 内容
     */
    void append(String value);

}
