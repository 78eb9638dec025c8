/*
 * Empty class that only implements DataContract, adding no members of its own.
 */
package com.hihonor.notepad.db.data;

public class BaseDataContract implements DataContract {

}
