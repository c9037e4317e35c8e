package com.sc.sc_abookn;

import android.app.Activity;
import android.view.View;
import java.util.ArrayList;

//상세 내역 관리용

public class sangsenew2 extends Activity implements View.OnTouchListener {
    class Feed_Sangse {//상세 내역용
        private String hrno;//레코드넘버
        private String hid;//학번
        private String hname;//이름
        private String hstatus;//출석여부
        private String hsayu;//사유
        private String dept;//처과
        private String grade;//회차

        private String etcinfo;//결제여부
        private String editchkc;//수정여부
        private String timetext;//시간
        private String datetext;//날짜


        private String pmemo;//메모
        private boolean check;

        /**
         * Row holding one detail record. Every field is copied verbatim from the arguments with no
         * null or format check, so callers get back exactly the strings they passed in, including
         * null or empty ones.
         */
        public Feed_Sangse(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade,
                           String etcinfo, String editchkc, String timetext, String datetext, String pmemo) {
            this.hrno = hrno;
            this.hid = hid;
            this.hname = hname;
            this.hstatus = hstatus;
            this.hsayu = hsayu;
            this.dept = dept;
            this.grade = grade;
            this.etcinfo = etcinfo;
            this.editchkc = editchkc;
            this.timetext = timetext;
            this.datetext = datetext;
            this.pmemo = pmemo;
            // The selection flag always starts false for a new row; only setcheck changes it, and
            // no constructor argument can preset it.
            this.check = false;

        }

        public void sethrno(String hrno) {
            this.hrno = hrno;
        }

        public String gethrno() {
            return this.hrno;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }
        public String gethid() {
            return this.hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }
        public String gethname() {
            return this.hname;
        }


        public void sethstatus(String hstatus) {
            this.hstatus = hstatus;
        }

        public String gethstatus() {
            return this.hstatus;
        }

        public void sethsayu(String hsayu) {
            this.hsayu = hsayu;
        }

        public String gethsayu() {
            return this.hsayu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public String getdept() {
            return this.dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public String getgrade() {
            return this.grade;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }

        public String getetcinfo() {
            return this.etcinfo;
        }

        /**
         * The setter and getter are named editchk while the field is editchkc; the name mismatch
         * matters when searching for uses of this field.
         */
        public void seteditchk(String editchkc) {
            this.editchkc = editchkc;
        }

        public String geteditchk() {
            return this.editchkc;
        }

        public void settimetext(String timetext) {
            this.timetext = timetext;
        }

        public String gettimetext() {
            return this.timetext;
        }
        public void setdatetext(String datetext) {
            this.datetext = datetext;
        }

        public String getdatetext() {
            return this.datetext;
        }

        public void setpmemo(String pmemo) {
            this.pmemo = pmemo;
        }
        public String getpmemo() {return this.pmemo;}

        public boolean getcheck() {return this.check;}
        public void setcheck(boolean check) {this.check = check;}

    }



    /**
     * Parent row with the same twelve string fields as Feed_Sangse plus a list of Feed_Sangse
     * children. No inheritance links the two classes, so a field added to one must be added to the
     * other by hand.
     */
    class Feed_SangseMain {//상세 내역용
        private String hrno;//레코드넘버
        private String hid;//학번
        private String hname;//이름
        private String hstatus;//출석여부
        private String hsayu;//사유
        private String dept;//처과
        private String grade;//회차

        private String etcinfo;//결제여부
        private String editchkc;//수정여부
        private String timetext;//시간
        private String datetext;//날짜


        private String pmemo;//메모

        private ArrayList<Feed_Sangse> sublist;

        private boolean check;

        /**
         * The argument order differs from Feed_Sangse: sublist comes between datetext and pmemo,
         * so the last two arguments are swapped relative to the child constructor. A call adapted
         * from the child one must move pmemo to the end.
         */
        public Feed_SangseMain(String hrno, String hid, String hname, String hstatus, String hsayu, String dept, String grade,
                               String etcinfo, String editchkc, String timetext, String datetext, ArrayList<Feed_Sangse> sublist,
                               String pmemo) {
            this.hrno = hrno;
            this.hid = hid;
            this.hname = hname;
            this.hstatus = hstatus;
            this.hsayu = hsayu;
            this.dept = dept;
            this.grade = grade;
            this.etcinfo = etcinfo;
            this.editchkc = editchkc;
            this.timetext = timetext;
            this.datetext = datetext;
            // The list reference is stored as given, not copied, so later adds or removes by the
            // caller show through getsublist, and a null argument leaves getsublist returning
            // null.
            this.sublist = sublist;
            // As in Feed_Sangse, the parent's check flag starts false and is independent of the
            // children's check flags; setting one never updates the others.
            this.check = false;

            this.pmemo = pmemo;

        }

        public void sethrno(String hrno) {
            this.hrno = hrno;
        }

        public String gethrno() {
            return this.hrno;
        }

        public void sethid(String hid) {
            this.hid = hid;
        }
        public String gethid() {
            return this.hid;
        }

        public void sethname(String hname) {
            this.hname = hname;
        }
        public String gethname() {
            return this.hname;
        }


        public void sethstatus(String hstatus) {
            this.hstatus = hstatus;
        }

        public String gethstatus() {
            return this.hstatus;
        }

        public void sethsayu(String hsayu) {
            this.hsayu = hsayu;
        }

        public String gethsayu() {
            return this.hsayu;
        }

        public void setdept(String dept) {
            this.dept = dept;
        }

        public String getdept() {
            return this.dept;
        }

        public void setgrade(String grade) {
            this.grade = grade;
        }

        public String getgrade() {
            return this.grade;
        }

        public void setetcinfo(String etcinfo) {
            this.etcinfo = etcinfo;
        }

        public String getetcinfo() {
            return this.etcinfo;
        }

        /**
         * Same editchk and editchkc naming mismatch as in Feed_Sangse.
         */
        public void seteditchk(String editchkc) {
            this.editchkc = editchkc;
        }

        public String geteditchk() {
            return this.editchkc;
        }

        public void settimetext(String timetext) {
            this.timetext = timetext;
        }

        public String gettimetext() {
            return this.timetext;
        }
        public void setdatetext(String datetext) {
            this.datetext = datetext;
        }

        public String getdatetext() {
            return this.datetext;
        }

        public void setpmemo(String pmemo) {
            this.pmemo = pmemo;
        }
        public String getpmemo() {return this.pmemo;}

        public boolean getcheck() {return this.check;}
        public void setcheck(boolean check) {this.check = check;}

        /**
         * Returns the live list, not a copy; changes made through it alter this row's children.
         */
        public ArrayList<Feed_Sangse> getsublist() {
            return this.sublist;
        }

    }


}
