/*
 * ObjectBox entity for one chat message. It holds business and customer ids, a direction, text, an
 * image link, a customer picture, a new-message flag and two timestamps, one numeric and one text.
 * MessagesDataCursor.put saves it and writes the assigned id back through setMessageId.
 */
package com.biz.dataManagement;

import io.objectbox.annotation.Entity;
import io.objectbox.annotation.Id;

@Entity
public class MessagesData {

    /**
     * The store fills in this key on first save; a value of 0 on a new object means a new record.
     */
    @Id
    private long messageID;

    private String bizId;
    private String messageCustID;
    /**
     * timeStamp is a long and is stored as a number, while messageTimeStamp below is separate
     * text; this class derives neither from the other.
     */
    private long timeStamp;
    private String messageDir;
    private String messageText;
    private String messageTimeStamp;
    private String messageImageUrl;
    /**
     * MessagesDataCursor stores this flag as 1 or 0.
     */
    private boolean newMessage;
    private String messageCustPic;


    /**
     * No-arg constructor; every field starts at null, 0 or false.
     */
    public MessagesData(){

    }

    public MessagesData(long messageID, String bizId, String messageCustID, long timeStamp, String messageDir, String messageText, String messageTimeStamp,
                        String messageImageUrl, boolean newMessage, String messageCustPic){
        this.messageID = messageID;
        this.bizId = bizId;
        this.messageCustID = messageCustID;
        this.timeStamp = timeStamp;
        this.messageDir = messageDir;
        this.messageText = messageText;
        this.messageTimeStamp = messageTimeStamp;
        this.messageImageUrl = messageImageUrl;
        this.newMessage = newMessage;
        this.messageCustPic = messageCustPic;
    }

    public String getBizId() {
        return bizId;
    }

    public void setBizId(String bizId) {
        this.bizId = bizId;
    }

    public String getMessageCustId() {
        return messageCustID;
    }

    public void setMessageCustId(String messageCustID) {
        this.messageCustID = messageCustID;
    }

    public String getMessageCustPic() {
        return messageCustPic;
    }

    public void setMessageCustPic(String messageCustPic) {
        this.messageCustPic = messageCustPic;
    }

    public boolean isNewMessage() {
        return newMessage;
    }

    public void setNewMessage(boolean newMessage) {
        this.newMessage = newMessage;
    }

    public long getMessageId() {
        return messageID;
    }

    public void setMessageId(long messageID) {
        this.messageID = messageID;
    }

    public String getMessageDir() {
        return messageDir;
    }

    public void setMessageDir(String messageDir) {
        this.messageDir = messageDir;
    }

    public String getMessageText() {
        return messageText;
    }

    public void setMessageText(String messageText) {
        this.messageText = messageText;
    }

    public String getMessageTimeStamp() {
        return messageTimeStamp;
    }

    public void setMessageTimeStamp(String messageTimeStamp) {
        this.messageTimeStamp = messageTimeStamp;
    }

    /**
     * messageImageUrl has no setter, so outside the store it is set only through the all-fields
     * constructor.
     */
    public String getMessageImageUrl() {
        return messageImageUrl;
    }

    public long getTimeStamp() {
        return timeStamp;
    }

    public void setTimeStamp(long timeStamp) {
        this.timeStamp = timeStamp;
    }
}
