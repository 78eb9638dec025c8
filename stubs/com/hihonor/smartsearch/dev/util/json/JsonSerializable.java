/* Stand-in for the search SDK's JsonSerializable (outside code, not served): marks the DSL types that travel as JSON. */
package com.hihonor.smartsearch.dev.util.json;

import java.io.Serializable;

public interface JsonSerializable extends Serializable {
}
