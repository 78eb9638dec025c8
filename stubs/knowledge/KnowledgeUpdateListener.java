/*
 * Stand-in for the intelligent kit's knowledge update listener (outside code, not in the tree; named as its callers
 * name it): the callback of a knowledge-base update, handed on to the NLG service as its KnowledgeCallback.
 */
package knowledge;

import de.KnowledgeCallback;

public interface KnowledgeUpdateListener extends KnowledgeCallback {
}
