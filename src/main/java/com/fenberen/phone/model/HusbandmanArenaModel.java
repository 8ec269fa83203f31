/*
 * Adds a nested create_time object whose time field the parser fills. The object stays null when
 * the row has no create_time.
 */
package com.fenberen.phone.model;

/** Home "百姓大舞台" card: a publish row with the programme name and its creation time. */
public class HusbandmanArenaModel extends SplendidSubjectBannerModel {
    private CreateTime create_time;

    public CreateTime getCreate_time() {
        return create_time;
    }

    /** The server's timestamp object; only the epoch milliseconds are read. */
    public static class CreateTime {
        private long time;

        public long getTime() {
            return time;
        }
    }
}
