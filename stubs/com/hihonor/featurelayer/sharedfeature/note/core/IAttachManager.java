/* Stand-in for the stylus feature layer's attachment recorder (outside code, not served): the app records and deletes the files of a note's pages. */
package com.hihonor.featurelayer.sharedfeature.note.core;

import com.hihonor.featurelayer.sharedfeature.note.params.AttachParams;

import java.util.List;

public interface IAttachManager {
    boolean recordAttachPath(AttachParams attachParams);

    boolean deleteAttachByUuid(String uuid);

    boolean recordBatchAttachPatch(String noteId, List<AttachParams> attachParams);
}
