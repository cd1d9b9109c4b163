// Stand-in for the host application's API (no registry serves it): a plain in-memory version.
package com.im.ijcs.api.ddl.dto;

public final class FieldInfo {

    private FieldInfo() {
    }

    /** The code of a calculated field and the language it is written in. */
    public static final class Script {

        private final String language;
        private final String code;

        public Script(String language, String code) {
            this.language = language;
            this.code = code;
        }

        public String getLanguage() {
            return language;
        }

        public String getCode() {
            return code;
        }
    }
}
