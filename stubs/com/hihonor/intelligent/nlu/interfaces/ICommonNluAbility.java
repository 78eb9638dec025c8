package com.hihonor.intelligent.nlu.interfaces;

/**
 * Stand-in for the intelligent voice kit's NLU ability interface, which is not in the tree: the two
 * calls that its device and cloud implementations (nlu.impl) offer, each taking the request as JSON
 * text and answering the JSON result ("" when it cannot answer).
 */
public interface ICommonNluAbility {
    String getEventExtraction(String jsonText);

    String getEventLabel(String jsonText);
}
