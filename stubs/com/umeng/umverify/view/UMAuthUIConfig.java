// Stand-in for the one-key login SDK com.umeng.umverify: see UMVerifyHelper.
package com.umeng.umverify.view;

import android.graphics.drawable.Drawable;

/**
 * The auth page's look. Offsets and heights are in dp, drawables named by string are looked up by
 * name; settings that the plain page does not use are not kept.
 */
public class UMAuthUIConfig {

    public Drawable navReturnImg;
    public int numberSize = 18;
    public int numFieldOffsetY;
    public int logBtnOffsetY;
    public int logBtnHeight = 48;
    public int logBtnTextSize = 16;
    public String logBtnText;
    public String logBtnBackgroundPath;
    public String checkedImgPath;
    public String logoImgPath;

    public static class Builder {
        private final UMAuthUIConfig config = new UMAuthUIConfig();

        public Builder setNavReturnImgDrawable(Drawable drawable) {
            config.navReturnImg = drawable;
            return this;
        }

        public Builder setNumberSize(int size) {
            config.numberSize = size;
            return this;
        }

        public Builder setNumFieldOffsetY(int offsetY) {
            config.numFieldOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnOffsetY(int offsetY) {
            config.logBtnOffsetY = offsetY;
            return this;
        }

        public Builder setLogBtnHeight(int height) {
            config.logBtnHeight = height;
            return this;
        }

        public Builder setLogBtnTextSize(int size) {
            config.logBtnTextSize = size;
            return this;
        }

        public Builder setLogBtnText(String text) {
            config.logBtnText = text;
            return this;
        }

        public Builder setLogBtnBackgroundPath(String path) {
            config.logBtnBackgroundPath = path;
            return this;
        }

        public Builder setCheckedImgPath(String path) {
            config.checkedImgPath = path;
            return this;
        }

        public Builder setLogoImgPath(String path) {
            config.logoImgPath = path;
            return this;
        }

        // not kept: the plain page does not use them
        public Builder setAppPrivacyColor(int baseColor, int color) { return this; }
        /**
         * The SDK uses these two to hide its own switch-method link and slogan; this page draws
         * neither, so either value looks the same.
         */
        public Builder setSwitchAccHidden(boolean hidden) { return this; }
        public Builder setSloganHidden(boolean hidden) { return this; }
        /**
         * The SDK shows its own toast when login is tapped without agreement unless this hides it;
         * this page never shows one, so the value changes nothing.
         */
        public Builder setLogBtnToastHidden(boolean hidden) { return this; }
        public Builder setNavColor(int color) { return this; }
        public Builder setWebNavColor(int color) { return this; }
        public Builder setWebNavTextSize(int size) { return this; }
        public Builder setWebNavReturnImgPath(String path) { return this; }
        public Builder setWebNavTextColor(int color) { return this; }
        public Builder setVendorPrivacyPrefix(String prefix) { return this; }
        public Builder setVendorPrivacySuffix(String suffix) { return this; }
        public Builder setScreenOrientation(int orientation) { return this; }

        public UMAuthUIConfig create() {
            return config;
        }
    }
}
