// Stand-in for EasyPhotos (com.huantansheng.easyphotos), written for this project from the callers' use.
package com.huantansheng.easyphotos.engine;

/** Image loader of the album screen. This stand-in uses the system gallery and never calls it. */
public interface ImageEngine {
}
