/*
 * Abstract query base that carries nine optional Boolean flags, copied once from a fluent builder
 * into the query when it is built. Subclass builders extend AbstractBuilder, set flags through its
 * chained setters and pass themselves to this constructor; any flag left unset stays null. The
 * getters turn each null into a default, and hashCode combines the raw flag values with the
 * parent's hash.
 */
package com.hihonor.smartsearch.dev.querydsl;

import java.util.Objects;

public abstract class QueryBaseEx extends FieldQueryBase implements QueryVariant {
    private static final long serialVersionUID = 0;

    private final Boolean isSourceField;

    private final Boolean isHomonym;

    private final Boolean isPhonetic;

    private final Boolean isPhoneticFirstLetter;

    private final Boolean isSynonym;

    /**
     * Unlike the other flags this field is protected and not final, so a subclass can change it
     * after the constructor has copied it from the builder.
     */
    protected Boolean isPretreatment;

    private final Boolean isCorrect;

    private final Boolean isStandard;

    protected final Boolean isLanguageRecognition;

    /**
     * Reads the builder's private fields directly, which Java allows because the builder is nested
     * in this class. The builder must be fully set before this call, because later setter calls do
     * not reach the built query.
     */
    protected QueryBaseEx(AbstractBuilder<?> builder) {
        super(builder);

        this.isSourceField = builder.isSourceField;
        this.isHomonym = builder.isHomonym;
        this.isPhonetic = builder.isPhonetic;
        this.isPhoneticFirstLetter = builder.isPhoneticFirstLetter;
        this.isSynonym = builder.isSynonym;
        this.isPretreatment = builder.isPretreatment;
        this.isCorrect = builder.isCorrect;
        this.isStandard = builder.isStandard;
        this.isLanguageRecognition = builder.isLanguageRecognition;
    }

    /**
     * A null value means unset and reads as false, as in every getter here except getSourceField.
     */
    public boolean getCorrect() {
        return isCorrect != null && isCorrect;
    }

    public boolean getHomonym() {
        return isHomonym != null && isHomonym;
    }

    public boolean getLanguageRecognition() {
        return isLanguageRecognition != null && isLanguageRecognition;
    }

    public boolean getPhonetic() {
        return isPhonetic != null && isPhonetic;
    }

    public boolean getPhoneticFirstLetter() {
        return isPhoneticFirstLetter != null && isPhoneticFirstLetter;
    }

    public boolean getPretreatment() {
        return isPretreatment != null && isPretreatment;
    }

    /**
     * This is the one flag that defaults to true: a null value, whether sourceField was never
     * called or was called with null, yields true.
     */
    public boolean getSourceField() {
        return isSourceField == null || isSourceField;
    }

    public boolean getStandard() {
        return isStandard != null && isStandard;
    }

    public boolean getSynonym() {
        return isSynonym != null && isSynonym;
    }

    /**
     * Hashes the raw Boolean fields, not the getter results, so a null flag and an explicit false
     * contribute different values (0 versus 1237) even though both getters return false.
     */
    @Override
    public int hashCode() {
        return Objects.hash(isCorrect, isHomonym, isPhonetic, isPhoneticFirstLetter, isSourceField, isSynonym,
                isPretreatment, isStandard, isLanguageRecognition, super.hashCode());
    }

    /**
     * Self-typed builder: BuilderT is the concrete builder, so each setter returns self() typed as
     * that subclass and chained calls can still reach subclass setters.
     */
    public abstract static class AbstractBuilder<BuilderT extends AbstractBuilder<BuilderT>>
            extends FieldQueryBase.AbstractBuilder<BuilderT> {
        private Boolean isCorrect;

        private Boolean isHomonym;

        private Boolean isPhonetic;

        private Boolean isPhoneticFirstLetter;

        private Boolean isSourceField;

        private Boolean isSynonym;

        protected Boolean isPretreatment;

        private Boolean isStandard;

        private Boolean isLanguageRecognition;

        protected AbstractBuilder() {
        }

        public final BuilderT correct(Boolean isCorrect) {
            this.isCorrect = isCorrect;
            return self();
        }

        public final BuilderT homonym(Boolean isHomonym) {
            this.isHomonym = isHomonym;
            return self();
        }

        public final BuilderT languageRecognition(Boolean isLanguageRecognition) {
            this.isLanguageRecognition = isLanguageRecognition;
            return self();
        }

        public final BuilderT phonetic(Boolean isPhonetic) {
            this.isPhonetic = isPhonetic;
            return self();
        }

        public final BuilderT phoneticFirstLetter(Boolean isPhoneticFirstLetter) {
            this.isPhoneticFirstLetter = isPhoneticFirstLetter;
            return self();
        }

        public final BuilderT pretreatment(Boolean isPretreatment) {
            this.isPretreatment = isPretreatment;
            return self();
        }

        public final BuilderT sourceField(Boolean isSourceField) {
            this.isSourceField = isSourceField;
            return self();
        }

        public final BuilderT standard(Boolean isStandard) {
            this.isStandard = isStandard;
            return self();
        }

        public final BuilderT synonym(Boolean isSynonym) {
            this.isSynonym = isSynonym;
            return self();
        }

        @Override
        protected abstract BuilderT self();
    }
}
