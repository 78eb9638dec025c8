/*
 * Element exception whose message is the tag passed by the caller.
 */
package com.hihonor.penkit.impl.note.element.exception;

public class ElementNotFoundException extends ElementException{
    public ElementNotFoundException(String tag) {
        super(tag);
    }
}
