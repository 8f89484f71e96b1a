package com.ak.torch.plgdtsdk;

import android.text.TextUtils;

import org.json.JSONObject;

/**
 * Maps the eCPM level that GDT reports for an ad to an eCPM, through the slot's {@code ecpm_level}
 * object from the strategy. It runs inside the data-completeness check, so it never throws.
 */
public final class EcpmMapper {

    private EcpmMapper() {
    }

    /**
     * @return the eCPM the strategy gives for this level, or -1 when either side is missing
     */
    public static int mapEcpmLevel(JSONObject levels, String level) {
        if (levels == null || TextUtils.isEmpty(level)) {
            return -1;
        }
        return levels.optInt(level, -1);
    }

    /**
     * Reads {@code shadow_style_id} from the ad source's own parameters, first under {@code ext},
     * then at the top level.
     */
    public static String readShadowStyleId(String sourceJson, String def) {
        if (TextUtils.isEmpty(sourceJson)) {
            return def;
        }
        try {
            JSONObject json = new JSONObject(sourceJson);
            JSONObject ext = json.optJSONObject("ext");
            if (ext != null && ext.has("shadow_style_id")) {
                return ext.optString("shadow_style_id", def);
            }
            return json.optString("shadow_style_id", def);
        } catch (Throwable e) {
            return def;
        }
    }
}
