package com.renritor.db.teradata.model;

import java.sql.Types;

import org.jkiss.utils.CommonUtils;

/**
 * Constant names are the raw type codes matched by name in the table cache, so renaming a constant
 * breaks that lookup.
 */
public enum TeradataValueType {

  /**
   * The SYSUDTLIB. prefix has the UDT name appended by getTypeName, so an array type named T
   * becomes "SYSUDTLIB.T".
   */
  A1("SYSUDTLIB.", Types.ARRAY),                                 // Array
  AN("SYSUDTLIB.", Types.ARRAY),                                 // Array
  AT("TIME", Types.TIME),                                        // ANSI Time
  BF("BYTE", Types.BINARY),                                      // Byte
  BO("BLOB", Types.BLOB),                                        // Binary Large
  BV("VARBYTE", Types.VARBINARY),                                // Variable Byte
  CF("CHAR", Types.CHAR),                                        // Character
  CO("CLOB", Types.CLOB),                                        // Character Large
  CV("VARCHAR", Types.VARCHAR),                                  // Varying Length Character
  D("DECIMAL", Types.DECIMAL),                                   // Decimal
  DA("DATE", Types.DATE),                                        // Date
  DH("INTERVAL DAY TO HOUR", Types.OTHER),                       // Day to Hour
  DM("INTERVAL DAY TO MINUTE", Types.OTHER),                     // Day to Minute
  DS("INTERVAL DAY TO SECOND", Types.OTHER),                     // Day to Second
  /**
   * The trailing space separates the prefix from the storage format appended by getTypeName,
   * giving for example "DATASET STORAGE FORMAT CSV".
   */
  DT("DATASET STORAGE FORMAT ", Types.OTHER),                    // Dataset
  DY("INTERVAL DAY", Types.OTHER),                               // Day
  F("FLOAT", Types.FLOAT),                                       // Float
  GF("GRAPHIC", Types.CHAR),                                     // Graphic
  GV("VARGRAPHIC", Types.VARCHAR),                               // Vargraphic
  HM("INTERVAL HOUR TO MINUTE", Types.OTHER),                    // Hour to Minute
  HR("INTERVAL HOUR", Types.OTHER),                              // Hour
  HS("INTERVAL HOUR TO SECOND", Types.OTHER),                    // Hour to Second
  I1("BYTEINT", Types.TINYINT),                                  // Byteint
  I2("SMALLINT", Types.SMALLINT),                                // Small Integer
  I("INTEGER", Types.INTEGER),                                   // Integer
  I8("BIGINT", Types.BIGINT),                                    // Big Integer
  JN("JSON", Types.OTHER),                                       // JSON
  MI("INTERVAL MINUTE", Types.OTHER),                            // Minute
  MO("INTERVAL MONTH", Types.OTHER),                             // Month
  MS("INTERVAL MINUTE TO SECOND", Types.OTHER),                  // Minute to Second
  N("NUMBER", Types.NUMERIC),                                    // Number
  PD("PERIOD(DATE)", Types.OTHER),                               // Period - Date
  PM("PERIOD(TIMESTAMP WITH TIME ZONE)", Types.OTHER),           // Period - Timestamp with Time Zone
  PS("PERIOD(TIMESTAMP)", Types.OTHER),                          // Period - Timestamp
  PT("PERIOD(TIME)", Types.OTHER),                               // Period - ANSI Time
  PZ("PERIOD(TIME WITH TIME ZONE)", Types.OTHER),                // Period - ANSI Time with Time Zone
  SC("INTERVAL SECOND", Types.OTHER),                            // Second
  SZ("TIMESTAMP WITH TIME ZONE", Types.TIMESTAMP),               // ANSI Timestamp with Time Zone
  TS("TIMESTAMP", Types.TIMESTAMP),                              // Timestamp
  TZ("TIME WITH TIME ZONE", Types.TIME),                         // ANSI Time with Time Zone
  XM("XML", Types.SQLXML),                                       // XML
  YM("INTERVAL YEAR TO MONTH", Types.OTHER),                     // Year to Month
  YR("INTERVAL YEAR", Types.OTHER),                              // Year
  UT("SYSUDTLIB.", Types.DISTINCT),                              // UDT
  ;

  /**
   * Real type name
   */
  private final String typeName;

  /**
   * java.sql.Types
   */
  private final Integer typeId;

  TeradataValueType(String typeName, Integer typeId) {
    this.typeName = typeName;
    this.typeId = typeId;
  }

  /**
   * Array and UDT codes append the trimmed UDT name, and dataset codes the trimmed storage format,
   * when it is non-empty; otherwise, and for every other code, the bare type name is returned.
   */
  public String getTypeName(String udtName, String storageFormat) {
    switch (this) {
      case A1:
      case AN:
      case UT:
        if (CommonUtils.isNotEmpty(udtName)) {
          return typeName + udtName.trim();
        }
        break;
      case DT:
        if (CommonUtils.isNotEmpty(storageFormat)) {
          return typeName + storageFormat.trim();
        }
        break;
      default:
        return typeName;
    }

    return typeName;
  }

  /**
   * Returns the java.sql.Types constant; interval, period, JSON and dataset codes all map to
   * Types.OTHER.
   */
  public Integer getTypeId() {
    return typeId;
  }
}
