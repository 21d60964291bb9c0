package net.garberio.ad.model;

import java.io.Serializable;

// PLACEHOLDER
public class PosterInfo implements Serializable {
    public String getImg_url() { return ""; }
    public String getContent() { return ""; }
    public String getDescription() { return ""; }
    public String getImgs_url1() { return ""; }
    public String getImgs_url2() { return ""; }
    public String getImgs_url3() { return ""; }
    public String getImgs_url4() { return ""; }
    public String getImgs_url5() { return ""; }
    public int getCondition() { return 0; }
    public String getNet_url() { return ""; }
    public Long getId() { return 0L; }
    public String getFile_url() { return ""; }
    public String getPlay_url() { return ""; }
    public int getType() { return 0; }
    public String getName() { return ""; }
}
