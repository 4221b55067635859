/*
 * Writes PTDocumentObject entities into the ObjectBox store, using property ids and the id getter
 * taken from DocumentEntityInfo when the class loads. put sends the thirteen string properties in
 * four native calls: three batches of four strings, then a final call that carries the type string
 * together with the entity id. It then writes the returned id back into the entity.
 * EntityCursorFactory builds the cursor for a transaction and native handle.
 */
package com.biz.dataManagement;

import io.objectbox.BoxStore;
import io.objectbox.Cursor;
import io.objectbox.Transaction;
import io.objectbox.internal.CursorFactory;

public final class PTDocumentObjectCursor extends Cursor<PTDocumentObject> {
    /**
     * createDateProperty is declared and assigned ahead of the id getter. These static fields do
     * not depend on one another, so their order has no effect.
     */
    private static final int createDateProperty;
    /**
     * Taken from DocumentEntityInfo.idGetter. getId uses only this getter.
     */
    private static final DocumentEntityInfo.DocumentIdGetter binding;
    private static final int serverIdProperty;
    private static final int documentBizIdProperty;
    private static final int titleProperty;
    private static final int localPathProperty;
    private static final int sendDateProperty;
    private static final int receiveDateProperty;
    private static final int uploadedByProperty;
    private static final int externalIdProperty;
    private static final int formIdProperty;
    private static final int viewProperty;
    private static final int typeProperty;
    private static final int urlProperty;

    public PTDocumentObjectCursor(Transaction tx, long cursor, BoxStore boxStore) {
        // DocumentEntityInfo.instance supplies the entity metadata to the base class. The tx and
        // boxStore arguments are passed on unchanged.
        super(tx, cursor, DocumentEntityInfo.instance, boxStore);
    }

    @Override
    public final long getId(PTDocumentObject entity) {
        return binding.getId(entity);
    }

    // Properties are written in batches; the first batch carries flag 1, the last one (flag 2) completes the put and yields the id.
    @Override
    public final long put(PTDocumentObject entity) {
        // A null value gets property id 0, so it is not written. For example, a document created
        // with the no-argument constructor has a null documentBizID, and __id3 becomes 0.
        String serverId = entity.getServerId();
        int __id2 = serverId != null ? serverIdProperty : 0;
        String documentBizId = entity.getDocumentBizID();
        int __id3 = documentBizId != null ? documentBizIdProperty : 0;
        String title = entity.getTitle();
        int __id4 = title != null ? titleProperty : 0;
        String url = entity.getUrl();
        int __id5 = url != null ? urlProperty : 0;
        // The first batch carries flag 1 and key 0L. Only the final call receives the entity id.
        collect400000(this.cursor, 0L, 1, __id2, serverId, __id3, documentBizId, __id4, title, __id5, url);
        String localPath = entity.getLocalPath();
        int __id6 = localPath != null ? localPathProperty : 0;
        String createDate = entity.getCreateDate();
        int __id7 = createDate != null ? createDateProperty : 0;
        String sendDate = entity.getSendDate();
        int __id8 = sendDate != null ? sendDateProperty : 0;
        String receiveDate = entity.getReceiveDate();
        int __id9 = receiveDate != null ? receiveDateProperty : 0;
        collect400000(this.cursor, 0L, 0, __id6, localPath, __id7, createDate, __id8, sendDate, __id9, receiveDate);
        String uploadedBy = entity.getUploadedBy();
        int __id10 = uploadedBy != null ? uploadedByProperty : 0;
        String externalId = entity.getExternalId();
        int __id11 = externalId != null ? externalIdProperty : 0;
        String formId = entity.getFormId();
        int __id12 = formId != null ? formIdProperty : 0;
        String view = entity.getView();
        int __id13 = view != null ? viewProperty : 0;
        collect400000(this.cursor, 0L, 0, __id10, uploadedBy, __id11, externalId, __id12, formId, __id13, view);
        String type = entity.getType();
        int __id14 = type != null ? typeProperty : 0;
        // type is the thirteenth string. The other twelve fill three batches of four. Every
        // numeric, float and double pair here has id 0, and the key is entity.getId() with flag 2.
        long new_id = collect313311(this.cursor, entity.getId(), 2, __id14, type, 0, null, 0, null, 0, null, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0, 0.0f, 0, 0.0d);
        // The id returned by the flag-2 call is stored in the entity, so the caller's object holds
        // the store id it was saved under.
        entity.setId(new_id);
        return new_id;
    }

    static {
        // Each id is read from the .id of a DocumentEntityInfo property field whose name ends in
        // Property.
        createDateProperty = DocumentEntityInfo.createDateProperty.id;
        binding = DocumentEntityInfo.idGetter;
        serverIdProperty = DocumentEntityInfo.serverIdProperty.id;
        documentBizIdProperty = DocumentEntityInfo.documentBizIdProperty.id;
        titleProperty = DocumentEntityInfo.titleProperty.id;
        localPathProperty = DocumentEntityInfo.localPathProperty.id;
        sendDateProperty = DocumentEntityInfo.sendDateProperty.id;
        receiveDateProperty = DocumentEntityInfo.receiveDateProperty.id;
        uploadedByProperty = DocumentEntityInfo.uploadedByProperty.id;
        externalIdProperty = DocumentEntityInfo.externalIdProperty.id;
        formIdProperty = DocumentEntityInfo.formIdProperty.id;
        viewProperty = DocumentEntityInfo.viewProperty.id;
        typeProperty = DocumentEntityInfo.typeProperty.id;
        urlProperty = DocumentEntityInfo.urlProperty.id;
    }

    /**
     * Holds no state. It wraps each native handle it is given in a new PTDocumentObjectCursor.
     */
    static final class EntityCursorFactory implements CursorFactory<PTDocumentObject> {
        EntityCursorFactory() {
        }

        @Override
        public Cursor<PTDocumentObject> createCursor(Transaction tx, long e, BoxStore boxStore) {
            return new PTDocumentObjectCursor(tx, e, boxStore);
        }
    }
}
