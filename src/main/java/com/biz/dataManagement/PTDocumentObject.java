/*
 * A plain record for one document: its server and business ids, title, url, local path, dates,
 * uploader, external and form ids, view and type, plus a long store id. It is marked as an
 * ObjectBox entity and is Serializable. PTDocumentObjectCursor reads it only through its getters
 * and writes the assigned store id back through setId. A second set of read-only accessors returns
 * the same fields under different names.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;

import java.io.Serializable;

@Entity
public class PTDocumentObject implements Serializable {
    /**
     * Starts at 0. The cursor passes this value as the key of its final put call and then replaces
     * it with the id the store returns.
     */
    private long id = 0;
    /**
     * serverId, external_id and form_id default to "0", and the other strings default to "".
     * documentBizID has no initializer, so it stays null until it is set, and a put then skips
     * that property.
     */
    private String serverId = "0";
    private String title = "";
    private String url = "";
    private String local_path = "";
    private String create_date = "";
    private String send_date = "";
    private String receive_date = "";
    private String uploaded_by = "";
    private String external_id = "0";
    private String form_id = "0";
    private String view = "";
    private String type = "";
    private String documentBizID;

    public PTDocumentObject() {
    }

    /**
     * The parameter order differs from the field order: documentBizID comes third. Arguments are
     * stored without null checks, so a null here replaces the default and is left out of a put.
     */
    public PTDocumentObject(long id, String serverId, String documentBizID, String title, String url,
                            String local_path, String create_date, String send_date, String receive_date,
                            String uploaded_by, String external_id, String form_id, String view
            , String type) {
        this.id = id;
        this.serverId = serverId;
        this.documentBizID = documentBizID;
        this.title = title;
        this.url = url;
        this.local_path = local_path;
        this.create_date = create_date;
        this.send_date = send_date;
        this.receive_date = receive_date;
        this.uploaded_by = uploaded_by;
        this.external_id = external_id;
        this.form_id = form_id;
        this.view = view;
        this.type = type;
    }

    public String getDocumentBizID() {
        return this.documentBizID;
    }

    public void setDocumentBizID(String documentBizID) {
        this.documentBizID = documentBizID;
    }

    public String getFormId() {
        return this.form_id;
    }

    public void setFormId(String form_id) {
        this.form_id = form_id;
    }

    public String getView() {
        return this.view;
    }

    public void setView(String view) {
        this.view = view;
    }

    public String getExternalId() {
        return external_id;
    }

    public void setExternalId(String _external_id) {


        this.external_id = _external_id;
    }

    public String getLocalPath() {
        return local_path;
    }

    public void setLocalPath(String _local_path) {

        this.local_path = _local_path;
    }

    public String getCreateDate() {
        return create_date;
    }

    public void setCreateDate(String _create_date) {

        this.create_date = _create_date;
    }

    public String getSendDate() {
        return send_date;
    }

    public void setSendDate(String _send_date) {


        this.send_date = _send_date;
    }

    public String getReceiveDate() {
        return receive_date;
    }

    public void setReceiveDate(String _receive_date) {


        this.receive_date = _receive_date;
    }

    public String getType() {
        return type;
    }

    public void setType(String _type) {


        this.type = _type;
    }

    public String getServerId() {
        return serverId;
    }

    public void setServerId(String serverId) {


        this.serverId = serverId;
    }

    public long getId() {
        return id;
    }

    public void setId(long _id) {

        this.id = _id;
    }

    public String getTitle() {
        return this.title;
    }

    public void setTitle(String title) {


        this.title = title;
    }

    public String getUrl() {
        return this.url;
    }

    public void setUrl(String url) {


        this.url = url;
    }

    public String getUploadedBy() {
        return this.uploaded_by;
    }

    public void setUploadedBy(String uploaded_by) {

        this.uploaded_by = uploaded_by;
    }

    // Accessors under the names the screens and parsers use; they read and write the stored fields.

    public String getCreatedDate() {
        return create_date;
    }

    public String getSentDate() {
        return send_date;
    }

    public String getReceivedDate() {
        return receive_date;
    }

    /**
     * getSender returns uploaded_by, so it always matches getUploadedBy.
     */
    public String getSender() {
        return uploaded_by;
    }

    public String getFileType() {
        return type;
    }

    public String getFormDataId() {
        return form_id;
    }

    /**
     * getParentId returns external_id, the same field that setExternalId writes.
     */
    public String getParentId() {
        return external_id;
    }

    public String getViewType() {
        return view;
    }
}
