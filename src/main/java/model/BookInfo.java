/*
 * Plain holder for the chosen textbook. The setters do no range checks, so any int is kept as
 * given. LiteracyTest saves grade 1 with term 2, and that book is sent to the server as grade "1"
 * and term "2".
 */
package model;

/**
 * 当前教材：年级、学期（1 上册，2 下册）、教材版本；0 为未选
 */
public class BookInfo {
    private int grade;
    private int term;
    private int textbookVersion;

    public int getGrade() {
        return grade;
    }

    public void setGrade(int grade) {
        this.grade = grade;
    }

    public int getTerm() {
        return term;
    }

    public void setTerm(int term) {
        this.term = term;
    }

    public int getTextbookVersion() {
        return textbookVersion;
    }

    public void setTextbookVersion(int textbookVersion) {
        this.textbookVersion = textbookVersion;
    }
}
