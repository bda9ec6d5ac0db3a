/*
 * Holds one notice's title, id, picture path, content, at-title and push fields, set and read
 * through plain accessors. The title, id and content getters turn null into an empty string. The
 * at-title and push getters return the stored value as is, and the picture getter builds a full
 * address from the stored path.
 */
package com.melnetix.bean;

public class GongGaoBean {
    private String infoTitle;
    private String infoId;
    private String atShowPic;
    private String infoContent;
    private String atTitle;
    private String pushContent;
    private String pushType;

    public String getInfoTitle() {
        return infoTitle == null ? "" : infoTitle;
    }

    public void setInfoTitle(String infoTitle) {
        this.infoTitle = infoTitle;
    }

    public String getInfoId() {
        return infoId == null ? "" : infoId;
    }

    public void setInfoId(String infoId) {
        this.infoId = infoId;
    }

    public String getInfoContent() {
        return infoContent == null ? "" : infoContent;
    }

    public void setInfoContent(String infoContent) {
        this.infoContent = infoContent;
    }

    public String getAtTitle() {
        return atTitle;
    }

    public void setAtTitle(String atTitle) {
        this.atTitle = atTitle;
    }

    public String getPushContent() {
        return pushContent;
    }

    public void setPushContent(String pushContent) {
        this.pushContent = pushContent;
    }

    public String getPushType() {
        return pushType;
    }

    public void setPushType(String pushType) {
        this.pushType = pushType;
    }

    /**
     * Null stays null so a missing picture is visible to callers. Any other value, even an empty
     * one, is appended to a fixed image host prefix, so the setter expects a relative path.
     */
    public String getAtShowPic() {
        return atShowPic == null ? null : "http://imgcdn.example" + atShowPic;
    }

    public void setAtShowPic(String atShowPic) {
        this.atShowPic = atShowPic;
    }

}
