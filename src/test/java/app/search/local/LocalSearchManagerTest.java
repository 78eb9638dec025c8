/*
 * Stores two elements under note n1 in the app's shared database, then searches that note for a
 * phrase whose words are split by two spaces. It checks that only the element holding both words
 * comes back. Every database and search call runs through onWorker on a separate thread.
 */
package app.search.local;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import com.hihonor.notes.db.AppDatabase;
import com.hihonor.notes.db.entity.EntityElement;
import com.hihonor.notes.search.magicsearch.QueryResultBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

@RunWith(RobolectricTestRunner.class)
public class LocalSearchManagerTest {

    @Test
    public void wordsSeparatedByTwoSpacesFindOnlyTheElementsHoldingThem() throws Exception {
        onWorker(() -> AppDatabase.getDatabase().elementDao().insertElement(element("e1", "apple pie")));
        onWorker(() -> AppDatabase.getDatabase().elementDao().insertElement(element("e2", "banana")));

        // Both elements share parent n1, so only their text decides which one matches.
        List<QueryResultBean> results =
                onWorker(() -> new LocalSearchManager().searchLocalByNoteId(null, "n1", "apple  pie"));

        // An empty result would let the loop below pass without checking anything.
        assertFalse(results.isEmpty());
        for (QueryResultBean result : results) {
            assertEquals("e1", result.getElementId());
        }
        // the data stays for the next test class of this host: the test leaves none of its elements
        onWorker(() -> AppDatabase.getDatabase().getOpenHelper().getWritableDatabase().delete("element",
                "uuid IN (?, ?)", new Object[] {"e1", "e2"}));
    }

    private static EntityElement element(String uuid, String searchContent) {
        EntityElement element = new EntityElement();
        element.uuid = uuid;
        element.parentUuid = "n1";
        element.pageUuid = "p1";
        element.content = searchContent;
        element.searchContent = searchContent;
        element.createTime = System.currentTimeMillis();
        element.modifiedTime = element.createTime;
        return element;
    }

    private static <T> T onWorker(Callable<T> work) throws Exception {
        // Blocks until the work finishes; get rethrows any exception the work throws, wrapped in
        // an ExecutionException.
        return Executors.newSingleThreadExecutor().submit(work).get();
    }
}
