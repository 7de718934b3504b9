/*
 * Declares an empty public class with no fields or methods.
 */
package com.obravia.ana.sql;

public class SQLExampleDataSource {
}
