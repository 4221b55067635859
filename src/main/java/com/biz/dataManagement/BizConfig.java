package com.biz.dataManagement;

import java.io.Serializable;

/**
 * One option of a settings list or spinner row: an account with its token, nickname, region and
 * remark, or a labelled value with an id.
 */
public class BizConfig implements Serializable {
    private String id;
    private String account;
    private String token;
    private String nickname;
    private String region;
    private String remark;
    private String label;
    private String typeName;
    private String value;
    private String valueId;
    private String valueLabel;
    private String image;
    private boolean selected;
    private boolean hidden;

    /** The option's id; the structure tabs and the lists' options set it as the token. */
    public String getId() {
        return id != null ? id : token;
    }

    public void setId(String id) {
        this.id = id;
    }

    /** The option's text; the lists that build options by label read it here too. */
    public String getAccount() {
        return account != null ? account : label;
    }

    public void setAccount(String account) {
        this.account = account;
    }

    /** The option's value; options built by id read it here too. */
    public String getToken() {
        return token != null ? token : id;
    }

    public void setToken(String token) {
        this.token = token;
    }

    public String getNickname() {
        return nickname;
    }

    public void setNickname(String nickname) {
        this.nickname = nickname;
    }

    /** The option's extra: its picture (setImage) or content type. */
    public String getRegion() {
        return region != null ? region : image;
    }

    public void setRegion(String region) {
        this.region = region;
    }

    public String getRemark() {
        return remark;
    }

    public void setRemark(String remark) {
        this.remark = remark;
    }

    public String getLabel() {
        return label;
    }

    public void setLabel(String label) {
        this.label = label;
    }

    /** The tab's content type ("service", "product", ...), set as the region by parseMenus. */
    public String getTypeName() {
        return typeName != null ? typeName : region;
    }

    /** The option's content type, which the content combo sends: the region, as for getTypeName. */
    public String getValue() {
        return value != null ? value : region;
    }

    public String getValueId() {
        return valueId;
    }

    public void setValueId(String valueId) {
        this.valueId = valueId;
    }

    public String getValueLabel() {
        return valueLabel;
    }

    public void setValueLabel(String valueLabel) {
        this.valueLabel = valueLabel;
    }

    public void setImage(String image) {
        this.image = image;
    }

    /** parseMenus marks the selected tab through setHidden. */
    public boolean isSelected() {
        return selected || hidden;
    }

    public void setHidden(boolean hidden) {
        this.hidden = hidden;
    }

}
