/*
 * Base checked exception for the element layer; each constructor passes its arguments unchanged to
 * the matching Exception constructor, so subclasses can carry a message, a cause, or both.
 */
package com.hihonor.penkit.impl.note.element.exception;

public class ElementException extends Exception {
    public ElementException(){
        super();
    }

    public ElementException(String message){
        super(message);
    }

    public ElementException(String message,Throwable cause){
        super(message,cause);
    }

    public ElementException(Throwable cause){
        super(cause);
    }

    public ElementException(String message, Throwable cause, boolean enableSuppression, boolean writableStackTrace){
        super(message,cause,enableSuppression,writableStackTrace);
    }
}
