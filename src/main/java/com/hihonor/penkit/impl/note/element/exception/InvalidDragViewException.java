/*
 * Element exception thrown with no message when a DragView cannot be stored.
 */
package com.hihonor.penkit.impl.note.element.exception;

public class InvalidDragViewException extends ElementException{
}
