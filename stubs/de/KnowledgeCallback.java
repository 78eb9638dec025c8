/*
 * Stand-in for the on-device NLG service's knowledge callback (outside code, not in the tree; named as the kit's
 * callers name it): handed with a knowledge-base command to the service, which reports through it. Nothing in the
 * app calls it, so it has no methods of its own.
 */
package de;

public interface KnowledgeCallback {
}
