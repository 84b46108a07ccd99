/*
 * Holds the app shell layout: login page type, navigation type, a tab list, a theme, and a custom
 * first page path with its display type. String fields start empty rather than null, while tab and
 * theme stay null until set. The string constants name modes such as weex or native tabs and login
 * states, but no code in this class reads them. Tab and Theme are inner classes, so each instance
 * belongs to an enclosing ThemeConfig.
 */
package com.app.model.protocol;

import java.util.List;

/**
 * @Description: 主题配置
 * @Packagename com.app.model.protocol
 */
public class ThemeConfig {

    /**
     * Mode names for callers to compare against; nothing in this class checks any field against
     * them.
     */
    public static final String WEEX = "weextab";
    public static final String NATIVE = "native";
    public static final String ALL = "all";
    public static final String UNLOGIN = "unlogin";
    public static final String LOGIN = "login";

    /**
     * Starts as an empty string, so comparing it is null-free unless a setter stores null.
     */
    private String app_type = "";//登录页类型
    /**
     * A boolean, so only two navigation kinds can be expressed; it defaults to false.
     */
    private boolean nav_type;//主导航类型
    /**
     * No default list is created; getTab returns null until setTab is called.
     */
    private List<Tab> tab;//tab 列表
    private Theme theme;

    private String firstPageUrl = "";//自定义首页路径
    private String firstShowType = "";//首页展示类型


    public void setApp_type(String app_type) {
        this.app_type = app_type;
    }

    public void setNav_type(boolean nav_type) {
        this.nav_type = nav_type;
    }

    public void setTab(List<Tab> tab) {
        this.tab = tab;
    }

    public void setTheme(Theme theme) {
        this.theme = theme;
    }

    public String getApp_type() {
        return app_type;
    }

    public boolean isNav_type() {
        return nav_type;
    }

    public List<Tab> getTab() {
        return tab;
    }

    public String getFirstPageUrl() {
        return firstPageUrl;
    }

    public String getFirstShowType() {
        return firstShowType;
    }

    public void setFirstPageUrl(String firstPageUrl) {
        this.firstPageUrl = firstPageUrl;
    }

    public void setFirstShowType(String firstShowType) {
        this.firstShowType = firstShowType;
    }

    public Theme getTheme() {
        return theme;
    }

    /**
     * Not static: creating one needs an enclosing ThemeConfig, as in config.new Tab(). Each tab
     * has a label, a target url, and an icon and a color for its selected and normal states, all
     * starting as empty strings.
     */
    public class Tab{
        private String name="";
        private String url="";
        private String selectIcon="";
        private String normalIcon="";
        private String selectColor="";
        private String normalColor="";


        public String getName() {
            return name;
        }

        public String getUrl() {
            return url;
        }

        public String getSelectIcon() {
            return selectIcon;
        }

        public String getNormalIcon() {
            return normalIcon;
        }

        public String getSelectColor() {
            return selectColor;
        }

        public String getNormalColor() {
            return normalColor;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setUrl(String url) {
            this.url = url;
        }

        public void setSelectIcon(String selectIcon) {
            this.selectIcon = selectIcon;
        }

        public void setNormalIcon(String normalIcon) {
            this.normalIcon = normalIcon;
        }

        public void setSelectColor(String selectColor) {
            this.selectColor = selectColor;
        }

        public void setNormalColor(String normalColor) {
            this.normalColor = normalColor;
        }
    }

    /**
     * Also an inner class bound to an enclosing ThemeConfig. The color and both version values are
     * plain strings defaulting to empty, so any numeric comparison of versions has to be done by
     * callers.
     */
    public class Theme{
        private String themeColor="";
        private String versionCode="";
        private String themeVersion="";

        public void setThemeColor(String themeColor) {
            this.themeColor = themeColor;
        }

        public void setVersionCode(String versionCode) {
            this.versionCode = versionCode;
        }

        public void setThemeVersion(String themeVersion) {
            this.themeVersion = themeVersion;
        }

        public String getThemeColor() {
            return themeColor;
        }

        public String getVersionCode() {
            return versionCode;
        }

        public String getThemeVersion() {
            return themeVersion;
        }
    }
}
