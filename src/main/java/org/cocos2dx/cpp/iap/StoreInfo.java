package org.cocos2dx.cpp.iap;

public class StoreInfo extends StoreInfoBase {

    public String getSoftPublicKey() {
        // The same key serves both the license checker and IabHelper.
        return BASE64_PUBLIC_KEY;
    }

    /**
     * Creates the shared instance on first use. StoreInfoBase.getInstance() returns null until
     * this has run once.
     */
    public static StoreInfoBase getInstance() {
        if( mInstance == null ) {
            mInstance = new StoreInfo();
        }
        return mInstance;
    }

    /**********************************
     * ライセンスキー（公開キー）
     **********************************/
    public static final String BASE64_PUBLIC_KEY = "MIIBIjANBgkqhkiG9w0BAQEFAAOCAQ8AMIIBCgKCAQEAqDoQLk5u93f1MMylH+4Yq5TYStc4riZ6I7xRRfRgii6/qr4ydInT5pJRuZT+XekdMjvh0YfSI7OmSBTDUzy4XSwDUxC/2Eb85T8IwYKq4rXxpvjofliGQCJszpZTpfDeq6rIIYNDXBe/L3ryNPDCqHhRfag/fsGcIOU5fXU4+XohEhEAq5EwODPzNeixo0LEyVkpAkUwBKcEgvWwf626Q/jLA6w5sWT9LcCyyE3IitWSYBEksUL8hFi2CBIEc5z/mTyHl9n1PCCzSGeAn2ls78GhkmB95SWzmsp2453Me/7LIQfLyVuju/MbnYWjx+qRDnuhe+wNMn37LQCIIU18EQIDAQAB";

    /**
     * A single main expansion file at version 1. Its size is the value isExistFile() compares
     * against; 0 lists none, so any size is taken.
     */
    public static final ObbConfig.XAPKFile[] xAPKS = {
            new ObbConfig.XAPKFile(true, 1, 0x00000000L),
    };

    public ObbConfig.XAPKFile[] getXAPKFiles() {
        return xAPKS;
    }

}
