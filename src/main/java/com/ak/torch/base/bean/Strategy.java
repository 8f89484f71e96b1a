/*
 * Holds an ad space's strategy: a finish flag, test ids, a timeout in milliseconds, a save time, a
 * validity period in milliseconds and a list of platform spaces. Each PlSpace carries one
 * platform's id, app key, space id, eCPM levels, extension JSON and ordering settings such as
 * priority, position, serial bidding and start time.
 */
package com.ak.torch.base.bean;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * 广告位策略
 */
public class Strategy {
    public int finishSign;//完成标记
    public JSONArray testid;
    public int time_out;//单位毫秒
    public long saveTime;//保存时间
    public long validityPeriod;//单位毫秒
    /**
     * Not initialized here, so the list is null until a caller assigns one.
     */
    public ArrayList<PlSpace> spaces;

    public int getTimeOut() {
        return time_out;
    }

    public static class PlSpace {

        public int plId;
        public String appkey;
        public String plSpaceId;
        public int ro;
        public int zjs;
        public JSONObject eCpmLevels;
        public JSONObject ext;
        public int template;//模板类型
        public int dp_open;//dp开关
        public int adcount;//策略代码中的广告位个数
        public int zjs_num;//通过出价计算可入选的广告平台个数
        public double zk;//第n个广告的zk,0~1之间
        public int priority;//优先级
        public int position;//广告位在平台的位置
        public int finish_sign;//完成标记
        public boolean serial;//是否串行比价
        public int start_time;//发起请求的时间
        public String sourceJson;//原始信息

        public PlSpace() {
        }

        public PlSpace(int plId, String plSpaceId) {
            this.plId = plId;
            this.plSpaceId = plSpaceId;
        }

        /**
         * start_time and sourceJson are not included in this text.
         */
        @Override
        public String toString() {
            return "PlSpace{" +
                    "plId=" + plId +
                    ", appkey='" + appkey + '\'' +
                    ", plSpaceId='" + plSpaceId + '\'' +
                    ", ro=" + ro +
                    ", zjs=" + zjs +
                    ", eCpmLevels=" + eCpmLevels +
                    ", ext=" + ext +
                    ", template=" + template +
                    ", dp_open=" + dp_open +
                    ", adcount=" + adcount +
                    ", zjs_num=" + zjs_num +
                    ", zk=" + zk +
                    ", position=" + position +
                    ", finish_sign=" + finish_sign +
                    ", serial=" + serial +
                    ", priority=" + priority +
                    '}';
        }

        /**
         * Equality and hash defer to Object, so two PlSpace objects with the same platform id and
         * space id are still unequal; list lookups and removals match only the same instance.
         */
        @Override
        public boolean equals(Object o) {
            return super.equals(o);
        }

        @Override
        public int hashCode() {
            return super.hashCode();
        }
    }
}
