package com.hihonor.intelligent.bean;

/**
 * Stand-in for the intelligent voice kit's result base class (the kit is not in the tree): the type every
 * result handed to an EventListener extends. The subclasses carry the data.
 */
public class ExecuteResult {
}
