package pdfcallback;

import com.hihonor.featurelayer.sharedfeature.note.params.PageParams;

/**
 * Makes the parameters of a new page when the note editor asks for one.
 */
public interface PageParamsProvider {
    PageParams buildPageParams();
}
