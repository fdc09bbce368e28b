package com.alvonix.news.db;

import java.util.List;

/**
 * The ids of the push messages received, with the time each came (table Push).
 */
public interface PushDao {
    void insert(PushIdRecord id);

    void delete(PushIdRecord id);

    /**
     * Deletes the records received before time (ms).
     */
    void deleteObsoleteIds(long time);

    List<PushIdRecord> getAll();

    /**
     * The records of this message id: none or one.
     */
    List<PushIdRecord> getIds(String id);
}
