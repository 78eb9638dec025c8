package com.hihonor.grayrelease.exception;

/**
 * @description: 数据不合法异常
 */
public class DataInvalidException extends Exception{
    /**
     * 构造函数
     * 
     * @param message 异常信息
     */
    public DataInvalidException(String message){
        // Checked exception, so callers must catch or declare it.
        super(message);
    }
}
