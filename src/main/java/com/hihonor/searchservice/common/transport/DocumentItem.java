package com.hihonor.searchservice.common.transport;

import com.hihonor.smartsearch.dev.index.FileFieldForm;
import com.hihonor.smartsearch.dev.index.IFile;
import com.hihonor.smartsearch.dev.index.IndexData;
import com.hihonor.smartsearch.dev.index.IndexForm;
import com.hihonor.smartsearch.dev.index.LongFieldForm;
import com.hihonor.smartsearch.dev.index.NestedFieldForm;
import com.hihonor.smartsearch.dev.index.StringFieldForm;
import com.hihonor.smartsearch.dev.util.json.GsonEx;

import java.util.ArrayList;
import java.util.List;

/**
 * Document Item
 */
public final class DocumentItem extends CommonSchema<DocumentItem> {
    /**
     * Document file description
     *
     */
    public static final String FILE = "file";

    /**
     * Document mimeType
     */
    public static final String MIMETYPE = "mimeType";

    /**
     * Document media type
     */
    public static final String FILE_MEDIA_TYPE = "fileMediaType";

    /**
     * Document suffix
     */
    public static final String SUFFIX = "suffix";

    /**
     * Document size
     */
    public static final String SIZE = "size";

    /**
     * Document authors
     */
    public static final String AUTHOR = "author";

    /**
     * Document path
     */
    public static final String PATH = "path";

    /**
     * Is folder
     */
    public static final String IS_FOLDER = "isFolder";

    /**
     * Document name
     */
    public static final String FILE_NAME = "file_name";

    /**
     * Document parent path
     */
    public static final String PARENT_PATH = "parent_path";

    /**
     * Md5 of document content
     */
    public static final String MD5 = "md5";

    /**
     * Multiple level media type
     */
    public static final String SUB_MEDIA_TYPE = "subMediaType";

    /**
     * Source type of document
     */
    public static final String SOURCE_TYPE = "source_type";

    /**
     * Image segments
     */
    public static final String IMAGE_SEGMENTS = "image_segments";

    /**
     * Document content
     */
    public static final String CONTENT = "content";

    /**
     * Serialized form is tied to this fixed version; a change makes previously serialized
     * instances unreadable.
     */
    private static final long serialVersionUID = 0L;

    static {
        // Register the JSON type adapter for this class
        GsonEx.registerTypeAdapter(DocumentItem.class, IndexData.D_SERIALIZER);
    }

    /**
     * Get the document item schema.
     *
     * @return Document schema
     */
    public static List<IndexForm> getDocumentSchema() {
        // Fields marked with Sort.YES are the ones a result list can be ordered or grouped by,
        // such as folder flag, suffix, types, file name and source type. Size, path and MD5 are
        // stored only.
        List<IndexForm> schemas = new ArrayList<>();
        schemas.add(new FileFieldForm(FILE));
        schemas.add(new StringFieldForm(AUTHOR, IndexForm.Store.YES, IndexForm.Search.NO));
        // The size is a long field, not searchable, and read back with getAsLong.
        schemas.add(new LongFieldForm(SIZE, IndexForm.Search.NO));
        // The folder flag is stored as the integer 1 or 0 (see setIsFolder), and is sortable so
        // folders can be ordered apart from files.
        schemas.add(new StringFieldForm(IS_FOLDER, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        // The suffix is the only one of these sortable string fields that is also searchable, so a
        // query can filter by extension such as "pdf".
        schemas.add(new StringFieldForm(SUFFIX, IndexForm.Store.YES,
                IndexForm.Search.YES, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        schemas.add(new StringFieldForm(MIMETYPE, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        schemas.add(new StringFieldForm(FILE_MEDIA_TYPE, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        schemas.add(new StringFieldForm(SUB_MEDIA_TYPE, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        schemas.add(new StringFieldForm(PATH, IndexForm.Store.YES, IndexForm.Search.NO));
        schemas.add(new StringFieldForm(PARENT_PATH, IndexForm.Store.YES, IndexForm.Search.NO));
        // MD5 is kept only for comparing content and is never matched by search.
        schemas.add(new StringFieldForm(MD5, IndexForm.Store.YES, IndexForm.Search.NO));
        schemas.add(new StringFieldForm(FILE_NAME, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));
        schemas.add(new StringFieldForm(SOURCE_TYPE, IndexForm.Store.YES,
                IndexForm.Search.NO, IndexForm.IndexSupport.supportNone(), IndexForm.Sort.YES));

        // Copies the photo schema into a new list before adding FILE, so the list returned by
        // PhotoItem is not altered and each image segment also carries its own file.
        List<IndexForm> photoSchema = new ArrayList<>(PhotoItem.getPhotoSchema());
        photoSchema.add(new FileFieldForm(FILE));
        // Image segments are nested documents, each indexed with the photo fields plus FILE.
        schemas.add(new NestedFieldForm(IMAGE_SEGMENTS, photoSchema));
        // Common fields are appended last, as in every item schema.
        schemas.addAll(CommonItem.getCommonSchema());
        return schemas;
    }

    /**
     * Constructor
     */
    public DocumentItem() {
    }

    /**
     * Constructor
     *
     * @param data Source entity
     */
    public DocumentItem(IndexData data) {
        super(data);
    }

    /**
     * Get file description.
     *
     * @return File description
     */
    public IFile getFile() {
        return super.getAsIFile(FILE);
    }

    /**
     * Get mime type.
     *
     * @return Mime type
     */
    public String getMimeType() {
        return super.getAsString(MIMETYPE);
    }

    /**
     * Get file media type.
     *
     * @return File media type
     */
    public String getFileMediaType() {
        return super.getAsString(FILE_MEDIA_TYPE);
    }

    /**
     * Obtain the file suffix.
     *
     * @return Indicates the file suffix.
     */
    public String getSuffix() {
        return super.getAsString(SUFFIX);
    }

    /**
     * Get size of document.
     *
     * @return Document size
     */
    public Long getSize() {
        return super.getAsLong(SIZE);
    }

    /**
     * Get document authors.
     *
     * @return Document authors
     */
    public String getAuthor() {
        return super.getAsString(AUTHOR);
    }

    /**
     * Get document path.
     *
     * @return Document path
     */
    public String getPath() {
        return super.getAsString(PATH);
    }

    /**
     * Get document parent path.
     *
     * @return Document parent path
     */
    public String getParentPath() {
        return super.getAsString(PARENT_PATH);
    }

    /**
     * Get md5.
     *
     * @return md5
     */
    public String getMd5() {
        return super.getAsString(MD5);
    }

    /**
     * Get folder flag.
     *
     * @return Folder flag
     */
    public Boolean getIsFolder() {
        // The flag is stored as an integer, not a boolean; see setIsFolder.
        Integer isFolderIndex = super.getAsInteger(IS_FOLDER);
        // When the field is missing, the item is treated as a regular file, not a folder.
        if (isFolderIndex == null) {
            return false;
        }
        // Any non-zero value counts as a folder, not only 1.
        return isFolderIndex != 0;
    }

    /**
     * Get document file name.
     *
     * @return Document file name
     */
    public String getFileName() {
        return super.getAsString(FILE_NAME);
    }

    /**
     * Get multiple level media type.
     *
     * @return multiple level media type
     */
    public String getSubMediaType() {
        return super.getAsString(SUB_MEDIA_TYPE);
    }

    /**
     * Get the source type of document.
     *
     * @return Source type of document
     */
    public String getSourceType() {
        return super.getAsString(SOURCE_TYPE);
    }

    /**
     * Set the file field.
     *
     * @param file File field
     * @return Document item object
     */
    public DocumentItem setFile(IFile file) {
        // Stores the file description under FILE, which the schema indexes with FileFieldForm.
        super.put(FILE, file);
        return this;
    }

    /**
     * Set the mimeType field.
     *
     * @param mimeType File mimeType
     * @return Document item object
     */
    public DocumentItem setMineType(String mimeType) {
        super.put(MIMETYPE, mimeType);
        return this;
    }

    /**
     * Set the size.
     *
     * @param size Size
     * @return Document item object
     */
    public DocumentItem setSize(long size) {
        // Takes a primitive long, so a size is always stored once set; there is no null size.
        super.put(SIZE, size);
        return this;
    }

    /**
     * Set the author.
     *
     * @param author Author
     * @return Document item object
     */
    public DocumentItem setAuthor(String author) {
        super.put(AUTHOR, author);
        return this;
    }

    /**
     * Set the file type, such as "jpg", "xls".
     *
     * @param fileType File type
     * @return Document item object
     */
    public DocumentItem setSuffix(String fileType) {
        super.put(SUFFIX, fileType);
        return this;
    }

    /**
     * Set the content, such as the body of the text file.
     *
     * @param content Content
     * @return Document item object
     */
    @Override
    public DocumentItem setContent(String content) {
        // Writes to the shared content key used by the common schema, so document bodies are
        // searched like other items' content.
        super.put(CONTENT, content);
        return this;
    }

    /**
     * Set the path of the file.
     *
     * @param path File path
     * @return Document item object
     */
    public DocumentItem setPath(String path) {
        super.put(PATH, path);
        return this;
    }

    /**
     * Set the parent_path
     *
     * @param parentPath Parent path
     * @return Document item object
     */
    public DocumentItem setParentPath(String parentPath) {
        super.put(PARENT_PATH, parentPath);
        return this;
    }

    /**
     * Set the MD5 of the file.
     *
     * @param md5 md5
     * @return Document item object
     */
    public DocumentItem setMD5(String md5) {
        super.put(MD5, md5);
        return this;
    }

    /**
     * Set whether the document is a folder.
     *
     * @param isFolder Whether the document is a folder
     * @return Document item object
     */
    public DocumentItem setIsFolder(Boolean isFolder) {
        // Encodes the flag as 1 or 0 to match the integer read in getIsFolder. A null argument
        // throws NullPointerException when it is unboxed.
        super.put(IS_FOLDER, isFolder ? 1 : 0);
        return this;
    }

    /**
     * Set the file name of the document.
     *
     * @param fileName Document file name
     * @return Document item object
     */
    public DocumentItem setFileName(String fileName) {
        super.put(FILE_NAME, fileName);
        return this;
    }

    /**
     * Set the document media type.
     *
     * @param fileMediaType Document media type
     * @return Document item object
     */
    public DocumentItem setFileMediaType(String fileMediaType) {
        super.put(FILE_MEDIA_TYPE, fileMediaType);
        return this;
    }

    /**
     * Set the multiple level media type.
     *
     * @param secondMediaType Multiple level media type
     * @return Document item object
     */
    public DocumentItem setSubMediaType(String secondMediaType) {
        super.put(SUB_MEDIA_TYPE, secondMediaType);
        return this;
    }

    /**
     * Set the source type.
     *
     * @param sourceType Source type
     * @return Document item object
     */
    public DocumentItem setSourceType(String sourceType) {
        // Expected to hold a SourceType value such as "local" or "remote".
        super.put(SOURCE_TYPE, sourceType);
        return this;
    }

    /**
     * Return the instance object.
     *
     * @return Instance object
     */
    @Override
    public DocumentItem self() {
        return this;
    }

    /**
     * Document source type
     */
    public enum SourceType {
        /**
         * Document source type is Local Documents.
         */
        LOCAL("local"),

        /**
         * Document source type is Remote Documents.
         */
        REMOTE("remote");

        /**
         * The string stored in the source_type field for this constant.
         */
        private final String value;

        /**
         * Get the value of source type
         *
         * @return Value of source type
         */
        public String getValue() {
            return value;
        }

        /**
         * Constructor
         *
         * @param value Value of source type
         */
        SourceType(String value) {
            this.value = value;
        }
    }
}
