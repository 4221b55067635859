/*
 * Plain holder of twenty-one text values with accessors and a reset, and no other behaviour.
 * Fields start as null, while clear sets every one of them to an empty string, so callers see null
 * before the first clear and "" after it. getEmail, getPassword and getAction are second readers
 * for text7, text6 and text11.
 */
package com.biz.dataManagement;

public class TextRecord {

    private String text1;
    private String text2;
    private String text3;
    private String text4;
    private String text5;
    private String text6;
    private  String text7;
    private String text8;
    private String text9;
    private String text10;
    private String text11;
    private String text12;
    private String text13;
    private String text14;
    private String text15;
    private String text16;
    private String text17;
    private String text18;
    private String text19;
    private String text20;
    private String text21;

    public String getText8() {
        return text8;
    }

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText4() {
        return text4;
    }

    public void setText4(String text4) {
        this.text4 = text4;
    }

    public String getText5() {
        return text5;
    }

    public void setText5(String text5) {
        this.text5 = text5;
    }

    public String getText6() {
        return text6;
    }

    public void setText6(String text6) {
        this.text6 = text6;
    }

    public String getText7() {
        return text7;
    }

    public void setText7(String text7) {
        this.text7 = text7;
    }

    public String getText11() {
        return text11;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }

    public String getText12() {
        return text12;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }

    public String getText13() {
        return text13;
    }

    public void setText13(String text13) {
        this.text13 = text13;
    }

    public String getText14() {
        return text14;
    }

    public void setText14(String text14) {
        this.text14 = text14;
    }

    public String getText15() {
        return text15;
    }

    public void setText15(String text15) {
        this.text15 = text15;
    }

    /**
     * Resets all twenty-one fields to "" rather than null, including fields that have no getter
     * here. A getter such as getText1 then returns an empty string.
     */
    public void clear() {
        this.text1 = "";
        this.text2 = "";
        this.text3 = "";
        this.text4 = "";
        this.text5 = "";
        this.text6 = "";
        this.text7 = "";
        this.text8 = "";
        this.text9 = "";
        this.text10 = "";
        this.text11 = "";
        this.text12 = "";
        this.text13 = "";
        this.text14 = "";
        this.text15 = "";
        this.text16 = "";
        this.text17 = "";
        this.text18 = "";
        this.text19 = "";
        this.text20 = "";
        this.text21 = "";
    }

    /**
     * Returns the same value as getText7; setText7 is the way to change it.
     */
    public String getEmail() {
        return text7;
    }

    /**
     * Reads text6, so it returns whatever setText6 stored, or null before any set or clear.
     */
    public String getPassword() {
        return text6;
    }

    /**
     * Reads text11, the field shared with getText11 and setText11.
     */
    public String getAction() {
        return text11;
    }
}
