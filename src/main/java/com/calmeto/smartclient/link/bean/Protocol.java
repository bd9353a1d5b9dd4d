/*
 * Top-level container for one loaded protocol: a list of ProRoot items, an OtherCodes wrapper, a
 * Configuration and a name. The four constructors fill progressively more of these. Any field a
 * constructor omits stays null until its setter is called.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;

public class Protocol {

    /**
     * Field names match their type names; in the constructors these bare names refer to the
     * fields, because the parameters are lower-case.
     */
    private List<ProRoot> Root;
    private OtherCodes OtherCodes;
    private Configuration Configuration;
    private String protocolName;

    public Protocol() {
    }

    public Protocol(List<ProRoot> root, OtherCodes otherCodes) {
        Root = root;
        OtherCodes = otherCodes;
    }

    public Protocol(List<ProRoot> root, OtherCodes otherCodes, Configuration configuration) {
        Root = root;
        OtherCodes = otherCodes;
        Configuration = configuration;
    }

    public Protocol(String protocolName, List<ProRoot> root, OtherCodes otherCodes, Configuration configuration) {
        this.protocolName = protocolName;
        Root = root;
        OtherCodes = otherCodes;
        Configuration = configuration;
    }

    public String getProtocolName() {
        return protocolName;
    }

    public void setProtocolName(String protocolName) {
        this.protocolName = protocolName;
    }


    public List<ProRoot> getRoot() {
        return Root;
    }

    public void setRoot(List<ProRoot> Root) {
        this.Root = Root;
    }

    public OtherCodes getOtherCodes() {
        return OtherCodes;
    }

    public void setOtherCodes(OtherCodes OtherCodes) {
        this.OtherCodes = OtherCodes;
    }

    public Configuration getConfiguration() {
        return Configuration;
    }

    public void setConfiguration(Configuration Configuration) {
        this.Configuration = Configuration;
    }
}
