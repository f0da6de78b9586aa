package com.telvolio.webapp.modes;

import java.util.List;

/**
 * The blocked-host server's answer: the hosts changed since a list version, and the new version.
 */
public class IpBean {
    private IpData datas;

    public IpData getDatas() {
        return datas;
    }

    public static class IpData {
        /**
         * Sent as vno on the next request, so that only later changes come back.
         */
        private String vno;
        /**
         * Changes only: each entry adds or removes one host in the stored list.
         */
        private List<Ip> list;

        public String getVno() {
            return vno;
        }

        public List<Ip> getList() {
            return list;
        }
    }

    public static class Ip {
        /**
         * The name is the JSON key, so renaming it breaks parsing.
         */
        private String hots;
        /** 1 adds the host, 0 removes it. */
        private int operator;
        /** 0 blocks URLs that contain the host, 1 only the same URL. */
        private int match;

        public String getHots() {
            return hots;
        }

        public int getOperator() {
            return operator;
        }

        public int getMatch() {
            return match;
        }
    }
}
