/*
 * Holds the parsed reply of the ad list request: a status code plus a list of ad entries, each
 * with name, place id, sort number, image URL and link URL. Except for the native-ad flag, the
 * fields have no setters here, so callers can only read them.
 */
package com.dratelor.bean;

import java.util.List;

/**
 * 广告列表接口返回的数据
 */
public class AdBean {
    private int statusCode;
    private List<AdListBean> adList;

    public int getStatusCode() {
        return statusCode;
    }

    public List<AdListBean> getAdList() {
        return adList;
    }

    /** 一条广告 */
    public static class AdListBean {
        private String name;
        private int placeId;
        private int sortNo;
        private String imgUrl;
        private String linkUrl;
        /**
         * The only entry field with a setter, so a caller can mark an entry as native after the
         * object is built.
         */
        private boolean nativeAd;

        public String getName() {
            return name;
        }

        public int getPlaceId() {
            return placeId;
        }

        public int getSortNo() {
            return sortNo;
        }

        public String getImgUrl() {
            return imgUrl;
        }

        public String getLinkUrl() {
            return linkUrl;
        }

        public boolean isNativeAd() {
            return nativeAd;
        }

        public void setNativeAd(boolean nativeAd) {
            this.nativeAd = nativeAd;
        }
    }
}
