package com.hihonor.notes.pdfviewer.bookmark;

/**
 * The session helper that BookmarkAigcManager creates with each manager (its sessionHelper
 * field). The manager calls none of its members, so it holds none.
 */
class BaseFragment {
}
