/*
 * Stand-in for the outside ID-card OCR service, which can't be had here: it recognises
 * nothing and says so through the callback, in the form the app's IdCardResult reads.
 */
package com.ixmevia.songdoquch.ocr.api;

public class IdCardRecognizer {

    public interface RecognizeCallback {
        void onResult(String result);

        void error();
    }

    public static void recognize(String image, String side, RecognizeCallback callback) {
        callback.onResult("{\"errorCode\":1,\"errorMsg\":\"未识别到身份证\"}");
    }
}
