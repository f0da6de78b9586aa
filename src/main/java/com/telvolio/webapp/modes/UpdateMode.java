package com.telvolio.webapp.modes;

/**
 * The update server's answer about the newest version.
 */
public class UpdateMode {
    /** The code of an answer that only carries a message for the user. */
    public static final String ERROR_CODE = "0";
    /**
     * The code is a string, so compare it with ERROR_CODE by equals, not ==.
     */
    private String code;
    private String msg;
    /**
     * An ERROR_CODE answer carries only msg, so datas can be null there; check code before reading
     * it.
     */
    private UpdateData datas;

    public String getCode() {
        return code;
    }

    public String getMsg() {
        return msg;
    }

    public UpdateData getDatas() {
        return datas;
    }

    /**
     * Every field keeps its default, null or 0, unless the answer fills it, because there are no
     * setters.
     */
    public static class UpdateData {
        /** "" or "2" may download quietly, "1" forces the update, "0" only offers it. */
        private String force;
        private int close;
        private String title;
        private String site;
        private String sign;
        private int v_no;
        private String path;

        public String getForce() {
            return force;
        }

        public int getClose() {
            return close;
        }

        public String getTitle() {
            return title;
        }

        public String getSite() {
            return site;
        }

        public String getSign() {
            return sign;
        }

        public int getV_no() {
            return v_no;
        }

        public String getPath() {
            return path;
        }
    }
}
