/*
 * Holds a translation response as plain mutable beans: a list of Result entries, each pairing
 * source and destination text with their languages and speech fields, plus an optional Dict with
 * dictionary detail. Dict groups lists of example sentences, phrases, synonyms and word tenses,
 * along with an explain array and one Phonetic. No method validates or converts values. Every
 * getter returns the stored reference, which stays null until the matching setter runs.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

import java.util.List;

/**
 * TextTranslateResult
 */
public class TextTranslateResult extends ExecuteResult {
    /**
     * Null until setResult is called, so a null list and an empty list are different states that
     * callers have to tell apart themselves.
     */
    private List<Result> result;

    /**
     * Returns the same list instance that was passed to setResult, not a copy, so changes made
     * through it alter this result.
     */
    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One translated item: the src fields describe the input side and the dst fields the output
     * side. Each field is set on its own, so any of them may stay null while the others are
     * filled.
     */
    public static class Result {
        /**
         * Null unless setDict was called; none of the text fields depend on it.
         */
        private Dict dict;

        private String dst;

        private String dstLanguage;

        private String dstTts;

        private String src;

        private String srcLanguage;

        private String srcTts;

        public Dict getDict() {
            return dict;
        }

        public String getDst() {
            return dst;
        }

        public String getDstLanguage() {
            return dstLanguage;
        }

        public String getDstTts() {
            return dstTts;
        }

        public String getSrc() {
            return src;
        }

        public String getSrcLanguage() {
            return srcLanguage;
        }

        public String getSrcTts() {
            return srcTts;
        }

        public void setDict(Dict dict) {
            this.dict = dict;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public void setDstLanguage(String dstLanguage) {
            this.dstLanguage = dstLanguage;
        }

        public void setDstTts(String dstTts) {
            this.dstTts = dstTts;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.srcLanguage = srcLanguage;
        }

        public void setSrcTts(String srcTts) {
            this.srcTts = srcTts;
        }

        /**
         * Dictionary detail for one result. Each list, the array and the phonetic stay null unless
         * set, so a Dict with only explain filled leaves every other member null.
         */
        public static class Dict {
            private List<ExampleSentences> exampleSentences;

            /**
             * Kept as a raw array rather than a list, and getExplain hands back this same array,
             * so writing into it changes the Dict.
             */
            private String[] explain;

            private Phonetic phonetic;

            private List<Phrases> phrases;

            private List<Synonyms> synonyms;

            private List<WordTense> wordTense;

            public List<ExampleSentences> getExampleSentences() {
                return exampleSentences;
            }

            public String[] getExplain() {
                return explain;
            }

            public Phonetic getPhonetic() {
                return phonetic;
            }

            public List<Phrases> getPhrases() {
                return phrases;
            }

            public List<Synonyms> getSynonyms() {
                return synonyms;
            }

            public List<WordTense> getWordTense() {
                return wordTense;
            }

            public void setExampleSentences(List<ExampleSentences> exampleSentences) {
                this.exampleSentences = exampleSentences;
            }

            public void setExplain(String[] explain) {
                this.explain = explain;
            }

            public void setPhonetic(Phonetic phonetic) {
                this.phonetic = phonetic;
            }

            public void setPhrases(List<Phrases> phrases) {
                this.phrases = phrases;
            }

            public void setSynonyms(List<Synonyms> synonyms) {
                this.synonyms = synonyms;
            }

            public void setWordTense(List<WordTense> wordTense) {
                this.wordTense = wordTense;
            }

            /**
             * Three independent pronunciation strings; none of them falls back to another when it
             * is null.
             */
            public static class Phonetic {
                private String basicPhonetic;

                private String ukPhonetic;

                private String usPhonetic;

                public String getBasicPhonetic() {
                    return basicPhonetic;
                }

                public String getUkPhonetic() {
                    return ukPhonetic;
                }

                public String getUsPhonetic() {
                    return usPhonetic;
                }

                public void setBasicPhonetic(String basicPhonetic) {
                    this.basicPhonetic = basicPhonetic;
                }

                public void setUkPhonetic(String ukPhonetic) {
                    this.ukPhonetic = ukPhonetic;
                }

                public void setUsPhonetic(String usPhonetic) {
                    this.usPhonetic = usPhonetic;
                }
            }

            /**
             * One synonym row holding part, the synonym and its translation. They are set
             * separately, and nothing checks that the three belong together.
             */
            public static class Synonyms {
                private String part;

                private String synonym;

                private String translation;

                public String getPart() {
                    return part;
                }

                public String getSynonym() {
                    return synonym;
                }

                public String getTranslation() {
                    return translation;
                }

                public void setPart(String part) {
                    this.part = part;
                }

                public void setSynonym(String synonym) {
                    this.synonym = synonym;
                }

                public void setTranslation(String translation) {
                    this.translation = translation;
                }
            }

            /**
             * A name and value pair. Nothing here enforces unique names, so a wordTense list may
             * hold the same name twice.
             */
            public static class WordTense {
                private String name;

                private String value;

                public String getName() {
                    return name;
                }

                public String getValue() {
                    return value;
                }

                public void setName(String name) {
                    this.name = name;
                }

                public void setValue(String value) {
                    this.value = value;
                }
            }

            /**
             * A phrase with its translation. It has the same shape as ExampleSentences but is held
             * in its own list on Dict.
             */
            public static class Phrases {
                private String phrase;

                private String translation;

                public String getPhrase() {
                    return phrase;
                }

                public String getTranslation() {
                    return translation;
                }

                public void setPhrase(String phrase) {
                    this.phrase = phrase;
                }

                public void setTranslation(String translation) {
                    this.translation = translation;
                }
            }

            /**
             * Sentence and translation pair, kept in Dict's exampleSentences list in whatever
             * order that list was built.
             */
            public static class ExampleSentences {
                private String sentence;

                private String translation;

                public String getSentence() {
                    return sentence;
                }

                public String getTranslation() {
                    return translation;
                }

                public void setSentence(String sentence) {
                    this.sentence = sentence;
                }

                public void setTranslation(String translation) {
                    this.translation = translation;
                }
            }
        }
    }
}
