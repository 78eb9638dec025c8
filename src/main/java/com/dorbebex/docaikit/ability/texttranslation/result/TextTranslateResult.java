/*
 * Holds the reply to a text translation: a list of Result entries, each with src and dst strings,
 * their two language values, two tts strings and an optional Dict of word details. Every type here
 * is a plain mutable bean with no validation or copying. Any field stays null unless set, and
 * getters hand back the stored list or array itself. TextTranslateResult.class is given to
 * CallbackAdapter as the type of a successful result.
 */
package com.dorbebex.docaikit.ability.texttranslation.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

import java.util.List;

public class TextTranslateResult extends ExecuteResult {
    /**
     * Null until set; the getter returns this same list, so changes made through it alter this
     * object.
     */
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    /**
     * Stores the caller's list reference without copying, as every setter in these beans does.
     */
    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * Static nested, like every class below, so an instance can be constructed without an
     * enclosing TextTranslateResult object.
     */
    public static class Result {
        /**
         * Optional details for this entry; it is null when not set, so check it before reading its
         * lists.
         */
        private Dict dict;

        /**
         * Output-side counterpart of src, just as dstLanguage and dstTts mirror srcLanguage and
         * srcTts.
         */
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
         * Groups five optional lists, one string array and a Phonetic record; none depends on
         * another, and any of them may be null or empty.
         */
        public static class Dict {
            private List<ExampleSentences> exampleSentences;

            /**
             * The only array field in these beans; getExplain and setExplain pass the same array
             * reference, so edits to it are shared with this object.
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
             * Each entry holds three independent strings, part, synonym and translation, stored
             * exactly as given.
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
             * A name and value pair of strings; nothing here stops several entries from sharing a
             * name.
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
             * Three independent strings, basic, uk and us, any of which may be null.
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
             * Pairs a phrase with its translation string.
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
             * Same shape as Phrases, a sentence paired with its translation, but kept as its own
             * type.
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
