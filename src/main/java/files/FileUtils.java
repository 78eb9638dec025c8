/*
 * Holds shared zero-length option arrays for java.nio.file calls and two private option sets for
 * writing. It also has one helper that takes the last name element of a path and passes its text
 * to FileNameHelper.extract.
 */
package files;

import app.io.FileNameHelper;
import java.nio.file.CopyOption;
import java.nio.file.FileVisitOption;
import java.nio.file.LinkOption;
import java.nio.file.OpenOption;
import java.nio.file.Path;
import java.nio.file.StandardOpenOption;
import java.nio.file.attribute.FileAttribute;

public final class FileUtils
{
	/**
	 * Zero-length arrays have no slots to change, so one shared instance can be passed to any
	 * varargs call without allocating a new one.
	 */
	public static final PathOption[] EMPTY_PATH_OPTIONS=new PathOption[0];
	public static final CopyOption[] NO_COPY_OPTIONS=new CopyOption[0];
	public static final FileAttribute<?>[] EMPTY_ATTRIBUTES=new FileAttribute[0];
	public static final FileVisitOption[] EMPTY_VISIT_OPTIONS=new FileVisitOption[0];
	public static final LinkOption[] EMPTY_LINK_OPTIONS=new LinkOption[0];
	public static final Path[] EMPTY_PATHS=new Path[0];
	public static final OpenOption[] EMPTY_OPEN_OPTIONS=new OpenOption[0];
	/**
	 * CREATE with TRUNCATE_EXISTING makes the file if it is missing and otherwise cuts it to zero
	 * length before writing. The append set below keeps existing content and writes at the end.
	 */
	private static final OpenOption[] WRITE_OPTIONS= {StandardOpenOption.CREATE,StandardOpenOption.TRUNCATE_EXISTING};
	private static final OpenOption[] APPEND_OPTIONS= {StandardOpenOption.CREATE,StandardOpenOption.APPEND};
	@Deprecated
	public static final LinkOption[] NO_FOLLOW_LINKS={LinkOption.NOFOLLOW_LINKS};
	final static LinkOption NO_LINK_OPTION=null;

	public static String getFileNameText(final Path path)
	{
		if(path==null)
			return null;
		// getFileName returns null for a path with no name elements, such as a root, and the
		// method then returns null. For /a/b.txt, the text "b.txt" is passed on.
		final Path f=path.getFileName();
		return f!=null?FileNameHelper.extract(f.toString()):null;
	}
}
