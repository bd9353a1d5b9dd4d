/*
 * Update check response with an error code, a description and a patch flag. Its Dat holds the
 * version, the download, patch and beta links, and the descriptions.
 */
package com.calmeto.smartclient.eneity;

public class UpdateVersionBean {

    public int err;
    public Dat dat;
    public String desc;
    public int isPatchOpen;

    public class Dat {
        public String ver;
        public String url;
        public String patchUrl;
        public String desc;
        public String enDesc;
        public String betaUrl;
    }
}
