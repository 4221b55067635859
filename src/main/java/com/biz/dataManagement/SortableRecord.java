/*
 * Holds a record of twenty-one text values and two flags, with the strings starting as empty and
 * the flags false, plus two shared comparators for sorting lists of records. Both comparators sort
 * in descending order: one by text19 with case folded, the other by text18 as is. isSelected and
 * setPic are extra names for reading flag1 and writing text1. The class implements Serializable,
 * so instances can be written with Java serialization.
 */
package com.biz.dataManagement;

import java.io.Serializable;
import java.util.Comparator;

public class SortableRecord implements Serializable {

    private boolean flag2;
    private String text2 ="";
    private boolean flag1;
    private String text3 ="";
    private String text4 ="";
    private String text5 ="";
    private String text6 ="";
    private String text7 ="";
    private String text8 ="";
    private String text9 ="";
    private String text10 ="";
    private String text11 ="";
    private String text12 ="";
    private String text13 ="";
    private String text14 ="";
    private String text15 ="";
    private String text16 ="";
    private String text17 ="";
    private String text18 ="";
    private String text19 ="";
    private String text20 ="";
    private String text21 ="";
    private  String text1="";
    public SortableRecord() {

    }
    /**
     * Sets only text17; every other field keeps its empty-string or false default.
     */
    public SortableRecord(String text17) {
        this.text17 = text17;
    }

    public String getText15() {
        return text15;
    }

    public void setText15(String text15) {
        this.text15 = text15;
    }

    public boolean getFlag2() {
        return flag2;
    }

    public void setFlag2(boolean flag2) {
        this.flag2 = flag2;
    }

    public String getText2() {
        return text2;
    }

    public void setText2(String text2) {
        this.text2 = text2;
    }

    public boolean getFlag1() {
        return flag1;
    }

    public void setFlag1(boolean flag1) {
        this.flag1 = flag1;
    }

    public String getText3() {
        return text3;
    }

    public void setText3(String text3) {
        this.text3 = text3;
    }

    public String getText20() {
        return text20;
    }

    public void setText20(String text20) {
        this.text20 = text20;
    }

    public String getText21() {
        return text21;
    }

    public void setText21(String text21) {
        this.text21 = text21;
    }

    public String getText1() {
        return text1;
    }

    public void setText1(String text1) {
        this.text1 = text1;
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

    public void setText8(String text8) {
        this.text8 = text8;
    }

    public void setText9(String text9) {
        this.text9 = text9;
    }

    public void setText10(String text10) {
        this.text10 = text10;
    }

    public void setText11(String text11) {
        this.text11 = text11;
    }

    public void setText12(String text12) {
        this.text12 = text12;
    }

    public void setText13(String text13) {
        this.text13 = text13;
    }

    public void setText14(String text14) {
        this.text14 = text14;
    }

    public void setText16(String text16) {
        this.text16 = text16;
    }

    public void setText17(String text17) {
        this.text17 = text17;
    }

    public void setText18(String text18) {
        this.text18 = text18;
    }

    public void setText19(String text19) {
        this.text19 = text19;
    }



    public String getText17() {

        return text17;
    }

    public String getText18() {

        return text18;
    }

    public String getText19() {
        return text19;
    }

    // Descending, case-insensitive order by text19.
    public static Comparator<SortableRecord> upperNameComparator = new Comparator() {
        // Because the Comparator is raw, compare takes Object. The casts to SortableRecord
        // therefore throw ClassCastException for any other element type.
        @Override
        public int compare(Object o1, Object o2) {
            return compareUpperNames((SortableRecord) o1, (SortableRecord) o2);
        }
        // Upper-casing makes "apple" and "Banana" compare as "APPLE" and "BANANA". Because name2
        // is the receiver, "BANANA".compareTo("APPLE") is positive, so Banana sorts ahead of
        // apple.
        public int compareUpperNames(SortableRecord a, SortableRecord b){


            // text19 must be non-null on both records, or a value set to null through setText19
            // raises NullPointerException here. toUpperCase uses the default locale.
            String name1= a.getText19().toUpperCase();
            String name2= b.getText19().toUpperCase();

            return name2.compareTo(name1);


        }
    };

    // Descending order by text18.
    public static Comparator<SortableRecord> nameComparator = new Comparator() {

        @Override
        public int compare(Object o1, Object o2) {
            return compareNames((SortableRecord) o1, (SortableRecord)o2);


        }
        // There is no case folding here, so strings compare by UTF-16 code units. With "Zed" and
        // "apple", "apple".compareTo("Zed") is positive because 'a' (97) exceeds 'Z' (90), which
        // places apple ahead of Zed. Lower-case names therefore come before upper-case ones.
        public int compareNames(SortableRecord a, SortableRecord b){


            // A null text18 on either record raises NullPointerException at compareTo.
            String natavigationSideName1= a.getText18();
            String natavigationSideName2= b.getText18();

            return natavigationSideName2.compareTo(natavigationSideName1);


        }
    };

    /**
     * Reads flag1, the same value getFlag1 returns.
     */
    public boolean isSelected() {
        return flag1;
    }

    /**
     * Writes text1, the same field that getText1 and setText1 use.
     */
    public void setPic(String value) {
        text1 = value;
    }
}
