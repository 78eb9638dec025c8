/*
 * Stand-in for the search kit's AndroidFile (outside code, not in the tree): a file of an index item that the kit
 * sends to the search service through a file descriptor. Each one gets its own unique name, under which the
 * service stores what it receives.
 */
package com.hihonor.searchservice.transport;

import com.hihonor.smartsearch.dev.index.IFile;

import java.util.UUID;

public class AndroidFile extends IFile {
    private static final long serialVersionUID = 0L;

    private final String uniqueFileName;

    public AndroidFile(String filePath, boolean access) {
        super(filePath, access);
        this.uniqueFileName = UUID.randomUUID().toString();
    }

    public String getUniqueFileName() {
        return uniqueFileName;
    }
}
