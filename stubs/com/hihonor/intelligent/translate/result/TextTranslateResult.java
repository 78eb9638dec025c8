package com.hihonor.intelligent.translate.result;

import com.hihonor.intelligent.bean.ExecuteResult;
import java.util.List;

/**
 * Stand-in for the intelligent voice kit's text translation result (the kit is not in the tree): one entry per translated
 * text.
 */
public class TextTranslateResult extends ExecuteResult {
    private List<Result> result;

    public List<Result> getResult() {
        return result;
    }

    public void setResult(List<Result> result) {
        this.result = result;
    }

    /**
     * One translation: the source text and language and the translated text and language.
     */
    public static class Result {
        private String src;

        private String srcLanguage;

        private String dst;

        private String dstLanguage;

        public String getSrc() {
            return src;
        }

        public void setSrc(String src) {
            this.src = src;
        }

        public String getSrcLanguage() {
            return srcLanguage;
        }

        public void setSrcLanguage(String srcLanguage) {
            this.srcLanguage = srcLanguage;
        }

        public String getDst() {
            return dst;
        }

        public void setDst(String dst) {
            this.dst = dst;
        }

        public String getDstLanguage() {
            return dstLanguage;
        }

        public void setDstLanguage(String dstLanguage) {
            this.dstLanguage = dstLanguage;
        }
    }
}
