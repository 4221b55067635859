/*
 * Holds one theme's display settings as an ObjectBox entity: a numeric box id, string attributes
 * for fonts, colours and bar, background and icon styles, two live-effect flags and a list of
 * preview image names. The no-argument constructor gives every string a non-null default, while
 * the full constructor stores whatever it is given. setBizThemeName keeps two fields in step, the
 * plain name and a copy with a suffix. getStyle and getThemeData expose that suffixed name and the
 * first colour under the names other code reads.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.util.ArrayList;

@Entity
public class PTBizThemeObject {

    /**
     * Box id of the stored row. It is 0 after the no-argument constructor and is overwritten with
     * the store's id every time the cursor puts this object.
     */
    private long id;

    /**
     * Every attribute is kept as text, even the shadow alpha and the transparency setting, so
     * nothing in this class checks or parses their format.
     */
    private String biz_theme_id, biz_theme_name, biz_theme_name_origin, biz_theme_transparent, biz_theme_font, biz_theme_font_color, biz_theme_head_color, biz_theme_feel;
    private String biz_theme_bckg_type, biz_theme_tabbar_type, biz_theme_shade_type, biz_theme_navbar_type, biz_theme_sidebar_type, biz_theme_magic_type, biz_theme_shadow_alpha, biz_theme_icon_type;
    private String biz_theme_color1, biz_theme_color2, biz_theme_color3, biz_theme_color4, biz_theme_color5, biz_theme_color6, biz_theme_color7;
    /**
     * The list object is shared, not copied: the full constructor, setPreviewImages and
     * getPreviewImages all pass the same reference, so changing the returned list changes the
     * entity.
     */
    private ArrayList<String> previewImages;
    /**
     * Both flags start false from the no-argument constructor.
     */
    private boolean biz_theme_live_background, biz_theme_live_magic;

    /**
     * Colours 1 to 5 get fixed #rrggbb defaults, and colours 6 and 7 and every other string start
     * empty rather than null. The preview list starts empty, and id stays 0 until the theme is
     * first stored.
     */
    public PTBizThemeObject() {
        biz_theme_id = "";
        biz_theme_name = "";
        biz_theme_name_origin = "";
        biz_theme_transparent = "";
        biz_theme_font = "";
        biz_theme_font_color = "";
        biz_theme_head_color = "";
        biz_theme_feel = "";
        biz_theme_bckg_type = "";
        biz_theme_tabbar_type = "";
        biz_theme_shade_type = "";
        biz_theme_navbar_type = "";
        biz_theme_sidebar_type = "";
        biz_theme_magic_type = "";
        biz_theme_shadow_alpha = "";
        biz_theme_icon_type = "";
        biz_theme_color1 = "#f4f4f4";
        biz_theme_color2 = "#000000";
        biz_theme_color3 = "#2196f3";
        biz_theme_color4 = "#ffffff";
        biz_theme_color5 = "#e2f321";
        biz_theme_color6 = "";
        biz_theme_color7 = "";
        previewImages = new ArrayList<>();
        biz_theme_live_background = false;
        biz_theme_live_magic = false;
    }

    /**
     * Assigns each argument exactly as passed, with no null checks and no suffixing. A name given
     * here is stored without the "/android" that setBizThemeName would add, so name and origin may
     * differ in ways that setter never produces.
     */
    public PTBizThemeObject(long id, String biz_theme_id, String biz_theme_name, String biz_theme_name_origin, String biz_theme_transparent,
                            String biz_theme_font, String biz_theme_font_color, String biz_theme_head_color, String biz_theme_feel,
                            String biz_theme_bckg_type, String biz_theme_tabbar_type, String biz_theme_shade_type, String biz_theme_navbar_type,
                            String biz_theme_sidebar_type, String biz_theme_magic_type, String biz_theme_shadow_alpha, String biz_theme_icon_type,
                            String biz_theme_color1, String biz_theme_color2, String biz_theme_color3, String biz_theme_color4,
                            String biz_theme_color5, String biz_theme_color6, String biz_theme_color7, ArrayList<String> previewImages,
                            boolean biz_theme_live_background, boolean biz_theme_live_magic) {
        this.id = id;
        this.biz_theme_id = biz_theme_id;
        this.biz_theme_name = biz_theme_name;
        this.biz_theme_name_origin = biz_theme_name_origin;
        this.biz_theme_transparent = biz_theme_transparent;
        this.biz_theme_font = biz_theme_font;
        this.biz_theme_font_color = biz_theme_font_color;
        this.biz_theme_head_color = biz_theme_head_color;
        this.biz_theme_feel = biz_theme_feel;
        this.biz_theme_bckg_type = biz_theme_bckg_type;
        this.biz_theme_tabbar_type = biz_theme_tabbar_type;
        this.biz_theme_shade_type = biz_theme_shade_type;
        this.biz_theme_navbar_type = biz_theme_navbar_type;
        this.biz_theme_sidebar_type = biz_theme_sidebar_type;
        this.biz_theme_magic_type = biz_theme_magic_type;
        this.biz_theme_shadow_alpha = biz_theme_shadow_alpha;
        this.biz_theme_icon_type = biz_theme_icon_type;
        this.biz_theme_color1 = biz_theme_color1;
        this.biz_theme_color2 = biz_theme_color2;
        this.biz_theme_color3 = biz_theme_color3;
        this.biz_theme_color4 = biz_theme_color4;
        this.biz_theme_color5 = biz_theme_color5;
        this.biz_theme_color6 = biz_theme_color6;
        this.biz_theme_color7 = biz_theme_color7;
        this.previewImages = previewImages;
        this.biz_theme_live_background = biz_theme_live_background;
        this.biz_theme_live_magic = biz_theme_live_magic;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }

    public boolean isLiveBackground() {
        return biz_theme_live_background;
    }

    public void setLiveBackground(boolean biz_theme_live_background) {
        this.biz_theme_live_background = biz_theme_live_background;
    }

    public boolean isLiveMagic() {
        return biz_theme_live_magic;
    }

    public void setLiveMagic(boolean biz_theme_live_magic) {
        this.biz_theme_live_magic = biz_theme_live_magic;
    }

    public ArrayList<String> getPreviewImages() {
        return previewImages;
    }

    public void setPreviewImages(ArrayList<String> previewImages) {
        this.previewImages = previewImages;
    }

    /**
     * Returns the suffixed form when the name came through setBizThemeName, but the raw value when
     * it came from the full constructor.
     */
    public String getBizThemeName() {
        return biz_theme_name;
    }

    /**
     * The argument is the plain name: it goes to the origin field first, and the stored name gets
     * "/android" appended. For example, setBizThemeName("dark") leaves origin "dark" and name
     * "dark/android". A null argument stores null as the origin and the text "null/android" as the
     * name, since string concatenation turns null into "null".
     */
    public void setBizThemeName(String biz_theme_name_origin) {
        setBizThemeNameOrigin(biz_theme_name_origin);
        this.biz_theme_name = biz_theme_name_origin + "/android";
    }

    public String getBizThemeNameOrigin() {
        return biz_theme_name_origin;
    }

    /**
     * Sets only the origin and leaves biz_theme_name untouched, so calling it alone can leave the
     * two fields describing different names.
     */
    public void setBizThemeNameOrigin(String biz_theme_name_origin) {
        this.biz_theme_name_origin = biz_theme_name_origin;
    }

    public String getBizThemeId() {
        return biz_theme_id;
    }

    /**
     * The string theme id is separate from the numeric box id in the id field; the cursor writes
     * this one as an ordinary property.
     */
    public void setBizThemeId(String biz_theme_id) {
        this.biz_theme_id = biz_theme_id;
    }

    public String getBizThemeTransparent() {
        return biz_theme_transparent;
    }

    public void setBizThemeTransparent(String biz_theme_transparent) {
        this.biz_theme_transparent = biz_theme_transparent;
    }

    public String getBizThemeFont() {
        return biz_theme_font;
    }

    public void setBizThemeFont(String biz_theme_font) {
        this.biz_theme_font = biz_theme_font;
    }

    public String getBizThemeFontColor() {
        return biz_theme_font_color;
    }

    public void setBizThemeFontColor(String biz_theme_font_color) {
        this.biz_theme_font_color = biz_theme_font_color;
    }

    public String getBizThemeHeadColor() {
        return biz_theme_head_color;
    }

    public void setBizThemeHeadColor(String biz_theme_head_color) {
        this.biz_theme_head_color = biz_theme_head_color;
    }

    public String getBizThemeFeel() {
        return biz_theme_feel;
    }

    public void setBizThemeFeel(String biz_theme_feel) {
        this.biz_theme_feel = biz_theme_feel;
    }

    public String getBizThemeBckgType() {
        return biz_theme_bckg_type;
    }

    public void setBizThemeBckgType(String biz_theme_bckg_type) {
        this.biz_theme_bckg_type = biz_theme_bckg_type;
    }

    public String getBizThemeTabbarType() {
        return biz_theme_tabbar_type;
    }

    public void setBizThemeTabbarType(String biz_theme_tabbar_type) {
        this.biz_theme_tabbar_type = biz_theme_tabbar_type;
    }

    public String getBizThemeShadeType() {
        return biz_theme_shade_type;
    }

    public void setBizThemeShadeType(String biz_theme_shade_type) {
        this.biz_theme_shade_type = biz_theme_shade_type;
    }

    public String getBizThemeNavbarType() {
        return biz_theme_navbar_type;
    }

    public void setBizThemeNavbarType(String biz_theme_navbar_type) {
        this.biz_theme_navbar_type = biz_theme_navbar_type;
    }

    public String getBizThemeSidebarType() {
        return biz_theme_sidebar_type;
    }

    public void setBizThemeSidebarType(String biz_theme_sidebar_type) {
        this.biz_theme_sidebar_type = biz_theme_sidebar_type;
    }

    public String getBizThemeMagicType() {
        return biz_theme_magic_type;
    }

    public void setBizThemeMagicType(String biz_theme_magic_type) {
        this.biz_theme_magic_type = biz_theme_magic_type;
    }

    public String getBizThemeShadowAlpha() {
        return biz_theme_shadow_alpha;
    }

    public void setBizThemeShadowAlpha(String biz_theme_shadow_alpha) {
        this.biz_theme_shadow_alpha = biz_theme_shadow_alpha;
    }

    public String getBizThemeIconType() {
        return biz_theme_icon_type;
    }

    public void setBizThemeIconType(String biz_theme_icon_type) {
        this.biz_theme_icon_type = biz_theme_icon_type;
    }

    /**
     * Colour 1 is also what getThemeData returns, so changing it changes the theme data as well.
     */
    public String getBizThemeColor1() {
        return biz_theme_color1;
    }

    public void setBizThemeColor1(String biz_theme_color1) {
        this.biz_theme_color1 = biz_theme_color1;
    }

    public String getBizThemeColor2() {
        return biz_theme_color2;
    }

    public void setBizThemeColor2(String biz_theme_color2) {
        this.biz_theme_color2 = biz_theme_color2;
    }

    public String getBizThemeColor3() {
        return biz_theme_color3;
    }

    public void setBizThemeColor3(String biz_theme_color3) {
        this.biz_theme_color3 = biz_theme_color3;
    }

    public String getBizThemeColor4() {
        return biz_theme_color4;
    }

    public void setBizThemeColor4(String biz_theme_color4) {
        this.biz_theme_color4 = biz_theme_color4;
    }

    public String getBizThemeColor5() {
        return biz_theme_color5;
    }

    public void setBizThemeColor5(String biz_theme_color5) {
        this.biz_theme_color5 = biz_theme_color5;
    }

    public String getBizThemeColor6() {
        return biz_theme_color6;
    }

    public void setBizThemeColor6(String biz_theme_color6) {
        this.biz_theme_color6 = biz_theme_color6;
    }

    public String getBizThemeColor7() {
        return biz_theme_color7;
    }

    public void setBizThemeColor7(String biz_theme_color7) {
        this.biz_theme_color7 = biz_theme_color7;
    }

    // The theme's style (the name of its templates folder, where the element icons are) and its
    // colour data, under the names the screens use.

    public String getStyle() {
        // Same value as getBizThemeName, so the style carries the "/android" suffix whenever the
        // name was set through setBizThemeName.
        return biz_theme_name;
    }

    public String getThemeData() {
        // Returns colour 1 alone, "#f4f4f4" unless it was changed; colours 2 to 7 play no part in
        // it.
        return biz_theme_color1;
    }
}
