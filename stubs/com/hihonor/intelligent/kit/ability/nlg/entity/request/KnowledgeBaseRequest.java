/*
 * Stand-in for the intelligent kit's KnowledgeBaseRequest (outside code, not in the tree): a change to a business's
 * knowledge base: the knowledge, the field to embed, the operation and where it may run (model type).
 */
package com.hihonor.intelligent.kit.ability.nlg.entity.request;

public class KnowledgeBaseRequest {
    private String businessId;

    private String embeddingField;

    private String operationType;

    private String knowledge;

    private int usingModelType;

    public String getBusinessId() {
        return businessId;
    }

    public void setBusinessId(String businessId) {
        this.businessId = businessId;
    }

    public String getEmbeddingField() {
        return embeddingField;
    }

    public void setEmbeddingField(String embeddingField) {
        this.embeddingField = embeddingField;
    }

    public String getOperationType() {
        return operationType;
    }

    public void setOperationType(String operationType) {
        this.operationType = operationType;
    }

    public String getKnowledge() {
        return knowledge;
    }

    public void setKnowledge(String knowledge) {
        this.knowledge = knowledge;
    }

    public int getUsingModelType() {
        return usingModelType;
    }

    public void setUsingModelType(int usingModelType) {
        this.usingModelType = usingModelType;
    }
}
