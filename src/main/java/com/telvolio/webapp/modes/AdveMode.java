package com.telvolio.webapp.modes;

import java.io.Serializable;

/**
 * The advert server's answer: code "200" with the advert, or "0" when there is none. It is kept
 * serialized in the preferences until the next start shows it.
 */
public class AdveMode implements Serializable {
    /**
     * A fixed id lets an advert saved by one build still deserialize in the next, while the fields
     * stay compatible.
     */
    private static final long serialVersionUID = 1L;
    private String code;
    private AdveData datas;

    public String getCode() {
        return code;
    }

    public AdveData getDatas() {
        return datas;
    }

    /**
     * Serializable too, because it is written inside AdveMode; otherwise saving it fails.
     */
    public static class AdveData implements Serializable {
        private static final long serialVersionUID = 1L;
        private String ad_pic;
        private String ad_name;
        private String ad_url;
        private long ad_delay_time;
        /** 0 a picture, 1 a video. */
        private int is_video;

        public String getAd_pic() {
            return ad_pic;
        }

        public String getAd_name() {
            return ad_name;
        }

        public String getAd_url() {
            return ad_url;
        }

        public long getAd_delay_time() {
            return ad_delay_time;
        }

        /**
         * The only setter, so the delay can be changed after parsing.
         */
        public void setAd_delay_time(long ad_delay_time) {
            this.ad_delay_time = ad_delay_time;
        }

        public int getIs_video() {
            return is_video;
        }
    }
}
