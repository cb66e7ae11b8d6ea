package com.renritor.db.teradata.model;

import org.jkiss.dbeaver.ext.teradata.model.TeradataSQLDialect;

/**
 * The SQL dialect of this plug-in's Teradata data sources.
 */
public class TeradataSQLDialectExt extends TeradataSQLDialect {
}
