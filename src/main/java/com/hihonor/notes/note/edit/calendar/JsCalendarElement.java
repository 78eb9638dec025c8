/*
 * Holds one calendar entry as six strings: type, id, title, time, address and color. Callers set
 * the fields through the nested Builder and read them through getters. Outside code has no setter
 * to call, and only the private static helpers, called by Builder, write the fields.
 */
package com.hihonor.notes.note.edit.calendar;

public class JsCalendarElement {

    public static String JS_ELEMENT_CALENDAR = "calendar";

    private String type;
    private String id;
    private String title;
    private String time;
    private String address;
    private String color;

    public static final class Builder {

        /**
         * Created once per Builder. build returns this same object, so builder calls made after
         * build still change the returned element, and calling build twice gives the same
         * instance.
         */
        private final JsCalendarElement mCalendarElement;

        public Builder() {
            this.mCalendarElement = new JsCalendarElement();
        }

        /**
         * Set type
         *
         * @param type The type
         * @return builder
         */
        public Builder type(final String type) {
            setType(mCalendarElement, type);
            return this;
        }

        /**
         * Set id
         *
         * @param id The id
         * @return builder
         */
        public Builder Id(final String id) {
            setId(mCalendarElement, id);
            return this;
        }

        /**
         * Set title
         *
         * @param title The title
         * @return builder
         */
        public Builder title(final String title) {
            setTitle(mCalendarElement, title);
            return this;
        }

        /**
         * Set time
         *
         * @param time The time
         * @return builder
         */
        public Builder time(final String time) {
            setTime(mCalendarElement, time);
            return this;
        }

        /**
         * Set address
         *
         * @param address The address
         * @return builder
         */
        public Builder address(final String address) {
            setAddress(mCalendarElement, address);
            return this;
        }

        /**
         * Set color
         *
         * @param color The color
         * @return builder
         */
        public Builder accountColor(final String color) {
            // Stores into the color field, which getColor returns.
            setColor(mCalendarElement, color);
            return this;
        }

        /**
         * build
         *
         * @return the calendar element
         */
        public JsCalendarElement build() {
            return mCalendarElement;
        }
    }

    /**
     * Private static helpers, so within this class only the nested Builder writes the fields. Each
     * call overwrites its field, so a later builder call for the same field wins.
     */
    private static void setType(JsCalendarElement element, String type) {
        element.type = type;
    }

    private static void setId(JsCalendarElement element, String id) {
        element.id = id;
    }

    private static void setTitle(JsCalendarElement element, String title) {
        element.title = title;
    }

    private static void setTime(JsCalendarElement element, String time) {
        element.time = time;
    }

    private static void setAddress(JsCalendarElement element, String address) {
        element.address = address;
    }

    private static void setColor(JsCalendarElement element, String color) {
        element.color = color;
    }

    public String getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getTitle() {
        return title;
    }

    public String getTime() {
        return time;
    }

    public String getAddress() {
        return address;
    }

    public String getColor() {
        return color;
    }

    @Override
    public String toString() {
        // Fields that were never set stay null and print inside the quotes, for example
        // title='null'.
        return "JsCalendarElement{" +
                "type='" + type + '\'' +
                ", id='" + id + '\'' +
                ", title='" + title + '\'' +
                ", time='" + time + '\'' +
                ", address='" + address + '\'' +
                ", color='" + color + '\'' +
                '}';
    }
}
