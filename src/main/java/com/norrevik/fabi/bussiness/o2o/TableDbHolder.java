package com.norrevik.fabi.bussiness.o2o;

import com.norrevik.fabi.database.TableDao;

/**
 * Holds the {@link TableDao} used by {@link TableResolver}.
 */
public class TableDbHolder {

    /**
     * resolve and findCandidates each build a new holder per call.
     */
    final TableDao db;
    public TableDbHolder(TableDao dao) {
        db = dao;
    }
}
