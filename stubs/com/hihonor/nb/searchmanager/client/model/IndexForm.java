package com.hihonor.nb.searchmanager.client.model;

/**
 * Stand-in for the search service client's index schema field (the element of an app's index
 * form list); the callers only pass lists of it on.
 */
public class IndexForm {
}
