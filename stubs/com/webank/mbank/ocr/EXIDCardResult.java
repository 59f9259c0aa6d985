/*
 * Stand-in for the OCR SDK's ID-card result (the SDK is not served): the fields read off a card.
 */
package com.webank.mbank.ocr;

public class EXIDCardResult {
    public String name;
    public String sex;
    public String nation;
    public String birth;
    public String address;
    public String cardNum;
    public String office;
    public String validDate;
    public String frontFullImageSrc;
    public String backFullImageSrc;
}
