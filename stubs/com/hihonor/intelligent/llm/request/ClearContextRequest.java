package com.hihonor.intelligent.llm.request;

/**
 * Stand-in for the intelligent voice kit's LLM request ClearContextRequest (the kit is not in the tree); the wrapper hands it on as is.
 */
public class ClearContextRequest extends BaseLlmHeaderRequest {
}
