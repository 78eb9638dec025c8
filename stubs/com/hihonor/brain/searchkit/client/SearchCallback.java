package com.hihonor.brain.searchkit.client;

import java.util.Map;

/**
 * Stand-in for the brain search kit's result callback (not in the tree; BrainSearchClient named it
 * through an unresolvable import): receives one search answer, the raw result string under the
 * key "data".
 */
public interface SearchCallback {
    void onResult(Map<String, Object> data);
}
