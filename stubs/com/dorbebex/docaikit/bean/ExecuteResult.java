package com.dorbebex.docaikit.bean;

/**
 * Stand-in for the doc AI kit's result base class (the kit is not in the tree): the type every
 * result handed to an EventListener extends. The subclasses carry the data.
 */
public class ExecuteResult {
}
