package com.lanrofen.common.db;

/**
 * Base class for classes that declare constants for the tables of the local database
 */
public abstract class Table {
    
	/**
	 * These type names and key clauses are spliced into the CREATE statements of the subclasses.
	 * DATE is not an SQLite storage class; it gets numeric affinity.
	 */
	protected static final String DATA_TYPE_DATE = "DATE";
    protected static final String DATA_TYPE_INTEGER = "INTEGER";
    protected static final String DATA_TYPE_REAL = "REAL";
    protected static final String DATA_TYPE_TEXT = "TEXT";
    
    protected static final String PK_NOT_NULL = "PRIMARY KEY NOT NULL";
    /**
     * SQLite accepts AUTOINCREMENT only on a column declared INTEGER, so subclasses pair this
     * clause with DATA_TYPE_INTEGER.
     */
    protected static final String PK_AUTOINCREMENT_NOT_NULL = "PRIMARY KEY AUTOINCREMENT NOT NULL";

}
