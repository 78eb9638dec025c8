/*
 * Reports one detection flag: whether the text is Simplified Chinese. The field is package-private
 * and defaults to false, so an unset result reads as not Simplified.
 */
package com.dorbebex.docaikit.result;

import com.dorbebex.docaikit.bean.ExecuteResult;

/**
 * ZhDetectResult
 */
public class ZhDetectResult extends ExecuteResult {
    /**
     * @see ZhDetectResult#isSimplifiedChinese()
     */
    boolean simplifiedChinese;

    /**
     * 是否是简体中文
     *
     * @return true表示简体中文
     */
    public boolean isSimplifiedChinese() {
        return simplifiedChinese;
    }

    public void setSimplifiedChinese(boolean simplifiedChinese) {
        this.simplifiedChinese = simplifiedChinese;
    }
}
