/*
 * Pairs SQL text with a name-to-index mapper that is built once from the mapping list, so every
 * run of the script reuses the same lookup.
 */
package com.melmerix.assuta_doctors.archive.softcommon.sqlite;

import java.util.List;

final class SQLiteScript {
    final String Script;
    final ColumnNameIndexMapper Mapper;

    SQLiteScript(String script, List<StringToIntMapping> mappings) {
        Script = script;
        Mapper = new ColumnNameIndexMapper(mappings);
    }
}
