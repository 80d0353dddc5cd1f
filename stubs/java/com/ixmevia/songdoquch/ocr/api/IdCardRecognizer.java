/*
 * Stand-in for the outside ID-card OCR service, which can't be had here. It answers through the
 * callback, in the form the app's IdCardResult reads, from the Java system property "ocr.idcard",
 * read at that moment: the recognised fields as "key=value" entries split by ';', for example
 *
 *   name=林小;sex=女;id=510104199001011234;birth=1990-1-1
 *
 * With the property set, any picture is read as that card (errorCode 0 and the fields); unset or
 * empty, nothing is recognised (errorCode 1, "未识别到身份证").
 */
package com.ixmevia.songdoquch.ocr.api;

import org.json.JSONException;
import org.json.JSONObject;

public class IdCardRecognizer {

    public interface RecognizeCallback {
        void onResult(String result);

        void error();
    }

    public static void recognize(String image, String side, RecognizeCallback callback) {
        String card = System.getProperty("ocr.idcard", "");
        if (card.isEmpty()) {
            callback.onResult("{\"errorCode\":1,\"errorMsg\":\"未识别到身份证\"}");
            return;
        }
        try {
            JSONObject result = new JSONObject().put("errorCode", 0);
            for (String entry : card.split(";")) {
                int equals = entry.indexOf('=');
                result.put(entry.substring(0, equals).trim(), entry.substring(equals + 1).trim());
            }
            callback.onResult(result.toString());
        } catch (JSONException | StringIndexOutOfBoundsException e) {
            callback.error();
        }
    }
}
