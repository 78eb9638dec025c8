/*
 * Generic mutable holder pairing an integer result code with a typed payload; the no-arg
 * constructor leaves the code 0 and the result null.
 */
package com.hihonor.mcs.intelligence.visionkit.data;

import annotation.RemoteMethod;

/**
 * VisionResult
 *
 * @param <TResult> TResult
 */
@RemoteMethod
public class VisionResult<TResult> {
    private int resultCode;
    
    private TResult result;
    
    public VisionResult() {
    }
    
    /**
     * Stores both values as given; a null result is allowed.
     */
    public VisionResult(int code, TResult result) {
        this.resultCode = code;
        this.result = result;
    }
    
    public TResult getResult() {
        return result;
    }
    
    public int getResultCode() {
        return resultCode;
    }
    
    public void setResult(TResult result) {
        this.result = result;
    }
    
    public void setResultCode(int resultCode) {
        this.resultCode = resultCode;
    }
}
