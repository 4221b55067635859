/*
 * Holds one push notification as a flat record that ObjectBox persists: a numeric push id, the
 * sending business's id, layout, view, name, sub-category and icon, the header, message, HTML
 * body, open and send times, a server flag and six routing strings. Besides the plain getter and
 * setter pairs, alias accessors read and write the same fields under other names, so a value set
 * through one name is seen through all of them. PTNotificationObjectCursor reads the object
 * through its getters when storing it and writes the assigned id back with setPushId.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

@Entity
public class PTNotificationObject {

    /**
     * Serves as the entity id: the cursor passes it to the store on put and then overwrites it
     * with the id the store returns. ObjectBox treats 0 as a not-yet-stored object, so a fresh
     * object gets a new id after its first put.
     */
    private long pushId;

    private int pushBizId;

    /**
     * pushBizLayout, pushBizView, pushBizName and pushBizIcon have no initializer, so they stay
     * null after the no-arg constructor. The cursor skips a null string instead of storing an
     * empty one, unlike the fields that start as an empty string.
     */
    private String pushBizLayout;
    private String pushBizView;
    private String pushBizName;
    private String pushBizSubCategory = "";
    private String pushBizIcon;

    private String header = "";
    private String message = "";
    private String contentHTML = "";
    private String openTime = "";
    private String sendTime = "";

    /**
     * Stored by the cursor as 1 for true and 0 for false.
     */
    private boolean pushInServer;
    
    private String type = "";
    private String mod_id = "";
    private String level = "";
    private String external_id = "";
    private String open_view = "";
    private String pushSource = "";

    /**
     * Leaves every field at its declared default: 0 for both ids, false for the flag, null for the
     * four business strings without an initializer, and an empty string for the rest.
     */
    public PTNotificationObject(){
    
    }
    
    /**
     * Assigns all nineteen arguments as given. Passing null here replaces a field's empty-string
     * default, and the cursor then leaves that property out of the stored record.
     */
    public PTNotificationObject(long pushId,
                                int pushBizId,
                                String pushBizLayout,
                                String pushBizView,
                                String pushBizName,
                                String pushBizSubCategory,
                                String pushBizIcon,
                                String header,
                                String message,
                                String contentHTML,
                                String openTime,
                                String sendTime,
                                boolean pushInServer,
                                String type,
                                String mod_id,
                                String level,
                                String external_id,
                                String open_view,
                                String pushSource){
        this.pushId = pushId;
        this.pushBizId = pushBizId;
        this.pushBizLayout = pushBizLayout;
        this.pushBizView = pushBizView;
        this.pushBizName = pushBizName;
        this.pushBizSubCategory = pushBizSubCategory;
        this.pushBizIcon = pushBizIcon;
        this.header = header;
        this.message = message;
        this.contentHTML = contentHTML;
        this.openTime = openTime;
        this.sendTime = sendTime;
        this.pushInServer = pushInServer;
        this.type = type;
        this.mod_id = mod_id;
        this.level = level;
        this.external_id = external_id;
        this.open_view = open_view;
        this.pushSource = pushSource;
    }
    
    public String getPushSource() {
        return pushSource;
    }
    
    public void setPushSource(String pushSource) {
        this.pushSource = pushSource;
    }
    
    public String getType(){
        return type;
    }
    
    public void setType(String type){
        this.type = type;
    }
    
    /**
     * Reads the same mod_id field as getModuleId, and setModuleId writes it just as setModId does.
     */
    public String getModId(){
        return mod_id;
    }
    
    public void setModId(String mod_id){
        this.mod_id = mod_id;
    }
    
    public String getLevel(){
        return level;
    }
    
    public void setLevel(String level){
        this.level = level;
    }
    
    /**
     * The same external_id value is returned by getParentId and getRecordId, and this setter is
     * the only one that changes it.
     */
    public String getExternalId(){
        return external_id;
    }
    
    public void setExternalId(String external_id){
        this.external_id = external_id;
    }
    
    public String getOpenView(){
        return open_view;
    }
    
    public void setOpenView(String open_view){
        this.open_view = open_view;
    }


    public long getPushId() {
        return pushId;
    }

    public void setPushId(long pushId) {
        this.pushId = pushId;
    }

    public int getPushBizId() {
        return pushBizId;
    }

    public void setPushBizId(int pushBizId) {
        this.pushBizId = pushBizId;
    }

    public String getHeader() {
        return header;
    }

    public void setHeader(String header) {
        this.header = header;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public String getContentHTML() {
        return contentHTML;
    }

    public void setContentHTML(String contentHTML) {
        this.contentHTML = contentHTML;
    }

    public String getOpenTime() {
        return openTime;
    }

    public void setOpenTime(String openTime) {
        this.openTime = openTime;
    }

    public String getSendTime() {
        return sendTime;
    }

    public void setSendTime(String sendTime) {
        this.sendTime = sendTime;
    }

    public boolean isPushInServer() {
        return pushInServer;
    }

    public void setPushInServer(boolean pushInServer) {
        this.pushInServer = pushInServer;
    }

    public String getPushBizIcon() {
        return pushBizIcon;
    }

    public void setPushBizIcon(String pushBizIcon) {
        this.pushBizIcon = pushBizIcon;
    }

    public String getPushBizName() {
        return pushBizName;
    }

    public void setPushBizName(String pushBizName) {
        this.pushBizName = pushBizName;
    }

    public String getPushBizSubCategory() {
        return pushBizSubCategory;
    }

    public void setPushBizSubCategory(String pushBizSubCategory) {
        this.pushBizSubCategory = pushBizSubCategory;
    }

    public String getPushBizLayout() {
        return pushBizLayout;
    }

    public void setPushBizLayout(String pushBizLayout) {
        this.pushBizLayout = pushBizLayout;
    }

    public String getPushBizView() {
        return pushBizView;
    }

    public void setPushBizView(String pushBizView) {
        this.pushBizView = pushBizView;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getLevelNo() {
        // Same value as getLevel. There is no setLevelNo, so setLevel is the only way to change
        // it.
        return level;
    }

    public String getModuleId() {
        return mod_id;
    }

    public void setModuleId(String value) {
        mod_id = value;
    }

    /**
     * getParentId and getRecordId both return external_id, so on a single object a parent id and a
     * record id are always equal.
     */
    public String getParentId() {
        return external_id;
    }

    public String getRecordId() {
        return external_id;
    }

    /**
     * Alias pair for type. For example, setPushType("a") makes getPushType(), getType() and the
     * cursor's stored type all "a".
     */
    public String getPushType() {
        return type;
    }

    public void setPushType(String value) {
        type = value;
    }

    /**
     * Returns sendTime, not openTime. For example, after setSentTime("x") both getTime() and
     * getSendTime() return "x".
     */
    public String getTime() {
        return sendTime;
    }

    public void setSentTime(String value) {
        sendTime = value;
    }

    public String getViewType() {
        return open_view;
    }

    /**
     * Writes open_view, which is read back through both getViewType and getOpenView.
     */
    public void setAndroidView(String value) {
        open_view = value;
    }

    public void setBizIcon(String value) {
        pushBizIcon = value;
    }

    /**
     * These setters write the pushBiz fields that the getPushBiz getters read. They have no
     * matching getters under their own names.
     */
    public void setBizId(int value) {
        pushBizId = value;
    }

    public void setBizLayout(String value) {
        pushBizLayout = value;
    }

    public void setBizShortName(String value) {
        pushBizName = value;
    }

    public void setBizView(String value) {
        pushBizView = value;
    }

    /**
     * Writes the same flag as setPushInServer.
     */
    public void setInServer(boolean value) {
        pushInServer = value;
    }

    /**
     * Writes pushBizSubCategory. A null here makes the cursor skip that property on the next put,
     * instead of storing the empty-string default.
     */
    public void setSubCategoryName(String value) {
        pushBizSubCategory = value;
    }
}
