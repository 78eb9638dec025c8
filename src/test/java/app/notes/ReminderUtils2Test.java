/*
 * Checks that ReminderUtils2.getRepeatType returns the number held as text under "data1", and
 * returns 0 when that value is not a number or the JSON does not parse.
 */
package app.notes;

import static org.junit.Assert.assertEquals;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ReminderUtils2Test {
    @Test
    public void repeatTypeIsReadFromTheTaskDataJson() {
        assertEquals(3, ReminderUtils2.getRepeatType("{\"data1\":\"3\",\"data2\":\"1\"}"));
        assertEquals(0, ReminderUtils2.getRepeatType("{\"data1\":\"weekly\"}"));
        assertEquals(0, ReminderUtils2.getRepeatType("{not json"));
    }
}
