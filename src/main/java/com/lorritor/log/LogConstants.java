package com.lorritor.log;

public class LogConstants {

    /**
     * The stages of the log; getValue goes into the header.
     */
    public enum Stage {
        OCR_F("ocr_front"),
        OCR_B("ocr_back"),
        OCR_C("ocr_crop"),
        LIVE("live"),
        MANUAL("manual"),
        SDK_START("sdk_start");

        private final String value;

        Stage(String value) {
            this.value = value;
        }

        public String getValue() {
            return value;
        }
    }
}
