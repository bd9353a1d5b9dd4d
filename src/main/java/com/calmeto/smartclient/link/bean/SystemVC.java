/*
 * Pairs a ProTitle with a list of Segments, forming one titled group as held in Configuration's
 * setting and info lists. Both fields are null after the no-argument constructor.
 */
package com.calmeto.smartclient.link.bean;

import java.util.List;

public class SystemVC {

    private ProTitle title;

    private List<Segment> segments;

    public SystemVC() {
    }

    public SystemVC(ProTitle title, List<Segment> segments) {
        this.title = title;
        this.segments = segments;
    }

    public ProTitle getTitle() {
        return title;
    }

    public void setTitle(ProTitle title) {
        this.title = title;
    }

    public List<Segment> getSegments() {
        return segments;
    }

    public void setSegments(List<Segment> segments) {
        this.segments = segments;
    }

}
