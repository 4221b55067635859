/*
 * Holds one module-structure record as an ObjectBox entity: a long id and ten string fields. The
 * string fields are package-private, and BizModStructDataCursor.put reads them directly rather
 * than through getters, then stores the returned key with setId. Several fields can be set under
 * two names, such as setMsBizId and setBizId, which assign the same field.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class BizModStructData {

    /**
     * Key of the stored record. A new object has 0, so the first put inserts it, and setId then
     * records the assigned id.
     */
    private long id;
    /**
     * Package-private so that the cursor in this package can read it without a getter.
     */
    String ms_biz_id;
    String ms_mod_id;
    String ms_level_no;
    String ms_view_type;
    String ms_nib_name;
    String ms_font;
    String ms_font_color;
    String ms_header_font_size;
    String ms_desc_font_size;
    String ms_btn_image;

    /**
     * Leaves id at 0 and every string null; put skips the null strings.
     */
    public BizModStructData() {
    }

    public BizModStructData(long id,
                            String ms_biz_id,
                            String ms_mod_id,
                            String ms_level_no,
                            String ms_view_type,
                            String ms_nib_name,
                            String ms_font,
                            String ms_font_color,
                            String ms_header_font_size,
                            String ms_desc_font_size,
                            String ms_btn_image) {
        this.id = id;
        this.ms_biz_id = ms_biz_id;
        this.ms_mod_id = ms_mod_id;
        this.ms_level_no = ms_level_no;
        this.ms_view_type = ms_view_type;
        this.ms_nib_name = ms_nib_name;
        this.ms_font = ms_font;
        this.ms_font_color = ms_font_color;
        this.ms_header_font_size = ms_header_font_size;
        this.ms_desc_font_size = ms_desc_font_size;
        this.ms_btn_image = ms_btn_image;
    }

    public long getId() {
        return id;
    }

    public void setId(long id) {
        this.id = id;
    }
    public void setMsBizId(String msBizId) {
        this.ms_biz_id = msBizId;
    }
    public String getMsModId() {
        return ms_mod_id;
    }
    public void setMsModId(String msModId) {
        this.ms_mod_id = msModId;
    }
    public String getMsLevelNo() {
        return ms_level_no;
    }
    public void setMsLevelNo(String msLevelNo) {
        this.ms_level_no = msLevelNo;
    }
    public String getMsViewType() {
        return ms_view_type;
    }
    public void setMsViewType(String msViewType) {
        this.ms_view_type = msViewType;
    }
    public String getMsNibName() {
        return ms_nib_name;
    }
    public void setMsNibName(String msNibName) {
        this.ms_nib_name = msNibName;
    }
    public void setMsFont(String ms_font) { this.ms_font = ms_font; }
    public void setMsFontColor(String ms_font_color) { this.ms_font_color = ms_font_color; }
    public void setMsBtnImage(String ms_btn_image) { this.ms_btn_image = ms_btn_image; }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public void setBizId(String value) {
        // Same field as setMsBizId. setLevelNo, setNibName and setViewType below likewise write
        // the fields of setMsLevelNo, setMsNibName and setMsViewType.
        ms_biz_id = value;
    }

    public void setLevelNo(String value) {
        ms_level_no = value;
    }

    public void setNibName(String value) {
        ms_nib_name = value;
    }

    public void setViewType(String value) {
        ms_view_type = value;
    }
}
