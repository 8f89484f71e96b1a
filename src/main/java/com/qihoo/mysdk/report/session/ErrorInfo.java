/*
 * Wraps one error in a JSON object under "exception". The message goes under "e" and the time
 * under "t". Tag, level, client version and extras are added only when non-null, since putOpt
 * skips null values.
 */
package com.qihoo.mysdk.report.session;

import org.json.JSONObject;

/** An error record for the DataStore: {"exception": {...}}. */
public final class ErrorInfo {

    public static JSONObject build(String error, String tag, String level, String clientVersion, long time, Object extras) throws Exception {
        JSONObject ex = new JSONObject();
        ex.put("e", error);
        ex.putOpt("tag", tag);
        ex.putOpt("l", level);
        ex.putOpt("cv", clientVersion);
        ex.put("t", time);
        ex.putOpt("ext", extras);
        return new JSONObject().put("exception", ex);
    }
}
