package com.mirelix.tianying.view;

/**
 * One item of the vehicle check: what is checked and its status, which PickerScrollView draws:
 * 0 not checked yet, 1 being checked, 2 normal, 3 fault.
 */
public class Checker {
    public static final int UNCHECKED = 0;
    public static final int CHECKING = 1;

    private String checkContent;
    private int status;

    public Checker(String checkContent, int status) {
        this.checkContent = checkContent;
        this.status = status;
    }

    public String getCheckContent() {
        return checkContent;
    }

    public int getStatus() {
        return status;
    }
}
